/*
 * Two static helpers: a truncating percentage string, and a ListView height setter that measures
 * every row.
 */
package com.quarinia.travelhelp.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Small helpers of the album screens. */
public class Utils {
	/** part of whole as a whole percentage, e.g. "50%"; "0%" when whole is 0. */
	public static String getPercent(int part, int whole) {
		// Integer division truncates: 1 of 3 gives "33%", and 2 of 3 gives "66%".
		return (whole == 0 ? 0 : part * 100 / whole) + "%";
	}

	/** Sets the list's height to that of all its rows, for a list inside a scrolling parent. */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		// Before its first layout the list has no width yet: the screen's is used then.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
				: listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so every
			// row is measured even if it is off screen. The UNSPECIFIED height lets each row
			// report its full natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		// The total is the rows plus one divider between each pair: three 50 px rows with 1 px
		// dividers give 152. The list must already have layout params, because the height is
		// written into them directly.
		listView.getLayoutParams().height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.requestLayout();
	}
}
