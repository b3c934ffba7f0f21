package cwms.dspm.model;

public class ParameterType {
    // //////////////////////////////////////////////////////////////////////
    //
    // Private Member Data Fields
    //
    // /////////////////////////////////////////////////////////////////////

    private static int count = 0;
    /**
     * The only state. Equality depends on this value alone.
     */
    private int _value;

    // //////////////////////////////////////////////////////////////////////
    //
    // Class Constants
    //
    // /////////////////////////////////////////////////////////////////////

    public static final ParameterType INVALID_PARAMETER = new ParameterType(
                                                                            count++);
    public static final ParameterType NON_DIMENSIONAL = new ParameterType(
                                                                          count++);
    public static final ParameterType LENGTH_SHORT = new ParameterType(count++);
    public static final ParameterType LENGTH_MEDIUM = new ParameterType(count++);
    public static final ParameterType LENGTH_LONG = new ParameterType(count++);
    public static final ParameterType AREA_SMALL = new ParameterType(count++);
    public static final ParameterType AREA_MEDIUM = new ParameterType(count++);
    public static final ParameterType AREA_LARGE = new ParameterType(count++);
    public static final ParameterType VOLUME_SMALL = new ParameterType(count++);
    public static final ParameterType VOLUME_LARGE = new ParameterType(count++);
    public static final ParameterType VOLUME_PER_AREA = new ParameterType(
                                                                          count++);
    public static final ParameterType TEMPERATURE = new ParameterType(count++);
    /**
     * SnowParam sends this type to its own conversion code instead of the superclass conversion.
     */
    public static final ParameterType OTHER_DIMENSION = new ParameterType(
                                                                          count++);

    // //////////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    // /////////////////////////////////////////////////////////////////////

    /**
     * Creates a ParameterType with the given integer value; only this class creates them.
     */
    private ParameterType(int i) {
        _value = i;
    }

    // //////////////////////////////////////////////////////////////////////
    //
    // Public Methods
    //
    // /////////////////////////////////////////////////////////////////////

    /**
     * The equals method compares two ParameterTypes
     * 
     * @returns true if two ParameterTypes are of the same type
     * @parameter p is the ParameterType object the comparison is done to
     */

    public boolean equals(ParameterType p) {
        // A null argument throws NullPointerException.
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
        ParameterType p = (ParameterType) obj;
        return _value == p._value;
    }

    /**
     * Returns an integer HashCode for the parameter type
     * 
     * @returns integer HashCode of the parameter type
     */
    public int hashCode() {
        return _value;
    }
}
