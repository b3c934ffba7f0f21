/*
 * Writes snow-parameter text to a temporary folder, reads it into a SnowProcessor and checks the
 * error count, the default parameters and the subbasin list, which is read by reflection from
 * _subbasinList. The unit system is set back to 0 before each read and after each test, because it
 * is global.
 */
package cwms.dspm.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
    The rules of the snow parameter file: its unit system, the defaults, the subbasin overrides and
    duplicate subbasins.
 */
class SnowParameterFileTest
{
	@TempDir
	Path dir;

	@AfterEach
	void resetUnitSystem()
	{
		HecParam.setUnitSystem(0);
	}

	/**
	 * The returned list is the processor's own field, so what the tests see is what the reader
	 * stored.
	 */
	private List read(SnowProcessor snow, String text, int expectedErrors) throws Exception
	{
		HecParam.setUnitSystem(0);
		Files.writeString(dir.resolve("snow.txt"), text);
		assertEquals(expectedErrors, new SnowParameterFile(dir.toString(), "snow.txt").readFile(snow));
		Field list = SnowProcessor.class.getDeclaredField("_subbasinList");
		list.setAccessible(true);
		return (List) list.get(snow);
	}

	@Test
	void aUnitSystemIsRequired() throws Exception
	{
		// Without a UnitSystem line the whole file fails with -1.
		read(new SnowProcessor(), "SnowParameters:\nBaseTemperature: 32\nEnd:\n", -1);
	}

	@Test
	void defaultsInEnglishAndSi() throws Exception
	{
		SnowProcessor english = new SnowProcessor();
		// English defaults are read in feet and °F: 32 gives 0 °C and 1000 gives 304.8 m.
		read(english, "SnowParameters:\nUnitSystem: English\nBaseTemperature: 32\nTreeLineElevation: 1000\nEnd:\n", 0);
		assertEquals(0.0, english.defaultParameters().baseTemperature().metric().value(), 1e-9);
		assertEquals(304.8, english.defaultParameters().treeLineElevation().metric().value(), 1e-9);

		SnowProcessor si = new SnowProcessor();
		read(si, "SnowParameters:\nUnitSystem: SI\nBaseTemperature: 0\nEnd:\n", 0);
		assertEquals(32.0, si.defaultParameters().baseTemperature().english().value(), 1e-9);
	}

	@Test
	void subbasinValuesOverrideTheDefaults() throws Exception
	{
		List subbasins = read(new SnowProcessor(), "SnowParameters:\nUnitSystem: English\nBaseTemperature: 32\n"
			+ "TreeLineElevation: 6000\nEnd:\nSubbasin: A\nTreeLineElevation: 7000\nEnd:\n", 0);
		GriddedTemperatureIndexSnow a = (GriddedTemperatureIndexSnow) subbasins.get(0);
		// The subbasin's own 7000 replaces the default of 6000, while the base temperature of 32
		// comes from the defaults.
		assertEquals(7000.0, a.getTreeLineElevation().value().value());
		assertEquals(32.0, a.getBaseTemperature().value().value());
	}

	@Test
	void aSubbasinNameIsUsedOnce() throws Exception
	{
		// Names are compared without regard to case, so "a" repeats "A": the later block and its
		// 30 are dropped, the first A keeps an undefined base temperature, and no error is
		// counted.
		List subbasins = read(new SnowProcessor(), "SnowParameters:\nUnitSystem: English\nEnd:\n"
			+ "Subbasin: A\nEnd:\nSubbasin: a\nBaseTemperature: 30\nEnd:\n", 0);
		assertEquals(1, subbasins.size());
		assertEquals(false, ((GriddedTemperatureIndexSnow) subbasins.get(0)).getBaseTemperature().isDefined());
	}
}
