// Stand-in for the DSS library class of this name (the library itself cannot be had): the
// extent, units and data type of a grid.
package hec.heclib.grid;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecTime;

public class GridInfo
{
	int _lowerLeftX;
	int _lowerLeftY;
	int _cellsX;
	int _cellsY;
	String _units = "";
	int _dataType = DssDataType.INVAL.value();

	public GridInfo()
	{
	}

	public GridInfo(GridInfo info)
	{
		set(info);
	}

	public void set(GridInfo info)
	{
		_lowerLeftX = info._lowerLeftX;
		_lowerLeftY = info._lowerLeftY;
		_cellsX = info._cellsX;
		_cellsY = info._cellsY;
		_units = info._units;
		_dataType = info._dataType;
	}

	public int getNumberOfCellsX() {return _cellsX;}
	public int getNumberOfCellsY() {return _cellsY;}
	public int getLowerLeftCellX() {return _lowerLeftX;}
	public int getLowerLeftCellY() {return _lowerLeftY;}
	public String getDataUnits() {return _units;}
	public int getDataType() {return _dataType;}

	public void setDataUnits(String units)
	{
		_units = units;
	}

	/** @param dataType a DssDataType value. */
	public void setParameterInfo(String units, int dataType)
	{
		_units = units;
		_dataType = dataType;
	}

	/** A grid's times are the D and E parts of its pathname, so the description keeps none. */
	public void setGridTimes(HecTime startTime, HecTime endTime)
	{
	}
}
