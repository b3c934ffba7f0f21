package cwms.dspm.model;

import cwms.dspm.MessageProcessor;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.doubleContainer;
import hec.heclib.util.intArrayContainer;

import java.util.Vector;

/**
    Derives from HecTimeSeries to use standard I/O and interpretation of
    time series for annual patterns. An annual pattern is stored as an
    irregular yearly (IR-YEAR) record, but is interpreted as a continuous
    annual pattern that spans Jan 1 through Dec 31 for any year in which
    computations are going on. Only the month/day information in an
    annual pattern is used.
 */
public class AnnualPattern extends HecTimeSeries
{
	protected String _name = "";							// Name of the time patter
	protected int _timePattern[];					// Time pattern
	protected static final String monthOfYear[] = {
		"Jan", "Feb", "Mar", "Apr", "May", "Jun",
		"Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	protected double _times[] = null;
	protected double _values[] = null;

	/**
	    Create an annual pattern time-series.

	    @param name name of this annual pattern.
	 */
	public AnnualPattern(String name)
	{
		_name = name;
	}

	protected String name(){return _name;}

	/**
	    Return interpolated value of pattern, converted to a given unit system, for the given
	    time stamp.
	    @param time HecTime object that specifies a time (date and time are used).
	    @param unitSystem either Parameter.UNIT_SYSTEM_EN or Parameter.UNIT_SYSTEM_SI
	    @return value for the requested time, converted to the required unit system.
	 */
	public double getValue(HecTime time, int unitSystem)
	{
		int day = time.day();
		int month = time.month();
		HecTime myTime = new HecTime();
		
		// Every lookup is mapped onto year 1900, so any calendar year falls on a single pattern
		// year. For 29 Feb this relies on how HecTime handles that date in 1900.
		String date = Integer.toString(day) + monthOfYear[month-1] + "1900";
		myTime.set(date, time.time());

		int minutes = myTime.value();

		// The cached arrays are rebuilt when the requested unit system differs from the series'
		// current one.
		if (_times == null || localUnitSystem() != unitSystem)
		{
			setupArrays(unitSystem);			
		}

		if (_times != null && _values != null)
		{
			doubleContainer value = new doubleContainer();
			StringBuffer errorMessage = new StringBuffer();
			Interpolation.interpolateLinear(_times.length, _times, _values, minutes, value, errorMessage);
			return value.value;
		}
		else
		{
			// This value is returned when no pattern data could be read.
			return -Float.MAX_VALUE;
		}
	}

	/**
	    Build the interpolation arrays, padded at both ends with the
	    wrapped-around first and last values of the pattern.
	 */
	private int setupArrays(int unitSystem)
	{
		intArrayContainer times = new intArrayContainer();
		doubleArrayContainer data = new doubleArrayContainer();

		getTimes(times);
		getData(data, unitSystem);

		if (data.array == null)
			return -1;

		int dataCount = data.array.length;

		// One extra slot at each end lets interpolation wrap around the year. Slot 0 holds the
		// last point, moved into 1899, and the final slot holds the first point, moved into the
		// next year.
		int count = dataCount + 2;
		_times = new double[count];
		_values = new double[count];

		for (int i = 0; i < dataCount; ++i)
		{
			_times[i+1] = times.array[i];
			_values[i+1] = data.array[i];
		}

		HecTime newTime = new HecTime(1);
		// This assumes at least one data value. An empty array would make this index -1.
		newTime.set(times.array[dataCount-1]);

		String date = newTime.date(4);
		// Only the first five characters of the date are kept ("ddMmm", from format 4), and the
		// year is replaced.
		String newDate = date.substring(0, 5) + "1899";

		newTime.set(newDate);

		_times[0] = newTime.value();
		_values[0] = data.array[dataCount-1];

		newTime.set(times.array[0]);
		date = newTime.date(4);
	
		// A first point later than one day into 1900 is pushed to 1901; otherwise it stays in 1900
		// as the end point.
		if (newTime.value() > 24*60)
		{
			newDate = date.substring(0,5) + "1901";
		}
		else
		{
			newDate = date.substring(0,5) + "1900";
		}
		newTime.set(newDate);

		_times[count-1] = newTime.value();
		_values[count-1] = data.array[0];

		return 0;
	}

	/**
	    Retrieve data and if necessary convert from one unit system
	    to another.
	    @param values array to store data.
	    @param unitSystem either Parameter.UNIT_SYSTEM_EN or Parameter.UNIT_SYSTEM_SI
	    @return Status of conversion.
	 */
	public int getData(doubleArrayContainer values, int unitSystem)
	{
		int stat = getData(values);

		if (localUnitSystem() != unitSystem)
		{
			// convertUnitSystem() changes the stored series, so the data is read again after the
			// conversion.
			convertUnitSystem(unitSystem);
			stat = getData(values);
		}
		return stat;
	}

	/**
	    Read data for the current time-series.
	    Will read time window info, and data if necessary.
	    @param values array to store data.
	    @return Status of read - largely determined by HecTimeSeries.
	    status. Generally 0 = OK.
	 */
	@Override
	public int getData(doubleArrayContainer values)
	{
		if (!_recordData.containsData)
			findTimeWindow();
		return super.getData(values);
	}

	/**
	    Recover integer time values for a set of data time-pairs.
	    Will read time window info if necessary.
	    @param timesAsInts array to store times (number of minutes into an imaginary year).
	    @return number of times.
	 */
	public int getTimes(intArrayContainer timesAsInts)
	{
		if (!_recordData.containsData)
		{
			findTimeWindow();
			read();
		}
		timesAsInts.setSize(_recordData.arraySize);
		if (_recordData.arraySize > 0 && _recordData.times != null)
		{
			HecTime time = new HecTime();
			HecTime myTime = new HecTime();
			for (int i = 0; i < _recordData.arraySize; i++)
			{
				// 1440 minutes is kept as is instead of being remapped through a date.
				if (_recordData.times[i]== 24*60) timesAsInts.array[i] = 24*60;
				else {
				time.set(_recordData.times[i]);
				int day = time.day();
				int month = time.month();
			
				String date = Integer.toString(day) + monthOfYear[month-1] + "1900";
				myTime.set(date, time.time());
				timesAsInts.array[i] = myTime.value();
				}
			}
		}
		return _recordData.arraySize;
	}
	
	/**
	    Find the available time window in a DSS file for
	    a data set. If one is not found, return with an error.
	    Sets the time window.
	    @param none
	    @return 0 if OK, else error code.
	 */
	private int findTimeWindow()
	{
		HecDataManager dssFile = new HecDataManager(DSSFileName());
		if (dssFile != null)
		{
			Vector pathnameList = new Vector();
			dssFile.searchDSSCatalog(aPart(), bPart(), cPart(),
				"", "", fPart(), pathnameList);
			if (pathnameList.size() > 0)
			{
				DSSPathname pathname = new DSSPathname();
				int recordCount = pathnameList.size();
				for (int i = 0; i < recordCount; i++)
				{
					pathname.setPathname((String) pathnameList.get(i));
					// Only the first IR-YEAR record found is used, and its year becomes a window
					// from 01Jan 0000 to 31Dec 2400.
					if (pathname.ePart().equalsIgnoreCase("IR-YEAR"))
					{
						HecTime startTime = new HecTime(pathname.dPart());
						String year = Integer.toString(startTime.year());
						String date = "01Jan" + year;
						startTime.set(date, "0000");
						
						HecTime endTime = new HecTime();
						date = "31Dec" + year;
						endTime.set(date, "2400");
						setTimeWindow(startTime, endTime);
						return 0;
					}
				}
			}
			MessageProcessor.printError("Cannot find DSS record for annual pattern."
				+ " Pathname is " + pathname());
			return -1;
		}
		MessageProcessor.printError("DSS file has not been set for annual pattern");
		return -1;
	}

}
