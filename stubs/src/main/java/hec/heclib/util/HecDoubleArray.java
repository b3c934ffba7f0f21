// Stand-in for the DSS library class of this name (the library itself cannot be had): an array
// of doubles that a paired-data read fills.
package hec.heclib.util;

public class HecDoubleArray
{
	private double[] _array = new double[0];

	public void set(double[] array)
	{
		_array = array;
	}

	public double[] getDoubleArray()
	{
		return _array;
	}

	/** @return the index of the last value held, -1 when there is none. */
	public int lastDefined()
	{
		return _array.length - 1;
	}
}
