/*
 * Loads control-file text written to a temporary folder through ControlManager, and sends its
 * messages to a file so the tests can read the errors and warnings back. Setters are also called
 * directly to check how the DSS file name, the save interval and the unit system are kept.
 */
package cwms.dspm.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cwms.dspm.MessageProcessor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
    The rules of the control file: its header, invalid values and unknown keys, the DSS file name,
    the save-state interval and the output unit system.
 */
class ControlManagerTest
{
	@TempDir
	Path dir;

	/**
	 * The message file is closed before the result is returned, so its text is complete when a
	 * test reads it.
	 */
	private int load(ControlManager control, String text) throws Exception
	{
		Path file = dir.resolve("control.txt");
		Files.writeString(file, text);
		Path messages = dir.resolve("messages.txt");
		MessageProcessor.setOutputFile(messages.toString());
		int errors = control.loadControl(file.toString());
		MessageProcessor.closeOutputFile();
		return errors;
	}

	@Test
	void headerInvalidValuesAndUnknownKeys() throws Exception
	{
		ControlManager control = new ControlManager(null);
		// Text that lacks the SnowControl header is refused as a whole with -1.
		assertEquals(-1, load(control, "Grid: x\nEnd:\n"));

		// Only "ten" and "Maybe" count as errors, 2 in all; the unknown key is a warning, and the
		// later valid "ModelTimeInterval: 15" is the value kept.
		assertEquals(2, load(control, "SnowControl:\nModelTimeInterval: ten\nSaveEndState: Maybe\n"
			+ "Colour: blue\nModelTimeInterval: 15\nEnd:\n"));
		assertEquals(15, control.getModelTimeInterval());
		String messages = Files.readString(dir.resolve("messages.txt"));
		assertTrue(messages.contains("Invalid parameter value in Control file \"SaveEndState: Maybe\""), messages);
		assertTrue(messages.contains("Warning: Unknown parameter in Control file \"Colour: blue\""), messages);
	}

	@Test
	void dssFileNameIsResolvedAgainstTheControlFolderAndHome() throws Exception
	{
		ControlManager control = new ControlManager(null);
		load(control, "SnowControl:\nDssFileName: out/results.dss\nEnd:\n");
		// A relative DSS name is joined to the folder of the control file.
		assertEquals(new File(dir.toFile(), "out/results.dss").getPath(), control.getDssFileName());

		// CWMS_HOME is read here as a system property; it is cleared in finally so that no later
		// test sees it.
		System.setProperty("CWMS_HOME", "/opt/cwms");
		try
		{
			control.setDssFileName("$CWMS_HOME/data/a.dss");
			assertEquals("/opt/cwms/data/a.dss", control.getDssFileName());
		}
		finally
		{
			System.clearProperty("CWMS_HOME");
		}
	}

	@Test
	void saveStateIntervalIsAWholeNumberOfModelIntervals()
	{
		ControlManager control = new ControlManager(null);
		// The kept values are multiples of 60: 150 goes down to 120, and 30 or 0 go up to 60.
		control.setSaveStateInterval("150");
		assertEquals(120, control.getSaveStateInterval());
		control.setSaveStateInterval("30");
		assertEquals(60, control.getSaveStateInterval());
		control.setSaveStateInterval("0");
		assertEquals(60, control.getSaveStateInterval());
	}

	@Test
	void outputUnitSystemWords()
	{
		ControlManager control = new ControlManager(null);
		// Unit words are matched without regard to case: Metric gives 2 and english gives 1.
		assertEquals(0, control.setOutputUnitSystem("Metric"));
		assertEquals(2, control.getOutputUnitSystem());
		assertEquals(0, control.setOutputUnitSystem("english"));
		assertEquals(1, control.getOutputUnitSystem());
		// An unknown word returns -1 and keeps the previous system, 1.
		assertEquals(-1, control.setOutputUnitSystem("Imperial"));
		assertEquals(1, control.getOutputUnitSystem());
	}
}
