/*
 * Stand-in for the Bugly crash-report SDK, a service that cannot be had here: init does nothing.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
	public static void init(Context context, String appId, boolean debug) {
	}
}
