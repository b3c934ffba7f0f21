package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.util.HecDouble;

/**
 * The HecParam class wraps both units and a basic value, and provides
 * conversion between unit systems.
 * <p>
 * Unit systems: 0 - undefined, 1 - English (US Customary Units), 2 - Metric.
 * Factors are in terms of how many metric units are in the English unit:
 * multiply by the factor to convert English to metric and divide to convert
 * metric to English.
 * <p>
 * The parameter classification is needed for conversion of units in a
 * consistent way. Individual parameters cannot be distinguished. The
 * ParameterType enumeration is used for classification.
 * <p>
 * When a value is converted, its precision is adjusted according to the size
 * of the conversion factor.
 */
public class HecParam {
	/**
	 * Constructor. Sets type to INVALID_PARAMETER and unit system to current
	 * static default.
	 */
	public HecParam() {
		super();
		_parameterType = ParameterType.INVALID_PARAMETER;
		// Only the no-argument constructor copies the static default; the typed constructor leaves
		// _localUnitSystem at 0, the undefined system.
		_localUnitSystem = _unitSystem;
	}

	/**
	 * Constructor used to classify an instance of HecParam. Note, the unit
	 * system used is not changed.
	 * 
	 * @param parameterType
	 *            The classification of the data units.
	 */
	public HecParam(ParameterType parameterType) {
		super();
		// _localUnitSystem stays 0 here, and convert() never converts from system 0, so call
		// changeUnitSystem to set the system.
		_parameterType = parameterType;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param hecParam
	 *            The HecParam to copy.
	 */
	public HecParam(HecParam hecParam) {
		super();
		set(hecParam);
	}

	/**
	 * Set the new parameter-type classification. This does not convert the
	 * existing data but only changes the classification.
	 */
	public void set(ParameterType parameterType) {
		_parameterType = parameterType;
	}

	/**
	 * Equal operator. Sets value, parameter type and unit system to those of
	 * hecParam.
	 * 
	 * @param hecParam
	 *            The HecParam to copy.
	 */
	public void set(HecParam hecParam) {
		// The value is copied into this object's own HecDouble, so later changes to hecParam do
		// not show up here.
		_value.set(hecParam._value);
		_parameterType = hecParam.parameterType();
		_localUnitSystem = hecParam.localUnitSystem();
	}

	/**
	 * Get the conversion factor associated with this parameter's type.
	 */
	protected double getConversionFactor() {
		double factor = 0.0;
		for (int i = 0; i < _factors.length; i++) {
			if (_parameterType.equals(_factors[i].type)) {
				factor = _factors[i].factor;
				break;
			}
		}
		// A type missing from _factors, or INVALID_PARAMETER, gives 0; callers treat 0 as a failed
		// conversion.
		if (factor == 0) {
			MessageProcessor
					.printError("Programmer Error: Invalid conversion factor in HecParam. ParameterType: "
							+ _parameterType);
		}
		return factor;
	}

	/**
	 * Convert value to consistent units by class and set. Note that this
	 * function does NOT do a safety check on values being converted.
	 * 
	 * @param value
	 *            The double value.
	 * @param fromUnitSystem
	 *            The unit system which the data represents.
	 */
	public void setAndConvert(double value, int fromUnitSystem) {
		double factor;
		if (fromUnitSystem != _localUnitSystem) {
			// Temperature uses an offset, not a factor: 212 F gives (212 - 32) * 5 / 9 = 100 C.
			if (_parameterType.equals(ParameterType.TEMPERATURE)) {
				// Any source system other than 1 is treated as metric here.
				if (fromUnitSystem == 1) // convert from F to C
				{
					value = (value - 32.0) * 5.0 / 9.0;
				} else {
					value = value * 9.0 / 5.0 + 32.0;
				}
			} else // use factor for conversion
			{
				factor = getConversionFactor();
				if (factor != 0.0) {
					if (fromUnitSystem == 1)
					// convert from english to metric
					{
						value *= factor;
					} else {
						value /= factor;
					}
				} else {
					// A failed factor lookup stores the missing-value marker instead of the raw
					// value.
					value = -Float.MAX_VALUE;
				}
			}
		}
		_value.set(value);
	}

	/**
	 * Parse the value string, convert it to consistent units by class and set.
	 * The precision of the parsed value is adjusted to the conversion. Nothing
	 * is set if the string cannot be parsed. Note that this function does NOT
	 * do a safety check on values being converted.
	 * 
	 * @param valueString
	 *            The value as a string.
	 * @param fromUnitSystem
	 *            The unit system of the incoming data.
	 */
	public void setAndConvert(String valueString, int fromUnitSystem) {
		double factor;
		HecDouble parameter = new HecDouble();
		int valid = parameter.set(valueString);
		// Only a string that parses gives 0; otherwise nothing is set and the old value stays.
		if (valid == 0) {
			double parameterValue = parameter.value();
			int precision = parameter.precision();
			if (fromUnitSystem != _localUnitSystem) {
				if (_parameterType.equals(ParameterType.TEMPERATURE)) {
					if (fromUnitSystem == 1) // convert from F to C
					{
						parameterValue = (parameterValue - 32.0) * 5.0 / 9.0;
					} else {
						parameterValue = parameterValue * 9.0 / 5.0 + 32.0;
					}
				} else // use factor for conversion
				{
					factor = getConversionFactor();
					if (factor != 0) {
						if (fromUnitSystem == 1)
						// convert from english to metric
						{
							parameterValue *= factor;
						} else {
							parameterValue /= factor;
							factor = 1.0 / factor;
						}
						// A larger factor adds digits before the decimal point, so fewer decimals
						// are kept. For example 1.25 inches at precision 2 becomes 31.75 mm at
						// precision 1 with factor 25.4. Dividing multiplies by 1 / factor, so
						// 31.8 mm at precision 1 becomes 1.252 inches at precision 3.
						if (precision >= 0) // include these for int vs doubl
						{
							if (factor >= 10)
								precision--;
							if (factor >= 100)
								precision--;
							// A small factor adds decimals instead: 0.09290304 is at most 0.5, so
							// one more place is kept; the result never goes below 0.
							if (factor <= .5)
								precision++;
							if (factor <= .05)
								precision++;
							if (factor <= .005)
								precision++;
							if (precision < 0)
								precision = 0;
						}
					} else {
						parameterValue = -Float.MAX_VALUE;
					}
				}
			}
			// For temperature, and when no conversion is needed, the parsed precision is kept as
			// it is.
			_value.set(parameterValue, precision);
		}
	}

	/**
	 * Set the HecParam value. Do NOT perform any unit conversion.
	 * 
	 * @param value
	 *            The value to set for the parameter.
	 */
	public void setValue(HecDouble value) {
		_value.set(value);
	}

	/**
	 * Get the value of this parameter in its current units.
	 * 
	 * @return HecParam value in current unit system.
	 */
	public HecDouble value() {
		return _value;
	}

	/**
	 * Change the local unit system to the one specified. If the new system and
	 * the existing local system are the same, no change is made. This function
	 * calls the convert() function to perform the conversion.
	 * 
	 * @param newUnitSystem
	 *            The new unit system to use.
	 */
	public void changeUnitSystem(int newUnitSystem) {
		if (_localUnitSystem != newUnitSystem) {
			if (_value.isDefined()) {
				// An undefined value keeps its state and only the unit system changes.
				_value.set(convert(newUnitSystem));
			}
			_localUnitSystem = newUnitSystem;
		}
	}

	/**
	 * Return the local unit system.
	 * 
	 * @return Local unit system.
	 */
	public int localUnitSystem() {
		return _localUnitSystem;
	}

	/**
	 * Set the static (default) unit system. This is used if no unit system is
	 * specified.
	 * 
	 * @param unitSystem
	 *            The unit system to use.
	 */
	public static void setUnitSystem(int unitSystem) {
		_unitSystem = unitSystem;
	}

	/**
	 * Returns the default unit system in use. This value is set using the
	 * setUnitSystem method
	 * 
	 * @return Default unit system.
	 */
	public static int unitSystem() {
		return _unitSystem;
	}

	/**
	 * Return the parameter classification.
	 * 
	 * @return ParameterType being used.
	 */
	public ParameterType parameterType() {
		return _parameterType;
	}

	/**
	 * Return value using si units. This is a convenience method for metric().
	 * 
	 * @return The value in metric units.
	 */
	public HecDouble si() {
		return metric();
	}

	/**
	 * Return value using metric units.
	 * 
	 * @return The value in metric units.
	 */
	public HecDouble metric() {
		if (_localUnitSystem == 1) {
			// A local system of 0 counts as metric here, so the value is returned without
			// conversion.
			return convert(2);
		} else {
			return _value;
		}
	}

	/**
	 * Return the value using english units.
	 * 
	 * @return value for this parameter in English units
	 */
	public HecDouble english() {
		if (_localUnitSystem == 2) {
			return convert(1);
		} else {
			return _value;
		}
	}

	/**
	 * Create a copy of the current value and convert it to the specified unit
	 * system.
	 * 
	 * @param toUnitSystem
	 *            The unit system to create.
	 * @return Converted copy of the value.
	 */
	public HecDouble convert(int toUnitSystem) {
		HecDouble temp;
		// convert returns this param's own _value, not a copy, when it does not convert, so
		// changes to the result write back into this param.
		if (_localUnitSystem != toUnitSystem && _value.isDefined()
				&& _localUnitSystem != 0
				&& !_parameterType.equals(ParameterType.NON_DIMENSIONAL)) {
			// OTHER_DIMENSION cannot be converted and gives an undefined value instead of the
			// stored one.
			if (_parameterType.equals(ParameterType.OTHER_DIMENSION)) {
				MessageProcessor
						.printError("Programmer error: Cannot convert HecParam with OTHER_DIMENSION");
				return new HecDouble();
			} else {
				temp = new HecDouble();
				double value = _value.value();
				int precision = _value.precision();
				if (_parameterType.equals(ParameterType.TEMPERATURE)) {
					// Any target system other than 2 is treated as English.
					if (toUnitSystem == 2) // convert from F to C
					{
						value = (value - 32.0) * 5.0 / 9.0;
					} else {
						value = value * 9.0 / 5.0 + 32.0;
					}
				} else // use factor for conversion
				{
					double factor = getConversionFactor();
					if (factor == 0) {
						value = -Float.MAX_VALUE;
					} else {
						if (toUnitSystem == 2)
						// convert from english to metric
						{
							value *= factor;
						} else {
							value /= factor;
							factor = 1.0 / factor; // the precision follows the factor applied
						}
						if (precision >= 0) // include these for int vs doubl
						{
							if (factor >= 10)
								precision--;
							if (factor >= 100)
								precision--;
							if (factor <= .5)
								precision++;
							if (factor <= .05)
								precision++;
							if (factor <= .005)
								precision++;
							if (precision < 0)
								precision = 0;
						}
					}
				}
				temp.set(value, precision);
				return temp;
			}
		} else {
			return _value;
		}
	}

	/**
	 * Return a printable representation of the HecParam.
	 * 
	 * @return String as follows: value, "SI Units"/"English Units",
	 *         parameterString
	 */
	public String toString() {
		String rs = "";
		String unitsString;
		// Every system other than 1, including 0, is labelled SI.
		if (_localUnitSystem == 1) {
			unitsString = "English Units";
		} else {
			unitsString = "SI Units";
		}
		rs += _value + ", " + unitsString + ", " + _parameterType.toString();
		return rs;
	}

	/**
	 * Determines if the parameter has been defined.
	 * 
	 * @return true if the parameter value is defined.
	 */
	public boolean isDefined() {
		return _value.isDefined();
	}

	/**
	 * Method to compare two values.
	 * 
	 * @return True if the value of this double is greater than the one in Param
	 */
	public boolean greaterThan(HecParam param) {
		return _value.greaterThan(param._value);
	}

	/**
	 * Method to compare two values.
	 * 
	 * @return True if the value of this double is less than the one in Param.
	 */
	public boolean lessThan(HecParam param) {
		return _value.lessThan(param._value);
	}

	/**
	 * Class wrapper for conversion values.
	 */
	protected static class DimensionFactor {
		/**
		 * @param type
		 *            The classification of the data.
		 * @param factor
		 *            The factor that relates metric to english units.
		 */
		DimensionFactor(ParameterType type, double factor) {
			this.type = type;
			this.factor = factor;
		}
		/** Classification of the units */
		ParameterType type;
		/**
		 * The conversion factor that relates metric to english units. This is
		 * used for conversion.
		 */
		double factor;
	}

	/**
	 * The internal value of the parameter.
	 */
	protected HecDouble _value = new HecDouble();
	/**
	 * The unit classification of the value.
	 */
	protected ParameterType _parameterType;
	/**
	 * The unit system that the value represents.
	 */
	protected int _localUnitSystem;
	/**
	 * The default unit system that is used for parameters which are not
	 * associated with a specific unit system.
	 */
	protected static int _unitSystem = 0;
	/**
	 * This array provides the conversion factors that are used to convert
	 * between English and metric units.
	 */
	protected static final DimensionFactor _factors[] = {
			new DimensionFactor(ParameterType.INVALID_PARAMETER, 0.0), // invalid
																		// conversion
			new DimensionFactor(ParameterType.NON_DIMENSIONAL, 1.0), // non-dim
																		// value,
																		// no
																		// conversion
			new DimensionFactor(ParameterType.LENGTH_SHORT, 25.4), // inches to
																	// mm
			new DimensionFactor(ParameterType.LENGTH_MEDIUM, 0.3048), // feet to
																		// meters
			new DimensionFactor(ParameterType.LENGTH_LONG, 1.609344), // miles to
																		// km
			new DimensionFactor(ParameterType.AREA_SMALL, 0.09290304), // feet^2
																		// to
																		// m^2
			new DimensionFactor(ParameterType.AREA_MEDIUM, 4.04685642), // acres
																		// to
																		// 1000
																		// m^2
			new DimensionFactor(ParameterType.AREA_LARGE, 2.589988), // miles^2 to
																		// km^2
			new DimensionFactor(ParameterType.VOLUME_SMALL, 0.028316847), // feet^3
																			// to
																			// m^3
			new DimensionFactor(ParameterType.VOLUME_LARGE, 1.2335), // acre-ft to
																		// 1000
																		// m^3
			new DimensionFactor(ParameterType.VOLUME_PER_AREA, 0.010933196) // ft^3/s/mi^2
																			// to
																			// m^3/s/km^2
	};
}
