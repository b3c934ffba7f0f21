// Stand-in for the DSS library class of this name (the library itself cannot be had): the
// description of a grid in the Albers projection ("projection: ALBERS" in the store).
package hec.heclib.grid;

public class AlbersInfo extends GridInfo
{
}
