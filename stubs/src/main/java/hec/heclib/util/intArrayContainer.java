// Stand-in for the DSS library class of this name (the library itself cannot be had): a holder
// through which a call hands back an int array.
package hec.heclib.util;

public class intArrayContainer
{
	public int[] array;

	public void setSize(int size)
	{
		array = new int[Math.max(size, 0)];
	}
}
