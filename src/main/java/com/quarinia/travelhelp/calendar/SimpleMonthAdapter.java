/*
 * Row positions count months from firstMonth of the current year. getView builds each row from
 * scratch: a title, a weekday header and weeks of seven equal cells. onDayClick updates
 * selectedDays and redraws the rows, and CalendarDay's packed number decides both ordering and
 * equality.
 */
package com.quarinia.travelhelp.calendar;

import java.io.Serializable;
import java.util.Calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;

/**
 * The months of a DayPickerView, one row each: a title and a grid of days. Days before today
 * are greyed out and cannot be picked unless enablePreviousDay is set. A tapped day goes to the
 * controller and becomes the first, then the last day of the selected range.
 */
public class SimpleMonthAdapter extends BaseAdapter {
	/**
	 * Weeks start on Sunday, matching the offset taken from DAY_OF_WEEK minus one, where Sunday is
	 * 1.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private final Context context;
	private final DatePickerController controller;
	private final Calendar today = Calendar.getInstance();
	private final int firstMonth, colorNormal, colorPrevious, colorCurrent, colorSelectedBg,
			colorSelectedText, colorMonthName, colorDayName;
	private final boolean enablePrevious;
	private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<CalendarDay>();

	public SimpleMonthAdapter(Context context, DatePickerController controller, TypedArray a) {
		this.context = context;
		this.controller = controller;
		// The 0-based month of the first row, in the current year; by default the current month.
		firstMonth = a.getInt(R.styleable.DayPickerView_firstMonth, today.get(Calendar.MONTH));
		colorNormal = a.getColor(R.styleable.DayPickerView_colorNormalDay, Color.DKGRAY);
		colorPrevious = a.getColor(R.styleable.DayPickerView_colorPreviousDay, Color.LTGRAY);
		colorCurrent = a.getColor(R.styleable.DayPickerView_colorCurrentDay, Color.rgb(255, 155, 0));
		colorSelectedBg = a.getColor(R.styleable.DayPickerView_colorSelectedDayBackground,
				Color.rgb(255, 155, 0));
		colorSelectedText = a.getColor(R.styleable.DayPickerView_colorSelectedDayText, Color.WHITE);
		colorMonthName = a.getColor(R.styleable.DayPickerView_colorMonthName, Color.BLACK);
		colorDayName = a.getColor(R.styleable.DayPickerView_colorDayName, Color.GRAY);
		enablePrevious = a.getBoolean(R.styleable.DayPickerView_enablePreviousDay, false);
	}

	@Override
	public int getCount() {
		// Example: a maxYear one past the current year and a firstMonth of 3 give 2 * 12 - 3 = 21
		// rows, from April of this year to December of the next.
		return (controller.getMaxYear() - today.get(Calendar.YEAR) + 1) * 12 - firstMonth;
	}

	/** The year and month (0-based) of the row. */
	@Override
	public CalendarDay getItem(int position) {
		// Example: firstMonth 10 and position 3 give Y * 12 + 13, which is year Y + 1, month 1
		// (February).
		int months = today.get(Calendar.YEAR) * 12 + firstMonth + position;
		return new CalendarDay(months / 12, months % 12, 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarDay month = getItem(position);
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		TextView title = cell(month.year + "年" + (month.month + 1) + "月", colorMonthName);
		title.setPadding(0, 20, 0, 10);
		view.addView(title);
		LinearLayout row = row(view);
		for (String name : WEEK) {
			row.addView(cell(name, colorDayName), weight());
		}
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(month.year, month.month, 1);
		// The number of blank cells before day 1: 0 when the month starts on a Sunday, 3 when it
		// starts on a Wednesday (DAY_OF_WEEK 4).
		int offset = cal.get(Calendar.DAY_OF_WEEK) - 1;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int cellIndex = 0; cellIndex < offset + days; cellIndex++) {
			if (cellIndex % 7 == 0) {
				row = row(view);
			}
			if (cellIndex < offset) {
				row.addView(cell("", colorNormal), weight());
				continue;
			}
			final CalendarDay day = new CalendarDay(month.year, month.month, cellIndex - offset + 1);
			TextView cell = cell(String.valueOf(day.day), colorNormal);
			boolean before = day.compareTo(new CalendarDay(today)) < 0;
			// Past days are greyed out and get no click listener, so they cannot be picked.
			if (before && !enablePrevious) {
				cell.setTextColor(colorPrevious);
			} else {
				if (day.equals(new CalendarDay(today))) {
					cell.setTextColor(colorCurrent);
				}
				// Only the two ends of the range are highlighted, not the days between them.
				if (day.equals(selectedDays.getFirst()) || day.equals(selectedDays.getLast())) {
					cell.setBackgroundColor(colorSelectedBg);
					cell.setTextColor(colorSelectedText);
				}
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDayClick(day);
					}
				});
			}
			row.addView(cell, weight());
		}
		// Fills the last week up to seven cells. Example: offset 3 and 31 days leave 34 % 7 = 6,
		// so one blank is added; a multiple of 7 adds none.
		for (int rest = (offset + days) % 7; rest > 0 && rest < 7; rest++) {
			row.addView(cell("", colorNormal), weight());
		}
		return view;
	}

	private LinearLayout row(LinearLayout parent) {
		LinearLayout row = new LinearLayout(context);
		parent.addView(row);
		return row;
	}

	private TextView cell(String text, int color) {
		TextView cell = new TextView(context);
		cell.setText(text);
		cell.setTextColor(color);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 14, 0, 14);
		return cell;
	}

	private static LinearLayout.LayoutParams weight() {
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	}

	/**
	 * Every tap is reported first. A day later than an open first day closes the range; any other
	 * tap starts over with that day as first. Example: tapping the 5th, then the 3rd, then the
	 * 10th gives the range from the 3rd to the 10th.
	 */
	protected void onDayClick(CalendarDay day) {
		controller.onDayOfMonthSelected(day.year, day.month, day.day);
		if (selectedDays.getFirst() != null && selectedDays.getLast() == null
				&& day.compareTo(selectedDays.getFirst()) > 0) {
			selectedDays.setLast(day);
			controller.onDateRangeSelected(selectedDays);
		} else {
			selectedDays.setFirst(day);
			selectedDays.setLast(null);
		}
		notifyDataSetChanged();
	}

	public SelectedDays<CalendarDay> getSelectedDays() {
		return selectedDays;
	}

	/** A day; month is 0-based. */
	public static class CalendarDay implements Serializable, Comparable<CalendarDay> {
		public int year, month, day;

		public CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		public CalendarDay(Calendar calendar) {
			this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}

		@Override
		public int compareTo(CalendarDay o) {
			// Packs the date into (year * 12 + month) * 32 + day; days stay below 32, so later
			// dates always give larger numbers. Example: day 31 of month 0 against day 1 of month
			// 1 differs by 31 - (32 + 1) = -2.
			return (year * 12 + month) * 32 + day - ((o.year * 12 + o.month) * 32 + o.day);
		}

		@Override
		public boolean equals(Object o) {
			// Two days are equal when their packed numbers match, that is, same year, month and
			// day; hashCode uses the same number, so the two agree.
			return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
		}

		@Override
		public int hashCode() {
			return (year * 12 + month) * 32 + day;
		}
	}

	/**
	 * A mutable pair of range ends, either of which may be null; the adapter hands this same
	 * object to the controller.
	 */
	public static class SelectedDays<K> implements Serializable {
		private K first, last;

		public K getFirst() {
			return first;
		}

		public void setFirst(K first) {
			this.first = first;
		}

		public K getLast() {
			return last;
		}

		public void setLast(K last) {
			this.last = last;
		}
	}
}
