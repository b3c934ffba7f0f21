// Stand-in for the DSS library class of this name (the library itself cannot be had): a date and
// time to the minute. value() counts minutes since 31Dec1899 0000, so 01Jan1900 0000 is 1440, and
// julian() counts days since 31Dec1899. A midnight shows as 2400 of the day before; a date given
// without a time of day shows as that date at 0000.
package hec.heclib.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HecTime
{
	private static final int UNDEFINED = Integer.MIN_VALUE;
	private static final LocalDate BASE = LocalDate.of(1899, 12, 31);
	private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
		"Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	private static final Pattern DATE = Pattern.compile("(\\d{1,2})([A-Za-z]{3})(\\d{4})");
	private static final Pattern TIME = Pattern.compile("(\\d{1,2}):?(\\d{2})");

	// The date and the minutes into it as they were set (-1 before a time of day is given), so
	// that setTime keeps the date that setDate gave; times made by arithmetic keep a midnight as
	// 1440 of the day before.
	private int _julian = UNDEFINED;
	private int _minutes = -1;

	public HecTime()
	{
	}

	/** Only minute granularity is kept, so the granularity asked for does not change anything. */
	public HecTime(int granularity)
	{
	}

	public HecTime(HecTime time)
	{
		set(time);
	}

	public HecTime(String date)
	{
		setDate(date);
	}

	public HecTime(String date, String time)
	{
		set(date, time);
	}

	public boolean isDefined()
	{
		return _julian != UNDEFINED;
	}

	public void setUndefined()
	{
		_julian = UNDEFINED;
		_minutes = -1;
	}

	public void setCurrent()
	{
		LocalDateTime now = LocalDateTime.now();
		setJulian((int) ChronoUnit.DAYS.between(BASE, now.toLocalDate()),
			now.getHour() * 60 + now.getMinute());
	}

	public void set(HecTime time)
	{
		_julian = time._julian;
		_minutes = time._minutes;
	}

	/** Sets the time from minutes since 31Dec1899 0000. */
	public void set(int value)
	{
		setJulian(Math.floorDiv(value - 1, 1440), 0);
		_minutes = value - _julian * 1440;
	}

	/** Sets the date and keeps the time of day. */
	public int set(String date)
	{
		return setDate(date);
	}

	public int set(String date, String time)
	{
		int julian = _julian;
		int status = setDate(date);
		if (status == 0)
			status = setTime(time);
		if (status != 0)
			_julian = julian;
		return status;
	}

	/** Takes a date such as 1Jan2020 or 01JAN2020 and keeps the time of day. */
	public int setDate(String date)
	{
		Matcher m = DATE.matcher(date == null ? "" : date.trim());
		if (!m.matches())
			return -1;
		int month = -1;
		for (int i = 0; i < 12; i++)
			if (MONTHS[i].equalsIgnoreCase(m.group(2)))
				month = i + 1;
		if (month < 0)
			return -2;
		LocalDate day = LocalDate.of(Integer.parseInt(m.group(3)), month, 1)
			.plusDays(Integer.parseInt(m.group(1)) - 1);
		_julian = (int) ChronoUnit.DAYS.between(BASE, day);
		return 0;
	}

	/** Takes a time of day such as 0600, 600 or 06:00, up to 2400, and keeps the date. */
	public int setTime(String time)
	{
		Matcher m = TIME.matcher(time == null ? "" : time.trim());
		if (!m.matches())
			return -1;
		int hours = Integer.parseInt(m.group(1));
		int minutes = Integer.parseInt(m.group(2));
		if (minutes > 59 || hours * 60 + minutes > 1440)
			return -2;
		_minutes = hours * 60 + minutes;
		return 0;
	}

	public void setJulian(int julian, int minutesSinceMidnight)
	{
		_julian = julian;
		_minutes = minutesSinceMidnight;
	}

	public void add(int minutes)
	{
		if (isDefined())
			set(value() + minutes);
	}

	public int value()
	{
		return isDefined() ? _julian * 1440 + Math.max(_minutes, 0) : UNDEFINED;
	}

	public int julian()
	{
		return _minutes < 0 ? _julian : Math.floorDiv(value() - 1, 1440);
	}

	public int minutesSinceMidnight()
	{
		return value() - julian() * 1440;
	}

	private LocalDate localDate()
	{
		return BASE.plusDays(julian());
	}

	public int day()
	{
		return localDate().getDayOfMonth();
	}

	public int month()
	{
		return localDate().getMonthValue();
	}

	public int year()
	{
		return localDate().getYear();
	}

	/** @return the date as ddMmmyyyy, such as 31Dec1899. */
	public String date()
	{
		return isDefined() ? String.format(Locale.ROOT, "%02d%s%04d", day(), MONTHS[month() - 1], year()) : "";
	}

	/** Every style the callers ask for is ddMmmyyyy. */
	public String date(int style)
	{
		return date();
	}

	/** @return the time of day as hhmm, 2400 for a midnight. */
	public String time()
	{
		int minutes = minutesSinceMidnight();
		return isDefined() ? String.format(Locale.ROOT, "%02d%02d", minutes / 60, minutes % 60) : "";
	}

	public String dateAndTime()
	{
		return date() + " " + time();
	}

	public String toString()
	{
		return isDefined() ? dateAndTime() : "undefined";
	}

	public int compareTimes(HecTime time)
	{
		return Integer.compare(value(), time.value());
	}

	public boolean equalTo(HecTime time)
	{
		return value() == time.value();
	}

	public boolean lessThan(HecTime time)
	{
		return value() < time.value();
	}

	public boolean lessThanEqualTo(HecTime time)
	{
		return value() <= time.value();
	}

	public boolean greaterThan(HecTime time)
	{
		return value() > time.value();
	}

	public boolean greaterThanEqualTo(HecTime time)
	{
		return value() >= time.value();
	}
}
