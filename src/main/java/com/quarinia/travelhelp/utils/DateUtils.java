/*
 * Date helpers built on SimpleDateFormat, plus a date picker dialog anchored to the bottom of the
 * screen. The static methods format the current time, epoch milliseconds or yyyy-MM-dd strings,
 * parse strings strictly into Calendar, compare dates, and count whole days or remaining time
 * between two moments; getNetDate reads the Date header of an HTTP response. The instance methods,
 * reached through the shared getInstance object, build a Dialog holding a DateView, and when its
 * showChoose view is clicked they turn the picker's 年/月/日 text into yyyy-MM-dd and write it into
 * the given TextView or TextViews. Each dialog call overwrites the stored context, view and dialog
 * fields, so the object serves one dialog at a time.
 */
package com.quarinia.travelhelp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取时间的工具类，进行简单的时间转换
 * 
 */
public class DateUtils {

	/**
	 * Pattern used by formatDate, getCalendar and, through getCalendar, getWeekDay and daysAfter.
	 */
	public final static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	private Context context;
	private TextView showView;
	static DateUtils dateUtils = null;
	private DateView dateView;
	Dialog dialog;

	/**
	 * Synchronized so concurrent first calls still create only one shared object.
	 */
	public synchronized static DateUtils getInstance() {
		if (dateUtils == null) {
			dateUtils = new DateUtils();
		}
		return dateUtils;
	}

	/**
	 * 获取当前的时间，按指定格式转化为字符串
	 * 
	 * @param format
	 * @return
	 */
	public static String getTodayString(String format) {
		Date date = new Date();
		// A new formatter per call means the static helpers share no SimpleDateFormat state
		// between threads.
		DateFormat df = new SimpleDateFormat(format);
		return df.format(date);
	}

	public static String formatDate(String dateStr) {
		// getCalendar returns null for null or blank input, which makes this line throw
		// NullPointerException; unparseable text gives the current day, because getCalendar keeps
		// the current time when parsing fails.
		Calendar cal = DateUtils.getCalendar(dateStr);
		Date date = new Date(cal.getTimeInMillis());
		DateFormat df = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
		return df.format(date);
	}

	public static String formatDate(long time) {
		Date date = new Date(time);
		DateFormat df = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
		return df.format(date);
	}

	/**
	 * 获取月-日这样的时间格式
	 * 
	 * @param time
	 * @return
	 */
	public static String getFormatDateTime(long time) {
		// format receives the long as epoch milliseconds and renders it in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		String hms = formatter.format(time);
		return hms;
	}

	public static String getFormatHourTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String hms = formatter.format(time);
		return hms;
	}

	/**
	 * 获得分、秒、百分之一秒的格式，
	 * 
	 * @param time
	 * @return
	 */
	public static String getFormatTime(long time) {
		// Example: 75432 ms gives millisecond 432, second 15, minute 1 and twoMill 43, so the
		// result is 01'15''43; with 5070 ms the minute part is dropped and the result is 05''07.
		long millisecond = time % 1000;
		long second = (time / 1000) % 60;
		long minute = (time / 1000) / 60;
		long twoMill = millisecond / 10;
		// Prefixing 00 and keeping the last two characters pads to two digits, so a minute count
		// of 100 or more shows only its last two digits.
		String strMillisecond = ("00" + twoMill).substring(("00" + twoMill)
				.length() - 2);
		String strSecond = ("00" + second).substring(("00" + second).length() - 2);
		String strMinute = ("00" + minute).substring(("00" + minute).length() - 2);
		return (minute > 0 ? (strMinute + "'") : "") + strSecond + "''"
				+ strMillisecond;
	}

	/**
	 * 判断某天是周几，星期为单位
	 * 
	 * @param dateStr
	 * @return
	 */
	public static int getWeekDay(String dateStr) {
		Calendar c = DateUtils.getCalendar(dateStr);
		// Calendar numbers days from 1 for Sunday to 7 for Saturday; a null or blank dateStr makes
		// getCalendar return null and this line throw.
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 把字符串转换为Calendar
	 * 
	 * @param aDate
	 * @return
	 */
	public static Calendar getCalendar(String aDate) {
		return getCalendar(aDate, DEFAULT_DATE_FORMAT);
	}

	/**
	 * 把字符串转换为Calendar
	 * 
	 * @param aDate
	 *            日期字符串
	 * @param fmt
	 *            格式
	 * @return
	 */
	public static Calendar getCalendar(String aDate, String fmt) {
		// Blank input gives null; with lenient parsing off, out-of-range fields such as month 13
		// fail, and a failed parse returns the calendar still set to the current time.
		if (aDate == null || aDate.trim().equals(""))
			return null;
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		sdf.setLenient(false);
		try {
			Date dt = sdf.parse(aDate);
			cal.setTime(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal;
	}

	/**
	 * 验证是否是日期格式
	 * 
	 * @param aDate
	 *            String
	 * @return boolean
	 */
	public static boolean isDate(String aDate) {
		return isDate(aDate, "yyyy-MM-dd");
	}

	/**
	 * 验证日期是否有效。
	 * 
	 * @param str_input
	 *            日期字符串
	 * @param rDateFormat
	 *            日期 格式
	 * @return 是否是有效的日期格式
	 */
	public static boolean isDate(String str_input, String rDateFormat) {
		if (!DateUtils.isNull(str_input)) {
			SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
			formatter.setLenient(false);
			try {
				// The formatted string is discarded; only whether parse throws decides the result.
				formatter.format(formatter.parse(str_input));
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 字符串为null或长度为0时返回true
	 */
	public static boolean isNull(String str) {
		// Whitespace-only text counts as not null here, whereas getCalendar trims before its blank
		// check.
		return str == null || str.length() == 0;
	}

	/**
	 * date1 在date2 之前时，返回true,否则返回false
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isDateBefore(String date1, String date2) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// This formatter stays lenient, unlike isDate, so out-of-range fields roll over
			// instead of failing; equal dates and any ParseException give false.
			return sdf.parse(date1).before(sdf.parse(date2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * date1 在date2 之后时，返回true,否则返回false
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isDateAfter(String date1, String date2) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Same lenient parsing as isDateBefore; equal dates give false.
			return sdf.parse(date1).after(sdf.parse(date2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取网络时间
	 * 
	 * @param rDateformat
	 * @return
	 */
	public static String getNetDate(String rDateformat) {
		URL url;
		try {
			// getDate returns 0 when the response carries no Date header, which would format the
			// epoch start; on Android the call must run off the main thread, since
			// NetworkOnMainThreadException is not caught here.
			url = new URL("http://www.bjtime.cn");
			// 取得资源对象
			URLConnection uc;
			uc = url.openConnection();
			// 生成连接对象
			uc.connect();
			// 发出连接
			long ld = uc.getDate();
			// 读取网站日期时间
			Date date = new Date(ld);
			// 转换为标准时间对象
			DateFormat df = new SimpleDateFormat(rDateformat);
			return df.format(date);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 计算两个日期之间相差的天数 先将这种时间格式转化为时间戳，然后求差值
	 * 
	 * @param dateStr1
	 * @param dateStr2
	 */
	public static int daysAfter(String dateStr1, String dateStr2) {
		// Both strings must pass isDate, otherwise 0 is returned; the result is positive when
		// dateStr2 is later. Rounding absorbs a daylight-saving hour: 47 hours is 1.96 days and
		// rounds to 2.
		int daysInt = 0;
		if (isDate(dateStr1) && isDate(dateStr2)) {
			Calendar cal1 = getCalendar(dateStr1);
			Calendar cal2 = getCalendar(dateStr2);
			float days = Math.round((cal2.getTimeInMillis() - cal1
					.getTimeInMillis()) / (1000 * 60 * 60 * 24f));
			daysInt = (int) days;
		}
		return daysInt;
	}

	/**
	 * Each call builds a new dialog and DateView and stores them in the shared fields, replacing
	 * those of any earlier call.
	 */
	public void initDateDialog(final Context context, final TextView showView) {
		this.context = context;
		this.showView = showView;
		dialog = new Dialog(context, R.style.Theme_dialog);
		dateView = new DateView(context, showView);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay();
		// 设置宽度
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dateView);
		dialog.show();
		dateView.getView().findViewById(R.id.showChoose)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picker text of the form Y年M月D日 becomes Y-M-D 00:00:00 for the TimeUtil
						// check, and only the part before the space is shown.
						String birthday = dateView.getDatePickerDate(-1)
								.replace("年", "-").replace("月", "-")
								.replace("日", "") + " 00:00:00";
						// On rejection the dialog stays open so the user can pick again.
						if (TimeUtil.isOkBirthday(birthday)) {
							showView.setText(birthday.split(" ")[0]);
							dialog.dismiss();
						} else {
							Toast.makeText(context, "生日不能大于当前日期", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Unlike the two-argument version, this one applies no validation: whatever is picked is
	 * written and the dialog closes.
	 */
	public void initDateDialog(final Context context, final TextView showView, final int startYear,final int endYear) {
		this.context = context;
		this.showView = showView;
		dialog = new Dialog(context, R.style.Theme_dialog);
		dateView = new DateView(context, showView,startYear, endYear);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay();
		// 设置宽度
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dateView);
		dialog.show();
		dateView.getView().findViewById(R.id.showChoose)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The start year is passed to getDatePickerDate here, where the other
						// overloads pass -1.
						String birthday = dateView.getDatePickerDate(startYear)
								.replace("年", "-").replace("月", "-")
								.replace("日", "") + " 00:00:00";
						showView.setText(birthday.split(" ")[0]);
						dialog.dismiss();
					}
				});

	}

	/**
	 * 身份证到期时间初始化
	 * 
	 * @param context
	 * @param year
	 * @param month
	 * @param day
	 */
	public void initDateDialog(final Context context, final TextView year,
			final TextView month, final TextView day) {
		// This overload does not set showView, so DateView receives whatever showView an earlier
		// call stored, or null if none did; the picked date goes to the three TextViews instead.
		this.context = context;
		dialog = new Dialog(context, R.style.Theme_dialog);
		dateView = new DateView(context, showView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay();
		// 设置宽度
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// A dim amount of 0 leaves the screen behind this dialog undimmed, and this overload sets
		// no window animation.
		params.dimAmount = 0.0f;// 黑暗度
		window.setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dateView);
		dialog.show();
		dateView.getView().findViewById(R.id.showChoose)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String birthday = dateView.getDatePickerDate(-1)
								.replace("年", "-").replace("月", "-")
								.replace("日", "") + " 00:00:00";
						if (TimeUtil.isOkIDCard(birthday)) {
							// Splitting on the space and then on dashes turns Y-M-D 00:00:00 into
							// year, month and day parts in that order.
							String[] arr = birthday.split(" ");
							String date = arr[0];
							String[] dates = date.split("-");
							year.setText(dates[0]);
							month.setText(dates[1]);
							day.setText(dates[2]);
							dialog.dismiss();
						} else {
							Toast.makeText(context, "身份证到期时间不得小于今天", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 计算starttime距endtime的剩余时长，endtime晚于starttime时返回已结束
	 */

	public static String DatatoData(String starttime,String endtime) {
		// 要转换的时间格式
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date =null;
		Date now=null;
		try {
			date = df.parse(starttime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
		now = df.parse(endtime);
		} catch (ParseException e) {
			e.printStackTrace();
			
		}
		// A time that does not parse leaves nothing to count.
		if (date == null || now == null) {
			return "";
		}
		// l is starttime minus endtime. Example: l = 90061000 ms gives day 1, hour 25 - 24 = 1,
		// min 1501 - 1440 - 60 = 1 and s 90061 - 86400 - 3600 - 60 = 1, so the result is
		// 1天1小时1分1秒.
		long l=date.getTime()-now.getTime();
		String surplusDate="";
		// Equal times fall to the else branch and give 0天0小时0分0秒.
		if(now.getTime()>date.getTime()){
			surplusDate = "已结束";
		}else{
			long day=l/(24*60*60*1000);
			long hour=(l/(60*60*1000)-day*24);
			long min=((l/(60*1000))-day*24*60-hour*60);
			long s=(l/1000-day*24*60*60-hour*60*60-min*60);
			surplusDate = ""+day+"天"+hour+"小时"+min+"分"+s+"秒";;
		}
		return surplusDate;
	}

}
