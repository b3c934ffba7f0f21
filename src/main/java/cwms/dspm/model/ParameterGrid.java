/*
 * Reads gridded parameter values from a DSS file for one series of grid records, picked by file
 * name and pathname, and serves cell values for a single instant or for a period. loadValues or
 * the setters pick the file and pathname, and each such change clears the cached grid, the record
 * catalog and the base grid header. setTimes or setTime store the time window. getValueAt then
 * reads lazily through getGridData, which takes an exact or interpolated instant lookup, or a
 * period aggregation chosen by the DSS data type of the first catalogued record. Every lookup
 * moves the grid time or window of the one shared GriddedData reader. A missing cell is
 * -Float.MAX_VALUE and stays missing through interpolation and averaging.
 */
package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataType;
import hec.heclib.dss.HecDataConversion;
import hec.heclib.dss.HecDataManager;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.GriddedData;
import hec.heclib.util.HecTime;
import hec.heclib.util.intContainer;
import hec.heclib.util.stringContainer;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Every read goes through the single _griddedData, and each lookup overwrites its grid time or
 * window, so a plain retrieveGriddedData() afterwards reads whatever record the last lookup
 * addressed.
 */
public class ParameterGrid
{
	//--------------------------------------------------------------------------------
	// Constructors

	public ParameterGrid(String name, ParameterGridType dataType)
	{
		// Only the name and type are set here; the file, pathname and times stay empty or
		// undefined until loadValues or the setters fill them.
		_name = name;
		_dataType = dataType;
	}

	/**
	 * Copies description, type, file name and pathname, but not the time window or any cache. The
	 * file name is passed straight to GriddedData, so it skips the $CWMS_HOME and relative-path
	 * handling and the open-status message of setDSSFileName below.
	 */
	public ParameterGrid(ParameterGrid copy, String name)
	{
		_name = name;
		_description = copy._description;
		_dataType = copy._dataType;
		_griddedData.setDSSFileName(copy.DSSFileName());
		_griddedData.setPathname(copy.pathname());
	}

	//------------------------------------------------------------------------------

	public void releaseReferences()
	{
	}

	//--------------------------------------------------------------------------------

	public String name()
	{
		return _name;
	}

	public ParameterGridType gridType()
	{
		return _dataType;
	}

	/**
	 * Always returns 0, so it fits the status handling in loadValues.
	 */
	public int setDescription(String descrip)
	{
		_description = descrip;
		return 0;
	}

	/**
	 * Returns 0 when the pathname is unchanged (compared ignoring case), the negative parse status
	 * for a malformed pathname, -1 for a C part that does not fit the grid type, and otherwise the
	 * status of the GriddedData call.
	 */
	public int setPathname(String pathname)
	{
		int status = 0;

		// Check to see if we are changing anything
		if (_griddedData.pathname().equalsIgnoreCase(pathname))
			return status;

		// Check Pathname by creating a DSS pathname
		DSSPathname tempPath = new DSSPathname();
		// The parsed pathname is used only to check the syntax and extract the C part; it is not
		// kept.
		status = tempPath.setPathname(pathname);
		if (status < 0)
		{
			MessageProcessor.printError("Invalid pathname: \"" + pathname + "\"");
			return status;
		}

		// Check the C Part
		if (isValidCPart(tempPath.cPart()))
		{
			// Caches are cleared after the new pathname is set whatever status it returns, so
			// stale records are never served for a new series.
			status = _griddedData.setPathname(pathname);
			// A new pathname invalidates the cached grid, the catalog and the base grid info.
			_gridData = null;
			_recordList.clear();
			_gridInfoBase = null;
		} else
		{
			// A rejected C part leaves the current pathname and caches untouched; isValidCPart has
			// already printed the error.
			status = -1;
		}

		return status;
	}

	//------------------------------------------------------------------------------
	// isValidCPart()
	// The method is used to validate the C Pathname part depending on the data type

	@SuppressWarnings("unchecked")
	boolean isValidCPart(String cPart)
	{
		// Each grid type needs keywords in the upper-cased C part, so matching ignores case. For
		// example TEMPERATURE with "Air Temp" passes because "AIR TEMP" contains "TEMP". An empty
		// C part passes for every type, and a type with no branch below always passes.
		boolean status = true;
		String partC = cPart.toUpperCase();
		if (_dataType.equals(ParameterGridType.COLD_CONTENT))
		{
			if (partC.length() > 0)
				if (partC.indexOf("COLD") < 0)
					status = false;
		} else if (_dataType.equals(ParameterGridType.COLD_CONTENT_ATI))
		{
			// Both words are needed here: "COLD CONTENT ATI" passes, "COLD CONTENT" does not.
			if (partC.length() > 0)
				if ((partC.indexOf("COLD") < 0) || (partC.indexOf("ATI") < 0))
					status = false;
		} else if (_dataType.equals(ParameterGridType.ELEVATION))
		{
			if (partC.length() > 0)
				if (partC.indexOf("ELEV") < 0)
					status = false;
		} else if (_dataType.equals(ParameterGridType.INFILTRATION_RATE))
		{
			if (partC.length() > 0)
				if (partC.indexOf("INFILTRATION") < 0)
					status = false;
		} else if (_dataType.equals(ParameterGridType.INTERCEPTION))
		{
			if (partC.length() > 0)
				if (partC.indexOf("INTERCEPT") < 0)
					status = false;
		} else if (_dataType.equals(ParameterGridType.LIQUID_WATER_CONTENT))
		{
			if (partC.length() > 0)
				if (partC.indexOf("LIQUID") < 0)
					status = false;
		} else if (_dataType.equals(ParameterGridType.MELT_RATE_ATI))
		{
			if (partC.length() > 0)
				if ((partC.indexOf("MELT") < 0) || (partC.indexOf("ATI") < 0))
					status = false;
		} else if (_dataType.equals(ParameterGridType.PERCOLATION_RATE))
		{
			if (partC.length() > 0)
				if (partC.indexOf("PERCOLATION") < 0)
					status = false;
		} else if (_dataType.equals(ParameterGridType.PRECIPITATION))
		{
			if (partC.length() > 0)
				if (partC.indexOf("PRECIP") < 0)
					status = false;
		} else if (_dataType.equals(ParameterGridType.SCS_CURVE_NUMBER))
		{
			if (partC.length() > 0)
				if (partC.indexOf("CURVE") < 0)
					status = false;
		} else if (_dataType.equals(ParameterGridType.SNOW_WATER_EQUIVALENT))
		{
			// Unlike the ATI types, either keyword is enough here, so both "SWE" and "SNOW WATER
			// EQUIV" pass.
			if (partC.length() > 0)
				if ((partC.indexOf("SWE") < 0) && (partC.indexOf("EQUIV") < 0))
					status = false;
		} else if (_dataType.equals(ParameterGridType.TEMPERATURE))
		{
			if (partC.length() > 0)
				if (partC.indexOf("TEMP") < 0)
					status = false;
		} else if (_dataType.equals(ParameterGridType.TENSION_ZONE_CAPACITY))
		{
			if (partC.length() > 0)
				if (partC.indexOf("TENSION") < 0)
					status = false;
		}

		// The error is printed here, so setPathname returns -1 without printing a second message.
		if (!status)
		{
			MessageProcessor.printError("Pathname C-part \"" + cPart + "\" is not valid for grid type \"" + _dataType
					+ "\".");
		}

		return status;
	}

	//------------------------------------------------------------------------------

	public void setTimeWindow(HecTime startTime, HecTime endTime)
	{
		// Same as setTimes.
		setTimes(startTime, endTime);
	}

	public void setTimes(HecTime startTime, HecTime endTime)
	{
		// When both times equal the stored ones nothing changes, so the cached grid stays valid.
		if (!startTime.equalTo(_startTime) || !endTime.equalTo(_endTime))
		{
			_startTime.set(startTime);
			_endTime.set(endTime);
			_gridData = null;
			// The window also goes to the GriddedData. An undefined start or end blanks the D or E
			// part to a single space.
			_griddedData.setGriddedTimeWindow(startTime, endTime);
			if (!startTime.isDefined())
			{
				_griddedData.setDPart(" ");
			}
			if (!endTime.isDefined())
			{
				_griddedData.setEPart(" ");
			}
		}
	}

	/**
	 * Stores one instant. The start time becomes gridTime.
	 */
	public void setTime(HecTime gridTime)
	{
		// A grid cached for a period is not the grid of its start time.
		if (!gridTime.equalTo(_startTime) || _endTime.isDefined())
		{
			_griddedData.setGridTime(gridTime);
			_startTime.set(gridTime);
			_gridData = null;
		}
		// Always cleared, so a later getValueAt passes an undefined end and getGridData takes the
		// instantaneous branch.
		_endTime.setUndefined();
	}

	//------------------------------------------------------------------------------
	// setDssFileName()
	//
	// Sets the DSS filename to fileName. A leading "$CWMS_HOME" is replaced by
	// the CWMS_HOME system property. If fileName is a relative path, it is
	// resolved against the control directory.
	//
	// Returns 0 if successful, otherwise the status of opening the file.

	public int setDSSFileName(String fileName)
	{
		// The prefix "$CWMS_HOME" is 10 characters, which is why substring(10) keeps the rest. For
		// example "$CWMS_HOME/data/x.dss" with home "/opt/cwms" gives "/opt/cwms/data/x.dss". When
		// the property is unset the text is kept and is then treated as a relative path.
		String fname = new String(fileName);
		if (fname.startsWith("$CWMS_HOME"))
		{
			String home = System.getProperty("CWMS_HOME");
			if (home != null)
			{
				fname = home + fname.substring(10);
			}
		}

		File file = new File(fname);
		String fname2;
		if (file.isAbsolute()) // fname absolute, so use it as is
		{
			fname2 = fname;
		} else // fname is relative, so add the control directory to it
		{
			// A relative name is resolved against DataInfo.controlDirectory(), so the same control
			// file works wherever it is run from.
			file = new File(DataInfo.controlDirectory(), fname);
			fname2 = file.getPath();
		}

		// Only change if the file name is different
		if (_griddedData.DSSFileName().compareTo(fname2) == 0)
		{
			return 0;
		}

		// Open the file
		int status = _griddedData.setDSSFileName(fname2, true);
		if (status != 0)
		{
			MessageProcessor.printError("Could not open DSS file \"" + fname2 + "\" for parameter grid.");
		}
		// Caches are cleared even when opening fails, so nothing read from the previous file
		// survives.
		_gridData = null;
		_recordList.clear();
		_gridInfoBase = null;
		return status;

	}

	public String DSSFileName()
	{
		if (_griddedData != null)
		{
			return _griddedData.DSSFileName();
		} else
		{
			return "";
		}
	}

	public String pathname()
	{
		if (_griddedData != null)
		{
			return _griddedData.pathname();
		} else
		{
			return "";
		}
	}

	public String getPartA()
	{
		if (_griddedData != null)
		{
			return _griddedData.aPart();
		} else
		{
			return "";
		}
	}

	public String getPartB()
	{
		if (_griddedData != null)
		{
			return _griddedData.bPart();
		} else
		{
			return "";
		}
	}

	public String getPartC()
	{
		if (_griddedData != null)
		{
			return _griddedData.cPart();
		} else
		{
			return "";
		}
	}

	public String getPartF()
	{
		if (_griddedData != null)
		{
			return _griddedData.fPart();
		} else
		{
			return "";
		}
	}

	//------------------------------------------------------------------------------

	private GridInfo retrieveGriddedData()
	{
		// Returns the header of whatever record _griddedData currently addresses, as set by the
		// last time or window call.
		return _griddedData.retrieveGriddedData();
	}

	//------------------------------------------------------------------------------

	private GridInfo retrieveGriddedData(GridData gridData, int[] stat)
	{
		// Fills gridData in place; a negative stat[0] means the record was not found, and a
		// warning names the pathname.
		GridInfo gridInfo = _griddedData.retrieveGriddedData(true, gridData, stat);
		if (stat[0] < 0)
		{
			MessageProcessor.printWarning("Could not find grid record \"" + _griddedData.pathname() + "\".");
		}
		return gridInfo;
	}

	//------------------------------------------------------------------------------

	public double getValueAt(int x, int y)
	{
		// Reads the grid for the stored window on first use and caches it until the file, pathname
		// or times change. On failure the cache stays null, so the next call tries again, and
		// -Float.MAX_VALUE is returned as the missing marker.
		if (_gridData == null)
		{
			intContainer stat = new intContainer();
			_gridData = getGridData(_startTime, _endTime, stat);
			if (stat.value < 0)
			{
				_gridData = null;
				return -Float.MAX_VALUE;
			}
		}
		return _gridData.getValueAt(x, y);
	}

	/**
	 * Same lazy read as above, then converts only the single value when the grid's unit system
	 * differs from unitSystem.
	 */
	public double getValueAt(int x, int y, int unitSystem)
	{
		if (_gridData == null)
		{
			intContainer stat = new intContainer();
			_gridData = getGridData(_startTime, _endTime, stat);
			if (stat.value < 0)
			{
				_gridData = null;
				return -Float.MAX_VALUE;
			}
		}
		// The units come from the cached grid, whichever lookup read it.
		_gridInfo = _gridData.getGridInfo();
		double value = _gridData.getValueAt(x, y);
		stringContainer units = new stringContainer();
		units.string = _gridInfo.getDataUnits();
		int dataUnitSystem = HecDataConversion.getUnitSystem(units.string);
		if (dataUnitSystem != unitSystem)
		{
			double[] valueArray = new double[1];
			valueArray[0] = value;
			// convertUnits works on an array, so the value is wrapped in a one-element array and
			// read back.
			HecDataConversion.convertUnits(valueArray, 1, dataUnitSystem, unitSystem, units);
			value = valueArray[0];
		}
		return value;
	}

	/**
	 * Sets an undefined grid time before reading, so the stored time from an earlier lookup is not
	 * used. The status is stat[0] from the read, negative when no record is found.
	 */
	public GridData getGridData(intContainer status)
	{
		GridData gridData = new GridData();
		int[] stat = new int[1];
		_griddedData.setGridTime(new HecTime());
		_griddedData.retrieveGriddedData(true, gridData, stat);
		status.value = stat[0];
		return gridData;
	}

	/**
	 * Units are converted only on a status of exactly 0, so a failed read is returned unchanged.
	 */
	public GridData getGridData(int unitSystem, intContainer status)
	{
		GridData gridData = getGridData(status);
		if (status.value == 0)
			convertGridUnits(gridData, unitSystem);
		return gridData;
	}

	/**
	 * A defined time goes through the catalog, which can interpolate between records; an undefined
	 * time reads the pathname directly.
	 */
	public GridData getGridData(HecTime gridTime, intContainer status)
	{
		if (gridTime.isDefined())
		{
			return getInstantaneousGridData(gridTime, status);
		}
		return getGridData(status);
	}

	public GridData getGridData(HecTime gridTime, int unitSystem, intContainer status)
	{
		GridData gridData = getGridData(gridTime, status);
		if (status.value == 0)
			convertGridUnits(gridData, unitSystem);
		return gridData;
	}

	/**
	 * Converts the grid in place. The float cells are copied to doubles, converted as one batch,
	 * written back, and the header's unit label is updated to the converted units.
	 */
	private void convertGridUnits(GridData gridData, int unitSystem)
	{
		stringContainer units = new stringContainer();
		units.string = gridData.getGridInfo().getDataUnits();
		int dataUnitSystem = HecDataConversion.getUnitSystem(units.string);
		// 0 means the unit string maps to no known unit system; the grid is left unchanged and
		// only a warning is printed.
		if (dataUnitSystem == 0)
		{
			MessageProcessor.printWarning("Cannot determine unit system for " + _dataType + " grid \"" + _name
					+ "\" with units \"" + units.string + "\"");
		} else if (dataUnitSystem != unitSystem)
		{
			float[] data = gridData.getData();
			int numberValues = data.length;
			double[] values = new double[numberValues];
			for (int i = 0; i < numberValues; ++i)
				values[i] = data[i];
			int stat = HecDataConversion.convertUnits(values, numberValues, dataUnitSystem, unitSystem, units);
			// On a failed conversion only the double copy was touched, so the grid keeps its
			// original values and units.
			if (stat < 0)
			{
				MessageProcessor.printWarning("Cannot convert unit system for " + _dataType + " grid \"" + _name
						+ "\" with units \"" + units.string + "\"");
			} else
			{
				for (int i = 0; i < numberValues; ++i)
					data[i] = (float) values[i];
				gridData.getGridInfo().setDataUnits(units.string);
			}
		}
	}

	/**
	 * Both ends defined gives a period aggregate, only a start gives an instant, and anything
	 * else, including an end without a start, reads the pathname as it stands.
	 */
	public GridData getGridData(HecTime startTime, HecTime endTime, intContainer status)
	{
		if (startTime.isDefined() && endTime.isDefined())
		{
			return getPeriodGridData(startTime, endTime, status);
		}
		if (startTime.isDefined())
		{
			return getInstantaneousGridData(startTime, status);
		}
		return getGridData(status);
	}

	public GridData getGridData(HecTime startTime, HecTime endTime, int unitSystem, intContainer status)
	{
		GridData gridData = getGridData(startTime, endTime, status);
		if (status.value == 0)
			convertGridUnits(gridData, unitSystem);
		return gridData;
	}

	/**
	 * Reads the header at whatever time or window the last lookup left on _griddedData, not
	 * necessarily the stored window.
	 */
	public GridInfo getGridInfo()
	{
		return _griddedData.retrieveGriddedData();
	}

	//------------------------------------------------------------------------------
	// loadValues()
	//
	// Loads parameter values from all unused entries of the parameter list.
	//
	// Returns 0 for success; -1 for error.

	@SuppressWarnings("unchecked")
	public int loadValues(List parameterList)
	{
		// Handles the keys "description", "dssfile" and "pathname", ignoring case, in list order,
		// so a later entry overrides an earlier one. Matched entries are marked used and other
		// entries are left for other loaders. Any negative status makes the result -1, but the
		// remaining entries are still processed.
		boolean error = false;
		int status = 0;
		Iterator iter = parameterList.iterator();
		while (iter.hasNext())
		{
			ParameterSet pset = (ParameterSet) iter.next();
			if (!pset.used)
			{
				if (pset.left.compareToIgnoreCase("description") == 0)
				{
					status = setDescription(pset.right);
					pset.used = true;
				} else if (pset.left.compareToIgnoreCase("dssfile") == 0)
				{
					status = setDSSFileName(pset.right);
					pset.used = true;
				} else if (pset.left.compareToIgnoreCase("pathname") == 0)
				{
					status = setPathname(pset.right);
					pset.used = true;
				}
				if (status < 0)
					error = true;
			}
		}
		if (error)
			return -1;
		return 0;
	}

	//------------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	private void createCatalog()
	{
		// The catalog is built once for the file and pathname; changing either clears it. Records
		// added to the file later are not picked up.
		if (_recordList.size() == 0)
		{
			Vector pathnameList = new Vector();
			HecDataManager dssFile = new HecDataManager(DSSFileName());
			if (dssFile != null)
			{
				// Each part comes from the current pathname, so setPathname must run before the
				// first lookup, which builds the catalog.
				String patternString = "A=" + getPartA() + " B=" + getPartB() + " C=" + getPartC() + " F=" + getPartF();
				dssFile.searchDSSPaths(patternString, pathnameList);
				int recordCount = pathnameList.size();
				for (int i = 0; i < recordCount; ++i)
				{
					GridRecord record = new GridRecord((String) pathnameList.get(i));
					_recordList.add(record);
				}
			}
		}
	}

	//------------------------------------------------------------------------------

	private GridData getInstantaneousGridData(HecTime gridTime, intContainer status)
	{
		// Returns the record whose start equals gridTime, or a linear blend of the two records
		// around it. Status is -1 when the catalog is empty or gridTime falls before the first or
		// after the last record.
		GridData gridData = new GridData();
		int[] stat = new int[1];

		// Create the catalog of all records for this grid
		createCatalog();

		// Retrieve the grid data
		Iterator recordIter = _recordList.iterator();
		if (recordIter.hasNext())
		{
			GridRecord record = (GridRecord) recordIter.next();
			HecTime time1 = record.getStartTime();
			HecTime time2 = time1;
			if (time1.greaterThan(gridTime)) // the requested grid time is before the first grid record
			{
				// _messageGridTime holds the last time warned about, so repeated lookups for the
				// same missing time print one warning.
				if (!_messageGridTime.equalTo(gridTime))
				{
					MessageProcessor.printWarning("No " + gridType() + " grid for " + gridTime + ". First grid is at "
							+ time1 + ".");
					_messageGridTime.set(gridTime);
				}
				status.value = -1;
				return gridData;
			} else if (time1.equalTo(gridTime)) // the first grid record times equals the requested time
			{
				_griddedData.setGridTime(time1);
				_griddedData.retrieveGriddedData(true, gridData, stat);
				status.value = stat[0];
				return gridData;
			} else
			{
				// Check other records to see if the requested grid time is somewhere in the list
				while (recordIter.hasNext())
				{
					record = (GridRecord) recordIter.next();
					time2 = record.getStartTime();
					// Records are walked in ascending order, so the first later record that
					// matches or passes gridTime ends the search.
					if (time2.equalTo(gridTime))
					{
						_griddedData.setGridTime(time2);
						_griddedData.retrieveGriddedData(true, gridData, stat);
						status.value = stat[0];
						return gridData;
					} else if (time2.greaterThan(gridTime))
					{
						// No exact match for the requested grid, will have to interpolate

						GridData grid1 = new GridData();
						_griddedData.setGridTime(time1);
						_griddedData.retrieveGriddedData(true, grid1, stat);
						if (stat[0] < 0)
						{
							MessageProcessor.printWarning("Could not find grid record \"" + _griddedData.pathname()
									+ "\".");
							status.value = stat[0];
							return gridData;
						}

						// Both grids around the time must load; either failure returns the empty
						// gridData with the read status.
						GridData grid2 = new GridData();
						_griddedData.setGridTime(time2);
						_griddedData.retrieveGriddedData(true, grid2, stat);
						if (stat[0] < 0)
						{
							MessageProcessor.printWarning("Could not find grid record \"" + _griddedData.pathname()
									+ "\".");
							status.value = stat[0];
							return gridData;
						}

						// Create the output grid data record
						GridInfo gridInfo = new GridInfo(grid2.getGridInfo());
						gridInfo.setGridTimes(gridTime, gridTime);
						int numberOfCellsX = gridInfo.getNumberOfCellsX();
						int numberOfCellsY = gridInfo.getNumberOfCellsY();
						int arraySize = numberOfCellsX * numberOfCellsY;
						float[] array = new float[arraySize];
						gridData.initGridData(array, gridInfo);

						// Do the interpolation
						int xZero = gridInfo.getLowerLeftCellX();
						int yZero = gridInfo.getLowerLeftCellY();
						// Fraction of the way from time1 to time2. Example: records at 100 and
						// 160, gridTime 130 gives 0.5, so cell values 10 and 30 give 20.
						double fraction = (double) (gridTime.value() - time1.value()) / (time2.value() - time1.value());
						for (int i = 0; i < numberOfCellsX; ++i)
						{
							int x = xZero + i;
							for (int j = 0; j < numberOfCellsY; ++j)
							{
								int y = yZero + j;
								double value1 = grid1.getValueAt(x, y);
								double value2 = grid2.getValueAt(x, y);
								double value;
								// A cell missing in either record is missing in the result instead
								// of being blended.
								if (value1 == -Float.MAX_VALUE
										|| value2 == -Float.MAX_VALUE)
									value = -Float.MAX_VALUE;
								else
									value = (value2 - value1) * fraction + value1;
								gridData.setValueAt(x, y, value);
							}
						}

						status.value = 0;
						return gridData;
					}

					// Slides the pair forward, so time1 is always the latest record before
					// gridTime.
					time1 = time2;
				}

				// Know there are grid records but couldn't find a grid record either before
				// or after the requested grid time, so the requested grid time must
				// fall after the last record.  Nothing we can do.

				if (!_messageGridTime.equalTo(gridTime))
				{
					// time2 here is the start of the last record, which is before gridTime.
					MessageProcessor.printWarning("No " + gridType() + " grid for " + gridTime
							+ ". Last grid is at " + time2 + ".");
					_messageGridTime.set(gridTime);
				}
				status.value = -1;
				return gridData;
			}
		} else
		{
			MessageProcessor.printWarning("There are no " + gridType() + " grid records.");
			status.value = -1;
			return gridData;
		}
	}

	//------------------------------------------------------------------------------

	private GridData getPeriodGridData(HecTime startTime, HecTime endTime, intContainer status)
	{
		// Fails when the first record starts after the requested start. Otherwise the first
		// record's header decides how the period is built: PER-AVER records are time-weighted,
		// PER-CUM records are summed by overlap, and INST-VAL records are averaged by the
		// trapezoid rule.
		GridData gridData = new GridData();

		// Create the catalog of all records for this grid
		createCatalog();

		// Retrieve the grid data
		Iterator recordIter = _recordList.iterator();
		if (recordIter.hasNext())
		{
			GridRecord record = (GridRecord) recordIter.next();
			HecTime time1 = record.getStartTime();
			HecTime time2 = record.getEndTime();
			if (time1.greaterThan(startTime)) // the requested start time is before the first grid record
			{
				MessageProcessor.printWarning("No " + gridType() + " grid for " + startTime + " to " + endTime
						+ ". First grid is at " + time1 + " to " + time2 + ".");
				status.value = -1;
				return gridData;
			} else
			{
				// Update the time window
				if (time2.isDefined())
					_griddedData.setGriddedTimeWindow(time1, time2);
				else
					_griddedData.setGridTime(time1);
				// Cached until the file or pathname changes, so the data type always comes from
				// the first record and is read once.
				if (_gridInfoBase == null)
					_gridInfoBase = _griddedData.retrieveGriddedData();
			}

			GridInfo gridInfo = null;
			DssDataType dssDataType;
			if (_gridInfoBase != null)
			{
				dssDataType = DssDataType.fromInt(_gridInfoBase.getDataType());
				// A copy of that header with the requested times becomes the header of the result
				// grid.
				gridInfo = new GridInfo(_gridInfoBase);
				gridInfo.setGridTimes(startTime, endTime);
			} else
			{
				// No header means the data type cannot be told, and the unknown-type branch below
				// returns -1.
				dssDataType = DssDataType.INVAL;
			}

			if (dssDataType.equals(DssDataType.PER_AVER))
			{
				return getPeriodAverageGridData(startTime, endTime, gridInfo, status);
			} else if (dssDataType.equals(DssDataType.PER_CUM))
			{
				return getPeriodCumulativeGridData(startTime, endTime, gridInfo, status);
			} else if (dssDataType.equals(DssDataType.INST_VAL))
			{
				return getAverageGridData(startTime, endTime, gridInfo, status);
			} else
			{
				MessageProcessor.printWarning(" Unknown data type for " + gridType() + " grid records.");
				status.value = -1;
				return gridData;
			}

		} else
		{
			MessageProcessor.printWarning("There are no " + gridType() + " grid records.");
			status.value = -1;
			return gridData;
		}
	}

	//------------------------------------------------------------------------------

	private GridData getPeriodAverageGridData(HecTime startTime, HecTime endTime, GridInfo gridInfo,
			intContainer status)
	{
		// Time-weighted mean of every record overlapping the period. Example: request 0 to 60,
		// records 0 to 30 with value 2 and 30 to 90 with value 5. Each overlaps by 30, so (2*30 +
		// 5*30)/60 = 3.5.
		GridData gridIn = new GridData();
		GridData gridData = new GridData();
		int[] stat = new int[1];

		// Initialize gridData
		int numberOfCellsX = gridInfo.getNumberOfCellsX();
		int numberOfCellsY = gridInfo.getNumberOfCellsY();
		int xZero = gridInfo.getLowerLeftCellX();
		int yZero = gridInfo.getLowerLeftCellY();
		int arraySize = numberOfCellsX * numberOfCellsY;
		float[] array = new float[arraySize];
		// Java fills the new array with zeros, so each cell's running sum starts at 0.
		gridData.initGridData(array, gridInfo);

		// Find records and average them
		int totalInterval = 0;
		GridRecord record = null;
		HecTime time1 = null;
		HecTime time2 = null;
		Iterator recordIter = _recordList.iterator();
		while (recordIter.hasNext())
		{
			record = (GridRecord) recordIter.next();
			time1 = record.getStartTime();
			time2 = record.getEndTime();
			if (time1.isDefined() && time2.isDefined())
			{
				// A record with exactly the requested start and end is returned as read, without
				// weighting.
				if (time1.equalTo(startTime) && time2.equalTo(endTime))
				{
					// A record covers exactly the requested period
					_griddedData.setGriddedTimeWindow(time1, time2);
					_griddedData.retrieveGriddedData(true, gridData, stat);
					status.value = stat[0];
					return gridData;
				}

				// Overlap test: the record starts before the period ends and ends after it starts.
				// Records with an undefined start or end are skipped.
				if (time1.lessThan(endTime) && time2.greaterThan(startTime))
				{

					// Get the grid data for the current record
					_griddedData.setGriddedTimeWindow(time1, time2);
					_griddedData.retrieveGriddedData(true, gridIn, stat);

					// Determine the interval to be used as weight in the averaging
					int interval;
					// Weight is the overlap length: the record covers the start, covers the end,
					// or lies wholly inside.
					if (time1.lessThanEqualTo(startTime) && startTime.lessThan(time2))
					{
						if (time2.lessThan(endTime))
							interval = time2.value() - startTime.value();
						else
							interval = endTime.value() - startTime.value();
					} else if (time1.lessThan(endTime) && endTime.lessThanEqualTo(time2))
					{
						interval = endTime.value() - time1.value();
					} else
					{
						interval = time2.value() - time1.value();
					}

					// Average the data
					for (int i = 0; i < numberOfCellsX; ++i)
					{
						int x = xZero + i;
						for (int j = 0; j < numberOfCellsY; ++j)
						{
							int y = yZero + j;
							double value = gridIn.getValueAt(x, y);
							if (value != -Float.MAX_VALUE)
							{
								value *= (double) interval;
								double oldValue = gridData.getValueAt(x, y);
								// Once a cell is missing in any overlapping record it stays
								// missing, because the running sum is then the missing marker.
								if (oldValue != -Float.MAX_VALUE)
									value += oldValue;
								else
									value = -Float.MAX_VALUE;
							}
							gridData.setValueAt(x, y, value);
						}
					}
					totalInterval += interval;

				} else if (time1.greaterThanEqualTo(endTime))
				{
					// Later records start even later, so none can overlap and the walk stops.
					break;
				}
			}
		}

		// Get the final average
		if (totalInterval > 0)
		{
			for (int i = 0; i < numberOfCellsX; ++i)
			{
				int x = xZero + i;
				for (int j = 0; j < numberOfCellsY; ++j)
				{
					int y = yZero + j;
					double value = gridData.getValueAt(x, y);
					if (value != -Float.MAX_VALUE)
						value /= (double) totalInterval;
					gridData.setValueAt(x, y, value);
				}
			}
			status.value = 0;
			return gridData;
		} else
		{
			// time2 is the end of the last record examined. A period ending after it gets a
			// message naming that last record.
			if (endTime.greaterThan(time2))
			{
				MessageProcessor.printWarning("No " + gridType() + " grid for " + startTime + " to " + endTime
						+ ". Last grid is at " + time1 + " to " + time2 + ".");
				status.value = -1;
				return new GridData();
			} else
			{
				MessageProcessor.printWarning("Could not find PER-AVER " + gridType() + " grid for the period "
						+ startTime + " to " + endTime + ".");
				status.value = -1;
				return new GridData();
			}
		}
	}

	//------------------------------------------------------------------------------

	private GridData getPeriodCumulativeGridData(HecTime startTime, HecTime endTime, GridInfo gridInfo,
			intContainer status)
	{
		// Sums every overlapping record scaled by the share of its span inside the period, with no
		// division at the end. Example: request 30 to 90, record 0 to 60 holding 12 gives 12*0.5 =
		// 6, and record 60 to 120 holding 8 gives 8*0.5 = 4, so 10 in total.
		GridData gridIn = new GridData();
		GridData gridData = new GridData();
		int[] stat = new int[1];
		boolean foundData = false;

		// Initialize gridData
		int numberOfCellsX = gridInfo.getNumberOfCellsX();
		int numberOfCellsY = gridInfo.getNumberOfCellsY();
		int xZero = gridInfo.getLowerLeftCellX();
		int yZero = gridInfo.getLowerLeftCellY();
		int arraySize = numberOfCellsX * numberOfCellsY;
		float[] array = new float[arraySize];
		gridData.initGridData(array, gridInfo);

		// Find records and accumulate them
		GridRecord record = null;
		HecTime time1 = null;
		HecTime time2 = null;
		Iterator recordIter = _recordList.iterator();
		while (recordIter.hasNext())
		{
			record = (GridRecord) recordIter.next();
			time1 = record.getStartTime();
			time2 = record.getEndTime();
			if (time1.isDefined() && time2.isDefined())
			{
				if (time1.equalTo(startTime) && time2.equalTo(endTime))
				{
					// A record covers exactly the requested period
					_griddedData.setGriddedTimeWindow(time1, time2);
					_griddedData.retrieveGriddedData(true, gridData, stat);
					status.value = stat[0];
					return gridData;
				}
				if (time1.lessThan(endTime) && time2.greaterThan(startTime))
				{
					// Get the grid data for the current record
					_griddedData.setGriddedTimeWindow(time1, time2);
					_griddedData.retrieveGriddedData(true, gridIn, stat);

					// Determine the fraction of the record that falls within the period
					double fraction;
					int interval = time2.value() - time1.value();
					// Same three overlap cases as the average; a record wholly inside counts in
					// full.
					if (time1.lessThanEqualTo(startTime) && startTime.lessThan(time2))
					{
						if (time2.lessThan(endTime))
							fraction = (double) (time2.value() - startTime.value()) / (double) interval;
						else
							fraction = (double) (endTime.value() - startTime.value()) / (double) interval;
					} else if (time1.lessThan(endTime) && endTime.lessThanEqualTo(time2))
					{
						fraction = (double) (endTime.value() - time1.value()) / (double) interval;
					} else
					{
						fraction = 1;
					}

					// Accumulate the data
					for (int i = 0; i < numberOfCellsX; ++i)
					{
						int x = xZero + i;
						for (int j = 0; j < numberOfCellsY; ++j)
						{
							int y = yZero + j;
							double value = gridIn.getValueAt(x, y);
							if (value != -Float.MAX_VALUE)
							{
								value *= fraction;
								double oldValue = gridData.getValueAt(x, y);
								if (oldValue != -Float.MAX_VALUE)
									value += oldValue;
								else
									value = -Float.MAX_VALUE;
							}
							gridData.setValueAt(x, y, value);
						}
					}
					// Set once any record overlaps, even if every one of its cells is missing.
					foundData = true;

				} else if (time1.greaterThanEqualTo(endTime))
				{
					break;
				}
			}
		}

		if (foundData)
		{
			status.value = 0;
			return gridData;
		} else
		{
			// time2 is the end of the last record seen; a period past it names that record in the
			// message.
			if (endTime.greaterThan(time2))
			{
				MessageProcessor.printWarning("No " + gridType() + " grid for " + startTime + " to " + endTime
						+ ". Last grid is at " + time1 + " to " + time2 + ".");
				status.value = -1;
				return new GridData();
			} else
			{
				MessageProcessor.printWarning("Could not find PER-CUM " + gridType() + " grid for the period "
						+ startTime + " to " + endTime + ".");
				status.value = -1;
				return new GridData();
			}
		}
	}

	//------------------------------------------------------------------------------

	private GridData getAverageGridData(HecTime startTime, HecTime endTime, GridInfo gridInfo, intContainer status)
	{
		// For instantaneous records: walks consecutive pairs of record times, integrates each pair
		// by the trapezoid rule over the part inside the period, and divides by the total covered
		// time.
		GridData grid1 = new GridData();
		GridData grid2 = new GridData();
		GridData gridData = new GridData();
		int[] stat = new int[1];

		// Initialize gridData
		int numberOfCellsX = gridInfo.getNumberOfCellsX();
		int numberOfCellsY = gridInfo.getNumberOfCellsY();
		int xZero = gridInfo.getLowerLeftCellX();
		int yZero = gridInfo.getLowerLeftCellY();
		int arraySize = numberOfCellsX * numberOfCellsY;
		float[] array = new float[arraySize];
		gridData.initGridData(array, gridInfo);
		for (int i = 0; i < arraySize; ++i)
			array[i] = 0;

		// Find records and average them
		int totalInterval = 0;
		GridRecord record1 = null;
		GridRecord record2 = null;
		HecTime time1 = null;
		HecTime time2 = null;
		Iterator recordIter = _recordList.iterator();
		if (recordIter.hasNext())
		{
			record1 = (GridRecord) recordIter.next();
			time1 = record1.getStartTime();
			// A single record makes no pair; the message below then names it as the last grid.
			time2 = time1;
			while (recordIter.hasNext())
			{
				record2 = (GridRecord) recordIter.next();
				time2 = record2.getStartTime();
				if (time1.isDefined() && time2.isDefined())
				{
					// A record exactly at the start becomes the left end of the first pair. The
					// pair ending at the start covers nothing inside the period, so it is skipped
					// unread.
					if (time2.equalTo(startTime))
					{
						record1 = record2;
						time1 = time2;
						continue;
					} else if (time2.greaterThan(startTime))
					{
						// Get the current record and the previous record

						_griddedData.setGridTime(time1);
						_griddedData.retrieveGriddedData(true, grid1, stat);
						if (stat[0] < 0)
						{
							MessageProcessor.printWarning("Could not find grid record \"" + _griddedData.pathname()
									+ "\".");
							status.value = stat[0];
							return gridData;
						}

						_griddedData.setGridTime(time2);
						_griddedData.retrieveGriddedData(true, grid2, stat);
						if (stat[0] < 0)
						{
							MessageProcessor.printWarning("Could not find grid record \"" + _griddedData.pathname()
									+ "\".");
							status.value = stat[0];
							return gridData;
						}

						// Determine the intervals
						boolean adjustBeginningValue = false;
						boolean adjustEndValue = false;
						int interval;
						// interval is the part of the pair inside the period. The flags mark ends
						// that fall strictly inside the pair, whose values must be interpolated.
						if (time1.lessThanEqualTo(startTime) && startTime.lessThan(time2))
						{
							if (time2.lessThan(endTime))
							{
								interval = time2.value() - startTime.value();
								if (!time1.equalTo(startTime))
									adjustBeginningValue = true;
							} else
							{
								interval = endTime.value() - startTime.value();
								if (!time1.equalTo(startTime))
									adjustBeginningValue = true;
								if (!time2.equalTo(endTime))
									adjustEndValue = true;
							}
						} else if (time1.lessThan(endTime) && endTime.lessThanEqualTo(time2))
						{
							interval = endTime.value() - time1.value();
							if (!time2.equalTo(endTime))
								adjustEndValue = true;
						} else
						{
							interval = time2.value() - time1.value();
						}
						// The full pair span, used as the denominator for the interpolation below.
						int wholeInterval = time2.value() - time1.value();

						// Average the data
						for (int i = 0; i < numberOfCellsX; ++i)
						{
							int x = xZero + i;
							for (int j = 0; j < numberOfCellsY; ++j)
							{
								int y = yZero + j;
								double value1 = grid1.getValueAt(x, y);
								double value2 = grid2.getValueAt(x, y);
								double value;

								if (value1 == -Float.MAX_VALUE
										|| value2 == -Float.MAX_VALUE)
								{
									value = -Float.MAX_VALUE;
								} else
								{
									// Do the interpolation if necessary
									double recordValue1 = value1;
									if (adjustBeginningValue && wholeInterval > 0)
									{
										// Pulls the earlier record's value forward to the
										// requested start by linear interpolation so the trapezoid
										// covers only the part inside the period. Example: times 0
										// and 60, values 10 and 40, start 20: value1 = 10 +
										// 20*30/60 = 20.
										value1 = recordValue1 + ((double) (startTime.value() - time1.value())
											* (value2 - recordValue1) / wholeInterval);
									}
									if (adjustEndValue && wholeInterval > 0)
									{
										// Pulls the later value back to the requested end the same
										// way, from the record values, so a period strictly
										// between two records gets both ends right.
										value2 = recordValue1 + ((double) (endTime.value() - time1.value())
											* (value2 - recordValue1) / wholeInterval);
									}

									// Do the averaging
									value = 0.5 * (value1 + value2) * interval;
									double oldValue = gridData.getValueAt(x, y);
									if (oldValue != -Float.MAX_VALUE)
									{
										value += oldValue;
									} else
									{
										value = -Float.MAX_VALUE;
									}
								}
								gridData.setValueAt(x, y, value);
							}
						}
						// Sums the covered time across pairs. The final division by it turns the
						// summed areas into a mean.
						totalInterval += interval;
					}
					// Stops at the pair that reaches the end; otherwise the pair slides forward.
					if (time2.greaterThanEqualTo(endTime))
						break;
					time1 = time2;
					record1 = record2;
				}
			}
		}

		// Get the final average
		if (totalInterval > 0)
		{
			for (int i = 0; i < numberOfCellsX; ++i)
			{
				int x = xZero + i;
				for (int j = 0; j < numberOfCellsY; ++j)
				{
					int y = yZero + j;
					double value = gridData.getValueAt(x, y);
					if (value != -Float.MAX_VALUE)
						value /= (double) totalInterval;
					gridData.setValueAt(x, y, value);
				}
			}
			status.value = 0;
			return gridData;
		} else
		{
			// time2 is the start of the last record seen; a period ending after it is past all
			// records.
			if (endTime.greaterThan(time2))
			{
				MessageProcessor.printWarning("No " + gridType() + " grid for " + startTime + " to " + endTime
						+ ". Last grid is at " + time1 + " to " + time2 + ".");
				status.value = -1;
				return new GridData();
			} else
			{
				MessageProcessor.printWarning("Could not find INST-VAL " + gridType() + " grid for the period "
						+ startTime + " to " + endTime + ".");
				status.value = -1;
				return new GridData();
			}
		}
	}

	//------------------------------------------------------------------------------

	private String _name = "";

	/**
	 * Fixed at construction; decides which C parts setPathname accepts and appears in messages.
	 */
	private ParameterGridType _dataType;
	private String _description = "";
	/**
	 * The one reader for file, pathname and time. Setters and every lookup change its state.
	 */
	private GriddedData _griddedData = new GriddedData();
	/**
	 * Grid for _startTime and _endTime as last read by getValueAt; null means it must be read
	 * again.
	 */
	private GridData _gridData = null;
	/**
	 * Header of the cached grid, refreshed on each unit-converting getValueAt for its units.
	 */
	private GridInfo _gridInfo = null;
	/**
	 * Start of the stored window, or the single instant set by setTime.
	 */
	private HecTime _startTime = new HecTime();
	/**
	 * An undefined end means the stored time is an instant, not a period.
	 */
	private HecTime _endTime = new HecTime();
	/**
	 * Catalog of matching records, built on first lookup and cleared when the file or pathname
	 * changes.
	 */
	@SuppressWarnings("unchecked")
	private Set _recordList = new TreeSet();
	/**
	 * Header of the first catalogued record, read once for period lookups.
	 */
	private GridInfo _gridInfoBase = null;

	/**
	 * Last instant warned about; stops repeated warnings for the same missing time in instant
	 * lookups.
	 */
	private HecTime _messageGridTime = new HecTime();
}
