package cwms.dspm.model;

import hec.heclib.util.HecTime;

import java.util.List;

/**
 * Snow subbasin interface.
 *
 * Classes implementing this interface provide snow accumulation 
 * and ablation for a subbasin.
 */

public interface SubbasinSnow {
	
	/**
	 * Get the subbasin name.
	 * 
	 * @return The subbasin name.
	 */
	public String getName();

	
	/**
	 * Check that all required parameters have acceptable values.
	 * 
	 * @return The number of errors found.
	 */
	public int checkParameters();
	
	/**
	 * Initialize the state variables.
	 * 
	 * @param initTime Date/time to initialize variables.
	 * @return 0 for success.
	 */
	public int initializeState(HecTime initTime);

	/**
	 * Set the snow parameters to use.
	 */
	public void setSnowParameters(TemperatureIndexParameters snowParms);
	
	/**
	 * Load the parameters specific to this subbasin.
	 * @return The number of errors found.
	 * 
	 * @param parameterList A list of name/value pairs for the 
	 * subbasin-specific parameters.
	 */
	public int loadParameters(List parameterList);
}
