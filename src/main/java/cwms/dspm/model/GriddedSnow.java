package cwms.dspm.model;

import hec.heclib.grid.GridData;
import hec.heclib.grid.HRAP;
import hec.heclib.util.HecTime;

/**
 * This interface defines the functions that must be provided for any gridded
 * snow model.
 */
public interface GriddedSnow {
	/**
	 * @return The name associated with this algorithm.
	 */
	public String getName();

	/**
	 * @return The lower left HRAP (x-y grid coordinate) point which defines the
	 *         domain of this algorithm.
	 */
	public HRAP lowerLeft();

	/**
	 * @return The upper right HRAP (x-y grid coordinate) point which defines the
	 *         domain of this algorithm.
	 */
	public HRAP upperRight();

	/**
	 * @param cellData
	 *            Subbasin cell description used by this algorithm.
	 */
	public int setCellData(SubbasinCellData cellData);

	/**
	 * Calls return an int status code.
	 */
	public int initializeCells();

	/**
	 * Interpolate grid data to set the cells precipitation for the specified
	 * time.
	 * 
	 * @param grid
	 *            The grid to be interpolated.
	 * @param time
	 *            The time of interpolation. Each algorithm implements its own
	 *            interpolation scheme (i.e., forward or backward).
	 */
	public int setGridCellPrecip(GridData grid, HecTime time);

	/**
	 * Runs the model from startTime to endTime and returns an int status code.
	 */
	public int computePeriod(HecTime startTime, HecTime endTime);

	/**
	 * Method to prepare for a computation period. The user provides a start and
	 * an end time, along with the desired interval that the computations will
	 * be done over.
	 */
	public void preCompute(HecTime startTime, HecTime endTime, int interval,
			String name);

	/**
	 * This method can be used to perform any final action performed when the
	 * computation period is over, such as necessary clean-up actions.
	 */
	public int postCompute();
}
