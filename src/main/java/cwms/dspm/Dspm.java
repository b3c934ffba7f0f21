package cwms.dspm;

import cwms.dspm.model.ControlManager;
import cwms.dspm.model.DataStore;
import cwms.dspm.model.SnowProcessor;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;

import java.util.Calendar;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
    DSPM: Driver for the DSS Precipitation Model.
 */
public class Dspm
{
	private static String _version = "1.0.13"; // RMA code version number.
	private static String _versionDate = "2005.02.16";
	private static String _controlFileName = "";
	private static String _outputFileName = "";
	private static String _defaultDssFileName = "";
	private static String _dssMessageFileName = "";
	private static HecTime _startTime = new HecTime();
	private static HecTime _endTime = new HecTime();
	/**
	 * With -syncStart the start time is moved back onto a save-state interval boundary before the
	 * time window is set.
	 */
	private static boolean _syncStart = false; // See syncStartTime().


	ControlManager _control = null;
	SnowProcessor _snow = null;

	/**
	    Create a DSPM object for a run of the Precipitation Processor.
	 */
	public Dspm()
	{
		_snow = new SnowProcessor();
	}

	/**
	    Read and process a DSPM control file. The control file specifies
	    DSS parameters and sets initial values on the snow data.
	    @param fileName name of control file to load, see ControlManager.loadControl().
	    @return 0 for success, else non-zero error number (see ControlManager.loadControl()).
	 */
	private int readControlFile(String fileName)
	{
		// An empty name fails here with -1 before any control object is created, so control()
		// stays null.
		if (fileName == null || fileName.length() == 0)
		{
			MessageProcessor.printError("Control File name has not been set.");
			return -1;
		}
		// A new ControlManager is shared with the snow processor and DataStore, so all three must
		// be wired before loadControl() runs.
		_control = new ControlManager(_snow);
		_snow.setControl(_control);
		DataStore.setControl(_control);
		return _control.loadControl(fileName);
	}

	/*
	    Access the DSPM control information. 
	    @param none.
	    @return the control data loaded by readControlFile().
	 */
	private ControlManager control() {return _control;}

	/**
	    Set the time window for a computation run. Snow is not
	    initialized or processed until the initialization or computing
	    routines are called.
	    @param startTime start of desired time window.
	    @param endTime end of desired time window.
	    @return 0 for success, or error code for error. For a list of
	    error codes see SnowProcessor.setTimeWindow.

	 */
	private int setTimeWindow(HecTime startTime, HecTime endTime) 
	{
		return _snow.setTimeWindow(startTime, endTime);
	}

	/**
	    Adjust startTime to align with a saveStateInterval time.
	    Interval times are counted from 0000 of the start day. If startTime
	    is not 0000, it is reset to the latest interval time that lies
	    at or before it.
	    @param startTime adjusted start time.
	    @param interval save state interval in minutes.
	 */
	private void syncStartTime(HecTime startTime, int interval)
	{
		// An undefined start or a non-positive interval leaves startTime unchanged.
		if (startTime.isDefined() && interval > 0)
		{
			HecTime time = new HecTime(startTime);
			time.setTime("0000");		// Set to begin of day
			HecTime newStartTime = new HecTime(time);
			
			// With a 360-minute interval and a 0730 start, the loop stops at 0600; a start already
			// on a boundary such as 0600 is left as is.
			while (time.lessThanEqualTo(startTime))
			{
				newStartTime.set(time);				
				time.add(interval);
			}
			
			if (!startTime.equalTo(newStartTime))
			{
				MessageProcessor.printNote("Start time adjusted from " + startTime + " to " +
					newStartTime);
				// startTime is changed in place, so the caller's static _startTime is what gets
				// adjusted.
				startTime.set(newStartTime);
			}
		}
	}

	/**
	    Initialize retrievals and computations after reading the 
	    control file and knowing the start time. This must be called
	    after readControlFile() and before calling compute().
	    @param none.
	    @return 0 for success, error code if problems setting up.
	    See SnowProcessor.initialize().
	 */
	private int initialize() 
	{
		return _snow.initialize();
	}

	/**
	    Compute over the entire time window.
	    Should be preceded by a call to initialize().
	    @param none
	    @return 0 if successful, error status if there were problems.
	 */
	private int compute()
	{
		return _snow.compute();
	}

	/**
	    Run the driver program for the DSS Snow Model.
	
	    @param args command line arguments.
	 */
	public static void main(String[] args)
	{
		printVersion();
		boolean argError = scanArgs(args);
		if (argError)
			System.exit(-1);

		// This DSS setting is made once the arguments are known to be good.
		HecDataManager.zset("PROGRAM", "DSPM", 0);

		if (_dssMessageFileName != null && _dssMessageFileName.length() > 0)
			HecDataManager.setMessageFile(_dssMessageFileName);
	
		if (_outputFileName != null && _outputFileName.length() > 0)
		{
			MessageProcessor.setOutputFile(_outputFileName);
			// The banner is printed again so that it also appears at the top of the output file.
			printVersion(); // Repeat
		}
		MessageProcessor.printMessage("Begin DSPM - " + Calendar.getInstance().getTime());

		Dspm dspm = new Dspm();
		int status = 0;

		// Read the control file.

		status = dspm.readControlFile(_controlFileName);

		// Override default DSS file, if specified.

		if (status == 0 && _defaultDssFileName != null && _defaultDssFileName.length() > 0)
			status = dspm.control().setDssFileName(_defaultDssFileName);

		// Initialize computations

		if (status == 0)
		{
			if (_syncStart)
				dspm.syncStartTime(_startTime, dspm.control().getSaveStateInterval()); // Adjust _startTime

			// The status from setTimeWindow() is not checked; initialize() runs whatever it
			// returns.
			dspm.setTimeWindow(_startTime, _endTime);
			status = dspm.initialize();
		}

		// Run computations.

		if (status == 0)
			status = dspm.compute();

		MessageProcessor.printMessage("End   DSPM - " + Calendar.getInstance().getTime());
		MessageProcessor.closeOutputFile();
		// The exit code is the first non-zero status from the steps, or 0.
		System.exit(status);
	}

	/*
	    Scan program arguments.
	    @param args String argument list, presumably from commmand line.
	    @return true for some error in the arguments, else false.
	 */
	private static boolean scanArgs(String args[])
	{
		boolean error = false;
		int status = 0;
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			boolean argUsed = false;
			// Any argument that does not start with '-' is taken as the control file name, and a
			// later one replaces an earlier one.
			if (arg.startsWith("-"))
			{
				if (arg.length() > 1)
				{
					// Single-letter options take their value either attached, as "-ofile", or as
					// the next argument. A missing trailing value is ignored without any error.
					if (arg.charAt(1) == 'o')
					{
						if (arg.length() > 2)
							_outputFileName = arg.substring(2).trim();
						else
						{
							i++;
							if (i < args.length)
								_outputFileName = args[i];
						}
						argUsed = true;
					}
					else if (arg.charAt(1) == 'm')
					{
						if (arg.length() > 2)
							_dssMessageFileName = arg.substring(2).trim();
						else
						{
							i++;
							if (i < args.length)
								_dssMessageFileName = args[i];
						}
						argUsed = true;
					}
					else if (arg.charAt(1) == 'd')
					{
						if (arg.length() > 2)
							_defaultDssFileName = arg.substring(2).trim();
						else
						{
							i++;
							if (i < args.length)
								_defaultDssFileName = args[i];
						}
						argUsed = true;
					}
					else if (arg.charAt(1) == 'h')
					{
						if (arg.length() > 2)
						{
							printInvalidArg(arg);
							error = true;
						}
						printHelp();
						argUsed = true;
					}
					else if (arg.equalsIgnoreCase("-syncStart"))
					{
						_syncStart = true;
						argUsed = true;
					}
					else if (arg.length() > 5)
					{
						String argKey = arg.substring(0, 6);
						if (argKey.equalsIgnoreCase("-sDate"))
						{
							if (arg.length() > 6)
								status = setDate(_startTime, arg.substring(6).trim());
							else
							{
								i++;
								if (i < args.length)
									status = setDate(_startTime, args[i]);
							}
							// Only start date and time parse errors stop the run; the results for
							// the end date and time are ignored.
							if (status < 0)
								error = true;
							argUsed = true;
						}			
						else if (argKey.equalsIgnoreCase("-sTime"))
						{
							if (arg.length() > 6)
								status = setTime(_startTime, arg.substring(6).trim());
							else
							{
								i++;
								if (i < args.length)
									status = setTime(_startTime, args[i]);
							}
							if (status < 0)
								error = true;
							argUsed = true;
						}			
						else if (argKey.equalsIgnoreCase("-eDate"))
						{
							if (arg.length() > 6)
								setDate(_endTime, arg.substring(6).trim());
							else
							{
								i++;
								if (i < args.length)
									setDate(_endTime, args[i]);
							}
							argUsed = true;
						}			
						else if (argKey.equalsIgnoreCase("-eTime"))
						{
							if (arg.length() > 6)
								setTime(_endTime, arg.substring(6).trim());
							else
							{
								i++;
								if (i < args.length)
									setTime(_endTime, args[i]);
							}
							argUsed = true;
						}			
					}
				}
			}
			else
			{
				_controlFileName = args[i];
				argUsed = true;
			}

			if (!argUsed)
			{
				printInvalidArg(args[i]);
				error = true;
			}
		}
		// Help is printed once more on error, even if -h has already printed it.
		if (error)
			printHelp();
		return error;
	}

	private static void printHelp()
	{
		System.out.println("Usage: dspm infile [-h] [-d dssfile] [-m dssMessageFile] [-o outfile] "
			+ "[-syncStart] [-sdate startDate] [-stime startTime] [-edate endDate] [-etime endTime]");
	}

	/**
	    Print the version number to the diagnostics/output stream.
	    @param none.
	 */
	private static void printVersion()
	{
		String[] versionStamp = RMAIO.getVersionStamp();
		
		MessageProcessor.printMessage("-----------------------------------------");
		MessageProcessor.printMessage("   DSPM Version " + _version);
		MessageProcessor.printMessage("   DSPM Date    " + _versionDate);
		MessageProcessor.printMessage("-----------------------------------------");
		MessageProcessor.printMessage("   Build: " + versionStamp[0]);
		MessageProcessor.printMessage("   Build Date: " + versionStamp[1]);
		MessageProcessor.printMessage("-----------------------------------------");
	}


	private static void printInvalidArg(String arg)
	{
		System.err.println("Invalid argument: " + arg);
	}

	/**
	    Set a date in a HecTime object. Handle relative times like
	    "t-1d" or "t+24h" (current time less 1 day, etc).
	    @param time HecTime object to set.
	    @param dateString Absolute date or a relative-date string with
	    pattern t(+/-)digits[D|d|H|h]
	    @return 0 if parsed, -1 for error. If error, time is set to
	    undefined, otherwise the date IS reset (not incremented).
	 */
	static int setDate(HecTime time, String dateString)
	{
		int status = 0;
		String string = dateString.trim();
		
		// A value starting with 't' or 'T' is relative to the current time; for example "t-1d" is
		// now minus 1440 minutes.
		if (string.charAt(0) == 't' || string.charAt(0) == 'T')
		{
			// MIN_VALUE is the error marker, since 0 is a legal adjustment (a bare "t").
			int adjustment = parseRelativeTimeString(string);
			if (adjustment == Integer.MIN_VALUE)
			{
				time.setUndefined();
				status = -1;				
			}
			else
			{
				// The current time is used in full, so a relative date also sets the time of day.
				time.setCurrent();
				time.add(adjustment);
			}
		}
		else
			time.setDate(string);

		return status;
	}

	/**
	    Set a time in a HecTime object. Handle relative times like
	    "t-1d" or "t+2h" (current time less 1 day, etc).
	    @param time HecTime object to set.
	    @param timeString Absolute time or a relative-date string with
	    pattern t(+/-)digits[D|d|H|h]
	    @return 0 if parsed, -1 for error. If error, time is set to
	    undefined, otherwise the time IS reset (not incremented).
	 */
	static int setTime(HecTime time, String timeString)
	{
		int status = 0;
		String string = timeString.trim();
		
		if (string.charAt(0) == 't' || string.charAt(0) == 'T')
		{
			int adjustment = parseRelativeTimeString(string);
			if (adjustment == Integer.MIN_VALUE)
			{
				time.setUndefined();
				status = -1;				
			}
			else
			{
				time.setCurrent();
				time.add(adjustment);
			}
		}
		else
			time.setTime(string);

		return status;
	}

	/**
	    Parse the relative time strings for a time roll. Format of this string
	    is t(+/-)digits[D|d|H|h]. Elements may occur in any order.
	    
	    The string is tokenized on the characters t, T, d, D, h, H, + and -,
	    which are returned as tokens too. Any other token must be an integer
	    multiple.

	    @param string to parse, of the form t(+/-)digits[D|d|H|h]
	    @return time adjustment in minutes (e.g. 1 hour will be 60).
	    If parsing the string runs into problems, return MIN_VALUE.
	 */
	static int parseRelativeTimeString(String string)
	{
		int adjustment = 0;
		// Sign, unit and multiple each default to 0, so a string missing any one of them gives an
		// adjustment of 0, not an error. When a marker repeats, the last one wins.
		int sign = 0;	// +1 for +, -1 for -
		int increment = 0;	// 60 for H, 1440 for D
		int multiple = 0;
		boolean error = false;

		// The delimiters are returned as tokens, so "t+24h" yields t, +, 24 and h.
		StringTokenizer st = new StringTokenizer(string, "dDhHtT+-", true);
		while (st.hasMoreTokens())
		{
			String token = st.nextToken().trim();

			// Handle tokens, which may be delimiter markers (like t) or
			// ancillary (+-dh) markers or numerical weightings.

			// T is the delimiter - quietly deal with it.

			if (token.length() == 0 || token.equalsIgnoreCase("T"))
				continue;
			else if (token.equalsIgnoreCase("+"))
				sign = 1;
			else if (token.equalsIgnoreCase("-"))
				sign = -1;
			else if (token.equalsIgnoreCase("D"))
				increment = 60*24;
			else if (token.equalsIgnoreCase("H"))
				increment = 60;
			else
			{
				try
				{
					multiple = Integer.parseInt(token.trim());
				}
				catch (NumberFormatException e)
				{
					error = true;
					break;
				}
			}
		}
		if (error)
		{
			MessageProcessor.printError("Cannot parse time string: " + string);
			adjustment = Integer.MIN_VALUE;
		}
		else
			adjustment = sign * multiple * increment;
		return adjustment;
	}

}
