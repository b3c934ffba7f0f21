package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.grid.GridData;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleContainer;
import hec.heclib.util.intContainer;

/**
    Objects are created for each grid cell in a subbasin, and retain
    accumulated water at that cell.
 */
public class BasinGridCell
{
	protected GridCellParameters _cellParameters = new GridCellParameters();
	/**
	 * These offsets are static, so they are shared by every cell, and setCellOffsets() changes
	 * them for all cells at once.
	 */
	protected static int _xCellOffset = 0; // Offset to apply when getting
	protected static int _yCellOffset = 0; // precipitation grid values, for
		// situations where the precip grid does not exactly coincide with the
		// grid of cell coordinates (as with DSPM whole-basin grids)

	protected static MissingRecordAction _missingRecordAction = MissingRecordAction.UNDEFINED;

	private double _precipValue;
	private double _lwassValue;
	private double _excessPrecipValue;
	private double _directRunoffValue;
	protected GridCellSnow _cellSnow = null;
	
	/**
	 * -1.0 means "read from the grid"; any other value is used as the precipitation for every cell
	 * and skips the grid.
	 */
	public static double _unitPrecip = -1.0;
	
	/**
	    Set the area of this cell within the subbasin.
	    @param area
	 */
	public void setCellAreaInSubbasin(double area)
	{
		_cellParameters.areaInSubbasin = area;
	}

	/**
	    Set a new GriddedSnow object based data maintained by that object.
	    @param snow object that contains snow states/properties.
	 */
	public int setSnow(GriddedSnow snow)
	{
		if (_cellSnow == null)
			_cellSnow = new GridCellTemperatureIndex();
		return _cellSnow.setSnow(snow);
	}

	/**
	    Return the object computing snow properties at this grid cell.
	    This value is NULL until a snow model is attached. Further, this
	    value is just a model - the actual details of the model is handled
	    by the GridCellSnow object (and derived classes).
	    @param none
	    @return the GridCellSnow class (derived from), that
	    calculates snow accumulation and melt.
	 */
	public GridCellSnow getGridCellSnow() {return _cellSnow;}

	/**
	    Set initial data for the BasinGridCell, from cell data manager.
	    @param param initial data
	 */
	public void setCellParameters(GridCellParameters param)
	{
		_cellParameters.set(param);
	}

	/**
	    Accessors for the cell parameters.
	 */
	public double travelLength() {return _cellParameters.travelLength;}
	public double cellAreaInSubbasin(){return _cellParameters.areaInSubbasin;}
	public int xCoord(){return _cellParameters.xCoord;}
	public int yCoord(){return _cellParameters.yCoord;}


	/**
	    Set precipitation at this grid cell from the precipitation grid.
	    @param precipData precipitation grid.
	    @param modelTime current run time.
	    @return 0 if no error, else non-zero for some error.
	 */
	public int setPrecip(
		GridData precipData, HecTime modelTime, intContainer missingCellPrecipCounter)
	{
		if (_unitPrecip == -1.0)
		{
			if (precipData.getGridInfo() != null)
				_precipValue = precipData.getValueAt(xCoord()+_xCellOffset, yCoord()+_yCellOffset);
			else
				_precipValue = -Float.MAX_VALUE;

			// Values within 0.01% of the missing-data marker are treated as missing.
			if (Math.abs(_precipValue - -Float.MAX_VALUE) 
				< 0.0001 * Math.abs(-Float.MAX_VALUE))
			{
				_precipValue = -Float.MAX_VALUE;
			}

			if (_precipValue == -Float.MAX_VALUE)
			{
				// Missing data is an error unless the action is SET_DATA_ZERO; in that case the
				// value becomes 0 and the caller's counter is incremented.
				if (!_missingRecordAction.equals(MissingRecordAction.SET_DATA_ZERO))
				{
					String coordString = String.valueOf(xCoord()) + ", " + String.valueOf(yCoord());
					MessageProcessor.printError("Invalid or missing precipitation data for grid cell "
						+ coordString);
					// On error, _precipValue keeps the missing marker, and the counter is not
					// changed.
					return -1;
				}
				_precipValue = 0.0;
				++missingCellPrecipCounter.value;
			}
		}
		else
			_precipValue = _unitPrecip;
	
		return 0;
	}
	
	/**
	    Compute snow accumulation and melt for the period included in
	    the cell data manager, at this grid cell.
	    @param modelTime current model time.
	    @return 0 if successful, else non-zero for some error.
	 */
	public int compute(HecTime modelTime)
	{
		int status = 0;
		
		if (_cellSnow != null)
		{
			status = _cellSnow.computePeriod(modelTime, _precipValue);
			if (status == 0)
			{
				// _lwassValue is updated only on success; otherwise it keeps the value from an
				// earlier period.
				_lwassValue = _cellSnow.getLwassValue();
			}
		}
		return status;
	}

	/**
	    Return values for this grid cell, for the period
	    already computed.
	 */
	public double getPrecipValue() {return _precipValue;}
	public double getLwassValue() {return _lwassValue;}
	/**
	 * Nothing in this class assigns the excess precipitation or direct runoff values, so these
	 * getters return 0.0 here.
	 */
	public double getExcessPrecipValue() {return _excessPrecipValue;}
	public double getDirectRunoffValue() {return _directRunoffValue;}


	/**
	    Compute precipitation at this grid cell from the
	    precipitation grid.
	    @param precipData precipitation grid.
	    @param modelTime current time.
	    @return 0 if no error, else non-zero for some error.
	 */
	public int computePrecip(
		GridData precipData, HecTime modelTime, doubleContainer precipValue,
		intContainer missingCellPrecipCounter)
	{
		if (_unitPrecip == -1.0)
		{
			if (precipData.getGridInfo() != null)
				precipValue.value = precipData.getValueAt(xCoord()+_xCellOffset, yCoord()+_yCellOffset);
			else
				precipValue.value = -Float.MAX_VALUE;

			if (Math.abs(precipValue.value - -Float.MAX_VALUE) 
				< 0.0001 * Math.abs(-Float.MAX_VALUE))
			{
				precipValue.value = -Float.MAX_VALUE;
			}

			if (precipValue.value == -Float.MAX_VALUE)
			{
				if (!_missingRecordAction.equals(MissingRecordAction.SET_DATA_ZERO))
				{
					String coordString = String.valueOf(xCoord()) + ", " + String.valueOf(yCoord());
					MessageProcessor.printError("Invalid or missing precipitation data for grid cell "
						+ coordString);
					return -1;
				}
				precipValue.value = 0.0;
				++missingCellPrecipCounter.value;
			}
		}
		else
			precipValue.value = _unitPrecip;
	
		return 0;
	}
	
	/**
	    Set the offset from basin-grid integer coordinate to precip
	    grid coordinate. Values get added to grid coordinates when
	    retrieving precipitation data (all grid cells in a basin-grid
	    query must have the same offset).
	    @param x
	    @param y
	*/
	public static void setCellOffsets(int x, int y)
	{
		_xCellOffset = x;
		_yCellOffset = y;
	}

	/**
	    What to do when (missing) data is found in a precip grid:
	    error or set to 0.
	    @param action method for handling missing grid records. Default
	    is to make it an error.
	    @return none.
	 */
	public static void setMissingRecordAction(MissingRecordAction action) {_missingRecordAction = action;}
	public static MissingRecordAction missingRecordAction() {return _missingRecordAction;}
		
}
