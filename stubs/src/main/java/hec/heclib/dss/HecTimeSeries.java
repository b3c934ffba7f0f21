// Stand-in for the DSS library class of this name (the library itself cannot be had): writes a
// regular time series to the text store, and reads the irregular series whose A, B, C and F parts
// match, within the time window.
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.stringContainer;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class HecTimeSeries extends HecDataManager
{
	/** The values last read, with their times (HecTime values). */
	protected static class RecordData
	{
		public boolean containsData;
		public int arraySize;
		public int[] times;
		public double[] values;
	}

	protected RecordData _recordData = new RecordData();
	private HecTime _startTime = new HecTime();
	private HecTime _endTime = new HecTime();
	private int _interval = 0;
	private String _units = "";

	/** @param interval minutes between values. */
	public void setInterval(int interval)
	{
		_interval = interval;
	}

	public void setTimeWindow(HecTime startTime, HecTime endTime)
	{
		_startTime = new HecTime(startTime);
		_endTime = new HecTime(endTime);
	}

	public void setLocalUnitSystem(int unitSystem)
	{
		_localUnitSystem = unitSystem;
	}

	public void setUnits(String units)
	{
		_units = units;
	}

	/** @return the number of interval times from the window's start to its end, both included. */
	public int timeWindowNumber()
	{
		if (!_startTime.isDefined() || !_endTime.isDefined() || _interval <= 0)
			return 0;
		return (_endTime.value() - _startTime.value()) / _interval + 1;
	}

	/**
	 * Stores numberValues values as a regular series starting at the window's start; D is the
	 * start date and E the interval, such as 15MIN, 1HOUR or 1DAY.
	 * @return 0, or -1 when the file cannot be written.
	 */
	public int write(double[] values, int numberValues, boolean overwrite)
	{
		String interval = _interval % 1440 == 0 ? _interval / 1440 + "DAY"
			: _interval % 60 == 0 ? _interval / 60 + "HOUR" : _interval + "MIN";
		setDPart(_startTime.date().toUpperCase());
		setEPart(interval);
		Record record = new Record(pathname(), "time series");
		record.header.put("units", _units);
		record.header.put("start", _startTime.dateAndTime());
		record.header.put("interval", Integer.toString(_interval));
		for (int i = 0; i < numberValues; i++)
			record.values.add(Double.toString(values[i]));
		return writeRecord(record);
	}

	/**
	 * Loads the values of the irregular time series records whose A, B, C and F parts match and
	 * whose times lie within the window, in time order.
	 * @return the number of values read, or -1 when no such record exists.
	 */
	public int read()
	{
		Vector pathnames = new Vector();
		searchDSSCatalog(aPart(), bPart(), cPart(), "", "", fPart(), pathnames);
		TreeMap<Integer, Double> data = new TreeMap<Integer, Double>();
		boolean found = false;
		for (Object pathname : pathnames)
		{
			Record record = readRecord((String) pathname);
			if (!record.get("type").equalsIgnoreCase("irregular time series"))
				continue;
			found = true;
			_units = record.get("units");
			for (String line : record.values)
			{
				String[] fields = line.split("\\s+");
				HecTime time = new HecTime(fields[0], fields[1]);
				if (!time.lessThan(_startTime) && !time.greaterThan(_endTime))
					data.put(time.value(), fields[2].equals("M") ? -3.4028234663852886E38 : Double.parseDouble(fields[2]));
			}
		}
		_recordData.arraySize = data.size();
		_recordData.times = new int[data.size()];
		_recordData.values = new double[data.size()];
		int i = 0;
		for (Map.Entry<Integer, Double> entry : data.entrySet())
		{
			_recordData.times[i] = entry.getKey();
			_recordData.values[i++] = entry.getValue();
		}
		_recordData.containsData = true;
		_localUnitSystem = HecDataConversion.getUnitSystem(_units);
		return found ? data.size() : -1;
	}

	/** @return 0 with the values read, or -1 (and a null array) when there are none. */
	public int getData(doubleArrayContainer values)
	{
		if (!_recordData.containsData)
			read();
		if (_recordData.arraySize == 0)
		{
			values.array = null;
			return -1;
		}
		values.array = _recordData.values.clone();
		return 0;
	}

	/**
	 * Converts the values read to another unit system. Values whose units name no unit system,
	 * such as percent, are the same in either system and stay as they are.
	 */
	public int convertUnitSystem(int unitSystem)
	{
		stringContainer units = new stringContainer();
		units.string = _units;
		int status = HecDataConversion.convertUnits(_recordData.values, _recordData.arraySize,
			_localUnitSystem, unitSystem, units);
		if (status == 0)
			_units = units.string;
		_localUnitSystem = unitSystem;
		return status;
	}
}
