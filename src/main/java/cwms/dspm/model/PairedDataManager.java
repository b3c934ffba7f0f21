package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Manages the paired-data tables, kept in one list per paired-data type.
 * The tables are created from a Paired-Data Index file. A table holds
 * either a continuous function (lookup table) or an annual pattern.
 */
public class PairedDataManager {
	private List _atiMeltRateList;

	private List _atiColdRateList;

	private List _elevationEvaporationList;

	private List _evaporationPatternList;

	private List _groundmeltPatternList;

	private List _interceptionPatternList;

	private List _meltratePatternList;

	private List _precipEvaporationList;

	private List _temperatureEvaporationList;

	/**
	 * Maps each PairedDataType to its own table list; getList and addTable rely on every known
	 * type having an entry.
	 */
	protected Map _lists = new HashMap();

	/**
	 * Constructs a new paired data manager.
	 * 
	 * @param directory
	 *            The directory from which the Paired-Data Index file is read.
	 * @param fileName
	 *            The name of the Paired-Data Index file.
	 */
	public PairedDataManager(String directory,
			String fileName) {
		
		// Lists
		_atiColdRateList = new Vector();
		_lists.put(PairedDataType.ATI_COLDRATE, _atiColdRateList);

		_atiMeltRateList = new Vector();
		_lists.put(PairedDataType.ATI_MELTRATE, _atiMeltRateList);

		_elevationEvaporationList = new Vector();
		_lists.put(PairedDataType.ELEVATION_EVAPORATION,
				_elevationEvaporationList);

		_evaporationPatternList = new Vector();
		_lists.put(PairedDataType.EVAPORATION_PATTERN, _evaporationPatternList);

		_groundmeltPatternList = new Vector();
		_lists.put(PairedDataType.GROUNDMELT_PATTERN, _groundmeltPatternList);

		_interceptionPatternList = new Vector();
		_lists.put(PairedDataType.INTERCEPTION_PATTERN,
				_interceptionPatternList);

		_meltratePatternList = new Vector();
		_lists.put(PairedDataType.MELTRATE_PATTERN, _meltratePatternList);

		_precipEvaporationList = new Vector();
		_lists.put(PairedDataType.PRECIP_EVAPORATION, _precipEvaporationList);

		_temperatureEvaporationList = new Vector();
		_lists.put(PairedDataType.TEMPERATURE_EVAPORATION,
				_temperatureEvaporationList);

		// The index file is read during construction, so the lists are filled once the constructor
		// returns.
		PairedDataIndexFile indexFile = new PairedDataIndexFile(directory,
				fileName);
		indexFile.readFile(this);
	}

	public void close() {
		releaseReferences();
	}

	/**
	 * Releases every table and then empties the map; after this, getList reports every type as
	 * unknown and addTable returns null.
	 */
	public void releaseReferences() {
		Set keys = _lists.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			List list = (List)_lists.get(iter.next());
			clearAndDestroyList(list);
		}
		_lists.clear();
	}

	private void clearAndDestroyList(List list) {
		if (list != null) {
			int numberTables = list.size();
			for (int i = 0; i < numberTables; i++) {
				PairedDataTable table = (PairedDataTable) list.get(i);
				table.releaseReferences();
			}
			list.clear();
		}
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers affect this manager.
	 */
	public Map getLists() {
		return _lists;
	}

	/**
	 * Name matching ignores case, the same rule addTable uses to reject duplicates.
	 */
	public PairedDataTable table(String name, PairedDataType type) {

		Vector tableList = getList(type);
		if (tableList != null) {
			int tableCount = tableList.size();
			for (int i = 0; i < tableCount; i++) {
				PairedDataTable aTable = (PairedDataTable) tableList.get(i);
				if (aTable.name().compareToIgnoreCase(name) == 0) {
					return aTable;
				}
			}
		}

		return null;
	}

	/**
	 * Get the list of tables of the specified type.
	 * 
	 * @param type
	 *            The type of tables to get.
	 * @return The list of tables of the specified type.
	 */
	public Vector getList(PairedDataType type) {
		// A type with no list is reported here, so callers that report again print the error
		// twice.
		Vector list = (Vector)_lists.get(type);
		if(list == null) {
			MessageProcessor.printError("Unknown paired data type \"" + type + "\".");
		}
		return list;
	}

	/**
	 * Add a new table with the specified name and type.
	 * 
	 * @param name
	 *            The name of the table.
	 * @param type
	 *            The type of the table.
	 * @return The newly created PairedDataTable object.
	 */
	public PairedDataTable addTable(String name, PairedDataType type) {
		// Returns null for an empty name, an unknown type, or a name already used within that
		// type; the same name may appear under different types.
		if (name == null || name.length() == 0) {
			MessageProcessor.printError("Cannot create a new table unless a name is specified.");
			return null;
		}

		Vector tableList = getList(type);
		if (tableList == null) {
			MessageProcessor.printError("Unknown paired data type \""
					+ type + "\".");
			return null;
		}
		int tableCount = tableList.size();
		for (int i = 0; i < tableCount; i++) {
			PairedDataTable aTable = (PairedDataTable) tableList.get(i);
			if (name.equalsIgnoreCase(aTable.name())) {
				MessageProcessor.printError("Table name \"" + name
						+ "\" is already in use.");
				return null;
			}
		}
		PairedDataTable aTable = new PairedDataTable(name, type);
		tableList.add(aTable);

		return aTable;
	}

}
