/*
 * A fixed set of paired-data kinds, each built once in the static block with a sequential value
 * from a counter (UNKNOWN 0 through TEMPERATURE_EVAPORATION 9) and registered in _typeSet.
 * Equality and hashing use that value alone. Lookups by label or value scan the set and fall back
 * to UNKNOWN, and deserialization maps copies back to the registered constants.
 */
package cwms.dspm.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PairedDataType implements Serializable {

	private static int count = 0;
	/**
	 * Declared above the static block so that it is already initialized when each constructor adds
	 * to it.
	 */
	private static Set _typeSet = new HashSet();
	
	public static final PairedDataType UNKNOWN;
	public static final PairedDataType ATI_COLDRATE;
	public static final PairedDataType ATI_MELTRATE;
	public static final PairedDataType ELEVATION_EVAPORATION;
	public static final PairedDataType EVAPORATION_PATTERN;
	public static final PairedDataType GROUNDMELT_PATTERN;
	public static final PairedDataType INTERCEPTION_PATTERN;
	public static final PairedDataType MELTRATE_PATTERN;
	public static final PairedDataType PRECIP_EVAPORATION;
	public static final PairedDataType TEMPERATURE_EVAPORATION;

	static {
		UNKNOWN = new PairedDataType(count++, "Unknown");
		ATI_COLDRATE = new PairedDataType(count++,"ATI-Cold Rate");
		ATI_MELTRATE = new PairedDataType(count++,"ATI-Melt Rate");
		ELEVATION_EVAPORATION = new PairedDataType(count++,"Elevation-Percent Evaporation");
		EVAPORATION_PATTERN = new PairedDataType(count++,"Evaporation Pattern");
		GROUNDMELT_PATTERN = new PairedDataType(count++,"Groundmelt Pattern");
		INTERCEPTION_PATTERN = new PairedDataType(count++,"Interception Pattern");
		MELTRATE_PATTERN = new PairedDataType(count++,"Meltrate Pattern");
		PRECIP_EVAPORATION = new PairedDataType(count++,"Precipitation-Percent Evaporation");
		TEMPERATURE_EVAPORATION = new PairedDataType(count++,"Temperature-Potential Evaporation");
	}

	private int _value;
	private String _string;

	private PairedDataType(int value, String string) {
		_value = value;
		_string = string;
		_typeSet.add(this);
	}

	public boolean equals(PairedDataType other) {
		return _value == other._value;
	}
	
	public boolean equals(Object obj)
    {
        if ( this == obj ) return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        PairedDataType other = (PairedDataType) obj;
        return _value == other._value;
    }

	public int hashCode() {
		return _value;
	}
	
	public static int count() {
		return count;
	}

	public String toString() {
		return _string;
	}
	
	/**
	 * Labels match case-insensitively: "elevation-percent evaporation" returns
	 * ELEVATION_EVAPORATION.
	 */
	public static PairedDataType fromString(String string) {
		Iterator iter = _typeSet.iterator();
		while(iter.hasNext()) {
			PairedDataType type = (PairedDataType)iter.next();
			if(string.equalsIgnoreCase(type._string)) {
				return type;
			}
		}
		
		return UNKNOWN;
	}
	
	public static PairedDataType fromInt(int value) {
		Iterator iter = _typeSet.iterator();
		while(iter.hasNext()) {
			PairedDataType type = (PairedDataType)iter.next();
			if(value == type._value) {
				return type;
			}
		}
		
		return UNKNOWN;
	}
	
	// This method resolves instances being deserialized with their unique
  // PairedDataType objects 
  private Object readResolve() throws ObjectStreamException {
      // Returns the registered constant with the same value, so == keeps working after
      // deserialization.
      return fromInt(this._value);
  }
	
}
