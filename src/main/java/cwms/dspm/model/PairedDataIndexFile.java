package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * Represents a Paired-Data index file.
 */
public class PairedDataIndexFile extends DataFile {
	/**
	 * Construct a new PairedDataIndexFile with the specified directory and
	 * file name.
	 * 
	 * @param directory The directory in which the input file resides.
	 * @param fileName The name of the input file.
	 */
	public PairedDataIndexFile(String directory, String fileName) {
		super(directory, fileName);
		_fileType = "Paired-Data Index";
	}

	/**
	 * Read in the file and create the corresponding tables.  This
	 * file has the following format:
	 * <pre>
	 * table=<i>name</i>, tabletype=<i>datatype</i>, pathname=<i>pathname</i>, dssfile=<i>DSS-file</i>, useexternaldssfile=<i>true|false</i>, xunits=<i>units</i>, yunits=<i>units</i>, description=<i>description</i>
	 * end
	 * </pre> 
	 * 
	 * @param pdMgr The manager for the paired data.
	 */
	public int readFile(PairedDataManager pdMgr) {
		// A missing or unopenable file is reported as -1, while an empty file only warns and
		// returns 0.
		BufferedReader reader = openReader();
		if (reader == null) {
			return -1;
		}
		int numberErrors = 0;
		List parameterList = readParameters(reader);
		if (parameterList==null || parameterList.size() == 0) {
			MessageProcessor.printWarning("Paired-data index file \"" + _file.getPath() + "\" is empty.");
			try {
				reader.close();
			} catch(IOException ex) {
			}
			return 0;
		}
		ParameterSet pset = (ParameterSet)parameterList.get(0);
		// The first parameter set must be a table entry; anything else fails the whole file before
		// any table is created.
		if (pset == null || !pset.left.equalsIgnoreCase("table")) {
			MessageProcessor.printError("Invalid data in paired-data index file \"" + _file.getPath() + "\".");
			try {
				reader.close();
			} catch(IOException ex) {
			}
			return -1;
		}
		// Each pass handles one parameter set, one table, until readParameters returns null or an
		// empty list.
		do  {
			int parameterCount = parameterList.size();
			// table={table name}, tabletype={datatype}, pathname={pathname}, dssfile={DSS file name}, useexternaldssfile={true|false}, xunits={xunits}, yunits={yunits}, description={description}
			String name = "";
			PairedDataType dataType = PairedDataType.UNKNOWN;
			// Only table, tabletype and end are consumed here; the table claims the rest in
			// loadValues, and anything left unmarked is warned about below.
			for (int i = 0; i < parameterCount; i++) {
				pset = (ParameterSet)parameterList.get(i);
				if (pset.left.compareToIgnoreCase("table") == 0) {
					name = pset.right;
					pset.used = true;
				} else if (pset.left.compareToIgnoreCase("tabletype") == 0) {
					dataType = PairedDataType.fromString(pset.right);
					pset.used = true;
				} else if (pset.left.compareToIgnoreCase("end") == 0) {
					pset.used = true;
				}
			}
			// A set with no name or an unrecognised tabletype is skipped without error, so all its
			// other parameters get reported as unknown.
			if (name.length() > 0 && !dataType.equals(PairedDataType.UNKNOWN)) {
				PairedDataTable table = pdMgr.addTable(name, dataType);
				if (table != null) {
					table.loadValues(parameterList);
				}
			}
			for (int i = 0; i < parameterCount; i++) {
				pset = (ParameterSet)parameterList.get(i);
				if (!pset.used) {
					MessageProcessor.printWarning("Unknown parameter in Paired-Data Index file \"" + pset.line + "\".");
				}
			}
		} while((parameterList = readParameters(reader)) != null && parameterList.size() > 0);
		
		try {
			reader.close();
		} catch(IOException ex) {
		}		
		
		// Per-table failures are only printed, so this is always 0 here.
		return numberErrors;
	}
	
}
