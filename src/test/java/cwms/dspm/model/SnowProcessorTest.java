/*
 * Checks SnowProcessor through a ControlManager wired to it: window rounding, the accept or refuse
 * status of checkParameters, and the times a full run writes SWE records.
 */
package cwms.dspm.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import cwms.dspm.DspmRun;

import hec.heclib.util.HecTime;

import java.lang.reflect.Method;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
    The rules of the snow processor: the time window, the checks on it and on the interval, and
    the times at which compute saves the state.
 */
class SnowProcessorTest
{
	/**
	 * Wires processor and control to each other, then sets the interval in minutes, given as text.
	 */
	private static ControlManager control(SnowProcessor snow, String interval)
	{
		ControlManager control = new ControlManager(snow);
		snow.setControl(control);
		control.setModelTimeInterval(interval);
		return control;
	}

	@Test
	void timeWindowIsRoundedDownToTheInterval()
	{
		SnowProcessor snow = new SnowProcessor();
		ControlManager control = control(snow, "15");
		snow.setTimeWindow(new HecTime("01Jan2020", "1352"), new HecTime("02Jan2020", "0014"));
		// With 15-minute steps, 1352 falls to 1345 and 0014 on 2 Jan falls to midnight, which
		// HecTime writes as 2400 of 1 Jan.
		assertEquals("01Jan2020 1345", control.getStartTime().dateAndTime());
		assertEquals("01Jan2020 2400", control.getEndTime().dateAndTime());
	}

	@Test
	void intervalMustDivideAnHourOrADayAndStartComeBeforeEnd() throws Exception
	{
		Method check = SnowProcessor.class.getDeclaredMethod("checkParameters");
		check.setAccessible(true);
		// Each pair is an interval and the status expected over one day: 15 and 120 give 0, while
		// 45, 100 and 1440 give -1.
		String[][] cases = {{"15", "0"}, {"45", "-1"}, {"120", "0"}, {"100", "-1"}, {"1440", "-1"}};
		for (String[] c : cases)
		{
			SnowProcessor snow = new SnowProcessor();
			ControlManager control = control(snow, c[0]);
			control.setStartTime(new HecTime("01Jan2020", "0000"));
			control.setEndTime(new HecTime("02Jan2020", "0000"));
			assertEquals(Integer.parseInt(c[1]), check.invoke(snow), c[0]);
		}
		SnowProcessor snow = new SnowProcessor();
		ControlManager control = control(snow, "60");
		// A start after the end is refused even with a valid interval.
		control.setStartTime(new HecTime("02Jan2020", "0100"));
		control.setEndTime(new HecTime("02Jan2020", "0000"));
		assertEquals(-1, check.invoke(snow));
	}

	@Test
	void stateIsSavedOnIntervalsFromMidnightAndAtTheEnd(@TempDir Path dir) throws Exception
	{
		DspmRun dspm = new DspmRun(dir).run("control.txt", "-sdate", "01Jan2020", "-stime", "0300", "-edate",
			"01Jan2020", "-etime", "1300");
		assertEquals(0, dspm.exitCode, dspm.output);
		// Saves fall at 0600 and 1200, counted from midnight rather than from the 0300 start, and
		// at the 1300 end.
		assertNotNull(dspm.record("results.dss", "/SHG/EXAMPLE/SWE/01JAN2020:0600//DSPM/"));
		assertNotNull(dspm.record("results.dss", "/SHG/EXAMPLE/SWE/01JAN2020:1200//DSPM/"));
		assertNotNull(dspm.record("results.dss", "/SHG/EXAMPLE/SWE/01JAN2020:1300//DSPM/"));
		assertNull(dspm.record("results.dss", "/SHG/EXAMPLE/SWE/01JAN2020:0900//DSPM/"));
		assertNull(dspm.record("results.dss", "/SHG/EXAMPLE/SWE/01JAN2020:0400//DSPM/"));
	}
}
