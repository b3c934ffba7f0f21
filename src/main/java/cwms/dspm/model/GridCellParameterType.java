package cwms.dspm.model;

/**
 * This class is used to define the types of parameters in files where
 * parameter order can be set by the user.
 * 
 */
public class GridCellParameterType
{
	/**
	 * The next value to hand out. After the static block it equals the number of defined types,
	 * which is 7.
	 */
	private static int count;

	public static final GridCellParameterType UNKNOWN;
	public static final GridCellParameterType XCOORD;
	public static final GridCellParameterType YCOORD;
	public static final GridCellParameterType TRAVEL_LENGTH;
	public static final GridCellParameterType AREA;
	public static final GridCellParameterType SCS_CN;
	public static final GridCellParameterType SMA_UNIT;
	
	/**
	 * Two types are equal when their values match. The values come from the order of creation in
	 * the static block, so changing that order changes every value.
	 */
	protected int value;
	
	static{
		count = 0;
		UNKNOWN = new GridCellParameterType(count++);
		XCOORD = new GridCellParameterType(count++);
		YCOORD = new GridCellParameterType(count++);
		TRAVEL_LENGTH = new GridCellParameterType(count++);
		AREA = new GridCellParameterType(count++);
		SCS_CN = new GridCellParameterType(count++);
		SMA_UNIT = new GridCellParameterType(count++);
	}
	
	public GridCellParameterType(int value)
	{
		this.value = value;
	}
	
	/**
	 * This overloads equals instead of overriding Object.equals, so it is only used when the
	 * static type of the argument is GridCellParameterType.
	 */
	public boolean equals(GridCellParameterType other)
	{
		return this.value == other.value;
	}
	
	public static int count()
	{
		return count;
	}
	
	public String toString()
	{
		if(equals(XCOORD))
			return "xCoord";
		else if(equals(YCOORD))
			return "yCoord";
		else if(equals(TRAVEL_LENGTH))
			return "TravelLength";
		else if(equals(AREA))
			return "Area";
		else if(equals(SCS_CN))
			return "ScsCN";
		else if(equals(SMA_UNIT))
			return "SmaUnit";

		return "Unknown";
	}
	
	/**
	 * Used to convert a string from file to a known parameter type.
	 * @param name String read from file.
	 * @return Returns a GridCellParameterType with object number set to UNKNOWN
	 * if strings does not match a known type.
	 */
	public static GridCellParameterType fromString(String name)
	{
		// Name matching ignores case against toString. For example, "XCOORD" and "xcoord" both
		// give XCOORD. Renaming a toString result changes which labels the file format accepts.
		if( name.compareToIgnoreCase(XCOORD.toString()) == 0)
		{
			return XCOORD;
		}
		else if( name.compareToIgnoreCase(YCOORD.toString()) == 0)
		{
			return YCOORD;
		}
		else if( name.compareToIgnoreCase(TRAVEL_LENGTH.toString()) == 0)
		{
			return TRAVEL_LENGTH;
		}
		else if( name.compareToIgnoreCase(AREA.toString()) == 0)
		{
			return AREA;
		}
		else if( name.compareToIgnoreCase(SCS_CN.toString()) == 0)
		{
			return SCS_CN;
		}
		else if( name.compareToIgnoreCase(SMA_UNIT.toString()) == 0)
		{
			return SMA_UNIT;
		}
		
		return UNKNOWN;
	}
}
