package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.dss.DssDataType;
import hec.heclib.dss.HecDataConversion;
import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.GriddedData;
import hec.heclib.grid.HrapInfo;
import hec.heclib.util.HecTime;
import hec.heclib.util.intContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the main class that processes the snow model computations.
 * 
 */
public class SnowProcessor
{
	private ControlManager _control = null;

	private TemperatureIndexParameters _defaultParameters =
		new TemperatureIndexParameters();
	
	private List _subbasinCellData = null;
	private List _subbasinList = new ArrayList();
	
	private ParameterGrid _precipGrid = null;
	private ParameterGrid _temperatureGrid = null;
	private ParameterGrid _elevationGrid = null;
	
	private ParameterGrid _coldContentGrid = null;
	private ParameterGrid _coldContentAtiGrid = null;
	private ParameterGrid _interceptionGrid = null;
	private ParameterGrid _liquidWaterGrid = null;
	private ParameterGrid _meltRateAtiGrid = null;
	private ParameterGrid _sweGrid = null;
	
	private GriddedData _coldContentState;
	private GriddedData _coldContentAtiState;
	private GriddedData _interceptionState;
	private GriddedData _liquidWaterState;
	private GriddedData _meltRateAtiState;
	private GriddedData _sweState;
	
	private GridData _coldContentGridData;
	private GridData _coldContentAtiGridData;
	private GridData _interceptionGridData;
	private GridData _liquidWaterGridData;
	private GridData _meltRateAtiGridData;
	private GridData _sweGridData;
	
	private GridInfo _coldContentGridInfo;
	private GridInfo _coldContentAtiGridInfo;
	private GridInfo _interceptionGridInfo;
	private GridInfo _liquidWaterGridInfo;
	private GridInfo _meltRateAtiGridInfo;
	private GridInfo _sweGridInfo;
	
	private GriddedData _lwassGrid;
	private GridData _lwassGridData;
	private GridInfo _lwassGridInfo;
	
	/**
	 * This method sets the Control Manager object.
	 * @param control the Control Manager for the calculation.
	 */
	public void setControl(ControlManager control)
	{
		_control = control;
	}
	
	/**
	 * This method initializes the snow calculations.  It reads the
	 * gridded cell file and the snow parameter file, checks the
	 * parameters, links the cell data to the subbasins and
	 * initializes the subbasin states.
	 * @return the status of the operation.
	 */
	public int initialize()
	{
		int status = 0;
		// Without a control manager nothing is loaded, and 0 is returned. Each later step runs
		// only if every earlier step returned 0.
		if(_control != null)
		{
			if(status == 0)
			{
				status = loadSubbasinCellData();
			}
			if(status == 0)
			{
				status = loadSnowParameterFile();
			}
			if(status == 0)
			{
				status = checkParameters();
			}
			if(status == 0)
			{
				// link sub-basins to cell data
				int cellDataCount = _subbasinCellData.size();
				int subbasinCount = _subbasinList.size();
				for(int i = 0; i < subbasinCount; ++i)
				{
					GriddedSnow subbasin = (GriddedSnow) _subbasinList.get(i);
					boolean found = false;
					for(int j = 0; j < cellDataCount; ++j)
					{
						SubbasinCellData cellData =
							(SubbasinCellData) _subbasinCellData.get(j);
						if(cellData.getSubbasinName().equalsIgnoreCase(
							subbasin.getName()))
						{
							subbasin.setCellData(cellData);
							found = true;
							break;
						}
					}
					if(!found)
					{
						MessageProcessor.printError(
							"Cannot find cell data for subbasin \"" +
							subbasin.getName() + "\"");
						status = -1;
					}
				}
				// An empty subbasin list prints an error but leaves status at 0, so initialization
				// still goes on.
				if(subbasinCount == 0)
				{
					MessageProcessor.printError(
						"No subbasins are defined in Snow Parameter File");
				}
			}
			if(status == 0)
			{
				status = initializeState();
			}
		}
		return status;
	}
	
	/**
	 * This method checks the time window, the model time interval
	 * and the parameters set in the subbasins for valid values.
	 * @return the status of the operation.
	 */
	private int checkParameters()
	{
		// Errors are counted rather than returned at once, so all problems with the time window,
		// the interval and the subbasins are reported in one pass.
		int numberErrors = 0;
		
		if(_control.getStartTime().greaterThan(_control.getEndTime()))
		{
			MessageProcessor.printError("Start time, " +
				_control.getStartTime() + ", is after end time, " +
				_control.getEndTime());
			++numberErrors;
		}
		
		int interval = _control.getModelTimeInterval();
		if(interval <= 0)
		{
			MessageProcessor.printError("Model time interval has not been set.");
			++numberErrors;
		}
		else
		{
			boolean invalidInterval = false;
			// An interval under an hour must divide 60 evenly. Example: 15 passes (4 * 15 = 60),
			// while 45 fails (1 * 45 = 45).
			if(interval < 60)
			{
				int n = 60 / interval;
				if((n * interval) != 60)
				{
					invalidInterval = true;
				}
			}
			else if(interval < 1440)
			{
				int n = 1440 / interval;
				if((n * interval) != 1440)
				{
					invalidInterval = true;
				}
			}
			else
			{
				invalidInterval = true;
			}
			if(invalidInterval)
			{
				MessageProcessor.printMessage(
					"Invalid model time interval: " +
					Integer.toString(interval) + " minutes");
				++numberErrors;
			}
		}

		int subbasinCount = _subbasinList.size();
		for(int i = 0; i < subbasinCount; ++i)
		{
			SubbasinSnow subbasin = (SubbasinSnow) _subbasinList.get(i);
			numberErrors += subbasin.checkParameters();
		}
		
		if(numberErrors != 0)
		{
			return -1;
		}
		return 0;
	}
	
	/**
	 * This method initializes the state values of the subbasins
	 * for the start time defined in the Control Manager.
	 * @return the status of the operation.
	 */
	private int initializeState()
	{
		int status = 0;

		// A copy of the start time is passed so that subbasins cannot change the control manager's
		// time.
		HecTime startTime = new HecTime(_control.getStartTime());
		int subbasinCount = _subbasinList.size();
		for(int i = 0; i < subbasinCount; ++i)
		{
			SubbasinSnow subbasin = (SubbasinSnow) _subbasinList.get(i);
			status = subbasin.initializeState(startTime);
			// Initialization stops at the first subbasin that returns a negative status, and later
			// subbasins are left uninitialized.
			if(status < 0)
			{
				return status;
			}
		}
		return status;
	}
	
	/**
	 * This method intializes the elevations of the subbasins.
	 * @param subbasinSnow the snow subbasin to initialize.
	 * @return the status of the operation.
	 */
	protected int initializeSnowElevation(GriddedTemperatureIndexSnow subbasinSnow)
	{
		// to set the elevation grid
		if(_elevationGrid == null)
		{
			getElevationGrid();
			if(_elevationGrid == null)
			{
				return -1;
			}
		}
		return subbasinSnow.setElevation(_elevationGrid);
	}
	
	/**
	 * This method intializes the state values of the subbasins.
	 * @param startTime the start time for the calculations.
	 * @param subbasinSnow the snow subbasin to initialize.
	 * @return the status of the operation.
	 */
	protected int initializeSnow(HecTime startTime,
		GriddedTemperatureIndexSnow subbasinSnow)
	{
		int status = 0;
		
		// Each state grid is loaded on first use and shared by all subbasins. A grid with no name
		// configured is passed as null.
		subbasinSnow.setColdContent(startTime, getColdContentGrid());
		subbasinSnow.setColdContentAti(startTime, getColdContentAtiGrid());
		subbasinSnow.setInterception(startTime, getInterceptionGrid());
		subbasinSnow.setLiquidWaterContent(startTime, getLiquidWaterGrid());
		subbasinSnow.setMeltRateAti(startTime, getMeltRateAtiGrid());
		subbasinSnow.setSnowWaterEquivalent(startTime, getSweGrid());
		
		return status;
	}
	
	
	/**
	 * This method computes the snow calculations for the calculation
	 * period in specified in the Control Manager.
	 * @return the status of the operation.
	 */
	public int compute()
	{
		int status = 0;
		
		HecTime startTime = new HecTime(_control.getStartTime());
		HecTime endTime = new HecTime(_control.getEndTime());
		// Undefined start or end times return -2 so the caller can tell this apart from a compute
		// failure, which returns -1.
		if(startTime.isDefined() && endTime.isDefined())
		{
			int interval = _control.getModelTimeInterval();
			status = preCompute(startTime, endTime, interval);
			if(status < 0) return status;
			
			// The missing-record action is set before the period loop, so missing precipitation
			// records become zero during compute instead of stopping the run.
			BasinGridCell.setMissingRecordAction(
				MissingRecordAction.SET_DATA_ZERO);
			int saveStateInterval = _control.getSaveStateInterval();
			// The period start and end are separate copies, so moving them forward never changes
			// the start and end times read from the control manager.
			HecTime periodStart = new HecTime(startTime);
			HecTime periodEnd = new HecTime(startTime);
			periodEnd.add(interval);
			// The first state save time is midnight of the first period's end date, pushed forward
			// by the save interval until it is not before that period end. Example: hourly steps
			// starting 00:00 with a 360-minute save interval put the first period end at 01:00 and
			// the first save at 06:00.
			HecTime saveStateTime = new HecTime(periodEnd.date(), "0000");
			// Later save times are reached only by adding the save interval, so a save happens
			// only when a period end lands exactly on one of these times.
			while(saveStateTime.lessThan(periodEnd))
			{
				saveStateTime.add(saveStateInterval);
			}
			
			// Periods are computed while the period end is not after the end time. Example: 00:00
			// to 03:00 at 60 minutes gives three periods. An end time that is not a whole number
			// of intervals after the start drops the final partial period.
			while(periodEnd.lessThanEqualTo(endTime))
			{
				status = computePeriod(periodStart, periodEnd);
				if(status < 0)
				{
					return -1;
				}

				status = writeLwassGridData(periodStart, periodEnd);
				if(status < 0)
				{
					return -1;
				}

				// Only one kind of output is written per period. An interim state save comes
				// first, then the end state, then an interim SWE grid. A state write also writes
				// SWE, so SWE is never written twice for one time.
				if(_control.saveInterimState() && periodEnd.equalTo(saveStateTime))
				{
					status = writeStateGridData(periodEnd);
					saveStateTime.add(saveStateInterval);
				}
				else if(periodEnd.equalTo(endTime) && _control.saveEndState())
				{
					status = writeStateGridData(periodEnd);
				}
				else if(_control.saveInterimSwe())
				{
					status = writeSweGridData(periodEnd);
				}
				if(status < 0)
				{
					return -1;
				}
				
				// The next period begins where this one ended, so periods are back to back with no
				// gap or overlap.
				periodStart.set(periodEnd);
				periodEnd.add(interval);
			}
		
			status = postCompute();
		}
		else
		{
			MessageProcessor.printError("Start time or end time is not set.");
			return -2;
		}
		return status;
	}
	
	/**
	 * This method computes the snow calculations for
	 * a specified time period.
	 * @param startTime the calculation start time.
	 * @param endTime the calculation end time
	 * @return the status of the operation.
	 */
	private int computePeriod(HecTime startTime, HecTime endTime)
	{
		int status = 0;
		status = setGridCellInputValues(startTime, endTime);
		if(status < 0)
		{
			return status;
		}
		int subbasinCount = _subbasinList.size();
		for(int i = 0; i < subbasinCount; ++i)
		{
			GriddedSnow griddedSubbasin = (GriddedSnow) _subbasinList.get(i);
    		status = griddedSubbasin.computePeriod(
    			startTime, endTime);
    		if(status != 0)
    		{
    			return status;
    		}
		}
		return 0;
	}
	
	
	/**
	 * This method checks the input grids and sets the
	 * grid cells in the subbasins with the precipitation and
	 * temperature values for the current time window.
	 * @param startTime the period start time.
	 * @param endTime the period end time.
	 * @return the status of the operation.
	 */
	public int setGridCellInputValues(HecTime startTime, HecTime endTime)
	{
		intContainer stat = new intContainer();
		GridData precipData = getPrecipGridData(startTime, endTime, stat);
		
		int status = stat.value;
		// A status below -1 means no precipitation grid object exists at all, and this is always
		// fatal. Other nonzero statuses mean the record is missing, and the missing-record action
		// decides whether precipitation is set to zero.
		if(status < -1)return status;
		if(status != 0)
		{
			if(!BasinGridCell.missingRecordAction().equals(
					MissingRecordAction.SET_DATA_ZERO))
				{
					MessageProcessor.printError(
						"Could not find gridded precipitation data.");
					MessageProcessor.printMessage("     Data pathname: " +
						_precipGrid.pathname());
					return -1;
				}
				MessageProcessor.printNote(
					"No gridded precipitation found for time " +
					endTime.dateAndTime() +
					".  Precipitation set to zero.");
		}
		
		// Temperature is required for every period, with no missing-record fallback like the one
		// for precipitation.
		GridData temperatureData = getTemperatureGridData(startTime, endTime);
		if(temperatureData == null)return -1;
		
		int subbasinCount = _subbasinList.size();
		for(int i = 0; i < subbasinCount; ++i)
		{
			GriddedTemperatureIndexSnow griddedSnow =
				(GriddedTemperatureIndexSnow) _subbasinList.get(i);
			status = griddedSnow.setGridCellPrecip(precipData, endTime);
			if(status < 0)
			{
				return status;
			}
			status = griddedSnow.setGridCellTemperature(temperatureData, endTime);
			if(status < 0)
			{
				return status;
			}
		}
		return status;
	}

	/**
	 * @return the _precipGrid
	 */
	private ParameterGrid getPrecipGrid()
	{
		if(_precipGrid == null)
		{
			_precipGrid = getGrid(
				_control.getPrecipitationGridName(),
				ParameterGridType.PRECIPITATION);
		}
		return _precipGrid;
	}

	/**
	 * This method gets the gridded precipitation record.
	 * @param startTime the start time of the record.
	 * @param endTime the end time of the record.
	 * @param status the object to hold the return status.
	 * @return the gridded precipitation data, or null if there is no grid.
	 */
	private GridData getPrecipGridData(HecTime startTime, HecTime endTime, intContainer status)
	{
		// If no precipitation grid can be built, status is -2 and null is returned.
		if(_precipGrid == null)
		{
			getPrecipGrid();
		}
		if(_precipGrid != null)
		{
			return _precipGrid.getGridData(startTime, endTime,
					2, status);
		}
		status.value = -2;
		return null;
	}

	/**
	 * @return the _temperatureGrid
	 */
	private ParameterGrid getTemperatureGrid()
	{
		if(_temperatureGrid == null)
		{
			_temperatureGrid = getGrid(
				_control.getTemperatureGridName(),
				ParameterGridType.TEMPERATURE);
		}
		return _temperatureGrid;
	}

	/**
	 * This method gets the gridded temperature record.
	 * @param startTime the start time of the record.
	 * @param endTime the end time of the record.
	 * @return the gridded temperature data.
	 */
	private GridData getTemperatureGridData(HecTime startTime, HecTime endTime)
	{
		GridData gridData;
		intContainer status = new intContainer();
		if(_temperatureGrid == null)
		{
			getTemperatureGrid();
		}
		if(_temperatureGrid != null)
		{
			gridData = _temperatureGrid.getGridData(startTime, endTime,
				1, status);
			// A negative status when reading temperature is reported here, and null is returned.
			// Setting the grid cell inputs treats null as fatal.
			if(status.value < 0)
			{
				MessageProcessor.printError("Cannot find temperature grid for time " +
					startTime.toString() + " to " + endTime.toString());
				gridData = null;
			}
			return gridData;
		}
		return null;
	}

	/**
	 * This method gets the gridded elevation record.
	 * @return the gridded elevation data.
	 */
	private ParameterGrid getElevationGrid()
	{
		if(_elevationGrid == null)
		{
			_elevationGrid =
				getGrid(_control.getElevationGridName(),
					ParameterGridType.ELEVATION);
		}
		return _elevationGrid;
	}
	
	/**
	 * This method gets the gridded cold content record.
	 * @return the gridded cold content data.
	 */
	private ParameterGrid getColdContentGrid()
	{
		if(_coldContentGrid == null)
		{
			_coldContentGrid =
				getGrid(_control.getColdContentGridName(),
					ParameterGridType.COLD_CONTENT);
		}
		return _coldContentGrid;
	}
	
	/**
	 * This method gets the gridded Cold Content ATI record.
	 * @return the gridded Cold Content ATI data.
	 */
	private ParameterGrid getColdContentAtiGrid()
	{
		if(_coldContentAtiGrid == null)
		{
			_coldContentAtiGrid =
				getGrid(_control.getColdContentAtiGridName(),
					ParameterGridType.COLD_CONTENT_ATI);
		}
		return _coldContentAtiGrid;
	}
	
	/**
	 * This method gets the gridded Interception record.
	 * @return the gridded Interception data.
	 */
	private ParameterGrid getInterceptionGrid()
	{
		if(_interceptionGrid == null)
		{
			_interceptionGrid =
				getGrid(_control.getInterceptionGridName(),
					ParameterGridType.INTERCEPTION);
		}
		return _interceptionGrid;
	}
	
	/**
	 * This method gets the gridded Liquid Water record.
	 * @return the gridded Liquid Water data.
	 */
	private ParameterGrid getLiquidWaterGrid()
	{
		if(_liquidWaterGrid == null)
		{
			_liquidWaterGrid =
				getGrid(_control.getLiquidWaterGridName(),
					ParameterGridType.LIQUID_WATER_CONTENT);
		}
		return _liquidWaterGrid;
	}
	
	/**
	 * This method gets the gridded Melt Rate ATI record.
	 * @return the gridded Melt Rate ATI data.
	 */
	private ParameterGrid getMeltRateAtiGrid()
	{
		if(_meltRateAtiGrid == null)
		{
			_meltRateAtiGrid =
				getGrid(_control.getMeltRateAtiGridName(),
					ParameterGridType.MELT_RATE_ATI);
		}
		return _meltRateAtiGrid;
	}
	
	/**
	 * This method gets the gridded Snow Water Equivalent record.
	 * @return the gridded Snow Water Equivalent data.
	 */
	private ParameterGrid getSweGrid()
	{
		if(_sweGrid == null)
		{
			_sweGrid =
				getGrid(_control.getSweGridName(),
					ParameterGridType.SNOW_WATER_EQUIVALENT);
		}
		return _sweGrid;
	}
	
	/**
	 * This method gets the ParameterGrid object for the data pathname given.
	 * @param name the gridded data pathname or file name.
	 * @param parameterType the data parameter type.
	 * @return the gridded data or null if there is a problem reading the data.
	 */
	private ParameterGrid getGrid(String name, ParameterGridType parameterType)
	{
		ParameterGrid grid = null;
		// A null or empty name only prints a warning. An empty but non-null name also prints the
		// "cannot find" error, but a null name does not.
		if(name != null && name.length() > 0)
		{
            grid = DataStore.getGrid(name, parameterType);
		}
		else
		{
			MessageProcessor.printWarning(parameterType + " grid name is not set.");
		}
		// Null is returned whenever the grid cannot be resolved, and callers check for null.
		if(grid == null && name != null)
		{
			MessageProcessor.printError("Cannot find " + parameterType +
				" grid data.");
		}
		return grid;
	}

	/**
	 * This method returns the unit system to use for the output data.
	 * @return the unit system to use for the output.
	 */
	protected int getOutputUnitSystem()
	{
		return _control.getOutputUnitSystem();
	}
	
	/**
	 * This method returns the default parameters.
	 * @return the default parameters.
	 */
	protected TemperatureIndexParameters defaultParameters()
	{
		return _defaultParameters;
	}

	/**
	 * This method sets the default parameters from the list.
	 * @param parameterList the parameter list read from a file or
	 * other source.
	 * @return the status of the operation.
	 */
	protected int loadDefaultParameters(List parameterList)
	{
		return _defaultParameters.loadValues(parameterList);
	}

	/**
	 * This method reads the gridded cell file defined in the
	 * Control Manager.
	 * @return the status of the operation.
	 */
	private int loadSubbasinCellData()
	{
		GridCellFile cellFile = new GridCellFile(_control.directory(),
			_control.getGridCellFileName());
		int status = cellFile.readFile();
		if(status == 0)
		{
			_subbasinCellData = cellFile.getSubbasinCellDataList();
		}
		
		return status;
	}
	
	/**
	 * This method reads the snow parameter file.
	 * @return the status of the operation.
	 */
	private int loadSnowParameterFile()
	{
		SnowParameterFile parameterFile =
            new SnowParameterFile(_control.directory(),
				_control.getSnowParameterFileName());
		int status = parameterFile.readFile(this);
		return status;
	}
	
	/**
	 * This method creates a new subbasin object with the specified
	 * name and default parameters.
	 * @param name the name of the new subbasin.
	 * @return the new subbasin, or null if the name is already used.
	 */
	protected SubbasinSnow createSubbasin(String name)
	{
		// Subbasin names must be unique without regard to case. A duplicate is reported and null
		// is returned, and no subbasin is added.
		int subbasinCount = _subbasinList.size();
		for(int i = 0; i < subbasinCount; ++i)
		{
			SubbasinSnow subbasin =
				(SubbasinSnow) _subbasinList.get(i);
			if(subbasin.getName().equalsIgnoreCase(name))
			{
				MessageProcessor.printError(
					"Subbasin name \"" + name +
					"\" has already been used.");
				return null;
			}
		}
		SubbasinSnow subbasin = new GriddedTemperatureIndexSnow(name, this);
		// New subbasins start from the default parameters as loaded at the time of creation.
		subbasin.setSnowParameters(_defaultParameters);
		_subbasinList.add(subbasin);
		return subbasin;
	}
	
	/**
	 * This method sets the start and end times in the Control Manager,
	 * rounded down to a multiple of the model time interval.
	 * @param startTime the start time.
	 * @param endTime the end time.
	 * @return the status of the operation.
	 */
	public int setTimeWindow(HecTime startTime, HecTime endTime)
	{
		int interval = _control.getModelTimeInterval();
		// An unset interval falls back to 60 minutes, so rounding still works before the interval
		// is known.
		if(interval <= 0)interval = 60;
		if(startTime.isDefined())
		{
			// Times are rounded down to a whole number of intervals since midnight. Example: with
			// a 60-minute interval, 13:45 is 825 minutes, which is 13 intervals, so the time
			// becomes 780 minutes, or 13:00.
			int minutes = startTime.minutesSinceMidnight();
			int numberIntervals = minutes / interval;
			startTime.setJulian(startTime.julian(), numberIntervals * interval);
			_control.setStartTime(startTime);
		}
		MessageProcessor.printNote("Start time is " + _control.getStartTime());
		if(endTime.isDefined())
		{
			int minutes = endTime.minutesSinceMidnight();
			int numberIntervals = minutes / interval;
			endTime.setJulian(endTime.julian(), numberIntervals * interval);
			_control.setEndTime(endTime);
		}
		MessageProcessor.printNote("  End time is " + _control.getEndTime());
		
		return 0;
	}

	/**
	 * This method sets up the output grids and prepares the
	 * subbasins for the computations.
	 * @param startTime the starting time for the operation.
	 * @param endTime the ending time for the operation.
	 * @param interval the interval in minutes.
	 * @return the status of the operation.
	 */
	private int preCompute(HecTime startTime, HecTime endTime, int interval)
	{
		int status = 0;
		_coldContentState = new GriddedData();
		_coldContentAtiState = new GriddedData();
		_interceptionState = new GriddedData();
		_liquidWaterState = new GriddedData();
		_meltRateAtiState = new GriddedData();
		_sweState = new GriddedData();
		_lwassGrid = new GriddedData();
		String fileName = _control.getDssFileName();
		_coldContentState.setDSSFileName(fileName);
		_coldContentAtiState.setDSSFileName(fileName);
		_interceptionState.setDSSFileName(fileName);
		_liquidWaterState.setDSSFileName(fileName);
		_meltRateAtiState.setDSSFileName(fileName);
		_sweState.setDSSFileName(fileName);
		_lwassGrid.setDSSFileName(fileName);
		// The state grids share the A, B and F parts of the state pathname and differ only in the
		// C part, which names each parameter.
		String aPart = _control.getStatePathname().aPart();
		String bPart = _control.getStatePathname().bPart();
		String fPart = _control.getStatePathname().fPart();
		String cPart = DataInfo.coldContentParameter();
		_coldContentState.setGriddedPathnameParts(
			aPart, bPart, cPart, fPart);
		cPart = DataInfo.coldContentAtiParameter();
		_coldContentAtiState.setGriddedPathnameParts(
			aPart, bPart, cPart, fPart);
		cPart = DataInfo.interceptionParameter();
		_interceptionState.setGriddedPathnameParts(
			aPart, bPart, cPart, fPart);
		cPart = DataInfo.liquidWaterParameter();
		_liquidWaterState.setGriddedPathnameParts(
			aPart, bPart, cPart, fPart);
		cPart = DataInfo.meltRateAtiParameter();
		_meltRateAtiState.setGriddedPathnameParts(
			aPart, bPart, cPart, fPart);
		cPart = DataInfo.sweParameter();
		_sweState.setGriddedPathnameParts(
			aPart, bPart, cPart, fPart);
		
		aPart = _control.getLwassPathname().aPart();
		bPart = _control.getLwassPathname().bPart();
		cPart = _control.getLwassPathname().cPart();
		fPart = _control.getLwassPathname().fPart();
		// The LWASS output needs a C part. If it is empty, the compute stops before any grids are
		// built.
		if(cPart.length() == 0)
		{
			MessageProcessor.printError("LWASS pathname has not been set.");
			return -1;
		}
		_lwassGrid.setGriddedPathnameParts(
			aPart, bPart, cPart, fPart);
		
		ParameterGrid elevationGrid = getElevationGrid();
		if(elevationGrid == null)
		{
			return -1;
		}
		GridInfo gridInfo = elevationGrid.getGridInfo();
		
		// All output grids take the projection and extent of the elevation grid. Only Albers and
		// HRAP are handled. Each array holds X * Y cells, for example 100 * 50 = 5000 cells.
		if(gridInfo instanceof AlbersInfo)
		{
			_coldContentGridInfo = new AlbersInfo();
			_coldContentAtiGridInfo = new AlbersInfo();
			_interceptionGridInfo = new AlbersInfo();
			_liquidWaterGridInfo = new AlbersInfo();
			_meltRateAtiGridInfo = new AlbersInfo();
			_sweGridInfo = new AlbersInfo();
			_lwassGridInfo = new AlbersInfo();
		}
		else if(gridInfo instanceof HrapInfo)
		{
			_coldContentGridInfo = new HrapInfo();
			_coldContentAtiGridInfo = new HrapInfo();
			_interceptionGridInfo = new HrapInfo();
			_liquidWaterGridInfo = new HrapInfo();
			_meltRateAtiGridInfo = new HrapInfo();
			_sweGridInfo = new HrapInfo();
			_lwassGridInfo = new HrapInfo();
		}
		else
		{
			MessageProcessor.printError(
				"Program error: Unknown GridInfo class " +
				"in SnowProcessor.preCompute()");
			return -1;
		}
		_coldContentGridInfo.set(gridInfo);
		_coldContentAtiGridInfo.set(gridInfo);
		_interceptionGridInfo.set(gridInfo);
		_liquidWaterGridInfo.set(gridInfo);
		_meltRateAtiGridInfo.set(gridInfo);
		_sweGridInfo.set(gridInfo);
		_lwassGridInfo.set(gridInfo);
		int numberCellsX = gridInfo.getNumberOfCellsX();
		int numberCellsY = gridInfo.getNumberOfCellsY();
		int numberCells = numberCellsX * numberCellsY;
		float []coldContentArray = new float[numberCells];
		float []coldContentAtiArray = new float[numberCells];
		float []interceptionArray = new float[numberCells];
		float []liquidWaterArray = new float[numberCells];
		float []meltRateAtiArray = new float[numberCells];
		float []sweArray = new float[numberCells];
		float []lwassArray = new float[numberCells];
		_coldContentGridData = new GridData(coldContentArray, _coldContentGridInfo);
		_coldContentAtiGridData = new GridData(coldContentAtiArray, _coldContentAtiGridInfo);
		_interceptionGridData = new GridData(interceptionArray, _interceptionGridInfo);
		_liquidWaterGridData = new GridData(liquidWaterArray, _liquidWaterGridInfo);
		_meltRateAtiGridData = new GridData(meltRateAtiArray, _meltRateAtiGridInfo);
		_sweGridData = new GridData(sweArray, _sweGridInfo);
		_lwassGridData = new GridData(lwassArray, _lwassGridInfo);

		int subbasinCount = _subbasinList.size();
		for(int i = 0; i < subbasinCount; ++i)
		{
			GriddedSnow griddedSubbasin =
				(GriddedSnow) _subbasinList.get(i);
			// Subbasins are prepared only after the output grid arrays exist, since they fill
			// those arrays during the compute.
			griddedSubbasin.preCompute(
				startTime, endTime, interval, fileName);
		}
		return status;
	}

	/**
	 * This method finishes the computations for the subbasins.
	 * @return the status of the operation.
	 */
	private int postCompute()
	{
		int status = 0;

		int subbasinCount = _subbasinList.size();
		for(int i = 0; i < subbasinCount; ++i)
		{
			GriddedSnow griddedSubbasin =
				(GriddedSnow) _subbasinList.get(i);
			status = griddedSubbasin.postCompute();
			if(status < 0)
			{
				return status;
			}
		}
		return status;
	}
	
	/**
	 * This method writes the state grid data to the DSS file
	 * with the proper pathname, data units, and data type for
	 * the specified time.
	 * @param time the state time.
	 * @return the status of the data writes.
	 */
	private int writeStateGridData(HecTime time)
	{
		int status = 0;
        boolean error = false;

		HecTime undefinedTime = new HecTime();
		// Unit system 2 converts the arrays and labels them "mm", the cold content ATI "deg C". Any
		// other value labels them "in", the cold content ATI "deg F", with no conversion.
		if(getOutputUnitSystem() == 2)
		{
            HecDataConversion.convertUnits(_coldContentGridData.getData(), _coldContentGridData.getData().length, 201, 101);
            HecDataConversion.convertUnits(_coldContentAtiGridData.getData(), _coldContentAtiGridData.getData().length, 230, 130);
            HecDataConversion.convertUnits(_interceptionGridData.getData(), _interceptionGridData.getData().length, 201, 101);
            HecDataConversion.convertUnits(_liquidWaterGridData.getData(), _liquidWaterGridData.getData().length, 201, 101);
            HecDataConversion.convertUnits(_meltRateAtiGridData.getData(), _meltRateAtiGridData.getData().length, 201, 101);

			_coldContentGridInfo.setParameterInfo("mm", DssDataType.INST_VAL.value());
			_coldContentAtiGridInfo.setParameterInfo("deg C", DssDataType.INST_VAL.value());
			_interceptionGridInfo.setParameterInfo("mm", DssDataType.INST_VAL.value());
			_liquidWaterGridInfo.setParameterInfo("mm", DssDataType.INST_VAL.value());
			_meltRateAtiGridInfo.setParameterInfo("mm", DssDataType.INST_VAL.value());
		}
		else
		{
			_coldContentGridInfo.setParameterInfo("in", DssDataType.INST_VAL.value());
			_coldContentAtiGridInfo.setParameterInfo("deg F", DssDataType.INST_VAL.value());
			_interceptionGridInfo.setParameterInfo("in", DssDataType.INST_VAL.value());
			_liquidWaterGridInfo.setParameterInfo("in", DssDataType.INST_VAL.value());
			_meltRateAtiGridInfo.setParameterInfo("in", DssDataType.INST_VAL.value());
			_lwassGridInfo.setParameterInfo("in", DssDataType.PER_CUM.value());
		}

		// State grids are instantaneous values, so they carry a single time, and the second time
		// is left undefined.
		_coldContentGridInfo.setGridTimes(time, undefinedTime);
		_coldContentState.setGridTime(time);
		status = _coldContentState.storeGriddedData(_coldContentGridInfo, _coldContentGridData);
		if(status < 0)
		{
			MessageProcessor.printError("Failed to write Cold Content grid for " +
				time);
            error = true;
		}

		_coldContentAtiGridInfo.setGridTimes(time, undefinedTime);
		_coldContentAtiState.setGridTime(time);
		status = _coldContentAtiState.storeGriddedData(_coldContentAtiGridInfo, _coldContentAtiGridData);
		if(status < 0)
		{
			MessageProcessor.printError("Failed to write Cold Content ATI grid for " +
				time);
            error = true;
		}

		_interceptionGridInfo.setGridTimes(time, undefinedTime);
		_interceptionState.setGridTime(time);
		status = _interceptionState.storeGriddedData(_interceptionGridInfo, _interceptionGridData);
		if(status < 0)
		{
			MessageProcessor.printError("Failed to write Interception grid for " +
				time);
            error = true;
		}

		_liquidWaterGridInfo.setGridTimes(time, undefinedTime);
		_liquidWaterState.setGridTime(time);
		status = _liquidWaterState.storeGriddedData(_liquidWaterGridInfo, _liquidWaterGridData);
		if(status < 0)
		{
			MessageProcessor.printError("Failed to write Liquid Water Content grid for " +
				time);
            error = true;
		}

		_meltRateAtiGridInfo.setGridTimes(time, undefinedTime);
		_meltRateAtiState.setGridTime(time);
		status = _meltRateAtiState.storeGriddedData(_meltRateAtiGridInfo, _meltRateAtiGridData);
		if(status < 0)
		{
			MessageProcessor.printError("Failed to write Melt Rate ATI grid for " +
				time);
            error = true;
		}
		
		// SWE is written as part of every state save. Each grid write is attempted even after an
		// earlier one fails, and any failure forces the result to -1.
		status = writeSweGridData(time);
		
		if(error)
		{
			status = -1;
		}
		return status;
	}
		
	/**
	 * This method writes the snow water equivalent grid data to the
	 * DSS file with the proper pathname, data units, and data type for
	 * the specified time.
	 * @param time the state time.
	 * @return the status of the data write.
	 */
	private int writeSweGridData(HecTime time)
	{
		int status = 0;
		
		if(getOutputUnitSystem() == 2)
		{
            HecDataConversion.convertUnits(_sweGridData.getData(), _sweGridData.getData().length, 201, 101);
            _sweGridInfo.setParameterInfo("mm", DssDataType.INST_VAL.value());
		}
		else
		{
			_sweGridInfo.setParameterInfo("in", DssDataType.INST_VAL.value());
		}
		HecTime undefinedTime = new HecTime();
		_sweGridInfo.setGridTimes(time, undefinedTime);
		_sweState.setGridTime(time);
		status = _sweState.storeGriddedData(_sweGridInfo, _sweGridData);
		if(status < 0)
		{
			MessageProcessor.printError("Failed to write Snow Water Equivalent grid for " +
					time);
		}
		return status;
	}
	
	/**
	 * This method writes the LWASS grid data to the DSS file
	 * with the proper pathname, data units, and data type for
	 * the specified time window.
	 * @param startTime the start time of the window.
	 * @param endTime the end time of the window.
	 * @return the status of the data write.
	 */
	private int writeLwassGridData(HecTime startTime, HecTime endTime)
	{
		int status = 0;
		
		// The LWASS grid is written every period, whatever the state-save settings are.
		if(getOutputUnitSystem() == 2)
		{
            HecDataConversion.convertUnits(_lwassGridData.getData(), _lwassGridData.getData().length, 201, 101);
            _lwassGridInfo.setParameterInfo("mm", DssDataType.PER_CUM.value());
		}
		else
		{
			_lwassGridInfo.setParameterInfo("in", DssDataType.PER_CUM.value());
		}
		// LWASS is stored as a period-cumulative value over the window from period start to period
		// end, unlike the instantaneous state grids.
		_lwassGridInfo.setGridTimes(startTime, endTime);
		_lwassGrid.setGriddedTimeWindow(startTime, endTime);
		status = _lwassGrid.storeGriddedData(_lwassGridInfo, _lwassGridData);
		if(status < 0)
		{
			MessageProcessor.printError("Failed to write LWASS grid for " +
					startTime + " to " + endTime);
		}
		return status;
	}

	/**
	 * @return the coldContentGridData
	 */
	protected GridData coldContentGridData()
	{
		// These arrays are created in preCompute and are null before it runs. Subbasins write
		// their cell values into them for the writes above.
		return _coldContentGridData;
	}

	/**
	 * @return the coldContentAtiGridData
	 */
	protected GridData coldContentAtiGridData()
	{
		return _coldContentAtiGridData;
	}

	/**
	 * @return the interceptionGridData
	 */
	protected GridData interceptionGridData()
	{
		return _interceptionGridData;
	}

	/**
	 * @return the liquidWaterGridData
	 */
	protected GridData liquidWaterGridData()
	{
		return _liquidWaterGridData;
	}

	/**
	 * @return the meltRateAtiGridData
	 */
	protected GridData meltRateAtiGridData()
	{
		return _meltRateAtiGridData;
	}

	/**
	 * @return the sweGridData
	 */
	protected GridData sweGridData()
	{
		return _sweGridData;
	}

	/**
	 * @return the lwassGridData
	 */
	protected GridData lwassGridData()
	{
		return _lwassGridData;
	}
}
