/*
 * Writes info-level messages to logcat under one fixed tag through a single static method.
 */
package com.quarinia.travelhelp.widget.maxwin;

import android.util.Log;

/**
 * Log output of the sliding-delete list screen.
 */
public class Logger {
	private static final String TAG = "XListView";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
