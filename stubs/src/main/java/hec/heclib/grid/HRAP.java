// Stand-in for the DSS library class of this name (the library itself cannot be had): the x and y
// coordinates of a grid cell.
package hec.heclib.grid;

public class HRAP
{
	public int x;
	public int y;
}
