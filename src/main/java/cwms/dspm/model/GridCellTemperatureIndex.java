package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.util.HecTime;

/**
 * This class is used to compute snow using Temperature Index equations
 * in a grid cell.
 *
 */
public class GridCellTemperatureIndex implements GridCellSnow
{
	/**
	 * Each cell has its own computer, so the snow state kept between periods belongs to this cell.
	 * Several cells can share one _subbasinSnow.
	 */
	TemperatureIndexComputer _computer;
	GriddedTemperatureIndexSnow _subbasinSnow;
	double _temperatureValue;
	
	/**
	 * Creates an object instance.
	 */
	public GridCellTemperatureIndex()
	{
		_computer = new TemperatureIndexComputer();
		_subbasinSnow = null;
	}
	
	/**
	 * Set the GriddedSnow model for all cells in this subbasin
	 * @param cellParam GridCellParameters for subbasin snow.
	 * @return Returns zero on success; otherwise object could not be set.
	 */
	public int setSnow(GriddedSnow cellParam)
	{
		// The cast throws ClassCastException for any other GriddedSnow type. Only a null argument
		// leads to the -1 return.
		_subbasinSnow = (GriddedTemperatureIndexSnow)cellParam;

		if(_subbasinSnow != null)
		{
			// Parameters and tables are copied in English units into the computer at this point.
			// Later changes to _subbasinSnow do not take effect until setSnow is called again.
			setComputeParameters();
			setComputeTables();
			return 0;
		}

		return -1;
	}
	
	/**
	 * Set the compute parameters for temperature index snow equations
	 * from the object used to hold parameter values from file input.
	 */
	private void setComputeParameters()
	{
		_computer.setBaseTemperature(
			_subbasinSnow.getBaseTemperature().english().value());
		_computer.setSnowVsRainTemperature(
			_subbasinSnow.getSnowVsRainTemperature().english().value());
		_computer.setDryMeltRainRateLimit(
			_subbasinSnow.getDryMeltRainRateLimit().english().value());
		_computer.setRainMeltRate(
			_subbasinSnow.getRainMeltRate().english().value());
		_computer.setCcAtiSnowRateLimit(
			_subbasinSnow.getCcAtiSnowRateLimit().english().value());
		_computer.setCcAtiDecayFactor(
			_subbasinSnow.getCcAtiDecayFactor().english().value());
		_computer.setMrAtiDecayFactor(
			_subbasinSnow.getMrAtiDecayFactor().english().value());
		_computer.setTreeLineElevation(
			_subbasinSnow.getTreeLineElevation().english().value());
		_computer.setInterceptionCapacity(
			_subbasinSnow.getInterceptionCapacity().english().value());
		_computer.setLiquidWaterHoldingCapacity(
			_subbasinSnow.getLiquidWaterHoldingCapacity().english().value());
		_computer.setGroundMeltConstant(
			_subbasinSnow.getGroundMeltConstant().english().value());
	}
	
	/**
	 * Set the tables and patterns used in compute equations.
	 * Takes the values from the object used to hold parameter
	 * values from file input.
	 */
	private void setComputeTables()
	{
		_computer.setGroundmeltPattern(_subbasinSnow.getGroundmeltPattern());
		_computer.setInterceptionCapacityPattern(
			_subbasinSnow.getInterceptionCapacityPattern());
		_computer.setPercentEvaporationPattern(
			_subbasinSnow.getEvaporationPattern());
		_computer.setPercentMeltRatePattern(
			_subbasinSnow.getMeltRatePattern());
		_computer.setMrAtiColdRateTable(_subbasinSnow.getAtiColdRateTable());
		_computer.setMrAtiMeltRateTable(_subbasinSnow.getAtiMeltRateTable());
		_computer.setPrecipPercentEvaporationTable(
			_subbasinSnow.getPrecipEvaporationTable());
		_computer.setTemperaturePotEvaporationTable(
			_subbasinSnow.getTemperatureEvaporationTable());
		_computer.setElevationPercentEvaporationTable(
			_subbasinSnow.getElevationEvaporationTable());
	}
	
	/**
	 * Set the length of the compute interval.
	 * @param intervalInHours Length of interval.
	 */
	public void setTimeInterval(int intervalInHours)
	{
		_computer.setTimeInterval(intervalInHours);
	}
	
	protected void setElevation(double elevation)
	{
		_computer.setElevation(elevation);
	}
	
	protected void setColdContent(double coldContent)
	{
		_computer.setColdContent(coldContent);
	}
	
	protected void setColdContentAti(double ati)
	{
		_computer.setColdContentAti(ati) ;
	}
	
	protected void setInterception(double interception)
	{
		_computer.setAccumInterception(interception);
	}

	protected void setLiquidWaterContent(double liquidWater)
	{
		_computer.setLiquidWaterContent(liquidWater);
	}
	
	protected void setMeltRateAti(double ati)
	{
		_computer.setMeltRateAti(ati);
	}

	protected void setSnowWaterEquivalent(double swe)
	{
		_computer.setSnowWaterEquivalent(swe);
	}
	
	/**
	 * This value is only stored here. computePeriod passes it on, so it has to be set before each
	 * period is computed.
	 */
	protected void setTemperature(double temperature)
	{
		_temperatureValue = temperature;
	}
	
	/**
	 * Returns the elevation temperature adjusted from the pilot station temperature.
	 * One intended use for this parameter is to determine whether a cell has frozen or
	 * thawed during computations.
	 * @return Elevation temperature at grid cell.
	 */
	public double getTemperatureValue()
	{
		return _temperatureValue;
	}

	/**
	 * Compute the snow at the grid cell location. Called during
	 * computation on each grid cell.
	 * @param now Model time in 1 hour intervals.
	 * @param precip Precipitation at grid cell in 1 hour intervals.
	 * @return Returns non-zero is snow exists at grid cell;
	 * otherwise zero indicating that all of precipitation goes to runoff.
	 */
	public int computePeriod(HecTime now, double precip)
	{
		// convert from mm to inches
		precip /= 25.4;
		return _computer.computePeriod(now, _temperatureValue, precip);
	}
	
	/**
	 * Returns the fraction of area in a cell which is not covered with snow.
	 * When called this method returns the current value set during computations.
	 * @return Returns the fraction of area in a cell which is not covered with snow.
	 */
	public double getLwassValue()
	{
		return _computer.getLwass();
	}
	
	protected double getAccumInterception()
	{
		return _computer.getAccumInterception();
	}
	
	protected double getColdContent()
	{
		return _computer.getColdContent();
	}

	protected double getColdContentAti()
	{
		return _computer.getColdContentAti();
	}
	
	protected double getLiquidWaterContent()
	{
		return _computer.getLiquidWaterContent();
	}

	protected double getMeltRateAti()
	{
		return _computer.getMeltRateAti();
	}

	protected double getSnowWaterEquivalent()
	{
		return _computer.getSnowWaterEquivalent();
	}
	
	/**
	 * Gets one state value by grid type so it can be saved to a grid. A type with no matching
	 * branch logs an error and returns -Float.MAX_VALUE.
	 */
	protected double getParameterValue(ParameterGridType gridType)
	{
		if(gridType.equals(ParameterGridType.COLD_CONTENT))
		{
			return getColdContent();
		}
		else if(gridType.equals(ParameterGridType.COLD_CONTENT_ATI))
		{
			return getColdContentAti();
		}
		else if(gridType.equals(ParameterGridType.INTERCEPTION))
		{
			return getAccumInterception();
		}
		else if(gridType.equals(ParameterGridType.LIQUID_WATER_CONTENT))
		{
			return getLiquidWaterContent();
		}
		else if(gridType.equals(ParameterGridType.LWASS))
		{
			return _computer.getLwass();
		}
		else if(gridType.equals(ParameterGridType.MELT_RATE_ATI))
		{
			return getMeltRateAti();
		}
		else if(gridType.equals(ParameterGridType.SNOW_WATER_EQUIVALENT))
		{
			return getSnowWaterEquivalent();
		}
		
		MessageProcessor.printError("Program Error: Grid type, " + gridType + 
			", is not defined in GridCellTemperatureIndex.getParameterValue");
		return -Float.MAX_VALUE;	
	}
}
