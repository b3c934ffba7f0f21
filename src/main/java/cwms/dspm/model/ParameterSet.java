/*
 * Declares a class with four public fields and no methods: strings left, right and line, and a
 * boolean flag used.
 */
package cwms.dspm.model;

public class ParameterSet {
    // //////////////////////////////////////////////////////////////////////
    //
    // Public Member Data Fields
    //
    // /////////////////////////////////////////////////////////////////////

    public String left;
    public String right;
    public boolean used;
    public String line;
}
