/*
 * Writes small text DSS files to a temporary folder and reads values through PairedDataTable and
 * AnnualPattern, checking interpolation, extrapolation, the scaling of ATI degrees and lookups
 * that wrap around the end of the year. A lookup past the last point is captured through
 * MessageProcessor to check its warning.
 */
package cwms.dspm.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cwms.dspm.MessageProcessor;

import hec.heclib.util.HecTime;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
    Lookups in paired-data tables (interpolation, extrapolation, ATI degrees) and annual patterns
    (a value within the year, and across its end).
 */
class PairedDataTableTest
{
	@TempDir
	Path dir;

	private PairedDataTable table(String xUnits) throws Exception
	{
		// The table's points are (0, 0.03), (50, 0.06) and (200, 0.1), with x in the units given.
		Files.writeString(dir.resolve("tables.dss"), "/A/B/ATI-MELT///F/\ntype: paired data\nxunits: " + xUnits
			+ "\nyunits: IN/DEG-DAY\nvalues:\n0 0.03\n50 0.06\n200 0.1\nend\n");
		PairedDataTable table = new PairedDataTable("Melt", PairedDataType.ATI_MELTRATE);
		table.setDSSFileName(dir.resolve("tables.dss").toString());
		table.setPathname("/A/B/ATI-MELT///F/");
		return table;
	}

	@Test
	void tablesInterpolateAndExtrapolateWithAWarning() throws Exception
	{
		PairedDataTable table = table("DEG F");
		// 25 lies halfway between 0 and 50, so the result is halfway between 0.03 and 0.06: 0.045.
		assertEquals(0.045, table.yValue(25, 1), 1e-9);
		assertEquals(0.06, table.yValue(50, 1), 1e-9);
		Path messages = dir.resolve("messages.txt");
		MessageProcessor.setOutputFile(messages.toString());
		// Beyond 200, the last segment's slope, 0.04 / 150, carries on: 0.1 + 150 × 0.04 / 150 =
		// 0.14.
		double beyond = table.yValue(350, 1);
		MessageProcessor.closeOutputFile();
		assertEquals(0.14, beyond, 1e-9);
		assertTrue(Files.readString(messages).contains("Data extrapolated after last point in ATI-Melt Rate table."));
	}

	/**
	 * With the table in deg C, 45 deg F-days is divided by 1.8 alone, with no 32 taken off, which
	 * gives 25 and then 0.045.
	 */
	@Test
	void atiDegreesScaleWithoutAnOffset() throws Exception
	{
		// 25 deg C-days are 45 deg F-days.
		assertEquals(0.045, table("DEG C").yValue(45, 1), 1e-9);
	}

	private AnnualPattern pattern(String values) throws Exception
	{
		// The pattern's points are dated 1900, but only their month, day and time are used.
		Files.writeString(dir.resolve("patterns.dss"), "/A/B/MELTRATE PATTERN/01JAN1900/IR-YEAR/F/\n"
			+ "type: irregular time series\nunits: %\nvalues:\n" + values + "end\n");
		AnnualPattern pattern = new AnnualPattern("Pattern");
		pattern.setDSSFileName(dir.resolve("patterns.dss").toString(), true);
		pattern.setPathname("/A/B/MELTRATE PATTERN/01JAN1900/IR-YEAR/F/");
		return pattern;
	}

	@Test
	void patternsTakeTheMonthDayAndTimeOfAnyYear() throws Exception
	{
		AnnualPattern pattern = pattern("01Jan1900 0000 80\n01Jun1900 0000 120\n01Oct1900 0000 100\n");
		// 01Aug lies 61 of the 122 days from 01Jun (120) to 01Oct (100), so halfway: 110, whatever
		// the year.
		assertEquals(110, pattern.getValue(new HecTime("01Aug2021", "0000"), 1), 1e-9);
		assertEquals(120, pattern.getValue(new HecTime("01Jun2020", "0000"), 1), 1e-9);
	}

	@Test
	void patternsWrapFromTheirLastPointToTheFirstOfTheNextYear() throws Exception
	{
		AnnualPattern pattern = pattern("01Jan1900 0000 0\n01Jul1900 0000 50\n31Dec1900 0000 48\n");
		// Noon on 31Dec lies halfway from 31Dec 0000 (48) to the next 01Jan 0000 (0), which gives
		// 24.
		assertEquals(24, pattern.getValue(new HecTime("31Dec2021", "1200"), 1), 1e-9);
	}
}
