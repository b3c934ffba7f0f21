// Stand-in for the DSS library class of this name (the library itself cannot be had): the kind of
// values a record holds, named in the store as PER-AVER, PER-CUM or INST-VAL.
package hec.heclib.dss;

public enum DssDataType
{
	INVAL(-1, "INVALID"),
	PER_AVER(0, "PER-AVER"),
	PER_CUM(1, "PER-CUM"),
	INST_VAL(2, "INST-VAL");

	private final int _value;
	private final String _name;

	DssDataType(int value, String name)
	{
		_value = value;
		_name = name;
	}

	public int value()
	{
		return _value;
	}

	public static DssDataType fromInt(int value)
	{
		for (DssDataType type : values())
			if (type._value == value)
				return type;
		return INVAL;
	}

	/** @return the type written as name, INVAL when it is none of them. */
	public static DssDataType fromName(String name)
	{
		for (DssDataType type : values())
			if (type._name.equalsIgnoreCase(name == null ? "" : name.trim()))
				return type;
		return INVAL;
	}

	public String toString()
	{
		return _name;
	}
}
