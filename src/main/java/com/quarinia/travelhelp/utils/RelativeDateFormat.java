package com.quarinia.travelhelp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Says how long ago a server time ("yyyy-MM-dd HH:mm:ss") was: 刚刚, N分钟前, N小时前, 昨天,
 * N天前, N个月前, N年前. A time that does not parse is shown as it came.
 */
public class RelativeDateFormat {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String format(String ctime) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ctime);
		} catch (ParseException e) {
			return ctime;
		} catch (NullPointerException e) {
			return "";
		}
		long delta = System.currentTimeMillis() - date.getTime();
		if (delta < MINUTE) {
			return "刚刚";
		}
		if (delta < HOUR) {
			return delta / MINUTE + "分钟前";
		}
		if (delta < DAY) {
			return delta / HOUR + "小时前";
		}
		if (delta < 2 * DAY) {
			return "昨天";
		}
		if (delta < 30 * DAY) {
			return delta / DAY + "天前";
		}
		if (delta < 365 * DAY) {
			return delta / (30 * DAY) + "个月前";
		}
		return delta / (365 * DAY) + "年前";
	}
}
