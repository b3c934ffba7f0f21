/*
 * Checks the command-line rules of Dspm: its public static helpers are called directly, and
 * scanArgs and syncStartTime are reached by reflection. scanArgs stores what it parses in static
 * fields, which field() reads back, so those values stay set from one call to the next.
 */
package cwms.dspm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/**
    The rules of the command line: relative times, dates and times, option values and the
    save-state start.
 */
class DspmTest
{
	/**
	 * getDeclaredMethod needs the exact parameter types, such as int.class rather than
	 * Integer.class; a null target works for a static method.
	 */
	private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception
	{
		Method method = Dspm.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(target, args);
	}

	/**
	 * get(null) reads only static fields; an instance field would throw here.
	 */
	private static Object field(String name) throws Exception
	{
		Field field = Dspm.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	@Test
	void relativeTimeStrings()
	{
		assertEquals(-1440, Dspm.parseRelativeTimeString("t-1d"));
		assertEquals(360, Dspm.parseRelativeTimeString("t+6h"));
		// An unknown unit letter gives Integer.MIN_VALUE in place of a count of minutes.
		assertEquals(Integer.MIN_VALUE, Dspm.parseRelativeTimeString("t+6x"));
	}

	@Test
	void relativeAndAbsoluteDatesAndTimes()
	{
		HecTime now = new HecTime();
		now.setCurrent();
		HecTime time = new HecTime();
		assertEquals(0, Dspm.setDate(time, "t-1d"));
		// A relative date is taken from the current clock; one minute of slack covers the time
		// between the two clock reads.
		assertEquals(-1440, time.value() - now.value(), 1);

		// Setting the time and then the date keeps the time, giving 01Jan2020 0600.
		assertEquals(0, Dspm.setTime(time, "0600"));
		assertEquals(0, Dspm.setDate(time, "01Jan2020"));
		assertEquals("01Jan2020 0600", time.dateAndTime());

		assertEquals(0, Dspm.setTime(time, "T+6H"));
		assertEquals(360, time.value() - now.value(), 1);

		// A word that is neither a time nor a relative time returns -1 and leaves the time
		// undefined.
		assertEquals(-1, Dspm.setTime(time, "tomorrow"));
		assertFalse(time.isDefined());
	}

	@Test
	void optionValuesAttachedOrSeparate() throws Exception
	{
		Class<?>[] types = {String[].class};
		// The cast to Object passes the array as the one String[] argument instead of spreading it
		// out as varargs.
		Object error = call(null, "scanArgs", types, (Object) new String[] {"control.txt", "-oout.txt", "-m", "dss.txt",
			"-d", "other.dss", "-sdate01Jan2020", "-stime", "0730"});
		assertEquals(false, error);
		assertEquals("control.txt", field("_controlFileName"));
		assertEquals("out.txt", field("_outputFileName"));
		assertEquals("dss.txt", field("_dssMessageFileName"));
		assertEquals("other.dss", field("_defaultDssFileName"));
		assertEquals("01Jan2020 0730", ((HecTime) field("_startTime")).dateAndTime());

		// The unknown unit q in t+3q makes scanArgs return true, which here marks an error.
		assertEquals(true, call(null, "scanArgs", types, (Object) new String[] {"-stime", "t+3q"}));
	}

	@Test
	void startMovesBackToTheLastSaveStateBoundary() throws Exception
	{
		Class<?>[] types = {HecTime.class, int.class};
		HecTime start = new HecTime("01Jan2020", "0730");
		// With saves every 360 minutes, 0730 goes back to 0600.
		call(new Dspm(), "syncStartTime", types, start, 360);
		assertEquals("01Jan2020 0600", start.dateAndTime());

		// A start already on a boundary stays where it is.
		call(new Dspm(), "syncStartTime", types, start, 360);
		assertEquals("01Jan2020 0600", start.dateAndTime());

		HecTime midnight = new HecTime("02Jan2020", "0000");
		call(new Dspm(), "syncStartTime", types, midnight, 360);
		// 02Jan2020 0000 and 01Jan2020 2400 are the same instant, and equalTo compares instants
		// rather than text.
		assertTrue(midnight.equalTo(new HecTime("01Jan2020", "2400")), midnight.toString());
	}
}
