// Stand-in for the DSS library class of this name (the library itself cannot be had): the
// description of a grid in the HRAP projection ("projection: HRAP" in the store).
package hec.heclib.grid;

public class HrapInfo extends GridInfo
{
}
