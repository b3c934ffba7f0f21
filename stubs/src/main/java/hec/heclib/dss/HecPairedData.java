// Stand-in for the DSS library class of this name (the library itself cannot be had): reads a
// paired-data record, "x y" lines with their xunits and yunits, from the text store.
package hec.heclib.dss;

import hec.heclib.util.HecDoubleArray;

public class HecPairedData extends HecDataManager
{
	private String _xUnits = "";
	private String _yUnits = "";

	public void setXUnits(String units)
	{
		_xUnits = units;
	}

	public void setYUnits(String units)
	{
		_yUnits = units;
	}

	public String unitsX()
	{
		return _xUnits;
	}

	public String unitsY()
	{
		return _yUnits;
	}

	/**
	 * Loads the record at the pathname; its units, and the unit system of its y units (else of its
	 * x units), replace those set before.
	 * @return the number of pairs, or -1 when there is no such paired-data record.
	 */
	public int read(HecDoubleArray xArray, HecDoubleArray yArray)
	{
		Record record = readRecord(pathname());
		if (record == null || !record.get("type").equalsIgnoreCase("paired data"))
			return -1;
		int count = record.values.size();
		double[] x = new double[count];
		double[] y = new double[count];
		for (int i = 0; i < count; i++)
		{
			String[] pair = record.values.get(i).split("\\s+");
			x[i] = Double.parseDouble(pair[0]);
			y[i] = Double.parseDouble(pair[1]);
		}
		xArray.set(x);
		yArray.set(y);
		_xUnits = record.get("xunits");
		_yUnits = record.get("yunits");
		_localUnitSystem = HecDataConversion.getUnitSystem(_yUnits);
		if (_localUnitSystem == 0)
			_localUnitSystem = HecDataConversion.getUnitSystem(_xUnits);
		return count;
	}
}
