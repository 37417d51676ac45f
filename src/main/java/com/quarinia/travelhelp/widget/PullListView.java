/*
 * A ListView with no behaviour of its own; its two constructors only pass through to ListView.
 */
package com.quarinia.travelhelp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the fan and album screens; its callers only give it an adapter, so it scrolls as a
 * plain ListView.
 */
public class PullListView extends ListView {

	public PullListView(Context context) {
		super(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
