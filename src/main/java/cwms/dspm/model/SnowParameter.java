/*
 * Describes one row of a parameter table: a name, the allowed minimum and maximum, a parameter
 * type, metric and English unit strings, and decimal-digit counts. The recorded digit count starts
 * unset at -1 and can only grow through setDecimalDigits. getDecimalDigits returns the default
 * count until a non-negative count has been recorded.
 */
package cwms.dspm.model;

public class SnowParameter {
    // //////////////////////////////////////////////////////////////////////
    //
    // Private Member Data Fields
    //
    // /////////////////////////////////////////////////////////////////////

    private ParameterName _parameterName;
    private double _minimum;
    private double _maximum;
    private int _defaultDecimalDigits;
    private int _decimalDigits;
    private ParameterType _parameterType;
    private String _siUnits;
    private String _englishUnits;

    SnowParameter(ParameterName name, double minimum, double maximum,
                  int defaultDecimalDigits, ParameterType type, String siUnits,
                  String englishUnits) {
        _parameterName = name;
        _minimum = minimum;
        _maximum = maximum;
        // A negative default is clamped to 0, so getDecimalDigits never returns a negative count.
        if (defaultDecimalDigits < 0) {
            _defaultDecimalDigits = 0;
        } else {
            _defaultDecimalDigits = defaultDecimalDigits;
        }
        // -1 marks that no digit count has been recorded yet.
        _decimalDigits = -1;
        _parameterType = type;
        _siUnits = new String(siUnits);
        _englishUnits = new String(englishUnits);
    }

    // //////////////////////////////////////////////////////////////////////
    //
    // Public Methods
    //
    // /////////////////////////////////////////////////////////////////////

    public ParameterName getParameterName() {
        return _parameterName;
    }

    public ParameterType getParameterType() {
        return _parameterType;
    }

    public double getMinimum() {
        return _minimum;
    }

    public double getMaximum() {
        return _maximum;
    }

    public String getEnglishUnits() {
        return _englishUnits;
    }

    public String getMetricUnits() {
        return _siUnits;
    }

    // keeps the largest number of decimal digits seen so far
    public void setDecimalDigits(int numberDigits) {
        // Only a larger count replaces the stored one. For example, recording 3 then 1 leaves 3.
        if (numberDigits > _decimalDigits) {
            _decimalDigits = numberDigits;
        }
    }

    public int getDecimalDigits() {
        int value = -1;
        // For example, with a default of 4 and nothing recorded, this returns 4. After
        // setDecimalDigits(2) it returns 2, even though 2 is below the default.
        if (_decimalDigits > -1) {
            value = _decimalDigits;
        } else {
            value = _defaultDecimalDigits;
        }
        return value;
    }

    public int getDefaultDecimalDigits() {
        return _defaultDecimalDigits;
    }
}
