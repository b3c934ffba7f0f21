package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.grid.HRAP;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads a grid cell file made of blocks that each start with "subbasin", "stormcell" or
 * "parameterorder". A parameterorder block changes how later gridcell lines are read, so it only
 * affects blocks that come after it in the file.
 */
public class GridCellFile
   extends DataFile
{
	private boolean _defaultParameterOrder; // default parameter order in file, xCoords, yCoords, travel length, area, scs Cn
	private int _numberOfParameters; // number of parameters
	private GridCellParameterType[] _parameterOrder; // order of parameters in commands
	// coordinates and offset of first storm grid cell
	private int _xCoorBasin = -1, _yCoorBasin = -1, _xCoorStorm = -1, _yCoorStorm = -1;
	// list of subbasins in this file
	private List _subbasinDataList = null;
	/***************************** constructors ***********************************/
	
	public GridCellFile(String directory, String fileName)
	{
		super(directory, fileName);
		_fileType = "Grid Cell";
		
		// initializes parameter order for default parameters, used
		// in current file specification
		_parameterOrder = new GridCellParameterType[5];
		_parameterOrder[0] = GridCellParameterType.XCOORD;
		_parameterOrder[1] = GridCellParameterType.YCOORD;
		_parameterOrder[2] = GridCellParameterType.TRAVEL_LENGTH;
		_parameterOrder[3] = GridCellParameterType.AREA;
		_parameterOrder[4] = GridCellParameterType.SCS_CN;
		_numberOfParameters = 5;
		_defaultParameterOrder = true; // assume default parameter order
	}
	
	/***************************** getSubbasinCellDataList() ***************************
	Get list of subbasin cell data.
	*/
	protected List getSubbasinCellDataList()
	{
		return _subbasinDataList;
	}

	/***************************** readFile() ************************************/
	/**
	 * Read subbasin parameters from file.
	 * 
	 * @return Returns zero on success; otherwise -1.
	 */
	public int readFile()
	{
		int parameterCount, numberErrors, i, result;
		List parameterList;
		SubbasinCellData subbasinCellData;
		BufferedReader reader;
		ParameterSet pset;
		
		// If the file cannot be opened, readFile returns -1 and the subbasin list is left as it
		// was before the call.
		reader = openReader();
		if(reader == null)
			return -1;

		List cellData = new Vector();
		// Each call starts a fresh list, so data from an earlier read is dropped.
		_subbasinDataList = new Vector();
		
		numberErrors = 0;
		while((parameterList = readParameters(reader)) != null)
		{
			// An empty block ends the read just like end of file does.
			if(parameterList.size() <= 0)
				break;
			
			parameterCount = parameterList.size();
			result = 0;
			if(parameterCount > 0)
			{
				pset = (ParameterSet)parameterList.get(0);
				pset.used = true;
				if(   pset.left.equalsIgnoreCase("subbasin")
		           || pset.left.equalsIgnoreCase("stormcell")
		           || pset.left.equalsIgnoreCase("parameterorder"))
				{
					// A value that is not a number fails the block like any other bad entry.
					try{
						if(pset.left.compareToIgnoreCase("subbasin") == 0) // new subbasin found
						{
							// read subbasin data
							subbasinCellData = new SubbasinCellData(pset.right);
							result = getSubbasinData(parameterList, subbasinCellData);
							// A subbasin that fails is not added to the list, but reading goes on so
							// that every error in the file gets reported.
							if(result == 0)
								_subbasinDataList.add(subbasinCellData);
						}
						else if(pset.left.compareToIgnoreCase("stormcell") == 0)
						{
							result = getStormCellData(parameterList);
						}
						else if(pset.left.compareToIgnoreCase("parameterorder") == 0)
						{
							result = getParameterOrder(pset);
						}
					}catch(NumberFormatException e)
					{
						MessageProcessor.printError("Invalid number in grid cell file \""
							+ _file.getPath() + "\" (" + e.getMessage() + ").");
						result = -1;
					}
					
					// This check runs after the handler has marked the lines it used. Any line
					// still unmarked, but the End line that closes every block, gets a warning
					// but does not count as an error.
					for(i = 0; i < parameterCount; ++i)
					{
						pset = (ParameterSet)parameterList.get(i);
						if(!pset.used && !pset.left.equalsIgnoreCase("End"))
						{
							MessageProcessor.printWarning(
								"Unknown parameter in Grid Cell file \""
								+ pset.line + "\".");
						}
					}
				}
				else // not a subbasin, stormcell or parameterorder
				{
					// An unknown block type stops the whole read at once, unlike a bad subbasin,
					// which only adds to the error count.
					MessageProcessor.printError(
						"Invalid Grid Cell file \"" + _file.getPath() + "\".");
					try{
						reader.close();
					}catch(IOException e) {}
					return -1;
				}
			
				if(result != 0)
					++numberErrors;
			}
		}
		
		try{
			reader.close();
		}
		catch(IOException e) {}
		
		// Any failed block makes readFile return -1, even though the good subbasins stay in the
		// list.
		if(numberErrors != 0)
			return -1;

		return 0;
	}
	
	/***************************  getStormCellData() ************************************/
	/**
	 * Set the parameter storm and basin grid cell coordinates from parameters in list.
	 * 
	 * @param parameterList List of parameters to search for grid cell coordinates.
	 * @return  Returns zero on success; otherwise -1.
	 */
	private int getStormCellData(List parameterList)
	{
		int i, numberParameters, numberOfTokens;
		ParameterSet pset;
		List tokenList = new Vector();

		numberParameters = parameterList.size();

		// The StormCell line opens the block, so it is handled although readFile has marked it
		// used; other used lines are skipped. The line right after it is taken as the BasinCell
		// line.
		for(i = 0; i < numberParameters; ++i)
		{
			pset = (ParameterSet)parameterList.get(i);
			if( i == 0 || !pset.used)
			{
				if(pset.left.equalsIgnoreCase("StormCell"))
				{
					if((numberOfTokens = tokens(pset.right, tokenList)) != 2)
					{
						MessageProcessor.printError(
							"Invalid storm cell entry in grid cell file \""
							+ _file.getPath() +"\".");
						return -1;
					}
					// If a token is not a number, parseInt throws NumberFormatException, which
					// readFile catches.
					_xCoorStorm = (Integer.parseInt((String)tokenList.get(0)));
					_yCoorStorm = (Integer.parseInt((String)tokenList.get(1)));
		
					pset.used = true;

					// A StormCell line that ends the block has no BasinCell line after it.
					if(i + 1 >= numberParameters)
						break;
					pset = (ParameterSet)parameterList.get(++i);
					if(pset.left.equalsIgnoreCase("BasinCell"))
					{
						pset.used = true;
						if((numberOfTokens = tokens(pset.right, tokenList)) != 2)
						{
							MessageProcessor.printError(
								"Invalid basin cell entry in grid cell file \""
								+ _file.getPath() +"\".");
							return -1;
						}
			
						_xCoorBasin = (Integer.parseInt((String)tokenList.get(0)));
						_yCoorBasin = (Integer.parseInt((String)tokenList.get(1)));
					}
				}
			}
		}

		return 0;
	}
	
	/***************************** getParameterOrder() ***************************************/
	/**
	 * @param pset ParameterSet object which contains order of parameters in data lines.
	 * @return  Returns zero on success; otherwise -1.
	 */
	private int getParameterOrder(ParameterSet pset)
	{
		int i, numberOfTokens;
		GridCellParameterType parameterType;
		String label;
		List tokenList = new Vector();
		
		// From 4 to 6 labels, as many as tokens() keeps.
		numberOfTokens = tokens(pset.right, tokenList);
		// check number of parameters
		if(numberOfTokens < 4 || numberOfTokens > 6)
		{
			MessageProcessor.printError("Invalid parameter order in grid cell file \""
				+ _file.getPath() + "\".");
			return -1;
		}

		// Every label is checked. An unknown one fails the order, and its column is left unread in
		// the gridcell lines after it.
		boolean unknownLabel = false;
		_numberOfParameters = numberOfTokens;
		_parameterOrder = new GridCellParameterType[_numberOfParameters];
		
		for(i = 0; i < numberOfTokens; ++i)
		{
			label = (String)tokenList.get(i);
			parameterType = GridCellParameterType.fromString(label);
			
			// check for valid parameter
			if( parameterType.equals(GridCellParameterType.UNKNOWN))
			{
				MessageProcessor.printError("Unknown parameter label \"" + label
					+ "\" in grid cell file \"" + _file.getPath() + "\".");
				unknownLabel = true;
			}
			
			_parameterOrder[i] = parameterType;
			_defaultParameterOrder = false; // read order of parameters, not default
		}
				
		if(unknownLabel)
			return -1;
		return 0;
	}
	
	/***************************** getSubbasinData() ***************************************/
	/**
	 * Set parameters for subbasin.
	 * 
	 * @param parameterList List of parameters for this subbasin.
	 * @param subbasinData Current subbasin being read.
	 * 
	 * @return Returns zero on success; otherwise -1.
	 */
	private int getSubbasinData(List parameterList, SubbasinCellData subbasinData)
	{
		int i, j, numberParameters, numberOfTokens, xLowerLeft, xUpperRight;
		int yLowerLeft, yUpperRight;
		String token;
		GridCellParameters cellParam;
		BasinGridCell basinCell;
		ParameterSet pset;
		double maxTravelLength, subbasinArea;
		List tokenList = new Vector();
		HRAP hrap;

		// The storm offset needs both cells. If only one of StormCell and BasinCell was read,
		// every subbasin after that point fails. For example, storm (105, 40) and basin (100, 38)
		// give an offset of (5, 2).
		if(_xCoorStorm != -1 || _xCoorBasin != -1)
		{
			if(_xCoorStorm == -1 || _xCoorBasin == -1)
			{
				MessageProcessor.printError(
					"Could not find grid cell coordinates. Cannot use storm cell data without grid cell coordinates.");
					
				return -1;
			}
			// The offset is stored as static state on BasinGridCell, so it is shared by all cells,
			// and it is set again for each subbasin.
			BasinGridCell.setCellOffsets(_xCoorStorm - _xCoorBasin, _yCoorStorm - _yCoorBasin);
		}
		cellParam = new GridCellParameters();
		
		xLowerLeft  = Integer.MAX_VALUE;
		yLowerLeft  = Integer.MAX_VALUE;
		// These start values mean the first gridcell line always sets both the lower-left and
		// upper-right corners. With no gridcell lines, the corners stay at their extreme start
		// values.
		xUpperRight = -Integer.MAX_VALUE;
		yUpperRight = -Integer.MAX_VALUE;
		maxTravelLength = 0.;
		subbasinArea = 0.;
		numberParameters = parameterList.size();

		for(i = 0; i < numberParameters; ++i)
		{
			pset = (ParameterSet)parameterList.get(i);
			if(pset.left.compareToIgnoreCase("gridcell") == 0)
			{
				pset.used = true;
				numberOfTokens = tokens(pset.right, tokenList);
				// A custom order needs exactly that many values. The default order accepts 4 or 5
				// values, so the SCS CN value is optional.
				if((!_defaultParameterOrder && numberOfTokens != _numberOfParameters)
				  || (_defaultParameterOrder && (numberOfTokens < 4 || numberOfTokens > 5)))
				{
					MessageProcessor.printError(
						"Invalid grid cell entry for subbasin \""
						+ subbasinData.getSubbasinName() + "\".");
					return -1;
				}

				// cellParam is created once and reused for every line. A column a line leaves out
				// keeps the value from the line before. For example, a 4-value line keeps the
				// previous cell's curve number.
				for(j = 0; j < numberOfTokens; ++j)
				{
					token = (String)tokenList.get(j);
					if(_parameterOrder[j].equals(GridCellParameterType.XCOORD))
					{
						cellParam.xCoord = Integer.parseInt(token);
					}
					else if(_parameterOrder[j].equals(GridCellParameterType.YCOORD))
					{
						cellParam.yCoord = Integer.parseInt(token);
					}
					else if(_parameterOrder[j].equals(GridCellParameterType.TRAVEL_LENGTH))
					{
						cellParam.travelLength = Double.parseDouble(token);
					}
					else if(_parameterOrder[j].equals(GridCellParameterType.AREA))
					{
						cellParam.areaInSubbasin = Double.parseDouble(token);
					}
					else if(_parameterOrder[j].equals(GridCellParameterType.SCS_CN))
					{
						cellParam.curveNumber = Double.parseDouble(token);
					}
					else if(_parameterOrder[j].equals(GridCellParameterType.SMA_UNIT))
					{
						cellParam.smaUnitName = token;
					}
				}

				basinCell = new BasinGridCell();
				if( basinCell == null)
				{
					MessageProcessor.printError(
						"Encountered a memory error while loading grid cell file.");
					return -1;
				}

				basinCell.setCellParameters(cellParam);
				subbasinData.addGridCell(basinCell);

				if(cellParam.travelLength > maxTravelLength)
				{
					maxTravelLength = cellParam.travelLength;
				}

				if(cellParam.xCoord < xLowerLeft)
				{
					xLowerLeft = cellParam.xCoord;
				}

				if(cellParam.yCoord < yLowerLeft)
				{
					yLowerLeft = cellParam.yCoord;
				}

				if(cellParam.xCoord > xUpperRight)
				{
					xUpperRight = cellParam.xCoord;
				}

				if(cellParam.yCoord > yUpperRight)
				{
					yUpperRight = cellParam.yCoord;
				}
					
				subbasinArea += cellParam.areaInSubbasin;
			}
			else if(pset.left.equalsIgnoreCase("End"))
			{
				pset.used = true;
			}
		}

		subbasinData.setAccumCellArea(subbasinArea);
		subbasinData.setMaxTravelLength(maxTravelLength);
		hrap = new HRAP();
		hrap.x = xLowerLeft;
		hrap.y = yLowerLeft;
		subbasinData.setLowerLeft(hrap);
		hrap = new HRAP();
		hrap.x = xUpperRight;
		hrap.y = yUpperRight;
		subbasinData.setUpperRight(hrap);
		
		return 0;
	}

	/***************************** tokens() ***************************************/
	/**
	 * Returns number of tokens found in String.
	 * In addtion the found tokens are added to a list
	 * for easy retrieval by calling method.
	 */
	private int tokens(String string, List tokenList)
	{
		// Counts every whitespace-separated token but keeps only the first 6 in the list. Callers
		// compare the count, so a 7-token line is still caught as having the wrong size.
		StringTokenizer next;
		int numberOfTokens = 0;
		String token;

		next = new StringTokenizer(string);
		// The list passed in is cleared, so callers can safely reuse one list for each line.
		tokenList.clear();
		while(next.hasMoreTokens())
		{
			token = next.nextToken();
			++numberOfTokens;
			if(numberOfTokens <= 6) // limited to six xCoord, yCoord, TL, Area, ScsCN, SmaUnit
			{
				tokenList.add(token);
			}
		}
		
		return numberOfTokens;
	}
}
