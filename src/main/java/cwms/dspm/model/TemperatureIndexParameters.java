/*
 * Holds one set of temperature-index snow parameters: eleven numeric settings, each wrapped in a
 * SnowParam tagged with a ParameterName kind, and nine table or pattern names kept as plain
 * strings. loadValues fills them from a list of ParameterSet key/value entries. It matches each
 * key case-insensitively, hands the value to the matching setter, marks the entry as used, and
 * counts the setters that return a nonzero status. The numeric setters skip the update when the
 * new text equals the current display text. changeUnitSystem forwards a unit change to every
 * SnowParam, and the copy constructor gives the new instance its own SnowParam objects.
 */
package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import java.util.List;

public class TemperatureIndexParameters
	{
	/**
	 * Numeric settings; each is created in the constructors and is never reassigned afterwards, so
	 * it is non-null for the life of the object.
	 */
	protected SnowParam _baseTemperature;
	protected SnowParam _snowVsRainTemperature;
	protected SnowParam _dryMeltRainRateLimit;
	protected SnowParam _rainMeltRate;
	protected SnowParam _ccAtiSnowRateLimit;
	protected SnowParam _mrAtiDecayFactor;
	protected SnowParam _ccAtiDecayFactor;
	protected SnowParam _treeLineElevation;
	protected SnowParam _interceptionCapacity;
	protected SnowParam _liquidWaterHoldingCapacity;
	protected SnowParam _groundMeltConstant;
	/**
	 * Names of tables and annual patterns. They stay null until a matching key is loaded or set,
	 * and they carry no units.
	 */
	protected String _atiMeltRateTableName;
	protected String _atiColdRateTableName;
	protected String _elevationEvaporationTableName;
	protected String _temperatureEvaporationTableName;
	protected String _precipEvaporationTableName;
	protected String _interceptionCapacityPatternName;
	protected String _percentEvaporationPatternName;
	protected String _percentMeltRatePatternName;
	protected String _groundMeltPatternName;

	/* examples
	BaseTemperature	34°F	
	DryMeltRainRateLimit	0.22in/D	
	RainMeltRate	70%	
	Cold-Content-AtiSnowRateLimit	0.05in/D	
	Cold-Content-AtiDecayFactor	5.83	
	Melt-Rate-AtiDecayFactor	5.83	
	TreeLineElevation	6562ft	
	InterceptionCapacity	0.1in	
	LiquidWaterHoldingCapacity	3%	
	GroundMelt	0.07in/D	
	GroundMeltPatternName		
	InterceptionCapacityPatternName		
	EvaporationPatternName	NW10MAVG20P	
	MeltRatePatternName	NW10MAVG20P	
	ElevationEvaporationTableName	NW10Linear	
	ATI-ColdRateTableName	NW10VegetationLights	a b c d e f
	ATI-MeltRateTableName	NW10VegetationLights	a b c d e f
	Precipitation-EvaporationTableName		
	Temperature-EvaporationTableName	NW10TemperatureqRain	
	END	
	*/		
	public TemperatureIndexParameters()
		{
		// Each SnowParam gets the ParameterName kind that fits its quantity: both temperatures
		// share TEMPERATURE, the two rate limits share PRECIP_DAILY_RATE, and the two decay
		// factors share DECAY_FACTOR.
		_baseTemperature = new SnowParam( ParameterName.TEMPERATURE );
		_snowVsRainTemperature = new SnowParam( ParameterName.TEMPERATURE );
		_dryMeltRainRateLimit = new SnowParam( ParameterName.PRECIP_DAILY_RATE );
		_ccAtiSnowRateLimit = new SnowParam( ParameterName.PRECIP_DAILY_RATE );
		_rainMeltRate = new SnowParam( ParameterName.MELT_RATE );
		_treeLineElevation = new SnowParam( ParameterName.ELEVATION );
		_ccAtiDecayFactor = new SnowParam( ParameterName.DECAY_FACTOR );
		_mrAtiDecayFactor = new SnowParam( ParameterName.DECAY_FACTOR );
		_interceptionCapacity = new SnowParam( ParameterName.INTERCEPTION );
		_liquidWaterHoldingCapacity = new SnowParam( ParameterName.PERCENT );
		_groundMeltConstant = new SnowParam( ParameterName.GROUNDMELT );
		}

	/**
	 * Builds a new SnowParam from each source field, so later set or unit changes on either
	 * instance do not reach the other. The String names can be shared because Java strings are
	 * immutable.
	 */
	public TemperatureIndexParameters(TemperatureIndexParameters parameters)
		{
		_baseTemperature = new SnowParam(parameters._baseTemperature);
		_snowVsRainTemperature = new SnowParam(parameters._snowVsRainTemperature);
		_dryMeltRainRateLimit = new SnowParam(parameters._dryMeltRainRateLimit);
		_ccAtiSnowRateLimit = new SnowParam(parameters._ccAtiSnowRateLimit);
		_rainMeltRate = new SnowParam(parameters._rainMeltRate);
		_treeLineElevation  = new SnowParam(parameters._treeLineElevation);
		_ccAtiDecayFactor = new SnowParam(parameters._ccAtiDecayFactor);
		_mrAtiDecayFactor = new SnowParam(parameters._mrAtiDecayFactor);
		_interceptionCapacity = new SnowParam(parameters._interceptionCapacity);
		_liquidWaterHoldingCapacity = new SnowParam(parameters._liquidWaterHoldingCapacity);
		_groundMeltConstant = new SnowParam(parameters._groundMeltConstant);
		_elevationEvaporationTableName = parameters._elevationEvaporationTableName;
		_atiColdRateTableName = parameters._atiColdRateTableName;
		_atiMeltRateTableName = parameters._atiMeltRateTableName;
		_precipEvaporationTableName = parameters._precipEvaporationTableName;
		_temperatureEvaporationTableName = parameters._temperatureEvaporationTableName;
		_groundMeltPatternName = parameters._groundMeltPatternName;
		_interceptionCapacityPatternName = parameters._interceptionCapacityPatternName;
		_percentEvaporationPatternName = parameters._percentEvaporationPatternName;
		_percentMeltRatePatternName = parameters._percentMeltRatePatternName;
		}

	/**
	 * Getters return the held SnowParam instance itself, not a copy.
	 */
	public SnowParam baseTemperature()
		{
		return _baseTemperature;
		}

	public SnowParam ccAtiDecayFactor()
		{
		return _ccAtiDecayFactor;
		}

	public SnowParam ccAtiSnowRateLimit()
		{
		return _ccAtiSnowRateLimit;
		}

	public SnowParam dryMeltRainRateLimit()
		{
		return _dryMeltRainRateLimit;
		}

	public SnowParam groundMeltConstant()
		{
		return _groundMeltConstant;
		}

	public SnowParam interceptionCapacity()
		{
		return _interceptionCapacity;
		}

	public SnowParam mrAtiDecayFactor()
		{
		return _mrAtiDecayFactor;
		}

	public SnowParam liquidWaterHoldingCapacity()
		{
		return _liquidWaterHoldingCapacity;
		}

	public SnowParam rainMeltRate()
		{
		return _rainMeltRate;
		}

	public SnowParam snowVsRainTemperature()
		{
		return _snowVsRainTemperature;
		}

	public SnowParam treeLineElevation()
		{
		return _treeLineElevation;
		}

	public String elevationEvaporationTableName()
		{
		return _elevationEvaporationTableName;
		}

	public String groundMeltPatternName()
		{
		return _groundMeltPatternName;
		}

	public String interceptionCapacityPatternName()
		{
		return _interceptionCapacityPatternName;
		}

	public String percentEvaporationPatternName()
		{
		return _percentEvaporationPatternName;
		}

	public String percentMeltRatePatternName()
		{
		return _percentMeltRatePatternName;
		}

	public String atiColdRateTableName()
		{
		return _atiColdRateTableName;
		}

	public String atiMeltRateTableName()
	{
		return _atiMeltRateTableName;
		}


	public String precipEvaporationTableName()
		{
		return _precipEvaporationTableName;
		}

	public String temperatureEvaporationTableName()
		{
		return _temperatureEvaporationTableName;
		}

	/**
	 * Compares against the current toString text first and returns 0 without calling set when they
	 * match. Otherwise it returns SnowParam.set's status, which loadValues treats as an error when
	 * nonzero. All eleven numeric setters follow this pattern.
	 */
	public int setBaseTemperature(String temperature)
		{
		if (_baseTemperature.toString().equals(temperature))
			return 0;
		return _baseTemperature.set(temperature);
		}

	public int setCcAtiDecayFactor(String factor)
		{
		if (_ccAtiDecayFactor.toString().equals(factor))
			return 0;
		return _ccAtiDecayFactor.set(factor);
		}

	public int setCcAtiSnowRateLimit(String snowRate)
		{
		if (_ccAtiSnowRateLimit.toString().equals(snowRate))
			return 0;
		return _ccAtiSnowRateLimit.set(snowRate);
		}

	public int setDryMeltRainRateLimit(String rainRate)
		{
		if (_dryMeltRainRateLimit.toString().equals(rainRate))
			return 0;
		return _dryMeltRainRateLimit.set(rainRate);
		}

	public int setGroundMeltConstant(String groundMelt)
		{
		if (_groundMeltConstant.toString().equals(groundMelt))
			return 0;
		return _groundMeltConstant.set(groundMelt);
		}

	public int setInterceptionCapacity(String capacity)
		{
		if (_interceptionCapacity.toString().equals(capacity))
			return 0;
		return _interceptionCapacity.set(capacity);
		}

	public int setLiquidWaterHoldingCapacity(String capacity)
		{
		if (_liquidWaterHoldingCapacity.toString().equals(capacity))
			return 0;
		return _liquidWaterHoldingCapacity.set(capacity);
		}

	public int setMrAtiDecayFactor(String factor)
		{
		if (_mrAtiDecayFactor.toString().equals(factor))
			return 0;
		return _mrAtiDecayFactor.set(factor);
		}

	public int setRainMeltRate(String meltRate)
		{
		if (_rainMeltRate.toString().equals(meltRate))
			return 0;
		return _rainMeltRate.set(meltRate);
		}

	public int setSnowVsRainTemperature(String temp)
		{
		if (_snowVsRainTemperature.toString().equals(temp))
			return 0;
		return _snowVsRainTemperature.set(temp);
		}

	public int setTreeLineElevation(String elev)
		{
		if (_treeLineElevation.toString().equals(elev))
			return 0;
		return _treeLineElevation.set(elev);
		}

	/**
	 * Name setters store the value as given, including null or an empty string, and always return
	 * 0. A bad table or pattern name is therefore never counted as an error here.
	 */
	public int setElevationEvaporationTableName(String name)
		{
		_elevationEvaporationTableName = name;
		return 0;
		}


	public int setGroundMeltPatternName(String name)
		{
		_groundMeltPatternName = name;
		return 0;
		}

	public int setInterceptionCapacityPatternName(String name)
		{
		_interceptionCapacityPatternName = name;
		return 0;
		}

	/**
	 * Fed by the key "EvaporationPatternName" in loadValues, but it stores into the
	 * percent-evaporation pattern field.
	 */
	public int setEvaporationPatternName(String name)
		{
		_percentEvaporationPatternName = name;
		return 0;
		}

	public int setMeltRatePatternName(String name)
		{
		_percentMeltRatePatternName = name;
		return 0;
		}

	public int setAtiColdRateTableName(String name)
		{
		_atiColdRateTableName = name;
		return 0;
		}

	public int setAtiMeltRateTableName(String name)
		{
		_atiMeltRateTableName = name;
		return 0;
		}

	public int setPrecipEvaporationTableName(String name)
		{
		_precipEvaporationTableName = name;
		return 0;
		}

	public int setTemperatureEvaporationTableName(String name)
		{
		_temperatureEvaporationTableName = name;
		return 0;
		}

	/**
	 * Only the SnowParam fields are converted; the table and pattern names have no units. The unit
	 * system passed in is applied to all eleven in turn.
	 */
	public void changeUnitSystem(int newUnitSystem)
		{
		_baseTemperature.changeUnitSystem(newUnitSystem);
		_snowVsRainTemperature.changeUnitSystem(newUnitSystem);
		_dryMeltRainRateLimit.changeUnitSystem(newUnitSystem);
		_rainMeltRate.changeUnitSystem(newUnitSystem);
		_ccAtiSnowRateLimit.changeUnitSystem(newUnitSystem);
		_ccAtiDecayFactor.changeUnitSystem(newUnitSystem);
		_mrAtiDecayFactor.changeUnitSystem(newUnitSystem);
		_treeLineElevation.changeUnitSystem(newUnitSystem);
		_interceptionCapacity.changeUnitSystem(newUnitSystem);	
		_liquidWaterHoldingCapacity.changeUnitSystem(newUnitSystem);
		_groundMeltConstant.changeUnitSystem(newUnitSystem);
		}

	/**
	 * Each unused entry is matched against the known keys using equalsIgnoreCase, so
	 * "basetemperature" and "BaseTemperature" both reach setBaseTemperature. Returns the number of
	 * entries whose setter gave a nonzero status; 0 for an empty list.
	 */
	public int loadValues(List parameterList)
		{
		int numberErrors = 0;
		int parameterCount = parameterList.size();
		for(int i = 0; i < parameterCount; ++i)
			{
			int status = 0;
			// Every element is cast to ParameterSet, so an element of any other type throws
			// ClassCastException.
			ParameterSet pset = (ParameterSet)parameterList.get(i);
			// Entries already consumed, whether by an earlier pass or by another loader sharing
			// the list, are skipped. A duplicate key later in the list is still applied, so the
			// last unused occurrence wins.
			if( pset.used )
				continue;
			if( pset.left.equalsIgnoreCase("BaseTemperature") )
				{
				// The entry is marked used even when the setter reports an error, so a bad value
				// is reported once and not retried.
				status = setBaseTemperature(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("SnowVsRainTemperature") )
				{
				status = setSnowVsRainTemperature(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("DryMeltRainRateLimit") )
				{
				status = setDryMeltRainRateLimit(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("RainMeltRate") )
				{
				status = setRainMeltRate(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("Cold-Content-AtiSnowRateLimit") )
				{
				status = setCcAtiSnowRateLimit(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("Cold-Content-AtiDecayFactor") )
				{
				status = setCcAtiDecayFactor(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("Melt-Rate-AtiDecayFactor") )
				{
				status = setMrAtiDecayFactor(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("TreeLineElevation") )
				{
				status = setTreeLineElevation(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("InterceptionCapacity") )
				{
				status = setInterceptionCapacity(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("LiquidWaterHoldingCapacity") )
				{
				status = setLiquidWaterHoldingCapacity(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("GroundMelt") )
				{
				status = setGroundMeltConstant(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("GroundMeltPatternName") )
				{
				status = setGroundMeltPatternName(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("InterceptionCapacityPatternName") )
				{
				status = setInterceptionCapacityPatternName(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("EvaporationPatternName") )
				{
				status = setEvaporationPatternName(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("MeltRatePatternName") )
				{
				status = setMeltRatePatternName(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("ElevationEvaporationTableName") )
				{
				status = setElevationEvaporationTableName(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("ATI-ColdRateTableName") )
				{
				status = setAtiColdRateTableName(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("ATI-MeltRateTableName") )
				{
				status = setAtiMeltRateTableName(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("Precipitation-EvaporationTableName") )
				{
				status = setPrecipEvaporationTableName(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("Temperature-EvaporationTableName") )
				{
				status = setTemperatureEvaporationTableName(pset.right);
				pset.used = true;
				}
			else if( pset.left.equalsIgnoreCase("End") )
				{
				pset.used = true;
				}
			// An unrecognized key leaves status at 0 and the entry unused, so it is neither
			// counted nor reported here.
			if( status != 0 )
				{
				// The message quotes pset.line, the raw input line, so the user sees the text as
				// written. For example, a failing "RainMeltRate" value adds one to the count and
				// prints that line.
				MessageProcessor.printError("Invalid value in snow parameters \"" + pset.line + "\".");
				++numberErrors;
				}
			}
		return numberErrors;
		}
		
	/**
	 * Scans forward from startIndex, skipping used entries, and stops after marking the first
	 * unused "EndTable" entry as used. Returns an error count like loadValues.
	 */
	private int loadTable(List parameterList, int startIndex)
		{
		int numberErrors = 0;
		int parameterCount = parameterList.size();
		for(int i = startIndex; i < parameterCount; ++i)
			{
			int status = 0;
			ParameterSet pset = (ParameterSet)parameterList.get(i);
			if( pset.used )
				continue;
			if( pset.left.equalsIgnoreCase("Table") )
				{
				}
			else if( pset.left.equalsIgnoreCase("EndTable") )
				{
				pset.used = true;
				break;
				}
			if( status != 0 )
				{
				MessageProcessor.printError("Invalid value in snow parameters \"" + pset.line + "\".");
				++numberErrors;
				}
			}
		return numberErrors;
		}
		
	/**
	 * Scans forward from startIndex, skipping used entries, and stops after marking the first
	 * unused "EndAnnualPattern" entry as used. "AnnualPattern" entries are matched but not marked
	 * used.
	 */
	private int loadAnnualPattern(List parameterList, int startIndex)
		{
		int numberErrors = 0;
		int parameterCount = parameterList.size();
		for(int i = startIndex; i < parameterCount; ++i)
			{
			int status = 0;
			ParameterSet pset = (ParameterSet)parameterList.get(i);
			if( pset.used )
				continue;
			if( pset.left.equalsIgnoreCase("AnnualPattern") )
				{
				if( pset.right.equalsIgnoreCase("Ground Melt")	)
					{
					}					
				}
			else if( pset.left.equalsIgnoreCase("EndAnnualPattern") )
				{
				pset.used = true;
				break;
				}
			if( status != 0 )
				{
				MessageProcessor.printError("Invalid value in snow parameters \"" + pset.line + "\".");
				++numberErrors;
				}
			}
		return numberErrors;
		}
		

	}
