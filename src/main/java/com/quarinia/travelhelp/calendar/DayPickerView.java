/*
 * The style attributes are read once in the constructor and kept. setController builds the adapter
 * from them, so nothing shows until it is called, and calling getSelectedDays before that meets a
 * null adapter.
 */
package com.quarinia.travelhelp.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.quarinia.travelhelp.R;

/**
 * A scrolling list of months, from the current month to December of the controller's
 * getMaxYear(); a tap on a day hands it to the controller.
 */
public class DayPickerView extends ListView {
	private final TypedArray typedArray;
	private DatePickerController controller;
	private SimpleMonthAdapter adapter;

	public DayPickerView(Context context) {
		this(context, null);
	}

	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.DayPickerView);
		// The months follow one another with no divider lines and no scroll bar.
		setDivider(null);
		setVerticalScrollBarEnabled(false);
	}

	public void setController(DatePickerController controller) {
		this.controller = controller;
		// A new adapter is built on every call, so setting a controller again also clears the
		// selection.
		adapter = new SimpleMonthAdapter(getContext(), controller, typedArray);
		setAdapter(adapter);
	}

	public DatePickerController getController() {
		return controller;
	}

	public SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> getSelectedDays() {
		return adapter.getSelectedDays();
	}
}
