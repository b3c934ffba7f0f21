// Stand-in for the DSS library class of this name (the library itself cannot be had): the values
// of a grid, row by row from its lower-left cell, addressed by absolute cell coordinates.
package hec.heclib.grid;

public class GridData
{
	private static final double MISSING = -3.4028234663852886E38;

	private float[] _data;
	private GridInfo _gridInfo;

	public GridData()
	{
	}

	public GridData(float[] data, GridInfo gridInfo)
	{
		initGridData(data, gridInfo);
	}

	/** Wraps the caller's array, so changes to either show in both. */
	public void initGridData(float[] data, GridInfo gridInfo)
	{
		_data = data;
		_gridInfo = gridInfo;
	}

	public GridInfo getGridInfo()
	{
		return _gridInfo;
	}

	public float[] getData()
	{
		return _data;
	}

	private int index(int x, int y)
	{
		if (_gridInfo == null || _data == null)
			return -1;
		int i = x - _gridInfo._lowerLeftX;
		int j = y - _gridInfo._lowerLeftY;
		if (i < 0 || j < 0 || i >= _gridInfo._cellsX || j >= _gridInfo._cellsY)
			return -1;
		return j * _gridInfo._cellsX + i;
	}

	/** @return the value of cell (x, y), missing (-3.4028234663852886E38) outside the grid. */
	public double getValueAt(int x, int y)
	{
		int index = index(x, y);
		return index < 0 ? MISSING : _data[index];
	}

	/** Sets the value of cell (x, y); a cell outside the grid is left alone. */
	public void setValueAt(int x, int y, double value)
	{
		int index = index(x, y);
		if (index >= 0)
			_data[index] = (float) value;
	}
}
