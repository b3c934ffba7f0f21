package cwms.dspm.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;

/**
 * This class represents the essential information about a grid record in a DSS
 * file.
 */
public class GridRecord implements Comparable {
	public GridRecord(String path) {
		_pathname = new DSSPathname(path);
		_startTime = getTimeFromPath(_pathname.dPart());
		_endTime = getTimeFromPath(_pathname.ePart());
		// The interval is the end time minus the start time in HecTime units, and it is 0 when
		// either part fails to parse.
		if (_startTime.isDefined() && _endTime.isDefined()) {
			_interval = _endTime.value() - _startTime.value();
		} else {
			_interval = 0;
		}
	}

	/**
	 * Parse a string of the form ddmmmyyyy:hhmm to create an HecTime.
	 */
	private HecTime getTimeFromPath(String path) {
		HecTime time = new HecTime();
		int colonPos = path.indexOf(":");
		// A part with no colon, or one starting with a colon, leaves the time undefined.
		if (colonPos > 0) {
			String date = path.substring(0, colonPos);
			String hour = path.substring(colonPos + 1);
			time.set(date, hour);
		}
		return time;
	}

	public HecTime getStartTime() {
		return _startTime;
	}

	public HecTime getEndTime() {
		return _endTime;
	}

	public int getInterval() {
		return _interval;
	}

	/**
	 * Compare this record to the one specified and return an negative number if
	 * less than, 0 if equal, and a positive number if greater than the record
	 * specified.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof GridRecord) {
			GridRecord gridRecord = (GridRecord) obj;
			// Records sort by interval first and then by start time, so every shorter-interval
			// record comes before any longer one.
			if (_interval < gridRecord._interval) {
				return -1;
			} else if (_interval > gridRecord._interval) {
				return 1;
			} else {
				return _startTime.compareTimes(gridRecord._startTime);
			}
		} else {
			// Anything that is not a GridRecord sorts before this record, so this ordering is not
			// symmetric for mixed types.
			return -1;
		}
	}

	private DSSPathname _pathname;
	private HecTime _startTime;
	private HecTime _endTime;
	private int _interval;
}
