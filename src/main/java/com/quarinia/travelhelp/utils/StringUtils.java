/*
 * Static string helpers that share no state and may be called in any order. There is an emptiness
 * test, and a check that rejects text containing any of a fixed set of punctuation, symbol,
 * Greek-letter and whitespace characters. A parser pulls name=value pairs out of a URI string, and
 * two formatters turn a Unix time in seconds into relative or calendar-day text.
 */
package com.quarinia.travelhelp.utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 *
 */
public class StringUtils {
	/** 一分钟的秒数 */
	public static final long MINUTE_SECOND = 60;
	/** 一小时的秒数 */
	public static final long HOUR_SECOND = 3600;
	/** 一天的秒数 */
	public static final long DAY_SECOND = 86400;

	/**
	 * Only null and the exact empty string count as empty; a string of spaces is not empty.
	 */
	public static boolean isEmpty(String obj) {
		return obj == null || obj.equals("");
	}

	/**
	 * Returns false as soon as the text contains any listed character, including a space, a
	 * newline or a comma. An empty string passes, and a null text throws NullPointerException.
	 */
	public static boolean checkText(String text) {
		if (text.contains("¿") || text.contains("¦") || text.contains("¡")
				|| text.contains("…") || text.contains("￥") || text.contains("—")
				|| text.contains(".") || text.contains(":") || text.contains(";")
				|| text.contains("'") || text.contains("€") || text.contains("¥")
				|| text.contains("_") || text.contains("（") || text.contains("）")
				|| text.contains("！") || text.contains("？") || text.contains("%")
				|| text.contains("&") || text.contains("：") || text.contains("；")
				|| text.contains("“") || text.contains("”") || text.contains("——")
				|| text.contains("-") || text.contains("+") || text.contains("=")
				|| text.contains("、") || text.contains("*") || text.contains("`")
				|| text.contains(".") || text.contains("/") || text.contains("'")
				|| text.contains(";") || text.contains("\"") || text.contains("{")
				|| text.contains("}") || text.contains("[") || text.contains("]")
				|| text.contains("<") || text.contains(">") || text.contains("?")
				|| text.contains("|") || text.contains("!") || text.contains("@")
				|| text.contains("#") || text.contains("^") || text.contains("&")
				|| text.contains("*") || text.contains("(") || text.contains(")")
				|| text.contains("。") || text.contains("《") || text.contains("》")
				|| text.contains("$") || text.contains("”") || text.contains("“")
				|| text.contains("\"") || text.contains("×") || text.contains("÷")
				|| text.contains("±") || text.contains("﹤") || text.contains("﹥")
				|| text.contains("α") || text.contains("β") || text.contains("γ")
				|| text.contains("δ") || text.contains("ε") || text.contains("θ")
				|| text.contains("λ") || text.contains("μ") || text.contains("π")
				|| text.contains("τ") || text.contains("ο") || text.contains("★")
				|| text.contains("☆") || text.contains("•") || text.contains("⊙")
				|| text.contains("㊣") || text.contains(" ") || text.contains("，") 
				|| text.contains("\n") || text.contains(",")) {
			return false;
		}
		
		return true;
	}
	
	public static HashMap<String, String> getQuery(String uri) {
		HashMap<String, String> query = new HashMap<String, String>();
		if (uri != null) {
			// Each match starts after one or more of the characters ?, | or &, takes the shortest
			// name up to the next =, and takes the value up to the next & or ?. For "page?x=1&y=2"
			// this yields x=1 and y=2. A segment with no = joins the next name, so "?a&b=2" gives
			// the key "a&b".
			Pattern pattern = Pattern.compile("(?:[\\?|&]+)(.+?)=([^&?]*)");
			Matcher matcher = pattern.matcher(uri);
			while (matcher != null && matcher.find()) {
				String param = matcher.group(1);
				// Values are not URL-decoded, and a repeated name keeps the last value found.
				query.put(param, matcher.group(2));
			}
		}
		return query;
	}

	/**
	 * t is in seconds since the epoch and is compared with the current time in seconds. Each unit
	 * uses strict greater-than and integer division, so 60 seconds prints as 60 seconds, 90 as 1
	 * minute and exactly 86400 as 24 hours. A time in the future counts as just now.
	 */
	public static String getDisplayTime(long t) {
		long ct = System.currentTimeMillis() / 1000;
		long dif = ct - t;
		if (dif <= 0) {
			return "刚刚";
		} else if (dif > DAY_SECOND) {
			// 天前
			return (dif / DAY_SECOND) + "天前";
		} else if (dif > HOUR_SECOND){
			// 小时前
			return (dif / HOUR_SECOND) + "小时前";
		} else if (dif > MINUTE_SECOND){
			return (dif / MINUTE_SECOND) + "分钟前";
		} else {
			return dif + "秒前";
		}
	}

	public static String getCommentDisplayTime(long t) {
		String displayTime;
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.DATE);
		Calendar commentC = Calendar.getInstance();
		commentC.setTimeInMillis(t * 1000);
		// Whole local calendar days from the comment's day to today, across months and years.
		long day = 24 * 60 * 60 * 1000L;
		// Adding each calendar's zone and DST offsets turns the instant into local wall-clock
		// milliseconds, and dividing by a day's milliseconds gives a local day number. A comment
		// at 23:50 yesterday read at 00:10 today differs by 1 day, although only 20 minutes
		// passed.
		int dif = (int) ((calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / day
				- (commentC.getTimeInMillis() + commentC.get(Calendar.ZONE_OFFSET) + commentC.get(Calendar.DST_OFFSET)) / day);
		// A negative difference, from a comment time in the future, falls through to the full date
		// form.
		if (dif == 0) {
			displayTime = String.format("今天 %02d:%02d",
					commentC.get(Calendar.HOUR_OF_DAY),
					commentC.get(Calendar.MINUTE));
		} else if (dif == 1) {
			displayTime = String.format("昨天 %02d:%02d",
					commentC.get(Calendar.HOUR_OF_DAY),
					commentC.get(Calendar.MINUTE));
		} else {
			// Calendar.MONTH is zero-based
			displayTime = String.format("%04d-%02d-%02d",
					commentC.get(Calendar.YEAR),
					commentC.get(Calendar.MONTH) + 1,
					commentC.get(Calendar.DATE));
		}
		return displayTime;
	}
}
