package cwms.dspm.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ParameterName implements Serializable {
    // //////////////////////////////////////////////////////////////////////
    //
    // Private Member Data Fields
    //
    // /////////////////////////////////////////////////////////////////////

    private static int count = 0;
    /**
     * Assigned from count in declaration order, with UNDEFINED_PARAMETER as 0. Reordering the
     * constants changes these values, and with them fromInt and deserialization.
     */
    private int _value;
    private String _string;
    /**
     * Declared before the constants so the set already exists when each constructor adds itself.
     */
    private static Set _nameList = new HashSet();

    // //////////////////////////////////////////////////////////////////////
    //
    // Class Constants
    //
    // /////////////////////////////////////////////////////////////////////

    public static final ParameterName UNDEFINED_PARAMETER = new ParameterName(
                                                                              count++,
                                                                              "Undefined Parameter");
    /**
     * Adding a constant here does not give it a row in the SnowParam parameter table. Without a
     * row, SnowParam treats it as row 0.
     */
    public static final ParameterName AREA = new ParameterName(count++, "Area");
    public static final ParameterName ATI = new ParameterName(count++,
        "Antecedent Temperature Index");
    public static final ParameterName COLD_CONTENT = new ParameterName(
                                                                       count++,
                                                                       "Cold Content");
    public static final ParameterName DECAY_FACTOR = new ParameterName(
                                                                       count++,
                                                                       "Decay Factor");
    public static final ParameterName ELEVATION = new ParameterName(count++,
        "Elevation");
    public static final ParameterName GROUNDMELT = new ParameterName(count++,
        "Groundmelt");
    public static final ParameterName INTERCEPTION = new ParameterName(
                                                                       count++,
                                                                       "Interception");
    public static final ParameterName LAPSE_RATE = new ParameterName(count++,
        "Lapse Rate");
    public static final ParameterName MELT_RATE = new ParameterName(count++,
        "Melt Rate");
    public static final ParameterName PRECIP_DAILY_RATE = new ParameterName(
                                                                            count++,
                                                                            "Precip Daily Rate");
    public static final ParameterName PERCENT = new ParameterName(count++,
        "Percent");
    public static final ParameterName SWE = new ParameterName(count++,
        "Snow Water Equiv");
    public static final ParameterName TEMPERATURE = new ParameterName(count++,
        "Temperature");
    public static final ParameterName WATER_CONTENT = new ParameterName(
                                                                        count++,
                                                                        "Water Content");

    // //////////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    // /////////////////////////////////////////////////////////////////////

    /**
     * Creates a ParameterName with the given integer value and name; only this class creates them.
     */
    private ParameterName(int i, String name) {
        _value = i;
        _string = name;
        // Every constant registers itself so the lookups below can reach it.
        _nameList.add(this);
    }

    // //////////////////////////////////////////////////////////////////////
    //
    // Public Methods
    //
    // /////////////////////////////////////////////////////////////////////

    /**
     * The equals method compares two ParameterNames
     * 
     * @returns true if two ParameterNames have the same value
     * @parameter p is the ParameterName object the comparison is done to
     */

    public boolean equals(ParameterName p) {
        // A null argument throws NullPointerException, unlike equals(Object), which returns false.
        return _value == p._value;
    }

    /**
     * The equals method compares two objects
     * 
     * @returns true if two object are of the same class and have the same value
     * @parameter obj is the Object the comparison is done to
     */

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        ParameterName p = (ParameterName) obj;
        return _value == p._value;
    }

    /**
     * Returns an integer HashCode for the parameter name
     * 
     * @returns integer HashCode of the parameter name
     */
    public int hashCode() {
        // Consistent with equals, since both use only _value.
        return _value;
    }

    /**
     * The count method returns the total number of ParameterNames that have been created
     */
    public static int count() {
        return count;
    }

    /**
     * Returns a string representation of the ParameterName
     * 
     * @returns String of the parameter name
     */
    public String toString() {
        return _string;
    }

    /**
     * Converts a String to a ParameterName. If the String doesn't match any of the available
     * ParameterName objects then UNDEFINED_PARAMETER is returned.
     * 
     * @returns the ParameterName represented by the String
     */
    public static ParameterName fromString(String name) {
        Iterator iter = _nameList.iterator();
        while (iter.hasNext()) {
            ParameterName parameterName = (ParameterName) iter.next();
            // The call is made on the stored name, so a null argument matches nothing and yields
            // UNDEFINED_PARAMETER instead of throwing.
            if (parameterName._string.equalsIgnoreCase(name)) {
                return parameterName;
            }
        }
        return UNDEFINED_PARAMETER;
    }

    /**
     * Converts an int to a ParameterName. If the int doesn't match any of the available
     * ParameterName objects then UNDEFINED_PARAMETER is returned.
     * 
     * @returns the ParameterName represented by the int
     */
    public static ParameterName fromInt(int value) {
        Iterator iter = _nameList.iterator();
        while (iter.hasNext()) {
            ParameterName parameterName = (ParameterName) iter.next();
            if (parameterName._value == value) {
                return parameterName;
            }
        }
        return UNDEFINED_PARAMETER;
    }

    /**
     * Replaces a deserialized instance with the registered constant of the same value. An unknown
     * value falls back to UNDEFINED_PARAMETER.
     */
    private Object readResolve() throws ObjectStreamException {
        return fromInt(_value);
    }
}
