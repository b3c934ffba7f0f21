// Stand-in for the DSS library class of this name (the library itself cannot be had): a double
// value with its precision, the count of decimals it was given with. A precision of -1 means no
// precision is known, and -2 means the value is undefined.
package hec.heclib.util;

import java.math.BigDecimal;
import java.util.Locale;

public class HecDouble
{
	private double _value = -3.4028234663852886E38;
	private int _precision = -2;

	public HecDouble()
	{
	}

	public HecDouble(double value, int precision)
	{
		set(value, precision);
	}

	/**
	 * Takes a plain number such as "12", "-0.25" or ".5" and keeps its count of decimals.
	 * @return 0 when parsed; otherwise -1, and the value is left undefined.
	 */
	public int set(String string)
	{
		String text = string == null ? "" : string.trim();
		if (!text.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)"))
		{
			_value = -3.4028234663852886E38;
			_precision = -2;
			return -1;
		}
		int point = text.indexOf('.');
		set(Double.parseDouble(text), point < 0 ? 0 : text.length() - point - 1);
		return 0;
	}

	/** Sets the value; a defined value keeps its precision. */
	public void set(double value)
	{
		_value = value;
		if (_precision == -2)
			_precision = -1;
	}

	public void set(double value, int precision)
	{
		_value = value;
		_precision = precision;
	}

	public void set(HecDouble other)
	{
		_value = other._value;
		_precision = other._precision;
	}

	public void setPrecision(int precision)
	{
		_precision = precision;
	}

	public double value()
	{
		return _value;
	}

	public int precision()
	{
		return _precision;
	}

	public boolean isDefined()
	{
		return _precision != -2;
	}

	public boolean greaterThan(HecDouble other)
	{
		return _value > other._value;
	}

	public boolean lessThan(HecDouble other)
	{
		return _value < other._value;
	}

	public String toString()
	{
		if (!isDefined())
			return "";
		if (_precision < 0)
			return BigDecimal.valueOf(_value).stripTrailingZeros().toPlainString();
		return String.format(Locale.ROOT, "%." + _precision + "f", _value);
	}
}
