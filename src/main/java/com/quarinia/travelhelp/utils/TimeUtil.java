/*
 * Every method builds its own SimpleDateFormat, so no formatter state is shared between calls or
 * threads. stringToLong, getDateList and the two checks all parse through stringToDate, and the
 * formatting methods go through SimpleDateFormat.format.
 */
package com.quarinia.travelhelp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Conversions between the server's time strings ("yyyy-MM-dd HH:mm:ss"), Dates and milliseconds.
 * Nothing here throws a checked exception: a string that does not parse gives null (Date) or 0
 * (milliseconds).
 */
public class TimeUtil {

	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static Date stringToDate(String time, String format) {
		if (time == null) {
			return null;
		}
		try {
			// parse(String) reads from the start of the text and ignores whatever follows a
			// complete match. That is what lets getDateList pass full date-time strings with a
			// date-only format. A failed parse throws ParseException, which is printed and turned
			// into null.
			return new SimpleDateFormat(format).parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The date in the given format, or "" for a null date. */
	public static String dateToString(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	public static long stringToLong(String time, String format) {
		Date date = stringToDate(time, format);
		// 0 stands for a null or unparseable time.
		return date == null ? 0 : date.getTime();
	}

	public static String longToString(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}

	/** Month and day of a time in milliseconds, e.g. "03月08日". */
	public static String getMonthAndDay(long time) {
		return longToString(time, "MM月dd日");
	}

	/** The current time in the given format; a null format means "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentTime(String format) {
		if (format == null) {
			format = DEFAULT_FORMAT;
		}
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * Midnight of every day from begin to end, both included. Only the leading "yyyy-MM-dd" of each
	 * string is read. An end before the begin, or a string that does not parse, gives an empty list.
	 */
	public static List<Long> getDateList(String begin, String end) {
		List<Long> list = new ArrayList<Long>();
		Date beginDate = stringToDate(begin, "yyyy-MM-dd");
		Date endDate = stringToDate(end, "yyyy-MM-dd");
		if (beginDate == null || endDate == null) {
			return list;
		}
		// The calendar starts at the parsed begin, which is local midnight, and steps one calendar
		// day at a time. Equal begin and end give one entry; an end one day before the begin gives
		// none.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(beginDate);
		while (!calendar.getTime().after(endDate)) {
			list.add(calendar.getTimeInMillis());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/** True when the birthday ("yyyy-MM-dd HH:mm:ss") is not later than now. */
	public static boolean isOkBirthday(String birthday) {
		Date date = stringToDate(birthday, DEFAULT_FORMAT);
		// A birthday exactly at the current instant still passes; an unparseable or null one
		// fails.
		return date != null && !date.after(new Date());
	}

	/** True when the ID card's expiry ("yyyy-MM-dd HH:mm:ss") is today or later. */
	public static boolean isOkIDCard(String expiry) {
		Date date = stringToDate(expiry, DEFAULT_FORMAT);
		if (date == null) {
			return false;
		}
		// The expiry is compared with the start of today rather than with now, so any expiry time
		// during today counts as valid. For example, an expiry at 00:00:00 today equals this
		// midnight and passes.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return !date.before(today.getTime());
	}
}
