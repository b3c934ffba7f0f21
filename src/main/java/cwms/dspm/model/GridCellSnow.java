package cwms.dspm.model;

import hec.heclib.util.HecTime;

/**
 * This class defines an interface for snow types in grid cells
 * of subbasins.
 *
 */
public interface GridCellSnow
{
	/**
	 * Set the GriddedSnow model for all cells in this subbasin
	 * @param cellParam GridCellParameters for subbasin snow.
	 * @return Returns zero on success; otherwise object could not be set.
	 */
	public int setSnow(GriddedSnow cellParam);
	/**
	 * Compute the snow at the grid cell location. Called during
	 * computation on each grid cell.
	 * @param now Model time in 1 hour intervals.
	 * @param precip Precipitation at grid cell in 1 hour intervals.
	 * @return Returns non-zero is snow exists at grid cell;
	 * otherwise zero indicating that all of precipitation goes to runoff.
	 */
	public int computePeriod(HecTime now, double precip);
	/**
	 * Returns the fraction of area in a cell which is not covered with snow.
	 * When called this method returns the current value set during computations.
	 * @return Returns the fraction of area in a cell which is not covered with snow.
	 */
	public double getLwassValue();
	/**
	 * Returns the elevation temperature adjusted from the pilot station temperature.
	 * One intended use for this parameter is to determine whether a cell has frozen or
	 * thawed during computations.
	 * @return Elevation temperature at grid cell.
	 */
	public double getTemperatureValue();
}
