package cwms.dspm.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class encapsulates parameter grid types used by snow models. Users can compare two
 * ParameterGridType objects to each other and look them up by their string identifier or their
 * integer value.
 *
 */
public class ParameterGridType implements Serializable {
    /**
     * Must stay declared before the constants below. Static fields initialize in source order, so
     * moving this or _typeSet after them would break numbering and the constructor's registration.
     */
    private static int _count = 0;

    /**
     * Set of all the parameter grid type objects created by this class, used for lookups.
     */
    private static Set _typeSet = new HashSet();

    /**
     * Values are handed out in declaration order, so UNKNOWN is 0 and the last constant is 17.
     * Inserting or reordering constants changes the integers that fromInt and readResolve map back
     * to.
     */
    public final static ParameterGridType UNKNOWN = new ParameterGridType(_count++, "Unknown");

    public final static ParameterGridType COLD_CONTENT = new ParameterGridType(_count++, "Cold Content");
    public final static ParameterGridType COLD_CONTENT_ATI = new ParameterGridType(_count++, "Cold Content ATI");
    public final static ParameterGridType ELEVATION = new ParameterGridType(_count++, "Elevation");
    public final static ParameterGridType INFILTRATION_RATE = new ParameterGridType(_count++, "Infiltration Rate");
    public final static ParameterGridType INTERCEPTION = new ParameterGridType(_count++, "Interception");
    public final static ParameterGridType LIQUID_WATER_CONTENT = new ParameterGridType(_count++, "Liquid Water Content");
    public final static ParameterGridType LWASS = new ParameterGridType(_count++, "Liquid Water At Soil Surface");
    public final static ParameterGridType MELT_RATE_ATI = new ParameterGridType(_count++, "Melt Rate ATI");

    public final static ParameterGridType PERCOLATION_RATE = new ParameterGridType(_count++, "Percolation Rate");

    public final static ParameterGridType PRECIPITATION = new ParameterGridType(_count++, "Precipitation");

    public final static ParameterGridType SCS_CURVE_NUMBER = new ParameterGridType(_count++, "Curve Number");

    public final static ParameterGridType SNOW_WATER_EQUIVALENT = new ParameterGridType(_count++, "Snow Water Equivalent");
    public final static ParameterGridType STORAGE_CAPACITY = new ParameterGridType(_count++, "Storage Capacity");
    public final static ParameterGridType STORAGE_COEFFICIENT = new ParameterGridType(_count++, "Storage Coefficient");
    public final static ParameterGridType TEMPERATURE = new ParameterGridType(_count++, "Temperature");
    public final static ParameterGridType TENSION_ZONE_CAPACITY = new ParameterGridType(_count++, "Tension Zone Capacity");

    /**
     * This is the integer value of the ParameterGridType object. All the objects have their own
     * unique identifying value that are used to compare one object to another.
     */
    private int _value;

    /**
     * This is a string that identifies the ParameterGridType object.
     */
    private String _string;

    /**
     * Creates a parameter grid type object, however this is private so only members of this class
     * can create a ParameterGridType object.
     *
     * @param value
     *            The integer identifier of the ParameterGridType object
     * @param string
     *            The string identifier of the ParameterGridType object
     */
    private ParameterGridType(int value, String string) {
        _value = value;
        _string = string;
        // Registers every instance so the fromString and fromInt lookups can find it. This only
        // works because _typeSet is already initialized when the constants are built.
        _typeSet.add(this);
    }

    /**
     * Compares two ParameterGridType objects to see if they are equal to one another.
     */
    public boolean equals(ParameterGridType p) {
        // Throws NullPointerException for a null argument. The compiler picks this overload only
        // when the static type is ParameterGridType.
        return (_value == p._value);
    }

    /**
     * Compares two objects to see if they are equal to one another.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        ParameterGridType p = (ParameterGridType) obj;
        return (_value == p._value);
    }

    /**
     * Creates a hash code for the ParameterGridType object. This is the same as its integer value.
     */
    @Override
    public int hashCode() {
        // Equal objects share a _value, so using it as the hash is consistent with equals.
        return _value;
    }

    /**
     * Returns the number of parameter grid type objects created by the program.
     */
    public static int count() {
        // Counts every constant, UNKNOWN included, so it gives 18 here.
        return _count;
    }

    /**
     * Returns a string identifier of the ParameterGridType object.
     */
    @Override
    public String toString() {
        return _string;
    }

    /**
     * Looks up the ParameterGridType whose string identifier matches the given string, ignoring
     * case.
     *
     * @param string
     *            The string identifier of the parameter grid type to look up
     *
     * @return the matching ParameterGridType object, or UNKNOWN if none matches
     */
    public static ParameterGridType fromString(String string) {
        Iterator iter = _typeSet.iterator();
        while (iter.hasNext()) {
            ParameterGridType type = (ParameterGridType) iter.next();
            // A null argument throws NullPointerException here. The names are distinct, so HashSet
            // iteration order cannot change which type matches.
            if (string.equalsIgnoreCase(type._string)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Looks up the ParameterGridType with the given integer value.
     *
     * @param value
     *            The unique integer value of the parameter grid type to look up
     *
     * @return the matching ParameterGridType object, or UNKNOWN if none matches
     */
    public static ParameterGridType fromInt(int value) {
        Iterator iter = _typeSet.iterator();
        while (iter.hasNext()) {
            ParameterGridType type = (ParameterGridType) iter.next();
            if (value == type._value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Swaps a deserialized copy for the shared constant with the same value, so comparisons with
     * == still hold. An unmatched value becomes UNKNOWN.
     */
    private Object readResolve() throws ObjectStreamException {
        return fromInt(_value);
    }
}
