/*
 * Lays out one TextView row per item inside a ScrollView and turns the scroll position into a
 * selected index. setItems rebuilds the rows. select colours the chosen row, scrolls it to the
 * middle and tells the listener. onTouchEvent snaps to the nearest row when the finger lifts.
 */
package com.quarinia.travelhelp.utils.viewwheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items showing offset * 2 + 1 rows, the middle one selected. The list is
 * padded with offset empty rows at both ends, and the index handed to the listener counts those
 * rows too: with offset 1 the first item is index 1. An item is selected by scrolling it to the
 * middle or by tapping it.
 */
public class SimpleWheelView extends ScrollView {
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int ITEM_DP = 40;
	private final LinearLayout views;
	private final List<String> items = new ArrayList<String>();
	/**
	 * Must be set before setItems: the padding rows, the clickable range, the scroll targets and
	 * the measured height all use it.
	 */
	private int offset = 1;
	private int selectedIndex = 1;
	private int itemHeight;
	private OnWheelViewListener listener;

	public SimpleWheelView(Context context) {
		this(context, null);
	}

	public SimpleWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) (ITEM_DP * context.getResources().getDisplayMetrics().density);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		// The empty rows let the first and last real items scroll into the middle row.
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setText(items.get(i));
			// Only real items react to taps; the padding rows are not clickable.
			if (index >= offset && index < items.size() - offset) {
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						select(index, true);
					}
				});
			}
			views.addView(tv);
		}
		// Starts on the first real item without calling the listener.
		select(offset, false);
	}

	/** Selects the item at position (0 = the first real item) without telling the listener. */
	public void setSeletion(int position) {
		select(position + offset, false);
	}

	public int getSeletedIndex() {
		return selectedIndex;
	}

	public String getSeletedItem() {
		return items.get(selectedIndex);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	private void select(int index, boolean notify) {
		selectedIndex = index;
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == index ? Color.parseColor("#0288ce") : Color.GRAY);
		}
		// Offset rows stay visible above the selected row, so scrolling to (index - offset) rows
		// puts the index in the middle. With offset 1 and 120 px rows, index 3 scrolls to 240 and
		// shows rows 2 to 4. The scroll is posted so that it runs after the new rows are laid out.
		final int y = (index - offset) * itemHeight;
		post(new Runnable() {
			public void run() {
				smoothScrollTo(0, y);
			}
		});
		if (notify && listener != null) {
			listener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && itemHeight > 0) {
			// The scroll is rounded to the nearest row and clamped to the real items. With offset
			// 1, 120 px rows and scrollY 190, round(1.58) = 2 gives index 3.
			int index = Math.round(getScrollY() / (float) itemHeight) + offset;
			select(Math.max(offset, Math.min(items.size() - offset - 1, index)), true);
		}
		return handled;
	}
}
