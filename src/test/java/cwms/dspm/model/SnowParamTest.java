/*
 * Builds SnowParam values under the global unit system set through HecParam, and checks their
 * metric and English forms, precision and range checks; the unit system is reset after each test.
 */
package cwms.dspm.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
    Unit conversion of snow parameters, and the range check of their values.
 */
class SnowParamTest
{
	@AfterEach
	void resetUnitSystem()
	{
		// The unit system is shared state, so it is reset to 0 to keep one test's setting from
		// leaking into another.
		HecParam.setUnitSystem(0);
	}

	private static SnowParam param(ParameterName name, int unitSystem, String value)
	{
		// The unit system is set before the value, so "212" is read in that system: 1 is English
		// and 2 is SI, as the conversions below show.
		HecParam.setUnitSystem(unitSystem);
		SnowParam param = new SnowParam(name);
		param.set(value);
		return param;
	}

	@Test
	void temperaturesShiftAndOtherValuesScale()
	{
		// 212 °F is 100 °C, 0 °C is 32 °F, and 1000 ft is 304.8 m.
		assertEquals(100.0, param(ParameterName.TEMPERATURE, 1, "212").metric().value(), 1e-9);
		assertEquals(32.0, param(ParameterName.TEMPERATURE, 2, "0").english().value(), 1e-9);
		assertEquals(304.8, param(ParameterName.ELEVATION, 1, "1000").metric().value(), 1e-9);
		// 25.4 mm to the inch adds a digit before the point, so one decimal fewer is kept.
		SnowParam interception = param(ParameterName.INTERCEPTION, 1, "1.25");
		assertEquals(31.75, interception.metric().value(), 1e-9);
		assertEquals(1, interception.metric().precision());
	}

	@Test
	void meltRatesConvertBetweenInchesPerDegreeFAndMillimetresPerDegreeC()
	{
		// One inch per °F is 25.4 mm per 1/1.8 °C, which is 45.72 mm per °C.
		assertEquals(45.72, param(ParameterName.MELT_RATE, 1, "1").metric().value(), 1e-9);
		assertEquals(1.0, param(ParameterName.MELT_RATE, 2, "45.72").english().value(), 1e-9);
	}

	@Test
	void checkReportsValuesBelowAboveOrUndefined()
	{
		// check returns 0 in range, 1 below, 2 above, and -1 for a value that doesn't parse.
		assertEquals(0, param(ParameterName.ELEVATION, 1, "1000").check());
		assertEquals(1, param(ParameterName.ELEVATION, 1, "-5").check());
		assertEquals(2, param(ParameterName.PERCENT, 2, "150").check());
		assertEquals(-1, param(ParameterName.PERCENT, 2, "many").check());
	}
}
