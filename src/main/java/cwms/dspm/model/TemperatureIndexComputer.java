/*
 * Steps one snowpack through a single time period with a temperature-index method, carrying state
 * such as snow water equivalent, cold content, liquid water content, intercepted water and two
 * antecedent temperature indexes from one call to the next. The owner sets the parameters, tables,
 * patterns, elevation, time interval and all six state values through the package-level setters,
 * then calls computePeriod once per interval in time order. Each call first runs interception,
 * then updates the indexes, chooses a melt rate, applies melt or cooling, lets cold content and
 * liquid-water capacity hold back water, removes ground melt and leaves the outflow in _lwass.
 * Optional tables and patterns fall back to constants when null.
 */
package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleContainer;

public class TemperatureIndexComputer {

	/**
	 * State values start at -Float.MAX_VALUE, which checkStateVariables treats as undefined, so
	 * computePeriod fails until each has been set.
	 */
	private double _snowWaterEquivalent = -Float.MAX_VALUE;
	private double _meltRateAti = -Float.MAX_VALUE;
	private double _coldContentAti = -Float.MAX_VALUE;
	private double _coldContent = -Float.MAX_VALUE;
	private double _accumInterception = -Float.MAX_VALUE;
	private double _liquidWaterContent = -Float.MAX_VALUE;
	private double _elevation;
	private double _timeStepHours;
	private double _timeStepDays;
	private double _baseTemp;
	private double _snowVsRainTemperature;
	private double _dryMeltRainRateLimit;
	private double _rainMeltRate;
	private double _ccAtiSnowRateLimit;
	private double _mrAtiDecayFactor;
	private double _ccAtiDecayFactor;
	private double _treeLineElevation;
	private double _interceptionCapacity;
	private double _liquidWaterHoldingCapacity;
	private double _groundMeltConstant;
	private PairedDataTable _mrAtiMeltRateTable;
	private PairedDataTable _mrAtiColdRateTable;
	private PairedDataTable _elevationPercentEvaporationTable;
	private PairedDataTable _temperaturePotEvaporationTable;
	private PairedDataTable _precipPercentEvaporationTable;
	private AnnualPattern _interceptionCapacityPattern;
	private AnnualPattern _percentEvaporationPattern;
	private AnnualPattern _percentMeltRatePattern;
	private AnnualPattern _groundMeltPattern;

	/**
	 * Water leaving the pack in the last period: surface runoff plus ground melt; it is not
	 * checked as a state and is simply overwritten each call.
	 */
	private double _lwass;
	/**
	 * A one-character code of the last period's regime: 'R' rain melt, 'D' dry melt, 'A'
	 * precipitation added as snow, 'S' no precipitation at or below the rain temperature.
	 */
	private StringBuffer _snowStatus = new StringBuffer();

	public TemperatureIndexComputer() {
		_snowStatus.setLength(1);
		_snowStatus.setCharAt(0, ' ');
	}
	
	/**
	 * Compared with the tree-line elevation to decide whether interception applies, and used as
	 * the key into the elevation evaporation table.
	 */
	void setElevation(double elevation){
		_elevation = elevation;
	}
	
	/**
	 * The interval is taken in minutes, since dividing by 60 gives hours and by 1440 gives days;
	 * for 360 that is 6 hours and 0.25 days.
	 */
	void setTimeInterval(int interval) {
		_timeStepHours = (double)interval / 60.;
		_timeStepDays = (double)interval / 1440.;
	}
	
	double getSnowWaterEquivalent() {
		return _snowWaterEquivalent;
	}

	double getMeltRateAti() {
		return _meltRateAti;
	}
	
	double getColdContentAti() {
		return _coldContentAti;
	}
	
	double getColdContent() {
		return _coldContent;
	}

	double getAccumInterception() {
		return _accumInterception;
	}

	double getLwass() {
		return _lwass;
	}

	double getLiquidWaterContent() {
		return _liquidWaterContent;
	}
	
	void setSnowWaterEquivalent(double swe) {
		_snowWaterEquivalent = swe;
	}

	void setMeltRateAti(double meltRateAti) {
		_meltRateAti = meltRateAti;
	}

	void setColdContentAti(double coldContentAti) {
		_coldContentAti = coldContentAti;
	}

	void setColdContent(double coldContent) {
		_coldContent = coldContent;
	}

	void setAccumInterception(double accumInterception) {
		_accumInterception = accumInterception;
	}

	void setLiquidWaterContent(double liquidWaterContent) {
		_liquidWaterContent = liquidWaterContent;
	}

	void setBaseTemperature(double temp) {
		_baseTemp = temp;
	}
	
	void setCcAtiDecayFactor(double factor) {
		_ccAtiDecayFactor = factor;
	}
	
	void setCcAtiSnowRateLimit(double snowRate) {
		_ccAtiSnowRateLimit = snowRate;
	}
	
	void setDryMeltRainRateLimit(double rainRate) {
		_dryMeltRainRateLimit = rainRate;
	}
	
	void setGroundMeltConstant(double groundMelt) {
		_groundMeltConstant = groundMelt;
	}
	
	void setInterceptionCapacity(double capacity) {
		_interceptionCapacity = capacity;
	}
	
	void setMrAtiDecayFactor(double factor) {
		_mrAtiDecayFactor = factor;
	}
	
	void setLiquidWaterHoldingCapacity(double percent) {
		_liquidWaterHoldingCapacity = percent;
	}
	
	void setRainMeltRate(double meltRate) {
		_rainMeltRate = meltRate;
	}
	
	void setSnowVsRainTemperature(double temp) {
		_snowVsRainTemperature = temp;
	}
	
	void setTreeLineElevation(double elev) {
		_treeLineElevation = elev;
	}
	
	void setElevationPercentEvaporationTable(PairedDataTable table) {
		_elevationPercentEvaporationTable = table;
	}
	
	void setGroundmeltPattern(AnnualPattern pattern) {
		_groundMeltPattern = pattern;
	}
	
	void setInterceptionCapacityPattern(AnnualPattern pattern) {
		_interceptionCapacityPattern = pattern;
	}
	
	void setPercentEvaporationPattern(AnnualPattern pattern) {
		_percentEvaporationPattern = pattern;
	}
	
	void setPercentMeltRatePattern(AnnualPattern pattern) {
		_percentMeltRatePattern = pattern;
	}
	
	void setMrAtiColdRateTable(PairedDataTable table) {
		_mrAtiColdRateTable = table;
	}
	
	void setMrAtiMeltRateTable(PairedDataTable table) {
		_mrAtiMeltRateTable = table;
	}
	
	void setPrecipPercentEvaporationTable(PairedDataTable table) {
		_precipPercentEvaporationTable = table;
	}
	
	void setTemperaturePotEvaporationTable(PairedDataTable table) {
		_temperaturePotEvaporationTable = table;
	}
	
	/**
	 * Returns 0 on success or a negative status when a state is undefined or a lookup yields
	 * -Float.MAX_VALUE; in the latter case states already changed in this call are not rolled
	 * back.
	 */
	public int computePeriod(HecTime time, double temperature, double precip) {
		doubleContainer precipOnSnow = new doubleContainer();
		
		// check for all state variables
		int status = checkStateVariables();
		if (status < 0) return status;
		
		// initialize a string to display a character description of computations
		_snowStatus.setCharAt(0, ' ');
		
		// if precip is negative, set to zero
		if (precip < 0) precip = 0.;
		
		// update interception
		precipOnSnow.value = precip;
		status = updateInterception(precip, temperature, time, precipOnSnow);
		if (status < 0) return status;

		// Rate per hour, so the rain and snowfall limits below must be given per hour.
		double precipOnSnowRate = precipOnSnow.value / _timeStepHours;
		
		if (_snowWaterEquivalent + precipOnSnow.value > 0.) {
			// The melt-rate index decays by the factor per day and gains degree-days; with factor
			// 0.98, a 1-hour step, 5 degrees and base 0 it becomes old × 0.98^(1/24) + 5/24,
			// roughly old × 0.9992 + 0.208.
			_meltRateAti = _meltRateAti * Math.pow(_mrAtiDecayFactor, _timeStepDays) 
			+ (temperature - _baseTemp) * _timeStepDays;
			if (_meltRateAti < 0)
				_meltRateAti = 0.;
		}
		else {
			_meltRateAti = 0.;
		}

		double meltRate;
		// Heavy rain switches to a melt rate that grows linearly with the rain rate; otherwise the
		// rate comes from the melt-rate index table and the seasonal percent.
		if (precipOnSnowRate > _dryMeltRainRateLimit) {
			meltRate = _rainMeltRate + .168 * precipOnSnowRate;
			_snowStatus.setCharAt(0, 'R');
		}
		else {
			// With no table the rate defaults to 0; a table value of 0.08 with a 75 percent
			// pattern gives 0.06.
			meltRate = getParameterValue(_mrAtiMeltRateTable, _meltRateAti, 0.);
			if (meltRate == -Float.MAX_VALUE) {
				MessageProcessor.printError("Melt rate is undefined at time " + time);
				return -1;
			}
			double meltRatePctAdjust = getParameterValue(_percentMeltRatePattern, time, 100.);
			if (meltRatePctAdjust == -Float.MAX_VALUE) {
				MessageProcessor.printError("Percent melt rate is undefined at time " + time);
				return -1;
			}
			meltRate *= meltRatePctAdjust / 100.;
			_snowStatus.setCharAt(0, 'D');
		}
		
		/****************************************
		 * UPDATE COLD-CONTENT ATI
		 *****************************************/
		if (precipOnSnowRate > _ccAtiSnowRateLimit) {
			// Heavy snowfall resets the cold-content index to the current temperature, but no
			// higher than the base temperature.
			_coldContentAti = Math.min(temperature, _baseTemp);
		}
		else {
			// The ATI moves toward the temperature by the factor's share in a day, compounded over
			// the steps of the day: 0.5 a day is 1 - 0.5^(1/24) an hour. It never goes above the
			// base temperature.
			_coldContentAti += (1. - Math.pow(1. - _ccAtiDecayFactor, _timeStepDays)) * (temperature - _coldContentAti);
			if (_coldContentAti > _baseTemp)
				_coldContentAti = _baseTemp;
		}
		
		/****************************************
		 * CAN SKIP REST OF COMPUTATIONS IF SNOWPACK
		 * WAS ZERO AND UNCHANGED.
		 *****************************************/
		if (_snowWaterEquivalent + precipOnSnow.value <= 0.) {
			// With no pack and no new water every state returns to bare-ground values and no
			// outflow is produced.
			_snowWaterEquivalent = 0.;
			_meltRateAti = 0.;
			_coldContentAti = _baseTemp;
			_coldContent = 0.;
			_liquidWaterContent = 0.;
			_lwass = 0.;
			return 0;
		}
		else
			_snowWaterEquivalent += precipOnSnow.value;  // temporary adjustment

		double melt, snowSurfaceMeltRate;
		double coldRate, intervalCold;
		double coldContentLoss=0., liquidWaterHeldLoss=0.;
		// Only above both the rain temperature and the base temperature does precipitation stay
		// liquid and pass into surface runoff.
		if (temperature > _snowVsRainTemperature && temperature > _baseTemp) {
			/****************************************
			 * WHEN TEMPERATURE ABOVE _SNOW_VS_RAIN_TEMPERATURE
			 * AND ABOVE _BASE_TEMPERATURE
			 *****************************************/
			if (_snowWaterEquivalent > 0) {
				// meltRate is per degree-day: 0.06 × (5 − 0) / 24 per hour over 6 hours gives
				// 0.075, capped at the pack's water.
				snowSurfaceMeltRate = meltRate * ((temperature - _baseTemp) / 24);
				melt = snowSurfaceMeltRate * _timeStepHours;
				if (melt > _snowWaterEquivalent)
					melt = _snowWaterEquivalent;
			}
			else {
				snowSurfaceMeltRate = 0.;
				melt = 0.;
				_snowWaterEquivalent = 0.;
				_coldContent = 0.;
				_meltRateAti = 0.;
				_coldContentAti = _baseTemp;
				_liquidWaterContent = 0.;
			}
		}
		else {
			/****************************************
			 * WHEN TEMPERATURE AT OR BELOW
			 * _SNOW_VS_RAIN_TEMPERATURE OR _BASE_TEMPERATURE
			 *****************************************/
			if (precipOnSnow.value > 0) {
				// The precipitation was already added to the pack as snow, so it is zeroed here to
				// keep it out of surface runoff.
				precipOnSnow.value = 0.;
				_snowStatus.setCharAt(0, 'A');
			}
			else
				_snowStatus.setCharAt(0, 'S');
			
			// At or below the base temperature there is no melt and the pack gains cold content
			// instead; between the base and the rain temperature it melts while new precipitation
			// stays frozen.
			if (temperature <= _baseTemp) {
				melt = 0.;
				meltRate = 0.;
				snowSurfaceMeltRate = 0.;
				
				// compute cold rate (function of meltRateAti)
				coldRate = getParameterValue(_mrAtiColdRateTable, _meltRateAti, 0.);
				if (coldRate == -Float.MAX_VALUE) {
					MessageProcessor.printError("Cold content for melt-rate ATI " + Double.toString(_meltRateAti) + " is undefined at time " + time);
					return -1;
				}
	
				// Negative cold content is a heat deficit: at −4 degrees with an index of −2 and a
				// cold rate of 1, a 6-hour step adds −2/24 × 6 = −0.5.
				intervalCold = (temperature - _coldContentAti) * coldRate / 24;
				_coldContent += intervalCold * _timeStepHours;
			}
			else {
				snowSurfaceMeltRate = meltRate * (temperature - _baseTemp) / 24;
				melt = snowSurfaceMeltRate * _timeStepHours;
				if (melt > _snowWaterEquivalent)
					melt = _snowWaterEquivalent;
			}
		}

		/****************************************
		 * At this point, 'melt' is positive or
		 * zero.
		 * If _cold_content is negative,
		 * melt/precip input is reduced.
		 *****************************************/
		double surfaceRunoff = melt + precipOnSnow.value;
		
		// A deficit refreezes water before it can leave: with −0.5 and 0.3 of runoff the deficit
		// becomes −0.2 and nothing leaves; with 0.8 of runoff, 0.3 leaves and the deficit is
		// cleared.
		if (_coldContent < 0.) {
			if (_coldContent + surfaceRunoff <= 0.) {
				coldContentLoss = surfaceRunoff;
				_coldContent += surfaceRunoff;
				surfaceRunoff = 0.;
			}
			else {
				surfaceRunoff += _coldContent;
				coldContentLoss = _coldContent;
				_coldContent = 0.;
			}
		}
		else {
			// A positive cold content is not kept; it is cleared to zero.
			_coldContent = 0.;
		}

		/****************************************
		 * Snowpack's water-holding 
		 * capacity is considered.
		 *****************************************/
		if (_snowWaterEquivalent > 0) {
			// Capacity is a percent of the pack: 10 of water at 3 percent holds 0.3; with 0.1
			// already held and 0.5 arriving, 0.3 is held and 0.3 runs off.
			double liquidWaterCapacity = (_snowWaterEquivalent * _liquidWaterHoldingCapacity / 100);
			double initialLiquidWaterContent = _liquidWaterContent;
			if (liquidWaterCapacity > _liquidWaterContent) {
				_liquidWaterContent += surfaceRunoff;
				if (liquidWaterCapacity <= _liquidWaterContent) {
					surfaceRunoff = _liquidWaterContent - liquidWaterCapacity;
					_liquidWaterContent = liquidWaterCapacity;
					liquidWaterHeldLoss = _liquidWaterContent - initialLiquidWaterContent;
				}
				else {
					liquidWaterHeldLoss = surfaceRunoff;
					surfaceRunoff = 0.;
				}
			}
			else {
				// When the content is already at or above capacity it is set to the capacity and
				// runoff is left as it was.
				_liquidWaterContent = liquidWaterCapacity;
			}
		}
		else    // snowpack = 0.0
			_liquidWaterContent = 0.;
		// Only water that runs off leaves the pack; held liquid water and refrozen water stay in
		// the snow water equivalent, and liquid precipitation added earlier is taken back out
		// here.
		_snowWaterEquivalent -= surfaceRunoff;
		
		double groundMelt;
		// A negative pack means runoff exceeded the water available, so the overdraft is taken
		// back from runoff and all states reset to bare ground.
		if (_snowWaterEquivalent < 0.) {
			/****************************************
			 * Snowpack is removed
			 *****************************************/
			surfaceRunoff += _snowWaterEquivalent;
			_snowWaterEquivalent = 0.;
			_meltRateAti = 0.;
			_coldContentAti = _baseTemp;
			_coldContent = 0.;
			_liquidWaterContent = 0.;
			groundMelt = 0.;
		}
		else {
			// determine ground melt
			groundMelt = getParameterValue(_groundMeltPattern, time, _groundMeltConstant);
			if (groundMelt == -Float.MAX_VALUE) {
				MessageProcessor.printError("Ground melt is undefined at time " + time);
				return -1;
			}
			
			groundMelt *= _timeStepDays;
			if (_snowWaterEquivalent >= groundMelt) {
				/****************************************
				 * Remove groundmelt
				 *****************************************/
				_snowWaterEquivalent -= groundMelt;
			}
			else {
				/****************************************
				 * No more snowpack to melt. Next interval
				 * should be zero snowpack
				 *****************************************/
				groundMelt = _snowWaterEquivalent;
				_snowWaterEquivalent = 0.;
				_meltRateAti = 0.;
				_coldContentAti = _baseTemp;
				_coldContent = 0.;
				_liquidWaterContent = 0.;
			}
		}

		// Set only on this path and the zero-pack path; an error return leaves the previous value.
		_lwass = surfaceRunoff + groundMelt;
		
		return 0;
	}

	/**
	 * Reports every undefined state, not just the first, before returning −1.
	 */
	private int checkStateVariables() {
		int numberErrors = 0;
		
		// check snow state variables
		if (_coldContent == -Float.MAX_VALUE)
		{
			MessageProcessor.printError("Cold Content state is undefined in temperature-index computer.");
			++numberErrors;
		}
		if (_coldContentAti == -Float.MAX_VALUE)
		{
			MessageProcessor.printError("Cold-Content ATI state is undefined in temperature-index computer.");
			++numberErrors;
		}
		if (_accumInterception == -Float.MAX_VALUE)
		{
			MessageProcessor.printError("Accumualted Interception state is undefined in temperature-index computer.");
			++numberErrors;
		}
		if (_liquidWaterContent == -Float.MAX_VALUE)
		{
			MessageProcessor.printError("Liquid Water Content state is undefined in temperature-index computer.");
			++numberErrors;
		}
		if (_meltRateAti == -Float.MAX_VALUE )
		{
			MessageProcessor.printError("Melt-Rate ATI state is undefined in temperature-index computer.");
			++numberErrors;
		}
		if ( _snowWaterEquivalent == -Float.MAX_VALUE )
		{
			MessageProcessor.printError("Snow Water Equivalent state is undefined in temperature-index computer.");
			++numberErrors;
		}

		if (numberErrors > 0) return -1;
		return 0;
	}

	/**
	 * Splits precipitation between the canopy store and the snow, writing the share reaching the
	 * snow into precipOnSnow, then lets evaporation drain the store; returns −1 if any lookup is
	 * undefined.
	 */
	private int updateInterception(double precip, double temperature, HecTime time, doubleContainer precipOnSnow) {
		double interceptionCapacity, interceptionLoss, etLoss;
		
		/****************************************
		 * INTERCEPTION
		 *****************************************/
		if (_elevation <= _treeLineElevation) {
			// The seasonal pattern replaces the constant capacity when one is set.
			interceptionCapacity = getParameterValue(_interceptionCapacityPattern, time, _interceptionCapacity);
			if (interceptionCapacity == -Float.MAX_VALUE) {
				MessageProcessor.printError("Interception capacity is undefined at time " + time);
				return -1;
			}
	
	
			// A full store, or one above a lowered capacity, is set to the capacity and all
			// precipitation passes through.
			if ((interceptionLoss = interceptionCapacity - _accumInterception) <= 0) {
				interceptionLoss = 0.;
				_accumInterception = interceptionCapacity; // may be reduced in next step
				precipOnSnow.value = precip;
			}
			else if (interceptionLoss >= precip) {
				interceptionLoss = precip;
				precipOnSnow.value = 0.;
				_accumInterception += interceptionLoss;
			} else {
				/****************************************
				 * This case, interceptionLoss < precip
				 * When 'interception' is reached, rain
				 * (or snow) begins falling on ground
				 *****************************************/
				precipOnSnow.value = precip - interceptionLoss;
				_accumInterception = interceptionCapacity; // may be reduced in next step
			}
	
			/****************************************
			 * After interception to capacity, evapotranspiration
			 * returns intercepted water to the atmosphere.
			 * This occurs every time period even if no rain fell.
			 *****************************************/
			double potentialEt = getParameterValue(_temperaturePotEvaporationTable, temperature, 0.);
			if (potentialEt == -Float.MAX_VALUE) {
				MessageProcessor.printError("Potential evaporation for temperature " 
						+ Double.toString(temperature) + " is undefined at time " + time);
				return -1;
			}
			potentialEt *= _timeStepDays;

			// Precipitation is scaled to a daily amount for the table lookup, so 0.5 in a 6-hour
			// step is looked up as 2.
			double dailyPrecip = precip / _timeStepDays;
			double precipPercentEt = getParameterValue(_precipPercentEvaporationTable, dailyPrecip, 100.);
			if (precipPercentEt == -Float.MAX_VALUE) {
				MessageProcessor.printError("Percent evaporation for precipitation " 
						+ Double.toString(dailyPrecip) + " is undefined at time " + time);
				return -1;
			}
	
			double monthPercentEt = getParameterValue(_percentEvaporationPattern, time, 100.);
			if (monthPercentEt == -Float.MAX_VALUE) {
				MessageProcessor.printError("Percent evaporation is undefined at time " + time);
				return -1;
			}
	
			double elevPercentEt = getParameterValue(_elevationPercentEvaporationTable, _elevation, 100.);
			if (elevPercentEt == -Float.MAX_VALUE) {
				MessageProcessor.printError("Percent evaporation for elevation " 
						+ Double.toString(_elevation) + " is undefined at time " + time);
				return -1;
			}
			// The three percents multiply the scaled potential: 0.1 a day over 0.25 days at 50,
			// 100 and 80 percent gives 0.025 × 0.5 × 1 × 0.8 = 0.01.
			etLoss = potentialEt * (precipPercentEt / 100.) * (monthPercentEt / 100.) * (elevPercentEt / 100.);
			
			// Evaporation can take no more than the store holds, so the store never goes below
			// zero.
			if (_accumInterception < etLoss) {
				/****************************************
				 * Rain falls on ground because all intercepted
				 * rain is evapo-transpired back to the atmosphere.
				 *****************************************/
				etLoss = _accumInterception;
				_accumInterception = 0.;
			}
			else {
				_accumInterception -= etLoss;
				/****************************************
				 * At this point interceptionLoss is the amount of
				 * precip which does not fall to the ground.
				 * etLoss is the amount of interceptionLoss which is
				 * evapo-transpired. _accumInterception is what's left
				 *****************************************/

			}
		}
		else {
			/****************************************
			 * Above treeline, assume no interception
			 * layer, all precip is on snow, no evaporation
			 *****************************************/
			precipOnSnow.value = precip;
			interceptionLoss = 0.;
			_accumInterception = 0.;
			etLoss = 0.;
		}
		
		return 0;
	}

	/**
	 * A null table yields the default; callers treat -Float.MAX_VALUE from the table as an
	 * undefined value and stop the computation.
	 */
	private double getParameterValue(PairedDataTable table, double xValue, double defaultValue) {
		if (table == null)
			return defaultValue;
		else
			return table.yValue(xValue, 1);
	}

	/**
	 * A null pattern yields the default, so a missing seasonal pattern means the constant or 100
	 * percent; callers treat -Float.MAX_VALUE as undefined.
	 */
	private double getParameterValue(AnnualPattern pattern, HecTime time, double defaultValue) {
		if (pattern == null)
			return defaultValue;
		else
			return pattern.getValue(time, 1);
	}

}
