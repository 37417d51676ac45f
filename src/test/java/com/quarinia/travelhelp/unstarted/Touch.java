/*
 * Simulates touch input in Robolectric tests by building MotionEvents and dispatching them
 * straight to a view. The paused main looper advances 10 ms before each event, so event times and
 * posted work move forward together.
 */
package com.quarinia.travelhelp.unstarted;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** A finger drag on a view: ten steps in 100 ms, then resting 300 ms (no fling). */
class Touch {
	static void drag(View view, float x0, float y0, float x1, float y1) {
		long down = SystemClock.uptimeMillis();
		send(view, down, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 10; i++) {
			// Move i places the finger i tenths of the way from start to end.
			send(view, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		}
		// Thirty stationary moves, 300 ms in all, let the velocity fall to zero before release.
		for (int i = 0; i < 30; i++) {
			send(view, down, MotionEvent.ACTION_MOVE, x1, y1);
		}
		send(view, down, MotionEvent.ACTION_UP, x1, y1);
	}

	/** A finger held still for the given time. */
	static void press(View view, float x, float y, int millis) {
		long down = SystemClock.uptimeMillis();
		send(view, down, MotionEvent.ACTION_DOWN, x, y);
		idle(millis);
		send(view, down, MotionEvent.ACTION_UP, x, y);
	}

	private static void send(View view, long down, int action, float x, float y) {
		idle(10);
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
