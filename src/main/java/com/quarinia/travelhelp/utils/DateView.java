package com.quarinia.travelhelp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.utils.datapicker.OnWheelChangedListener;
import com.quarinia.travelhelp.utils.datapicker.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The year / month / day wheels of the date dialogs (layout date). It starts on the date already
 * written ("yyyy-MM-dd") in the TextView it is opened for, or on today. The day wheel follows the
 * length of the chosen month.
 */
public class DateView extends LinearLayout {
	/** First year of the birthday picker, which ends with the current year. */
	private static final int BIRTHDAY_START_YEAR = 1900;

	private View view;
	private WheelView year, month, day;
	private int startYear;

	/** A birthday picker: from 1900 to the current year. */
	public DateView(Context context, TextView showView) {
		this(context, showView, BIRTHDAY_START_YEAR, Calendar.getInstance().get(Calendar.YEAR));
	}

	public DateView(Context context, TextView showView, int startYear, int endYear) {
		super(context);
		this.startYear = startYear;
		setOrientation(VERTICAL);
		view = LayoutInflater.from(context).inflate(R.layout.date, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		year = (WheelView) view.findViewById(R.id.year);
		month = (WheelView) view.findViewById(R.id.month);
		day = (WheelView) view.findViewById(R.id.day);
		year.setRange(startYear, endYear, "%d年");
		month.setRange(1, 12, "%02d月");

		Calendar calendar = Calendar.getInstance();
		Date shown = parse(showView == null ? null : showView.getText().toString().trim());
		if (shown != null) {
			calendar.setTime(shown);
		}
		year.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
		month.setCurrentItem(calendar.get(Calendar.MONTH));
		updateDays();
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
	}

	private static Date parse(String text) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Gives the day wheel as many days as the chosen month has. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year.getCurrentValue(), month.getCurrentValue() - 1, 1);
		day.setRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日");
	}

	/** The inflated date layout; it holds the confirm view showChoose. */
	public View getView() {
		return view;
	}

	/**
	 * The chosen date as "yyyy年MM月dd日". startYear is the first year of the year wheel; -1 means
	 * the one this view was made with.
	 */
	public String getDatePickerDate(int startYear) {
		int first = startYear == -1 ? this.startYear : startYear;
		return String.format(Locale.US, "%04d年%02d月%02d日", first + year.getCurrentItem(),
				month.getCurrentValue(), day.getCurrentValue());
	}
}
