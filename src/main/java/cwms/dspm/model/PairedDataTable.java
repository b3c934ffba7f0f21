/*
 * Each table is backed by either an HecPairedData (a continuous x/y function) or an AnnualPattern,
 * chosen by type in the constructor, and the setters pass units, DSS file and pathname on to
 * whichever one exists. loadValues applies the index-file parameters that no earlier reader has
 * marked as used. yValue reads the x/y arrays from the paired data on first use, caches them in
 * one unit system and converts them when another system is asked for, then interpolates linearly.
 * -Float.MAX_VALUE is the undefined result throughout.
 */
package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataConversion;
import hec.heclib.dss.HecPairedData;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.stringContainer;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * A set of functions of one
 * independent variable. 
 */
public class PairedDataTable {
	private String _name = "";
	private String _description = "";
	protected PairedDataType _dataType;
	/**
	 * After construction exactly one of _pairedData and _annualPattern is non-null, and the
	 * setters and yValue branch on which one it is.
	 */
	protected HecPairedData _pairedData = null;
	protected AnnualPattern _annualPattern = null;
	protected boolean _isExternal;
	protected String _xUnits;
	protected String _yUnits;
	/**
	 * Cached x and y values filled by yValue, with _numberValues as their count; all are null/zero
	 * until the first read.
	 */
	protected HecDoubleArray _xArray;
	protected HecDoubleArray _yArray;
	protected int _numberValues;
	/**
	 * Unit system the cached arrays are currently expressed in; compared against the caller's
	 * system to decide whether to re-read.
	 */
	protected int _localUnitSystem = 0;
	protected Vector _observers = new Vector();

	/**
	 * Constructs a new PairedDataTable of the specified name and type.
	 * @param name The name of the paired data table.
	 * @param type The type of the paired data table.
	 */
	public PairedDataTable(String name, PairedDataType type) {
		
		_name = name;
		
		_dataType = type;
		
		_xUnits = null;
		_yUnits = null;
		_xArray = null;
		_yArray = null;
		_numberValues = 0;
		// The four pattern types get an AnnualPattern; every other type, including UNKNOWN, gets
		// an HecPairedData.
		if (_dataType.equals(PairedDataType.GROUNDMELT_PATTERN)
				|| _dataType.equals(PairedDataType.MELTRATE_PATTERN)
				|| _dataType.equals(PairedDataType.INTERCEPTION_PATTERN)
				|| _dataType.equals(PairedDataType.EVAPORATION_PATTERN)) {
			
			_annualPattern = new AnnualPattern(name);
		} else {
			
			_pairedData = new HecPairedData();
		}
	}

	public void releaseReferences() {
	}

	public AnnualPattern annualPattern() {
		return _annualPattern;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public void setPairedDataType(PairedDataType pairedDataType) {
		_dataType = pairedDataType;
	}

	public int setDSSFileName(String fileName) {
		int status = 0;
		String fname = new String(fileName);
		// "$CWMS_HOME" is 10 characters, so substring(10) keeps the rest: "$CWMS_HOME/x.dss" with
		// property "/opt" becomes "/opt/x.dss". If the property is unset, the text is kept and
		// then treated as a relative name.
		if (fname.startsWith("$CWMS_HOME")) {
			String home = System.getProperty("CWMS_HOME");
			if (home != null) {
				fname = home + fname.substring(10);
			}
		}

		File file = new File(fname);
		String filePath;
		if (file.isAbsolute()) {
			filePath = fname;
		} else {
			// Relative names are resolved against the control directory, not the working
			// directory.
			file = new File(DataInfo.controlDirectory(), fname);
			filePath = file.getPath();
		}

		if (_pairedData != null) {
			// An unchanged path returns 0 without reopening the file.
			if (_pairedData.DSSFileName().compareTo(filePath) == 0) {
				return 0;
			}
			status = _pairedData.setDSSFileName(filePath, true);
		} else if (_annualPattern != null) {
			if (_annualPattern.DSSFileName().compareTo(filePath) == 0) {
				return 0;
			}
			status = _annualPattern.setDSSFileName(filePath, true);
		}
		
		if (status != 0) {
			MessageProcessor.printError("Could not open DSS file \"" + filePath
					+ "\" for " + _dataType + " table \"" + _name + "\"");
		}
		return status;
	}

	public void setIsExternal(String external) {
		// "YES" or "true" and "false" are recognised, case-insensitively; any other text leaves the
		// flag unchanged.
		if (external.compareToIgnoreCase("YES") == 0 || external.compareToIgnoreCase("true") == 0) {
			setIsExternal(true);
		} else if (external.compareToIgnoreCase("false") == 0) {
			setIsExternal(false);
		}
	}

	public void setIsExternal(boolean external) {
		_isExternal = external;
	}

	public void setXUnits(String units) {
		_xUnits = units;

		// For an annual pattern, the x units are the pattern's only units.
		if (_pairedData != null) {
			_pairedData.setXUnits(units);
		} else if (_annualPattern != null) {
			_annualPattern.setUnits(units);
		}
	}

	public void setYUnits(String units) {
		_yUnits = units;
		// For an annual pattern the y units are only stored on this table.
		if (_pairedData != null) {
			_pairedData.setYUnits(units);
		} else if (_annualPattern != null) {
		}
	}

	public void setUnits(String xUnits, String yUnits) {
		_xUnits = xUnits;
		_yUnits = yUnits;
		if (_pairedData != null) {
			_pairedData.setXUnits(xUnits);
			_pairedData.setYUnits(yUnits);
		} else if (_annualPattern != null) {
		}
	}

	/**
	 * Single-unit form: sets the x units and passes them only to an annual pattern; a paired-data
	 * backing object is not updated.
	 */
	public void setUnits(String units) {
		_xUnits = units;
		if (_pairedData == null) {
			if (_annualPattern != null) {
				_annualPattern.setUnits(units);
			}
		}
	}

	protected void setArrays(HecDoubleArray xArray, HecDoubleArray yArray) {
		_xArray = xArray;
		_yArray = yArray;
		// The count comes from the last defined index, so lastDefined() of 4 gives 5 values.
		_numberValues = _xArray.lastDefined() + 1;
	}

	public String name() {
		return _name;
	}

	public PairedDataType dataType() {
		return _dataType;
	}

	public String xUnits() {
		return _xUnits;
	}

	public String yUnits() {
		return _yUnits;
	}
	
	public String units() {
		return _xUnits;
	}

	/**
	 * Sets already marked used (such as table, tabletype and end from the index reader) are
	 * skipped, and recognised ones are marked so the caller can warn about the rest. Parameters
	 * apply in list order, so a dsspath after a pathname edits that pathname.
	 */
	public void loadValues(List parameterList) {
		int parameterCount = parameterList.size();
		for (int i = 0; i < parameterCount; i++) {
			ParameterSet pset = (ParameterSet)parameterList.get(i);
			if (!pset.used) {
				// description={description}, dssfile={DSS file name}, dsspath={pathname parts}, pathname={pathname}, useexternaldssfile={true|false}, xunits={xunits}, yunits={yunits}, units={units}
				if (pset.left.compareToIgnoreCase("description") == 0) {
					setDescription(pset.right);
					pset.used = true;
				} else if (pset.left.compareToIgnoreCase("dssfile") == 0) {
					setDSSFileName(pset.right);
					pset.used = true;
				} else if (pset.left.compareToIgnoreCase("dsspath") == 0) {
					setPathnameParts(pset.right);
					pset.used = true;
				} else if (pset.left.compareToIgnoreCase("pathname") == 0) {
					setPathname(pset.right);
					pset.used = true;
				} else if (pset.left.compareToIgnoreCase("useexternaldssfile") == 0) {
					setIsExternal(pset.right);
					pset.used = true;
				} else if (pset.left.compareToIgnoreCase("xunits") == 0) {
					setXUnits(pset.right);
					pset.used = true;
				} else if (pset.left.compareToIgnoreCase("yunits") == 0) {
					setYUnits(pset.right);
					pset.used = true;
				} else if (pset.left.compareToIgnoreCase("units") == 0) {
					setUnits(pset.right);
					pset.used = true;
				}
			}
		}
	}

	public static PairedDataType tableType(String label) {
		return PairedDataType.fromString(label);
	}

	public double yValue(double xValue, int unitSystem) {
		if (_pairedData != null) {
			// Re-read when nothing is cached yet or when the requested unit system differs from
			// the cached one.
			if (_xArray == null || _localUnitSystem != unitSystem) {
				// recompute
				_xArray = new HecDoubleArray();
				_yArray = new HecDoubleArray();

				_numberValues = _pairedData.read(_xArray, _yArray);
				_xUnits = _pairedData.unitsX();
				_yUnits = _pairedData.unitsY();

				int pairedDataUnitSystem = _pairedData.localUnitSystem();
				// The arrays come back in the file's unit system; convert them in place, or just
				// record that system when it already matches.
				if (pairedDataUnitSystem != unitSystem) {
					convertUnits(pairedDataUnitSystem, unitSystem);
				} else {
					_localUnitSystem = pairedDataUnitSystem;
				}
			}
			// With no values, and always for an annual pattern, control falls through to the
			// undefined result.
			if (_numberValues > 0) {
				double value = interpolateLinear(_xArray.getDoubleArray(),
						_yArray.getDoubleArray(), xValue);
				return value;
			}
		} else if (_annualPattern != null) {
		}

		// undefined value
		return -Float.MAX_VALUE;
	}
	
	private void convertUnits(int fromUnitSystem, int toUnitSystem) {
		// ATI tables have values in degrees F or C, not raw Temperature
		if (_dataType.equals(PairedDataType.ATI_COLDRATE)
				|| _dataType.equals(PairedDataType.ATI_MELTRATE)) {
			// ATI x values are scaled by the ratio alone: 18 in system 1 becomes 10 in system 2.
			// Any other pair of systems leaves x unchanged, though y is still converted below.
			if (fromUnitSystem == 1
					&& toUnitSystem == 2) {

				// convert from deg F to deg C
				double[] array = _xArray.getDoubleArray();
				for (int i = 0; i < array.length; i++) {
					array[i] *= 5.0 / 9.0;
				}

				_xArray.set(array);
				_xUnits = "Deg C";
			} else if (fromUnitSystem == 2
					&& toUnitSystem == 1) {

				// convert from deg C to deg F
				double[] array = _xArray.getDoubleArray();
				for (int i = 0; i < array.length; i++) {
					array[i] *= 9.0 / 5.0;
				}

				_xArray.set(array);
				_xUnits = "Deg F";
			}
		} else {
			// Other types convert x through HecDataConversion, which also rewrites the units
			// string held in the container.
			stringContainer units = new stringContainer();
			units.string = _xUnits;

			double[] array = _xArray.getDoubleArray();

			HecDataConversion.convertUnits(array, _numberValues,
					fromUnitSystem, toUnitSystem, units);

			_xArray.set(array);
			_xUnits = units.string;
		}

		// The y values are converted for every type, after x.
		stringContainer units = new stringContainer();
		units.string = _yUnits;
		double[] array = _yArray.getDoubleArray();
		HecDataConversion.convertUnits(array, _numberValues,
				fromUnitSystem, toUnitSystem, units);
		_yArray.set(array);
		_yUnits = units.string;
		
		_localUnitSystem = toUnitSystem;
	}

	/**
	 * The x values must ascend. Below the first point the first segment is extended: x {0,10,20},
	 * y {0,5,15}, x=-5 gives -2.5. Above the last point the last segment is extended: x=25 gives
	 * 20. Inside the range the first x[i] at or above x is found: x=12 gives (2/10)*10+5 = 7.
	 * Fewer than 2 points gives the undefined value.
	 */
	private double interpolateLinear(double[] xArray, double[] yArray, double x) {
		// undefined value
		double value = -Float.MAX_VALUE;
		int n = xArray.length;
		if (n < 2) {
			MessageProcessor.printError("Less than 2 points in " + _dataType + " table.");
		} else if (x < xArray[0]) {
			value = (x - xArray[0]) / (xArray[1] - xArray[0])
					* (yArray[1] - yArray[0]) + yArray[0];
			MessageProcessor.printWarning("Data extrapolated before first point in " + _dataType + " table.");
		} else if (x > xArray[n - 1]) {
			value = (x - xArray[n - 1]) / (xArray[n - 2] - xArray[n - 1])
					* (yArray[n - 2] - yArray[n - 1]) + yArray[n - 1];
			MessageProcessor.printWarning("Data extrapolated after last point in " + _dataType + " table.");
		} else {
			for (int i = 1; i < n; i++) {
				if (x == xArray[i]) {
					value = yArray[i];
					break;
				} else if (x < xArray[i]) {
					value = (x - xArray[i - 1]) / (xArray[i] - xArray[i - 1])
							* (yArray[i] - yArray[i - 1]) + yArray[i - 1];
					break;
				}
			}
		}

		return value;
	}

	public int setPathname(String pathname) {
		int status = 0;

		DSSPathname tempPath = new DSSPathname();
		// The C part is checked on a scratch pathname, so an invalid pathname returns -1 and
		// leaves the backing object unchanged.
		tempPath.setPathname(pathname);
		if (isValidCPart(tempPath.cPart())) {
			if (_pairedData != null) {
				_pairedData.setPathname(pathname);
			} else if (_annualPattern != null) {
				_annualPattern.setPathname(pathname);
			}
		} else {
			status = -1;
		} 

		return status;
	}

	public int setPathnameParts(String pathnameParts) {
		int status = 0;
		if (_pairedData != null) {
			// The parts are applied to a copy of the current pathname first, so the check sees the
			// C part that would result.
			DSSPathname tempPath = new DSSPathname(_pairedData.pathname());
			tempPath.setPathnameParts(pathnameParts);
			if (isValidCPart(tempPath.cPart())) {
				_pairedData.setPathnameParts(pathnameParts);
			} else {
				status = -1;
			} 
		} else if (_annualPattern != null) {
			DSSPathname tempPath = new DSSPathname(_annualPattern.pathname());
			tempPath.setPathnameParts(pathnameParts);
			if (isValidCPart(tempPath.cPart())) {
				_annualPattern.setPathnameParts(pathnameParts);
			} else {
				status = -1;
			} 
		}	

		return status;
	}
	
	/**
	 * Matching is case-insensitive and by substring, so an ATI_MELTRATE C part "Ati-MeltRate"
	 * passes and "ATI-COLD" fails. An empty C part passes for every type, and UNKNOWN accepts any
	 * C part.
	 */
	boolean isValidCPart(String cPart) {
		boolean status = true;
		String partC = cPart.toUpperCase();
		if (_dataType.equals(PairedDataType.ATI_COLDRATE)) {
			if (partC.length() > 0 && (partC.indexOf("ATI") < 0 || partC.indexOf("COLD") < 0)) {
				status = false;
			}
		} else if (_dataType.equals(PairedDataType.ATI_MELTRATE)) {
			if (partC.length() > 0 && (partC.indexOf("ATI") < 0 || partC.indexOf("MELT") < 0)) {
				status = false;
			}
		} else if (_dataType.equals(PairedDataType.ELEVATION_EVAPORATION)) {
			if (partC.length() > 0 && (partC.indexOf("ELEV") < 0 || partC.indexOf("EVAP") < 0)) {
				status = false;
			}
		} else if (_dataType.equals(PairedDataType.EVAPORATION_PATTERN)) {
			if (partC.length() > 0 && partC.indexOf("EVAP") < 0) {
				status = false;
			}
		} else if (_dataType.equals(PairedDataType.GROUNDMELT_PATTERN)) {
			if (partC.length() > 0 && partC.indexOf("GROUNDMELT") < 0) {
				status = false;
			}
		} else if (_dataType.equals(PairedDataType.INTERCEPTION_PATTERN)) {
			if (partC.length() > 0 && partC.indexOf("INTERCEPTION") < 0) {
				status = false;
			}
		} else if (_dataType.equals(PairedDataType.MELTRATE_PATTERN)) {
			if (partC.length() > 0 && partC.indexOf("MELT") < 0) {
				status = false;
			}
		} else if (_dataType.equals(PairedDataType.PRECIP_EVAPORATION)) {
			if (partC.length() > 0 && (partC.indexOf("PRECIP") < 0 || partC.indexOf("EVAP") < 0)) {
				status = false;
			}
		} else if (_dataType.equals(PairedDataType.TEMPERATURE_EVAPORATION)) {
			if (partC.length() > 0 && (partC.indexOf("TEMP") < 0 || partC.indexOf("EVAP") < 0)) {
				status = false;
			}
		}
		if (!status) {
			MessageProcessor.printError("Pathname C-part \"" + cPart + "\" is not valid for paired-data type \"" + _dataType + "\"");
		}
		
		return status;
	}
	
	/**
	 * Text before the first dash: "Elev-Evap" gives "Elev"; with no dash or a null label the
	 * result is "".
	 */
	private String getXLabel(String paramLabel) {
		if (paramLabel == null) {
			return "";
		}
		int dashIndex = paramLabel.indexOf('-');
		if (dashIndex < 0) {
			return "";
		}
		return paramLabel.substring(0, dashIndex); 
	}
	
	/**
	 * Text after the first dash: "Elev-Evap" gives "Evap"; "Elev-", no dash or null gives "".
	 */
	private String getYLabel(String paramLabel) {
		if (paramLabel == null) {
			return "";
		}
		int dashIndex = paramLabel.indexOf('-');
		if (dashIndex < 0) {
			return "";
		}
		if (paramLabel.length() > dashIndex + 1) {
			return paramLabel.substring(dashIndex + 1);
		} else {
			return "";
		}
	}

}
