package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.util.HecDouble;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * This class extends HecParam and encapsulates a single parameter value. An object of this class
 * may contain null parameters.
 */
public class SnowParam extends HecParam {
    // //////////////////////////////////////////////////////////////////////
    //
    // Protected Member Data Fields
    //
    // /////////////////////////////////////////////////////////////////////

    /**
     * A ParameterName object that represents the parameter's name.
     * 
     * @see ParameterName
     */
    protected ParameterName _parameterName;

    /**
     * An integer that is an index into the parameter table Minimum and Maximum values, ENGLISH and
     * metric Units, and number of Decimal places (significant digits).
     * 
     * @see ParameterName
     */
    protected int _parameterIndex;

    // //////////////////////////////////////////////////////////////////////
    //
    // Public variables
    //
    // /////////////////////////////////////////////////////////////////////

    /**
     * NONE This is for parsing and formatting methods (set method, toString). The value is the
     * lowest significant digit.
     */
    public final static int NONE = 0;
    /**
     * DEFAULT_LOCALE This is for parsing and formatting methods (set method, toString). It is based
     * on the default Locale.
     */
    public final static int DEFAULT_LOCALE = 1;
    /**
     * COMMA_PERIOD This is for parsing and formatting methods (set method, toString). The value has
     * the lowest significant digit from the parameter table.
     */
    public final static int COMMA_PERIOD = 2;

    // //////////////////////////////////////////////////////////////////////
    //
    // Private variables
    //
    // /////////////////////////////////////////////////////////////////////

    private static int _parsingMethod = COMMA_PERIOD;
    /**
     * Both methods are static, so setParsingMethod and setFormattingMethod change behaviour for
     * every SnowParam.
     */
    private static int _formattingMethod = COMMA_PERIOD;

    // //////////////////////////////////////////////////////////////////////
    //
    // Parameter Table (Private Class Constants)
    //
    // /////////////////////////////////////////////////////////////////////

    public final static SnowParameter[] _parameterTable = {
        new SnowParameter(
                          ParameterName.UNDEFINED_PARAMETER,
                          -1e6,
                          1E8,
                          4,
                          ParameterType.OTHER_DIMENSION,
                          "",
                          ""),
        new SnowParameter(ParameterName.AREA, 1E-7, 1E8, 2,
            ParameterType.AREA_LARGE, "km\u00b2", "mi\u00b2"),
        new SnowParameter(ParameterName.TEMPERATURE, -1.0e2, 1.0e2, 4,
            ParameterType.TEMPERATURE, "deg C", "deg F"),
        new SnowParameter(ParameterName.ATI, -1.0e2, 1.0e2, 4,
            ParameterType.TEMPERATURE, "deg C", "deg F"),
        new SnowParameter(ParameterName.COLD_CONTENT, -1.0e2, 1.0e2, 4,
            ParameterType.LENGTH_SHORT, "mm", "in"),
        new SnowParameter(ParameterName.PRECIP_DAILY_RATE, 0.0, 6.0e3, 4,
            ParameterType.LENGTH_SHORT, "mm/day", "in/day"),
        new SnowParameter(ParameterName.DECAY_FACTOR, -1.0e2, 1.0e2, 4,
            ParameterType.NON_DIMENSIONAL, "", ""),
        new SnowParameter(ParameterName.ELEVATION, 0.0, 10e3, 2,
            ParameterType.LENGTH_MEDIUM, "m", "ft"), new SnowParameter(
            ParameterName.GROUNDMELT, -1.0e2, 1.0e2, 4,
            ParameterType.LENGTH_SHORT, "mm/day", "in/day"),
        new SnowParameter(ParameterName.INTERCEPTION, -1.0e2, 1.0e2, 4,
            ParameterType.LENGTH_SHORT, "mm", "in"),
        new SnowParameter(ParameterName.MELT_RATE, -1.0e2, 1.0e2, 4,
            ParameterType.OTHER_DIMENSION, "mm/deg-day", "in/deg-day"),
        new SnowParameter(ParameterName.PERCENT, 0.0, 100.0, 2,
            ParameterType.NON_DIMENSIONAL, "%", "%"), new SnowParameter(
            ParameterName.SWE, -1.0e2, 1.0e2, 4, ParameterType.LENGTH_SHORT,
            "mm", "in"), new SnowParameter(ParameterName.WATER_CONTENT, -1.0e2,
            1.0e2, 4, ParameterType.LENGTH_SHORT, "mm", "in") };

    public SnowParam() {
        this(ParameterName.UNDEFINED_PARAMETER);
    }

    public SnowParam(ParameterName parameterName) {
        set(parameterName);
    }

    public SnowParam(ParameterName parameterName, double value) {
        set(parameterName);
        // set the HecDouble directly so the parameter table's decimal digits
        // are left unchanged
        _value.set(value);
    }

    /**
     * Looks the index up again instead of copying it, so it always matches the copied name.
     */
    public SnowParam(SnowParam snowParam) {
        super(snowParam);
        _parameterName = snowParam._parameterName;
        _parameterIndex = getIndex(_parameterName);
    }

    /**
     * Returns 0 if the value is within range, 1 if below the minimum, 2 if above the maximum, -1
     * if undefined, -2 for an invalid parameter and -3 for an infinite or NaN value.
     */
    public int check() {
        // Checks run in this order. Undefined (precision -2) wins over an invalid type, which wins
        // over infinite or NaN.
        if (_value.precision() == -2) {
            return -1;
        }
        if (_parameterType.equals(ParameterType.INVALID_PARAMETER)) {
            return -2;
        }
        Double d = new Double(_value.value());
        if (d.isInfinite() || d.isNaN()) {
            return -3;
        }
        // Limits are held in metric, so the value is converted before comparing.
        double metricVal = metric().value();
        if (metricVal < _parameterTable[_parameterIndex].getMinimum()) {
            return 1;
        } else if (metricVal > _parameterTable[_parameterIndex].getMaximum()) {
            return 2;
        }
        return 0;

    }

    /**
     * A name with no row, such as LAPSE_RATE, gets index 0, the UNDEFINED_PARAMETER row.
     */
    public int getIndex(ParameterName parameterName) {
        int index = 0;
        for (int i = 0; i < _parameterTable.length; i++) {
            if (parameterName.equals(_parameterTable[i].getParameterName())) {
                index = i;
                break;
            }
        }
        return index;
    }

    public HecDouble convert(int toUnitSystem) {
        if (_localUnitSystem == toUnitSystem) {
            return _value;
        } else if (_parameterName.equals(ParameterName.UNDEFINED_PARAMETER)) {
            return _value;
        } else if (_parameterType.equals(ParameterType.OTHER_DIMENSION)) {
            // 1 means English and 2 means SI, here and in the unit methods below.
            if (toUnitSystem == 1) { // English units
                double value = _value.value();
                int precision = _value.precision();
                if (_parameterName.equals(ParameterName.LAPSE_RATE)) {
                    value = (9.0 / 5.0) * value; // a difference in degrees C to degrees F
                    value *= .3048; // Fahrenheit per meter to Fahrenheit per foot
                    return new HecDouble(value, precision);
                }
                if (_parameterName.equals(ParameterName.MELT_RATE)) {
                    // 45.72 is 25.4 mm per inch times 1.8 °F per °C, so 45.72 mm/°C/day becomes 1
                    // in/°F/day. Two more decimals keep the smaller number's resolution, but only
                    // when the precision is defined (not negative).
                    value *= 1.0 / 45.72; // mm per degree C/day to inches per degree F/day
                    if (precision >= 0) {
                        precision += 2;
                    }
                    return new HecDouble(value, precision);
                }
            } else if (toUnitSystem == 2) { // SI units
                double value = _value.value();
                int precision = _value.precision();
                if (_parameterName.equals(ParameterName.LAPSE_RATE)) {
                    value = (5.0 / 9.0) * value; // a difference in degrees F to degrees C
                    value /= .3048; // Celcius per foot to Celcius per meter
                    return new HecDouble(value, precision);
                }
                if (_parameterName.equals(ParameterName.MELT_RATE)) {
                    value *= 45.72; // inches per degree F/day to mm per degree C/day
                    // Precision is only lowered when at least 2, so it never drops below 0.
                    if (precision >= 2) {
                        precision -= 2;
                    }
                    return new HecDouble(value, precision);
                }
            }
            // Reached for an OTHER_DIMENSION name without a branch above. The caller gets an empty
            // HecDouble instead of an exception.
            MessageProcessor.printError("Programmer error: Cannot convert SnowParam "
                + _parameterName);
            return new HecDouble();
        } else {
            return super.convert(toUnitSystem);
        }
    }

    public void set(ParameterName parameterName) {
        _parameterName = parameterName;
        // Takes the current class-wide unit system as this value's own unit system.
        _localUnitSystem = _unitSystem;
        _parameterIndex = getIndex(parameterName);
        super.set(_parameterTable[_parameterIndex].getParameterType());
    }

    public int set(String value) {
        if (_parsingMethod == COMMA_PERIOD) {
            _value.set(value);
            // Only this parsing mode records the parsed precision in the shared table row.
            _parameterTable[_parameterIndex].setDecimalDigits(_value.precision());
        } else if (_parsingMethod == DEFAULT_LOCALE) {
            ParsePosition pp = new ParsePosition(0);
            Number temp;
            NumberFormat formatter = NumberFormat.getInstance();
            temp = ((DecimalFormat) formatter).parse(value, pp);
            // An index of 0 means nothing was parsed. That is reported as -3, which check() also
            // uses for infinite or NaN values.
            if (pp.getIndex() == 0) {
                return -3;
            }
            _value.set(temp.doubleValue());

        } else if (_parsingMethod == NONE) {
            double temp;
            try {
                temp = Double.parseDouble(value);
                _value.set(temp);
            } catch (NumberFormatException nfe) {
                return -3;
            }
        }
        // Returns the check() code, so an out-of-range value is stored and flagged, not rejected.
        return check();
    }

    /**
     * Works the same as sets for HecDouble. It uses the number of decimal places defined for this
     * parameter's number of digits. but only if the precision is between 0 and 7.
     */
    public int set(double value, int precision) {
        _value.set(value, precision);
        // A precision outside 0..7 still sets the value but leaves the table's digit count
        // unchanged.
        if ((precision >= 0) && (precision <= 7)) {
            _parameterTable[_parameterIndex].setDecimalDigits(precision);
        }
        return check();
    }

    /**
     * Works the same as sets for HecDouble. It sets the number of decimal places defined for this
     * parameters number of digits to the hecDouble's precision only if the hecDouble's precision is
     * between 0 and 7 inclusive.
     */
    public int set(HecDouble hecDouble) {
        _value.set(hecDouble);
        int digits = hecDouble.precision();
        if ((digits >= 0) && (digits <= 7)) {
            _parameterTable[_parameterIndex].setDecimalDigits(digits);
        }
        return check();
    }

    public void set(SnowParam snowParam) {
        super.set(snowParam);
        _parameterName = snowParam._parameterName;
        _parameterIndex = snowParam._parameterIndex;

        // Takes the copied value's precision into the shared row for this name.
        int digits = snowParam.value().precision();
        if ((digits >= 0) && (digits <= 7)) {
            _parameterTable[_parameterIndex].setDecimalDigits(digits);
        }
    }

    public static void setUnitSystem(int unitSystem) {
        _unitSystem = unitSystem;
    }

    public static int unitSystem() {
        return _unitSystem;
    }

    public void setParsingMethod(int parseMethod) {
        // Values outside NONE..COMMA_PERIOD are silently ignored.
        if ((parseMethod >= NONE) && (parseMethod <= COMMA_PERIOD)) {
            _parsingMethod = parseMethod;
        }
    }

    public void setFormattingMethod(int formatMethod) {
        if ((formatMethod >= NONE) && (formatMethod <= COMMA_PERIOD)) {
            _formattingMethod = formatMethod;
        }
    }

    public static String unitString(int paramTableIndex, int unitSystem) {
        if (unitSystem == 2) {
            return _parameterTable[paramTableIndex].getMetricUnits();
        } else {
            // Any value other than 2 gives English units.
            return _parameterTable[paramTableIndex].getEnglishUnits();
        }
    }

    public ParameterName parameterName() {
        return _parameterName;
    }

    public String units() {
        if (_localUnitSystem == 2) {
            return _parameterTable[_parameterIndex].getMetricUnits();
        } else {
            return _parameterTable[_parameterIndex].getEnglishUnits();
        }
    }

    public String units(String parameterName, int unitSystem) {
        for (int i = 0; i < _parameterTable.length; i++) {
            // The match is exact and case-sensitive, unlike ParameterName.fromString. An unknown
            // name or a unit system other than 1 or 2 gives "".
            if (parameterName.compareTo(_parameterTable[i].getParameterName().toString()) == 0) {
                if (unitSystem == 2) {
                    return _parameterTable[i].getMetricUnits();
                } else if (unitSystem == 1) {
                    return _parameterTable[i].getEnglishUnits();
                }
            }
        }
        return "";
    }

    public SnowParam maximum() {
        SnowParam snowParam = new SnowParam();
        // An undefined precision (-2) is turned into -1 for the result.
        if (_value.precision() == -2) {
            snowParam.value().setPrecision(-1);
        } else {
            snowParam.value().setPrecision(_value.precision());
        }
        snowParam._parameterType = _parameterType;
        snowParam._localUnitSystem = _localUnitSystem;
        snowParam._parameterName = _parameterName;
        snowParam._parameterIndex = _parameterIndex;
        // Table limits are metric, so they are set in system 2 and converted to this value's local
        // system.
        snowParam.setAndConvert(_parameterTable[_parameterIndex].getMaximum(), 2);
        return snowParam;
    }

    public SnowParam minimum() {
        SnowParam snowParam = new SnowParam();
        if (_value.precision() == -2) {
            snowParam._value.setPrecision(-1);
        } else {
            snowParam._value.setPrecision(_value.precision());
        }
        snowParam._parameterType = _parameterType;
        snowParam._localUnitSystem = _localUnitSystem;
        snowParam._parameterName = _parameterName;
        snowParam._parameterIndex = _parameterIndex;
        snowParam.setAndConvert(_parameterTable[_parameterIndex].getMinimum(), 2);
        return snowParam;
    }

    public boolean equals(SnowParam param) {
        if (_parameterName.equals(param.parameterName())) {
            // The name must match as well as the value.
            return _value.equals(param.value());
        } else {
            return false;
        }
    }

    public boolean lessThan(SnowParam param) {
        return super.lessThan(param);
    }

    public boolean lessThan(double value) {
        return (_value.value() < value);
    }

    public boolean greaterThan(SnowParam param) {
        return super.greaterThan(param);
    }

    public boolean greaterThan(double value) {
        return (_value.value() > value);
    }

    public double toDouble() {
        return _value.value();
    }

    public int toInt() {
        // The cast truncates toward zero, so -2.7 becomes -2.
        return (int) _value.value();
    }

    public String toString() {
    	String value = null;
        if (_formattingMethod == COMMA_PERIOD) {
            int digits = _parameterTable[_parameterIndex].getDecimalDigits();
            if (_value.isDefined()) {
                // This overwrites the stored value's precision with the table's digit count, which
                // is a side effect of formatting.
                _value.setPrecision(digits);
            }
            value = _value.toString();
        } else if (_formattingMethod == DEFAULT_LOCALE) {
            NumberFormat formatter = NumberFormat.getInstance();
            value =  ((DecimalFormat) formatter).format(_value.value());
        } else if (_formattingMethod == NONE) {
            value = String.valueOf(_value.value());
        }
        return value;
    }
}
