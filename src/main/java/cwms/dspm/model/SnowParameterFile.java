package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * Reads a snow parameter file made of blocks: a first block that must start with "SnowParameters"
 * and holds the unit system and defaults, then one block per subbasin.
 */
public class SnowParameterFile extends DataFile {

	public SnowParameterFile(String directory, String fileName) {
		super(directory, fileName);
		_fileType = "Snow Parameter";
	}

	/**
	* Read in the snow model parameter file.
	* 
	* @param snowProcessor The snow processor.
	* @return The number of errors found, or -1 on failure.
	*/
	public int readFile(SnowProcessor snowProcessor) {
		// read the parameter file
		BufferedReader reader = openReader();
		// A reader that fails to open counts as a failure (-1), not as zero errors.
		if (reader == null) return -1;
		
		List parameterList = readParameters(reader);
		if (parameterList == null) return -1;
		int parameterCount = parameterList.size();
		
		int status = 0;
		int numberErrors = 0;
		
		// check the parameter file type
		if (parameterCount > 0) {
			// check that it is a snow parameter file
			ParameterSet pset = (ParameterSet)parameterList.get(0);
			pset.used = true;
			// The first entry of the first block must name the file type; any other name rejects
			// the whole file.
			if (!pset.left.equalsIgnoreCase("SnowParameters")) {
				MessageProcessor.printError("Invalid Snow Parameter file \"" + _file.getPath() + "\".");
				try {
					reader.close();
				} catch (IOException ioe) {}
				return -1;
			}
	
			// read in the unit system
			for (int i = 0; i < parameterCount; i++) {
				pset = (ParameterSet)parameterList.get(i);
				if (pset.used) continue;
				// Only the first unused UnitSystem entry counts; later ones stay unused and are
				// reported as unknown.
				if (!pset.left.equalsIgnoreCase("UnitSystem")) continue;
				if (pset.right.equalsIgnoreCase("English"))
					HecParam.setUnitSystem(1);
				else if (pset.right.equalsIgnoreCase("SI") || pset.right.equalsIgnoreCase("Metric"))
					HecParam.setUnitSystem(2);
				pset.used = true;
				break;
			}
			// An unrecognised UnitSystem value leaves the unit system at 0, so it fails here the
			// same as a missing one.
			if (HecParam.unitSystem() == 0) {
				MessageProcessor.printError("Unit system is not defined in Snow Parameter file.");
				try {
					reader.close();
				} catch (IOException ioe) {}
				return -1;
			}
			// The unit system must be set before defaults are loaded so their values are read in
			// that system.
			snowProcessor.defaultParameters().changeUnitSystem(HecParam.unitSystem());
			
			// read computer default parameter values
			status = snowProcessor.loadDefaultParameters(parameterList);
			if (status > 0) numberErrors += status;
	
			// issue messages for unknown parameters
			for (int i = 0; i < parameterCount; i++) {
				pset = (ParameterSet)parameterList.get(i);
				if (!pset.used) {
					// Warnings do not add to the error count.
					MessageProcessor.printWarning("Unknown parameter in Snow Parameter file \"" 
							+ pset.line + "\".");
				}
			}
		}
		
		// read parameters for each subbasin
		while ((parameterList = readParameters(reader)) != null && parameterList.size() > 0) {
			parameterCount = parameterList.size();
			for (int i = 0; i < parameterCount; i++) {
				status = 0;
				ParameterSet pset = (ParameterSet)parameterList.get(i);
				if (pset.used) continue;

				// Entries of the block that loadParameters marks as used are skipped by the used
				// check on later passes.
				if (pset.left.equalsIgnoreCase("Subbasin")) {
					SubbasinSnow subbasin = snowProcessor.createSubbasin(pset.right);
					pset.used = true;
					// When createSubbasin returns null, the block's remaining entries stay unused
					// and are reported as unknown.
					if (subbasin != null)
						status = subbasin.loadParameters(parameterList);
				}
				if (status > 0) numberErrors += status;
			}
			
			// issue messages for any unknown parameters
			for (int i = 0; i < parameterCount; i++) {
				ParameterSet pset = (ParameterSet)parameterList.get(i);
				if (!pset.used)
					MessageProcessor.printWarning("Unknown parameter in Snow Parameter file \"" 
							+ pset.line + "\".");
			}
		}
		
		try {
			reader.close();
		} catch (IOException ioe) {}
		return numberErrors;
	}

}
