package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * This class is used to read a grid index file
 * and create the grids required for snow computations.
 * 
 */
public class GridIndexFile extends DataFile
{	
	/***************************** constructor ***********************************/
	
	public GridIndexFile(String directory, String fileName)
	{
		super(directory, fileName);
		_fileType = "Grid Index";
	}
	
	/***************************** readFile() ************************************/
	/**
	 * Read the list of grid files required for subbasin snow and cell snow types.
	 * 
	 * @param gm Grid manager to which the grids are added.
	 * @return Returns zero on success; -1 if the file cannot be opened or has invalid data;
	 * otherwise number of errors found in file.
	 */
	public int readFile(GridManager gm)
	{
		int parameterCount, numberErrors, i, status;
		List parameterList;
		BufferedReader reader;
		ParameterSet pset;
		String name;
		ParameterGridType dataType;
		ParameterGrid grid;
		
		reader = openReader();
		if( reader == null)
			return -1;

		status = 0;
		numberErrors = 0;
		parameterList = readParameters(reader);
		
		if( !(parameterList != null && parameterList.size() != 0))
		{
			MessageProcessor.printWarning("Grid index file \"" + _file.getPath()
				+ "\" is empty.");
			try{
				reader.close();
			}
			catch(IOException e) {}
			return 0;
		}
		
		pset = (ParameterSet)parameterList.get(0);
		if(pset == null || !pset.left.equalsIgnoreCase("grid"))
		{
			MessageProcessor.printError("Invalid data in grid index file \"" + _file.getPath()
				+ "\".");
			try{
				reader.close();
			}
			catch(IOException e) {}
			return -1;
		}
		
		do
		{
			parameterCount = parameterList.size();
			// Name and type are reset for each block, so a block without "grid" or with a bad
			// gridtype adds no grid.
			name = "";
			dataType = ParameterGridType.UNKNOWN;
			
			for(i = 0; i < parameterCount; ++i)
			{
				pset = (ParameterSet)parameterList.get(i);
				if( pset.left.compareToIgnoreCase("grid") == 0)
				{
					name = pset.right;
					pset.used = true;
				}
				else if( pset.left.compareToIgnoreCase("gridtype") == 0)
				{
					dataType = ParameterGridType.fromString(pset.right);
					if( dataType.equals(ParameterGridType.UNKNOWN))
					{
						MessageProcessor.printError(
							"Invalid grid type in Grid Index file \"" + pset.line + "\".");
						++numberErrors;
					}
					
					pset.used = true;
				}
				else if( pset.left.compareToIgnoreCase("end") == 0)
				{
					pset.used = true;
				}
			}
			
			if(name.length() > 0 && !dataType.equals(ParameterGridType.UNKNOWN))
			{
				// A grid is only loaded when addGrid returns one. When addGrid returns null,
				// nothing is counted as an error.
				grid = gm.addGrid(name, dataType);
				if( grid != null)
				{
					// loadValues runs before the unused-line check below, so it has to mark the
					// lines it takes as used, or they are reported as unknown.
					status = grid.loadValues(parameterList);
					if(status < 0)
					{
						MessageProcessor.printError(
							"Invalid data for " + dataType + " grid \"" + name
								+ "\" in Grid Index file.");
						++numberErrors;
					}
				}
			}
			
			for(i = 0; i < parameterCount; ++i)
			{
				pset = (ParameterSet)parameterList.get(i);
				if(!pset.used)
				{
					MessageProcessor.printWarning(
						"Unknown parameter in Grid Index file \""
							+ pset.line + "\".");
				}
			}
			
			// Both a null result and an empty block end the loop.
			if((parameterList = readParameters(reader)) == null)
				break; // no more parameter lines
		}while(parameterList.size() > 0);
		
		try{
			reader.close();
		}
		catch(IOException e) {}

		return numberErrors;
	}
}
