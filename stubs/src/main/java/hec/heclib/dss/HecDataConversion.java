// Stand-in for the DSS library class of this name (the library itself cannot be had): converts
// values between the English (1) and SI (2) unit systems for the units the program uses: mm and
// in, m and ft, deg C and deg F, mm/day and in/day. Unit codes are 101 mm, 201 in, 130 deg C and
// 230 deg F. Missing values (-3.4028234663852886E38) stay missing.
package hec.heclib.dss;

import hec.heclib.util.stringContainer;

public class HecDataConversion
{
	private static final double MISSING = -3.4028234663852886E38;

	/** A unit: its name, system, kind, code, and the line si = value * scale + offset. */
	private static class Unit
	{
		final String name;
		final int system;
		final String kind;
		final int code;
		final double scale;
		final double offset;
		final String[] spellings;

		Unit(String name, int system, String kind, int code, double scale, double offset, String... spellings)
		{
			this.name = name;
			this.system = system;
			this.kind = kind;
			this.code = code;
			this.scale = scale;
			this.offset = offset;
			this.spellings = spellings;
		}
	}

	private static final Unit[] UNITS = {
		new Unit("MM", 2, "depth", 101, 1, 0, "MM", "MILLIMETER", "MILLIMETERS"),
		new Unit("IN", 1, "depth", 201, 25.4, 0, "IN", "INCH", "INCHES"),
		new Unit("M", 2, "height", 0, 1, 0, "M", "METER", "METERS", "METRE", "METRES"),
		new Unit("FT", 1, "height", 0, 0.3048, 0, "FT", "FOOT", "FEET"),
		new Unit("DEG C", 2, "temperature", 130, 1, 0, "DEGC", "C", "CELSIUS"),
		new Unit("DEG F", 1, "temperature", 230, 5.0 / 9.0, -160.0 / 9.0, "DEGF", "F", "FAHRENHEIT"),
		new Unit("MM/DAY", 2, "rate", 0, 1, 0, "MM/DAY", "MM/D"),
		new Unit("IN/DAY", 1, "rate", 0, 25.4, 0, "IN/DAY", "IN/D")};

	/**
	 * This stub knows only the units listed in UNITS, and any other spelling gives null, while the
	 * library knows many more units.
	 */
	private static Unit unit(String units)
	{
		String key = units == null ? "" : units.toUpperCase().replaceAll("[\\s._-]", "");
		for (Unit unit : UNITS)
			for (String spelling : unit.spellings)
				if (spelling.equals(key))
					return unit;
		return null;
	}

	private static Unit unit(int code)
	{
		for (Unit unit : UNITS)
			if (unit.code == code && code != 0)
				return unit;
		return null;
	}

	private static Unit partner(Unit unit, int system)
	{
		for (Unit other : UNITS)
			if (other.kind.equals(unit.kind) && other.system == system)
				return other;
		return null;
	}

	private static double convert(double value, Unit from, Unit to)
	{
		if (value == MISSING)
			return value;
		return ((value * from.scale + from.offset) - to.offset) / to.scale;
	}

	/** @return 1 for English units, 2 for SI units, 0 for units it does not know. */
	public static int getUnitSystem(String units)
	{
		Unit unit = unit(units);
		return unit == null ? 0 : unit.system;
	}

	/**
	 * Converts the first numberValues values from their units to the matching units of toSystem,
	 * and puts the new units in units.
	 * @return 0 on success, -1 when the units are not known (values and units are left as they are).
	 */
	public static int convertUnits(double[] values, int numberValues, int fromSystem, int toSystem,
		stringContainer units)
	{
		Unit from = unit(units.string);
		Unit to = from == null ? null : partner(from, toSystem);
		if (to == null)
			return -1;
		for (int i = 0; i < numberValues; i++)
			values[i] = convert(values[i], from, to);
		units.string = to.name;
		return 0;
	}

	/** Converts float values from one unit code to another. @return 0, or -1 for an unknown code. */
	public static int convertUnits(float[] values, int numberValues, int fromCode, int toCode)
	{
		Unit from = unit(fromCode);
		Unit to = unit(toCode);
		if (from == null || to == null)
			return -1;
		for (int i = 0; i < numberValues; i++)
			if (values[i] != -Float.MAX_VALUE)
				values[i] = (float) convert(values[i], from, to);
		return 0;
	}

	/** Converts double values from one unit code to another. @return 0, or -1 for an unknown code. */
	public static int convertDoubleUnits(double[] values, int numberValues, int fromCode, int toCode)
	{
		Unit from = unit(fromCode);
		Unit to = unit(toCode);
		if (from == null || to == null)
			return -1;
		for (int i = 0; i < numberValues; i++)
			values[i] = convert(values[i], from, to);
		return 0;
	}
}
