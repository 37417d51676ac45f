/*
 * Shows a day-picker calendar and passes the single day the user taps to a registered listener,
 * with the month made one-based first. localOnCreate inflates the layout and makes this fragment
 * the picker's controller, so the picker asks getMaxYear for its range and reports taps back here.
 * A listener must be set through setOnselecttime before a tap, or the tap is dropped.
 */
package com.quarinia.travelhelp.routemanage.fragment;

import android.os.Bundle;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.calendar.DatePickerController;
import com.quarinia.travelhelp.calendar.DayPickerView;
import com.quarinia.travelhelp.calendar.SimpleMonthAdapter;

public class StartFragment extends BaseFragment implements DatePickerController {
	private DayPickerView dayPickerView;
	public OnSelecTime onselectime;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_starttime);
		initView();
	}
	@Override
	public void onResume() {
		initdata();
		super.onResume();
	}
	private void initView() {
		dayPickerView = (DayPickerView) findViewById(R.id.pickerView);
		// Registering this fragment as controller is what routes getMaxYear and the selection
		// callbacks to it.
		dayPickerView.setController(this);
	}
	private void initdata() {

	}
	@Override
	public int getMaxYear() {
		// The calendar reaches to the end of next year.
		return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
	}
	// 设置时间
	@Override
	public void onDayOfMonthSelected(int year, int month, int day) {
		if (onselectime != null) {
			// The picker's month is zero-based here, so January arrives as 0 and is passed on as
			// 1; the argument order is month, day, year.
			onselectime.setData(month + 1, day, year);
		}
	}
	// 选择多个时间
	@Override
	public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {

	}
	public void setOnselecttime(OnSelecTime onselectime) {
		this.onselectime = onselectime;
	}
	public interface OnSelecTime {
		public void setData(int month, int day, int year);
	}

}
