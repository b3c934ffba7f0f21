/*
 * Runs the whole dspm program through DspmRun, once for each job, and checks the combined console
 * output, the exit code and the records it reads back from the text DSS files. Each test gets a
 * fresh temporary folder, and DspmRun fills it with a copy of the example inputs. A test edits
 * those inputs by plain text replacement before it runs, so each run differs from the example only
 * in the lines that test names. Several checks hang on the example's numbers: an 18-hour window,
 * hourly steps, saves every 360 minutes, and the Upper and Lower subbasins.
 */
package cwms.dspm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
    One test for each job of dspm (../shared/jobs.md), run on the README's example as a user
    runs it.
 */
class DspmJobsTest
{
	/**
	 * JUnit gives each test method a new empty folder here, so no edits or result files carry over
	 * from one test to the next.
	 */
	@TempDir
	Path dir;

	@Test
	void usageAndUnknownOption() throws Exception
	{
		// The -h option alone is enough to print the version banner and the usage line.
		DspmRun help = new DspmRun(dir).run("-h");
		assertTrue(help.output.contains("DSPM Version 1.0.13"), help.output);
		assertTrue(help.output.contains("Usage: dspm infile [-h] [-d dssfile]"), help.output);

		// A second DspmRun on dir would copy the example onto files that are already there, and
		// Files.copy refuses that without a replace option, so this run gets a subfolder of its
		// own.
		DspmRun wrong = new DspmRun(Files.createDirectory(dir.resolve("x"))).run("-x");
		assertTrue(wrong.output.contains("Invalid argument: -x"), wrong.output);
		assertTrue(wrong.output.contains("Usage: dspm infile"), wrong.output);
		// Only a nonzero code is required here; the value of the code is not checked.
		assertNotEquals(0, wrong.exitCode);
	}

	@Test
	void coldStartWritesLwassGridsAndSeriesThatFollowTheInputs() throws Exception
	{
		// With no options, the control file alone sets the time window, the output file and the
		// units.
		DspmRun dspm = new DspmRun(dir).run("control.txt");
		assertEquals(0, dspm.exitCode, dspm.output);
		// The first and last hourly LWASS grids mark the window: the hour ending 0100 through the
		// hour ending 1800 on 1 January, which is 18 hours.
		assertNotNull(dspm.record("results.dss", "/SHG/EXAMPLE/LWASS/31DEC2019:2400/01JAN2020:0100/DSPM/"));
		assertNotNull(dspm.record("results.dss", "/SHG/EXAMPLE/LWASS/01JAN2020:1700/01JAN2020:1800/DSPM/"));
		// Each of the 2 subbasins × 9 parameters gets one hourly series, with one value for each
		// of the 18 hours.
		for (String subbasin : new String[] {"Upper", "Lower"})
			for (String parameter : new String[] {"INTERCEPTION", "COLD CONTENT", "ATI-COLD", "LIQUID WATER",
				"ATI-MELT", "SWE", "LWASS", "PRECIP-INC", "TEMPERATURE"})
				assertEquals(18, dspm.series("results.dss", "//" + subbasin + "/" + parameter + "/01JAN2020/1HOUR/DSPM/").length);
		// Snow on the cold cells builds SWE; rain on the warm cells leaves as LWASS.
		double[] upperSwe = dspm.series("results.dss", "//Upper/SWE/01JAN2020/1HOUR/DSPM/");
		// Upper SWE is positive after the first hour and larger after the last, so snow has built
		// up over the run.
		assertTrue(upperSwe[0] > 0 && upperSwe[17] > upperSwe[0]);
		// The last value, index 17, is the hour ending 1800.
		assertEquals(0, dspm.series("results.dss", "//Lower/SWE/01JAN2020/1HOUR/DSPM/")[17]);
		// Index 1 is the hour from 0100 to 0200.
		assertTrue(dspm.series("results.dss", "//Lower/LWASS/01JAN2020/1HOUR/DSPM/")[1] > 0.08);
		// 0100-0200 lies between the 0000 and 0600 grids: Upper averages -5.2 and -8.2 deg C there,
		// so -5.7 at 0100 and -6.2 at 0200, a mean of -5.95 deg C.
		assertEquals(-5.95 * 1.8 + 32, dspm.series("results.dss", "//Upper/TEMPERATURE/01JAN2020/1HOUR/DSPM/")[1], 1e-4);
	}

	/**
	 * -syncStart can move the start back to a save-state boundary; the test picks a start that is
	 * already on one.
	 */
	@Test
	void commandLineWindowReplacesTheControlFilesAndSyncStartKeepsABoundary() throws Exception
	{
		// 0300 is on a 180-minute save boundary, and between the 0000 and 0600 temperature grids.
		DspmRun dspm = new DspmRun(dir);
		// With saves every 180 minutes, the boundaries are 0000, 0300, 0600 and so on, so 0300
		// needs no change.
		dspm.edit("control.txt", "SaveStateInterval: 360", "SaveStateInterval: 180");
		// The start time is given joined to its option (-stime0300) and the others are given
		// separately, so both forms are used in one run.
		dspm.run("control.txt", "-syncStart", "-sdate", "01Jan2020", "-stime0300", "-edate", "01Jan2020", "-etime", "0945");
		assertEquals(0, dspm.exitCode, dspm.output);
		assertFalse(dspm.output.contains("Start time adjusted"), dspm.output);
		assertTrue(dspm.output.contains("Start time is 01Jan2020 0300"), dspm.output);
		// The end asked for, 0945, is reported as 0900, the last whole hourly step; from 0300 to
		// 0900 that leaves the 6 hourly values checked next.
		assertTrue(dspm.output.contains("End time is 01Jan2020 0900"), dspm.output);
		assertEquals(6, dspm.series("results.dss", "//Upper/SWE/01JAN2020/1HOUR/DSPM/").length);
	}

	@Test
	void stateAndSweGridsAreSavedInSiUnits() throws Exception
	{
		DspmRun dspm = new DspmRun(dir);
		// SI output and interim SWE grids are switched on by text replacement, which relies on the
		// example's exact lines "OutputUnitSystem: English" and "SaveInterimSWE: No".
		dspm.edit("control.txt", "OutputUnitSystem: English", "OutputUnitSystem: SI");
		dspm.edit("control.txt", "SaveInterimSWE: No", "SaveInterimSWE: Yes");
		dspm.run("control.txt");
		assertEquals(0, dspm.exitCode, dspm.output);
		// State grids are expected at each 360-minute save time inside the run, 0600, 1200 and
		// 1800; their E part is empty, as for instantaneous grids.
		for (String time : new String[] {"0600", "1200", "1800"})
			for (String parameter : new String[] {"COLD CONTENT", "ATI-COLD", "INTERCEPTION", "LIQUID WATER",
				"ATI-MELT", "SWE"})
				assertNotNull(dspm.record("results.dss", "/SHG/EXAMPLE/" + parameter + "/01JAN2020:" + time + "//DSPM/"));
		// With interim SWE on, SWE is written hourly, for example at 0100, but the other state
		// grids are still written only at save times.
		assertNotNull(dspm.record("results.dss", "/SHG/EXAMPLE/SWE/01JAN2020:0100//DSPM/"));
		assertNull(dspm.record("results.dss", "/SHG/EXAMPLE/COLD CONTENT/01JAN2020:0100//DSPM/"));
		// Units are compared as exact strings, so the grids' "mm" and "deg C" differ from the
		// series' "DEG C" in case alone.
		assertEquals("mm", dspm.header("results.dss", "/SHG/EXAMPLE/SWE/01JAN2020:0600//DSPM/", "units"));
		assertEquals("deg C", dspm.header("results.dss", "/SHG/EXAMPLE/ATI-COLD/01JAN2020:0600//DSPM/", "units"));
		assertEquals("DEG C", dspm.header("results.dss", "//Upper/TEMPERATURE/01JAN2020/1HOUR/DSPM/", "units"));
		// 1.64 mm of snow on the Upper cells in the first hour, less 0.02 in/day of ground melt.
		assertEquals(1.64 - 0.02 * 25.4 / 24, dspm.series("results.dss", "//Upper/SWE/01JAN2020/1HOUR/DSPM/")[0], 1e-4);
	}

	@Test
	void warmStartContinuesFromSavedSiState() throws Exception
	{
		DspmRun dspm = new DspmRun(dir);
		// Both control files switch to SI so that the warm run reads the saved state in the same
		// system the cold run wrote it in.
		dspm.edit("control.txt", "OutputUnitSystem: English", "OutputUnitSystem: SI");
		dspm.edit("warm.txt", "OutputUnitSystem: English", "OutputUnitSystem: SI");
		// The first run has no saved state, so it reports that the initial SWE was set to zero.
		assertTrue(dspm.run("control.txt").output.contains("Initial Snow Water Equivalent set to zero"));
		// warm.txt must run second, in the same folder, so that the state saved by the control.txt
		// run exists to start from.
		dspm.run("warm.txt");
		assertEquals(0, dspm.exitCode, dspm.output);
		// The warm run reports no zeroing, so it found a saved state.
		assertFalse(dspm.output.contains("set to zero for"), dspm.output);
		for (String parameter : new String[] {"ATI-COLD", "COLD CONTENT", "SWE", "INTERCEPTION"})
		{
			// The warm run starts 6 hours into the cold run: warm[0], the hour ending 0700, must
			// match cold[6], and the same offset holds at warm[5] against cold[11].
			double[] cold = dspm.series("results.dss", "//Upper/" + parameter + "/01JAN2020/1HOUR/DSPM/");
			double[] warm = dspm.series("warm-results.dss", "//Upper/" + parameter + "/01JAN2020/1HOUR/DSPM/");
			assertEquals(cold[6], warm[0], 1e-3, parameter);
			assertEquals(cold[11], warm[5], 1e-3, parameter);
		}
	}

	@Test
	void tablesAndPatternsAreReadAndAMissingOneStopsTheRun() throws Exception
	{
		DspmRun dspm = new DspmRun(dir);
		// Appends a yearly ground-melt pattern to the text DSS input: 0 at 01Jan 0000 and 2.4
		// in/day at 02Jan 0000; one hour into that day, straight-line interpolation gives 2.4 ×
		// 1/24 = 0.1.
		Files.writeString(dir.resolve("input.dss"), Files.readString(dir.resolve("input.dss"))
			+ "\n/SHG/EXAMPLE/GROUNDMELT PATTERN/01JAN1900/IR-YEAR/TABLE/\ntype: irregular time series\n"
			+ "units: IN/DAY\nvalues:\n01Jan1900 0000 0.0\n02Jan1900 0000 2.4\nend\n");
		// A table entry named Ground ties the pattern record to a name that the snow parameters
		// can refer to.
		Files.writeString(dir.resolve("tables.txt"), Files.readString(dir.resolve("tables.txt"))
			+ "\nTable: Ground\nTableType: Groundmelt Pattern\nDssFile: input.dss\n"
			+ "Pathname: /SHG/EXAMPLE/GROUNDMELT PATTERN/01JAN1900/IR-YEAR/TABLE/\nEnd:\n");
		// The pattern name is added right after the GroundMelt line, so it belongs to the same
		// parameter block.
		dspm.edit("snowparams.txt", "GroundMelt: 0.02", "GroundMelt: 0.02\nGroundMeltPatternName: Ground");
		dspm.run("control.txt");
		assertEquals(0, dspm.exitCode, dspm.output);
		// The pattern gives 0.1 in/day of ground melt at 0100 on 1 January.
		assertEquals(0.1 / 24, dspm.series("results.dss", "//Upper/LWASS/01JAN2020/1HOUR/DSPM/")[0], 1e-9);

		// The results from the first run are deleted so that the last assertion can show the
		// failing run writes no results file at all.
		Files.delete(dir.resolve("results.dss"));
		// Pointing the melt-rate table at a name that no table has must stop the run before any
		// output is written.
		dspm.edit("snowparams.txt", "ATI-MeltRateTableName: MeltRate", "ATI-MeltRateTableName: Nope");
		dspm.run("control.txt");
		assertNotEquals(0, dspm.exitCode);
		assertTrue(dspm.output.contains("Cannot find ATI-Melt Rate table \"Nope\""), dspm.output);
		assertFalse(Files.exists(dir.resolve("results.dss")));
	}

	@Test
	void outputMessagesAndResultsGoWhereTheOptionsSay() throws Exception
	{
		// -o sends the program's messages to out.txt, -m (given joined to its value) sends the DSS
		// messages to dssmsg.txt, and -d sends the results to other.dss in place of the control
		// file's results.dss.
		DspmRun dspm = new DspmRun(dir).run("control.txt", "-o", "out.txt", "-mdssmsg.txt", "-d", "other.dss");
		assertEquals(0, dspm.exitCode, dspm.output);
		// Neither the program's messages nor the DSS messages reach the console once they are
		// redirected.
		assertFalse(dspm.output.contains("Begin DSPM"), dspm.output);
		assertFalse(dspm.output.contains("DSS: "), dspm.output);
		assertTrue(Files.readString(dir.resolve("out.txt")).contains("End   DSPM"));
		assertTrue(Files.readString(dir.resolve("dssmsg.txt")).contains("DSS: wrote //Lower/SWE/"));
		assertNotNull(dspm.record("other.dss", "//Lower/SWE/01JAN2020/1HOUR/DSPM/"));
		assertFalse(Files.exists(dir.resolve("results.dss")));
	}

	@Test
	void inputChecksReportErrorsAndWarnings() throws Exception
	{
		// Each bad input gets its own subfolder, so every run starts from an unedited copy of the
		// example.
		DspmRun missing = new DspmRun(Files.createDirectory(dir.resolve("a"))).run("nothere.txt");
		assertTrue(missing.output.contains("Control file \"nothere.txt\" does not exist."), missing.output);
		assertNotEquals(0, missing.exitCode);

		// grids.txt exists but has no control-file header, which is a different error from a
		// missing file.
		DspmRun notControl = new DspmRun(Files.createDirectory(dir.resolve("b"))).run("grids.txt");
		assertTrue(notControl.output.contains("Invalid Snow Control file \"grids.txt\"."), notControl.output);
		assertNotEquals(0, notControl.exitCode);

		DspmRun values = new DspmRun(Files.createDirectory(dir.resolve("c")));
		// The replacement adds two lines: one bad value and one unknown key.
		values.edit("control.txt", "ModelTimeInterval: 60", "ModelTimeInterval: sixty\nColour: blue");
		values.run("control.txt");
		assertTrue(values.output.contains("Invalid parameter value in Control file \"ModelTimeInterval: sixty\"."));
		assertTrue(values.output.contains("Unknown parameter in Control file \"Colour: blue\"."), values.output);
		// The exit code is 1, the same as the number of invalid values; the unknown key is
		// reported too, but it does not add to the count.
		assertEquals(1, values.exitCode);

		DspmRun noCells = new DspmRun(Files.createDirectory(dir.resolve("d")));
		// Inserts an empty Middle block before Lower, so the snow parameters name a subbasin that
		// has no grid cells.
		noCells.edit("snowparams.txt", "Subbasin: Lower", "Subbasin: Middle\nEnd:\n\nSubbasin: Lower");
		noCells.run("control.txt");
		assertTrue(noCells.output.contains("Cannot find cell data for subbasin \"Middle\""), noCells.output);
		assertNotEquals(0, noCells.exitCode);

		// Ending the run at 0300 on 2 January goes past the example's grids; a missing
		// precipitation grid is only a note that sets precipitation to zero, while a missing
		// temperature grid stops the run.
		DspmRun noTemperature = new DspmRun(Files.createDirectory(dir.resolve("e")))
			.run("control.txt", "-edate", "02Jan2020", "-etime", "0300");
		assertTrue(noTemperature.output.contains("Note: No gridded precipitation found for time 01Jan2020 0400."
			+ "  Precipitation set to zero."), noTemperature.output);
		assertTrue(noTemperature.output.contains(
			"Cannot find temperature grid for time 01Jan2020 2400 to 02Jan2020 0100"), noTemperature.output);
		assertNotEquals(0, noTemperature.exitCode);
	}

	@Test
	void gridCellsAreReadInTheGivenOrderWithTheStormGridOffset() throws Exception
	{
		DspmRun dspm = new DspmRun(dir).run("control.txt");
		// No message mentions the grid cell file, so every line of it was read.
		assertFalse(dspm.output.contains("in Grid Cell file"), dspm.output);
		// Lower cells 100..103 200 (areas 1.0 1.0 0.8 0.6) take storm cells 10..13 20.
		double precip = (2.0 * 1.0 + 2.5 * 1.0 + 3.0 * 0.8 + 1.5 * 0.6) / 3.4 / 25.4;
		// The area-weighted mean is (2.0 + 2.5 + 2.4 + 0.9) / 3.4 = 2.294 mm, and dividing by 25.4
		// gives about 0.0903 in for the first hour.
		double[] lower = dspm.series("results.dss", "//Lower/PRECIP-INC/01JAN2020/1HOUR/DSPM/");
		assertEquals(precip, lower[0], 1e-6);
		// Index 3 is the hour ending 0400, the time with no gridded precipitation, so it is zero.
		assertEquals(0, lower[3]);
	}
}
