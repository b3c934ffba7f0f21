package cwms.dspm.model;

import hec.heclib.grid.HRAP;

import java.util.List;
import java.util.Vector;

/**
 * Holds the grid cells of one subbasin with its maximum travel length, accumulated cell area and
 * bounding box.
 */
public class SubbasinCellData {

	private String _subbasinName = "";
	/**
	 * Callers get this list itself from getCellList, so changes they make show up here.
	 */
	private List _cellList = new Vector();
	private double _maxTravelLength = 0;
	private double _accumCellArea = 0;
	/**
	 * The bounding box corners start as default HRAP objects until set.
	 */
	private HRAP _lowerLeft = new HRAP();
	private HRAP _upperRight = new HRAP();
	
	/**
	 * Constructor
	 * 
	 * @param name Subbasin name
	 */
	public SubbasinCellData(String name) {
		_subbasinName = name;
	}
	
	/**
	 * Get the subbasin name
	 */
	public String getSubbasinName() {
		return _subbasinName;
	}
	
	/**
	 * Get the list of BasinGridCell objects.
	 */
	public List getCellList() {
		return _cellList;
	}
	
	/**
	 * Get maximum travel length in subbasin.
	 */
	public double getMaxTravelLength() {
		return _maxTravelLength;
	}

	/**
	 * Get accumulated cell area.
	 */
	public double getAccumCellArea() {
		return _accumCellArea;
	}
	
	/**
	 * Get the lower-left corner of the bounding box
	 */
	public HRAP getLowerLeft() {
		return _lowerLeft;
	}

	/**
	 * Get the upper-right corner of the bounding box
	 */
	public HRAP getUpperRight() {
		return _upperRight;
	}

	/**
	 * Add a basin grid cell to the list.
	 * @param gridCell
	 */
	public void addGridCell(BasinGridCell gridCell) {
		_cellList.add(gridCell);
	}

	/**
	 * Set the subbasin name.
	 * @param name
	 */
	public void setSubbasinName(String name) {
		_subbasinName = name;
	}

	/**
	 * Set the maximum travel length in the basin.
	 * @param travelLength
	 */
	public void setMaxTravelLength(double travelLength) {
		_maxTravelLength = travelLength;
	}
	
	/**
	 * Set the accumulated cell area.
	 * @param area
	 */
	public void setAccumCellArea(double area) {
		_accumCellArea = area;
	}

	/**
	 * Set the lower-left corner of the bounding box
	 * @param coord
	 */
	public void setLowerLeft(HRAP coord) {
		_lowerLeft = coord;
	}
	
	/**
	 * Set the upper-right corner of the bounding box
	 * @param coord
	 */
	public void setUpperRight(HRAP coord) {
		_upperRight = coord;
	}
}
