// Stand-in for the DSS library class of this name (the library itself cannot be had): a holder
// through which a call hands back one double value.
package hec.heclib.util;

public class doubleContainer
{
	public double value;
}
