package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class maintains lists of grids for each grid data type. There are two
 * ways that grids can be added to the manager. The first is to read them
 * through a grid index file. The second is to create them using the addGrid
 * function. Grids may be referenced by name if needed.
 * 
 * After an algorithm is run, the GridManager should be closed in order to
 * prevent grids from carrying over from one run to the next.
 */
public class GridManager {
	/**
	 * Constructor that reads a grid data file and loads this grid manager with
	 * the grid files specified in the data file.
	 */
	public GridManager(String directory, String fileName) {
		// Initialize the storage space for all the different grids
		_coldContentList = new Vector();
		// Each list is kept both in a field and in _lists under its type; getList, getGrid and
		// addGrid look only in _lists, so a type not registered here is reported as unknown.
		_lists.put(ParameterGridType.COLD_CONTENT, _coldContentList);

		_coldContentAtiList = new Vector();
		_lists.put(ParameterGridType.COLD_CONTENT_ATI, _coldContentAtiList);

		_elevationList = new Vector();
		_lists.put(ParameterGridType.ELEVATION, _elevationList);

		_interceptionList = new Vector();
		_lists.put(ParameterGridType.INTERCEPTION, _interceptionList);

		_liquidWaterContentList = new Vector();
		_lists.put(ParameterGridType.LIQUID_WATER_CONTENT,
				_liquidWaterContentList);

		_meltRateAtiList = new Vector();
		_lists.put(ParameterGridType.MELT_RATE_ATI, _meltRateAtiList);

		_precipitationList = new Vector();
		_lists.put(ParameterGridType.PRECIPITATION, _precipitationList);

		_snowWaterEquivalentList = new Vector();
		_lists.put(ParameterGridType.SNOW_WATER_EQUIVALENT,
				_snowWaterEquivalentList);

		_temperatureList = new Vector();
		_lists.put(ParameterGridType.TEMPERATURE, _temperatureList);

		// The lists must exist before the index file is read, because readFile is handed this
		// manager while it is still being built.
		GridIndexFile indexFile = new GridIndexFile(directory, fileName);
		indexFile.readFile(this);
	}

	/**
	 * Finish with the grid manager. Call releaseReferences to release all
	 * references in the manager's lists.
	 */
	public void close() {
		// After close the map is empty, so every later getList call prints an error and returns
		// null until a new manager is built.
		releaseReferences();
	}

	/**
	 * Release all the lists of grids in the manager. This will ensure that the
	 * grids will be released from memory.
	 */
	public void releaseReferences() {
		// Each grid is released and each list emptied before the map itself is cleared, so grids
		// still held elsewhere also drop their own references.
		Set keys = _lists.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			List list = (List) _lists.get(iter.next());
			clearAndDestroyList(list);
		}
		// Clearing the map leaves the typed fields pointing at the now empty lists, but those
		// lists can no longer be reached by type.
		_lists.clear();
	}

	/**
	 * Clear and delete all grids in specified list. Call releaseReferences on
	 * each grid so that the grid will be removed from memory.
	 * 
	 * @param list
	 *            List of grids to remove from memory.
	 */
	private void clearAndDestroyList(List list) {
		// A null list is skipped so a missing entry cannot stop the release of the other lists.
		if (list != null) {
			int numberGrids = list.size();
			for (int i = 0; i < numberGrids; i++) {
				ParameterGrid grid = (ParameterGrid) list.get(i);
				grid.releaseReferences();
			}
			list.clear();
		}
	}

	/**
	 * Get the managed lists
	 */
	public Map getLists() {
		// This returns the live map rather than a copy, so changes made by callers act on the
		// manager itself.
		return _lists;
	}

	/**
	 * Get a grid by name and type.
	 * 
	 * @return The grid or null if not found
	 */
	public ParameterGrid getGrid(String name, ParameterGridType type) {
		ParameterGrid grid = null;
		List gridList = getList(type);
		if (gridList != null) {
			Iterator iter = gridList.iterator();
			while (iter.hasNext()) {
				ParameterGrid aGrid = (ParameterGrid) iter.next();
				// Names are matched ignoring case, so "Temp" and "TEMP" find the same grid; the
				// first match in list order is returned.
				if (aGrid.name().compareToIgnoreCase(name) == 0) {
					grid = aGrid;
					break;
				}
			}
		}
		return grid;
	}

	/**
	 * Get a list of grids by type.
	 * 
	 * @return The list of grids. Null if the type specified doesn't exist.
	 */
	public List getList(ParameterGridType type) {
		List list = (List) _lists.get(type);
		// An unknown type, or any type once the manager is closed, prints an error here and
		// returns null.
		if (list == null) {
			MessageProcessor.printError("Cannot find list of " + type
					+ " grids.");
		}
		return list;
	}

	/**
	 * Add a new local grid to the manager. A name must be specified. Note: If a
	 * grid with the specified name already exists, then no new grid will be
	 * created and a null will be returned.
	 * 
	 * @param name
	 *            The name of the grid
	 * @param type
	 *            The type of grid
	 * @return A new grid is create and can be modified by setting its data.
	 */
	public ParameterGrid addGrid(String name, ParameterGridType type) {
		ParameterGrid newGrid = null;
		// A null or empty name creates nothing and returns null.
		if (name != null && name.length() != 0) {
			List gridList = getList(type);
			if (gridList != null) {
				Iterator iter = gridList.iterator();
				while (iter.hasNext()) {
					ParameterGrid aGrid = (ParameterGrid) iter.next();
					// Names are unique within a type ignoring case; the same name may still be
					// used under another type.
					if (name.compareToIgnoreCase(aGrid.name()) == 0) {
						MessageProcessor.printError("Grid name \"" + name
								+ "\" is already in use.");
						return null;
					}
				}
				newGrid = new ParameterGrid(name, type);
				gridList.add(newGrid);
			} else {
				MessageProcessor.printError("Unknown grid data type \"" + type
						+ "\".");
			}
		} else {
			MessageProcessor
					.printError("Cannot create a new grid unless a name is specified");
		}
		return newGrid;
	}

	private List _coldContentList;
	private List _coldContentAtiList;
	private List _elevationList;
	private List _interceptionList;
	private List _liquidWaterContentList;
	private List _meltRateAtiList;
	private List _precipitationList;
	private List _snowWaterEquivalentList;
	private List _temperatureList;

	protected Map _lists = new HashMap();
}
