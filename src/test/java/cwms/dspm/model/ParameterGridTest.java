/*
 * Builds one-cell grid records as DSS text, reads them through ParameterGrid and checks the value
 * it returns for a period or for a time, along with its status. A nonzero status marks a period or
 * time the records can't cover, and the period helper turns that into NaN.
 */
package cwms.dspm.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.grid.GridData;
import hec.heclib.util.HecTime;
import hec.heclib.util.intContainer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
    How a parameter grid turns its records into the grid of a period or a time: PER-CUM, PER-AVER
    and INST-VAL records, interpolation, unit conversion and the C part.
 */
class ParameterGridTest
{
	@TempDir
	Path dir;

	/** @return one 1x1 grid record at /A/B/cPart/d/e/F/. */
	private static String record(String cPart, String d, String e, String dataType, String units, double value)
	{
		// Instantaneous records pass an empty E part, so their pathname has only a start time.
		return "/A/B/" + cPart + "/" + d + "/" + e + "/F/\ntype: grid\nprojection: ALBERS\nunits: " + units
			+ "\ndatatype: " + dataType + "\nlowerleftx: 0\nlowerlefty: 0\ncellsx: 1\ncellsy: 1\nvalues:\n"
			+ value + "\nend\n";
	}

	private ParameterGrid grid(ParameterGridType type, String cPart, String records) throws Exception
	{
		Files.writeString(dir.resolve("grids.dss"), records);
		ParameterGrid grid = new ParameterGrid("g", type);
		grid.setDSSFileName(dir.resolve("grids.dss").toString());
		// Empty D and E parts leave a pathname that matches every record with this C part.
		assertEquals(0, grid.setPathname("/A/B/" + cPart + "///F/"));
		return grid;
	}

	private static HecTime t(String time)
	{
		// Every time in these tests falls on 01Jan2020.
		return new HecTime("01Jan2020", time);
	}

	/** @return the value of the grid for the period, NaN when there is none. */
	private static double value(ParameterGrid grid, String start, String end)
	{
		intContainer status = new intContainer();
		GridData data = grid.getGridData(t(start), t(end), status);
		// JUnit's assertEquals for doubles counts NaN as equal to NaN, so the callers can compare
		// against NaN directly.
		return status.value == 0 ? data.getValueAt(0, 0) : Double.NaN;
	}

	@Test
	void perCumRecordsAreProratedOverThePeriod() throws Exception
	{
		ParameterGrid grid = grid(ParameterGridType.PRECIPITATION, "PRECIP",
			record("PRECIP", "01JAN2020:0000", "01JAN2020:0100", "PER-CUM", "MM", 6)
			+ record("PRECIP", "01JAN2020:0100", "01JAN2020:0200", "PER-CUM", "MM", 3));
		// The period 0030–0130 takes half of the 6 mm hour and half of the 3 mm hour: 3 + 1.5 =
		// 4.5.
		assertEquals(4.5, value(grid, "0030", "0130"), 1e-6);
		// No record covers 0200–0300, so the status is nonzero.
		assertEquals(Double.NaN, value(grid, "0200", "0300"));
	}

	@Test
	void perAverRecordsAreWeightedByTheirOverlap() throws Exception
	{
		ParameterGrid grid = grid(ParameterGridType.TEMPERATURE, "TEMP",
			record("TEMP", "01JAN2020:0000", "01JAN2020:0100", "PER-AVER", "DEG C", 10)
			+ record("TEMP", "01JAN2020:0100", "01JAN2020:0200", "PER-AVER", "DEG C", 40));
		// The weights are half an hour at 10 and one hour at 40, over 1.5 hours: (5 + 40) / 1.5 =
		// 30.
		assertEquals(30, value(grid, "0030", "0200"), 1e-6);
	}

	@Test
	void instValRecordsAreAveragedOnAndBetweenRecords() throws Exception
	{
		ParameterGrid grid = grid(ParameterGridType.TEMPERATURE, "TEMP",
			record("TEMP", "01JAN2020:0000", "", "INST-VAL", "DEG C", 30)
			+ record("TEMP", "01JAN2020:0600", "", "INST-VAL", "DEG C", 42));
		// The value runs in a straight line from 30 to 42 over 0000–0600, so its mean is 36;
		// between 0100 and 0200 it runs from 32 to 34, a mean of 33.
		assertEquals(36, value(grid, "0000", "0600"), 1e-6);
		assertEquals(33, value(grid, "0100", "0200"), 1e-6);

		ParameterGrid single = grid(ParameterGridType.TEMPERATURE, "TEMP",
			record("TEMP", "01JAN2020:0000", "", "INST-VAL", "DEG C", 30));
		// A single instant cannot span a period, so there is no value.
		assertEquals(Double.NaN, value(single, "0000", "0100"));
	}

	@Test
	void instantaneousValuesAreInterpolatedWithinTheRecordsOnly() throws Exception
	{
		ParameterGrid grid = grid(ParameterGridType.SNOW_WATER_EQUIVALENT, "SWE",
			record("SWE", "01JAN2020:0000", "", "INST-VAL", "IN", 30)
			+ record("SWE", "01JAN2020:0600", "", "INST-VAL", "IN", 42));
		intContainer status = new intContainer();
		// 0130 is 1.5 of the 6 hours: 30 + 12 × 1.5 / 6 = 33.
		assertEquals(33, grid.getGridData(t("0130"), status).getValueAt(0, 0), 1e-6);
		assertEquals(0, status.value);
		// Times after the last record or before the first one fail with -1 instead of being
		// extrapolated.
		grid.getGridData(t("0700"), status);
		assertEquals(-1, status.value);
		grid.getGridData(new HecTime("31Dec2019", "2300"), status);
		assertEquals(-1, status.value);
	}

	@Test
	void gridsConvertToTheUnitSystemAskedFor() throws Exception
	{
		ParameterGrid grid = grid(ParameterGridType.INTERCEPTION, "INTERCEPTION",
			record("INTERCEPTION", "01JAN2020:0000", "", "INST-VAL", "MM", 25.4));
		intContainer status = new intContainer();
		// Asking for system 1 turns 25.4 MM into 1.0 IN and relabels the units.
		GridData data = grid.getGridData(t("0000"), 1, status);
		assertEquals(1.0, data.getValueAt(0, 0), 1e-6);
		assertEquals("IN", data.getGridInfo().getDataUnits());
	}

	@Test
	void cPartMustSuitTheGridType()
	{
		ParameterGrid grid = new ParameterGrid("g", ParameterGridType.COLD_CONTENT_ATI);
		// An ATI cold-content grid accepts the C part ATI-COLD or an empty one and refuses COLD
		// CONTENT; setPathname returns -1 for a C part that doesn't fit.
		assertTrue(grid.isValidCPart("ATI-COLD"));
		assertTrue(grid.isValidCPart(""));
		assertFalse(grid.isValidCPart("COLD CONTENT"));
		assertEquals(-1, grid.setPathname("/A/B/SWE///F/"));
	}
}
