/*
 * Holds one grid cell's values in public fields, which start at sentinel values; set copies
 * another instance field by field.
 */
package cwms.dspm.model;

public class GridCellParameters
{
	public int xCoord;
	public int yCoord;
	public double travelLength;
	public double areaInSubbasin;
	public double curveNumber;
	public String smaUnitName;

	public GridCellParameters()
	{
		xCoord = Integer.MIN_VALUE;
		yCoord = Integer.MIN_VALUE;
		// Widened from float, this sentinel is -Float.MAX_VALUE, not the double minimum.
		travelLength = -Float.MAX_VALUE;
		areaInSubbasin = -Float.MAX_VALUE;
		curveNumber = -Float.MAX_VALUE;
		smaUnitName = new String();
	}

	public void set(GridCellParameters param)
	{
		xCoord = param.xCoord;
		yCoord = param.yCoord;
		travelLength = param.travelLength;
		areaInSubbasin = param.areaInSubbasin;
		curveNumber = param.curveNumber;
		smaUnitName = new String(param.smaUnitName);
	}
}
