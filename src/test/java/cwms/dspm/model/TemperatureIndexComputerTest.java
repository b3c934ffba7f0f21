/*
 * Drives single computePeriod steps of TemperatureIndexComputer from a fixed starting state and
 * checks its outputs against values worked by hand from the settings. Tables come from a
 * one-record text store written into the test's temporary directory.
 */
package cwms.dspm.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
    The branches of one temperature-index step: rain and dry melt, accumulation, cold content,
    liquid water, loss of the pack, ground melt, interception, and undefined state. Hourly steps,
    English units; base 32 F, rain above 34 F, tree line 6000 ft, the cell at 7000 ft.
 */
class TemperatureIndexComputerTest
{
	@TempDir
	Path dir;

	private final HecTime now = new HecTime("01Jan2020", "0100");

	/**
	 * Sets the parameters and a starting state; tests vary only the SWE here and override the rest
	 * with later setters.
	 */
	private static TemperatureIndexComputer computer(double swe)
	{
		TemperatureIndexComputer computer = new TemperatureIndexComputer();
		computer.setTimeInterval(60);
		computer.setBaseTemperature(32);
		computer.setSnowVsRainTemperature(34);
		computer.setDryMeltRainRateLimit(0.02);
		computer.setRainMeltRate(0.05);
		computer.setCcAtiSnowRateLimit(0.02);
		computer.setCcAtiDecayFactor(0.9);
		computer.setMrAtiDecayFactor(0.98);
		computer.setTreeLineElevation(6000);
		computer.setElevation(7000);
		computer.setInterceptionCapacity(0.1);
		computer.setLiquidWaterHoldingCapacity(5);
		computer.setSnowWaterEquivalent(swe);
		computer.setMeltRateAti(0);
		computer.setColdContentAti(32);
		computer.setColdContent(0);
		computer.setAccumInterception(0);
		computer.setLiquidWaterContent(0);
		return computer;
	}

	/**
	 * Writes a paired-data record of two points, 0 to 0.03 and 50 to 0.06, under the given C part,
	 * so x of 0.5 reads 0.0303.
	 */
	private PairedDataTable table(PairedDataType type, String cPart) throws Exception
	{
		Files.writeString(dir.resolve("tables.dss"), "/A/B/" + cPart + "///F/\ntype: paired data\nxunits: DEG F\n"
			+ "yunits: IN/DEG-DAY\nvalues:\n0 0.03\n50 0.06\nend\n");
		PairedDataTable table = new PairedDataTable("T", type);
		table.setDSSFileName(dir.resolve("tables.dss").toString());
		table.setPathname("/A/B/" + cPart + "///F/");
		return table;
	}

	@Test
	void rainMeltsThePackAndWhatTheLiquidWaterCannotHoldLeaves()
	{
		TemperatureIndexComputer computer = computer(1.0);
		assertEquals(0, computer.computePeriod(now, 44, 0.1));
		// melt (0.05 + 0.168 * 0.1) * 12 / 24 = 0.0334; 5% of 1.1 in is held.
		assertEquals(0.1334 - 0.055, computer.getLwass(), 1e-9);
		assertEquals(0.055, computer.getLiquidWaterContent(), 1e-9);
		assertEquals(1.1 - 0.0784, computer.getSnowWaterEquivalent(), 1e-9);
	}

	@Test
	void dryMeltRateComesFromTheAtiTable() throws Exception
	{
		TemperatureIndexComputer computer = computer(1.0);
		// Liquid water of 0.05 already fills 5% of the 1.0 in pack, so all melt leaves.
		computer.setLiquidWaterContent(0.05);
		computer.setMrAtiMeltRateTable(table(PairedDataType.ATI_MELTRATE, "ATI-MELT"));
		assertEquals(0, computer.computePeriod(now, 44, 0));
		// The melt-rate ATI becomes 12 / 24 = 0.5, where the table gives 0.0303.
		assertEquals(0.5, computer.getMeltRateAti(), 1e-9);
		assertEquals(0.0303 * 12 / 24, computer.getLwass(), 1e-9);
	}

	@Test
	void coldPrecipitationAccumulates()
	{
		TemperatureIndexComputer computer = computer(0);
		assertEquals(0, computer.computePeriod(now, 20, 0.1));
		assertEquals(0.1, computer.getSnowWaterEquivalent(), 1e-9);
		assertEquals(0, computer.getLwass());
		// A pack that starts empty takes the air temperature, 20, as its cold-content ATI, unlike
		// the decayed blend in the next test.
		assertEquals(20, computer.getColdContentAti(), 1e-9);
	}

	@Test
	void coldContentIsGainedBelowBaseAndSatisfiedByMelt() throws Exception
	{
		TemperatureIndexComputer cold = computer(1.0);
		cold.setMrAtiColdRateTable(table(PairedDataType.ATI_COLDRATE, "ATI-COLD"));
		assertEquals(0, cold.computePeriod(now, 20, 0));
		// With decay 0.9 the ATI moves a fraction 1 - 0.1^(1/24) of the way from 32 toward 20 in
		// one hour.
		double ati = 32 - (1 - Math.pow(0.1, 1. / 24)) * 12;
		assertEquals(ati, cold.getColdContentAti(), 1e-9);
		// The pack gains negative cold content of (air - ATI) * rate * 1/24 day, the rate being
		// the table's 0.03 at x = 0.
		assertEquals((20 - ati) * 0.03 / 24, cold.getColdContent(), 1e-9);

		TemperatureIndexComputer warm = computer(1.0);
		warm.setColdContent(-0.01);
		assertEquals(0, warm.computePeriod(now, 44, 0.1));
		assertEquals(0, warm.getColdContent());
		// Melt first pays off the 0.01 of cold content, so 0.01 less water leaves than in the rain
		// test.
		assertEquals(0.1334 - 0.01 - 0.055, warm.getLwass(), 1e-9);
	}

	@Test
	void coldContentAtiMovesAsFarInADayOfHourlyStepsAsInOneDailyStep()
	{
		TemperatureIndexComputer hourly = computer(1.0);
		hourly.setCcAtiDecayFactor(0.5);
		for (int hour = 0; hour < 24; ++hour)
			assertEquals(0, hourly.computePeriod(now, 20, 0));
		TemperatureIndexComputer daily = computer(1.0);
		daily.setCcAtiDecayFactor(0.5);
		daily.setTimeInterval(1440);
		assertEquals(0, daily.computePeriod(now, 20, 0));
		// Daily: 32 + 0.5 * (20 - 32) = 26; hourly, 24 steps of weight 1 - 0.5^(1/24) compound to
		// the same 0.5.
		assertEquals(26, daily.getColdContentAti(), 1e-9);
		assertEquals(26, hourly.getColdContentAti(), 1e-9);
	}

	@Test
	void liquidWaterBelowCapacityIsHeld()
	{
		TemperatureIndexComputer computer = computer(1.0);
		assertEquals(0, computer.computePeriod(now, 44, 0.01));
		// The 0.01 in of rain is below the 0.0505 the pack can hold, so all of it stays and SWE
		// grows by it.
		assertEquals(0.01, computer.getLiquidWaterContent(), 1e-9);
		assertEquals(0, computer.getLwass());
		assertEquals(1.01, computer.getSnowWaterEquivalent(), 1e-9);
	}

	@Test
	void aPackThatMeltsAwayReleasesAllItsWater()
	{
		TemperatureIndexComputer computer = computer(0.01);
		assertEquals(0, computer.computePeriod(now, 50, 0.5));
		// Warm rain melts the whole 0.01 in pack, so its water and the 0.5 in of rain all leave.
		assertEquals(0.51, computer.getLwass(), 1e-9);
		assertEquals(0, computer.getSnowWaterEquivalent());
		assertEquals(0, computer.getLiquidWaterContent());
		assertEquals(32, computer.getColdContentAti());
	}

	@Test
	void groundMeltLeavesFromBelowThePack()
	{
		TemperatureIndexComputer computer = computer(1.0);
		computer.setGroundMeltConstant(0.24);
		assertEquals(0, computer.computePeriod(now, 20, 0));
		// A ground-melt constant of 0.24 per day gives 0.01 per hourly step, even at 20 F with no
		// precipitation.
		assertEquals(0.01, computer.getLwass(), 1e-9);
		assertEquals(0.99, computer.getSnowWaterEquivalent(), 1e-9);
	}

	@Test
	void precipitationIsInterceptedBelowTheTreeLineOnly()
	{
		TemperatureIndexComputer below = computer(0);
		below.setElevation(5000);
		// At 5000 ft, below the 6000 ft tree line, 0.05 in fits within the 0.1 interception
		// capacity, so none reaches the ground.
		assertEquals(0, below.computePeriod(now, 44, 0.05));
		assertEquals(0.05, below.getAccumInterception(), 1e-9);
		assertEquals(0, below.getLwass());

		TemperatureIndexComputer above = computer(0);
		assertEquals(0, above.computePeriod(now, 44, 0.05));
		assertEquals(0, above.getAccumInterception());
		assertTrue(above.getLwass() > 0);
	}

	@Test
	void anUndefinedStateIsRefused()
	{
		assertEquals(-1, new TemperatureIndexComputer().computePeriod(now, 44, 0.1));
	}
}
