/*
 * onDayOfMonthSelected hears every tapped day; onDateRangeSelected hears only a later day that
 * closes a range, and then receives the adapter's own SelectedDays object.
 */
package com.quarinia.travelhelp.calendar;

/**
 * What a DayPickerView asks of its host: the last year it shows, and where picked days go.
 * Months are 0-based (January is 0), as in java.util.Calendar.
 */
public interface DatePickerController {
	int getMaxYear();

	void onDayOfMonthSelected(int year, int month, int day);

	void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
