/*
 * Lets the user pick an end date on a DayPickerView and hands it to the registered OnSelecTimee
 * only if it falls strictly after the start date given to setStartDay. Callers set the start date
 * with setStartDay and the receiver with setOnselecttime. With no receiver, every selection is
 * dropped. The month is raised by one before comparing, so the start month stored by setStartDay
 * is compared as that shifted value.
 */
package com.quarinia.travelhelp.routemanage.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.calendar.DatePickerController;
import com.quarinia.travelhelp.calendar.DayPickerView;
import com.quarinia.travelhelp.calendar.SimpleMonthAdapter;

public class EndFragment extends BaseFragment implements
DatePickerController {

	private DayPickerView dayPickerView;
	/**
	 * These default to 0, so before setStartDay is called every picked date passes the check.
	 */
	private int sday, smonth, syear;
	public OnSelecTimee onselectimee;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_endtime);
		initView();
	}

	@Override
	public void onResume() {
		initdata();
		super.onResume();
	}

	private void initView() {
		dayPickerView = (DayPickerView) findViewById(R.id.pickerView1);
		dayPickerView.setController(this);
	}

	private void initdata() {
	}

	@Override
	public int getMaxYear() {
		// The calendar reaches to the end of next year.
		return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
	}

	@Override
	public void onDayOfMonthSelected(int year, int month, int day) {
		// Shifts the month before both the comparison and setData, so a picked month of 0 is
		// compared and delivered as 1.
		month = month + 1;
		if (onselectimee != null) {
			// Compares year, then month, then day. With a start of month 5, day 10 in the same
			// year, day 10 is rejected, day 11 is accepted, and any day of month 6 is accepted.
			if (year < syear) {
				Toast.makeText(getActivity(), "不能大于开始日期", Toast.LENGTH_SHORT).show();
			} else if (year == syear) {
				if (month < smonth) {
					Toast.makeText(getActivity(), "不能大于开始日期", Toast.LENGTH_SHORT).show();
				} else if (month == smonth) {
					if (day <= sday) {
						Toast.makeText(getActivity(), "不能大于等于开始日期", Toast.LENGTH_SHORT).show();
					} else {
						// Note the argument order is month, day, year.
						onselectimee.setData(month, day, year);
					}
				} else {
					onselectimee.setData(month, day, year);
				}
			} else {
				onselectimee.setData(month, day, year);
			}
		}
	}

	/**
	 * Range selection is not used; only single-day picks reach the listener.
	 */
	@Override
	public void onDateRangeSelected(
			SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {

	}

	public interface OnSelecTimee {
		public void setData(int month, int day, int year);
	}

	public void setOnselecttime(OnSelecTimee onselectimee) {
		this.onselectimee = onselectimee;
	}

	/**
	 * Stores the values as given, without any validation.
	 */
	public void setStartDay(int year, int month, int day) {
		this.syear = year;
		this.smonth = month;
		this.sday = day;
	}

}
