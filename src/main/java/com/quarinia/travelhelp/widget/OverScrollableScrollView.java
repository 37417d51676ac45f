/*
 * Decides in onInterceptTouchEvent whether a vertical move scrolls this view or passes to the
 * child list. Once the view is at its bottom it hands moves to the child, except a downward move
 * while the controller reports the list at its top. Without a controller, or in WebView mode,
 * every decision goes to ScrollView.
 */
package com.quarinia.travelhelp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView over a header and a list below it: once the header has scrolled away the list
 * scrolls, and the header comes back only when the list (the controller) is at its top. With a
 * WebView inside (setWebView(true)) it scrolls as a plain ScrollView.
 */
public class OverScrollableScrollView extends ScrollView {
	/** The inner list: whether it sits at its top, so that pulling down moves the header back. */
	public interface OverScrollController {
		boolean canScrollUp();
	}

	private OverScrollController controller;
	private boolean webView;
	/**
	 * Set only on ACTION_DOWN, so each move is compared with where the finger went down, not with
	 * the previous move.
	 */
	private float lastY;

	public OverScrollableScrollView(Context context) {
		super(context);
	}

	public OverScrollableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setController(OverScrollController controller) {
		this.controller = controller;
	}

	public void setWebView(boolean webView) {
		this.webView = webView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With no controller there is no list to ask, so interception is left entirely to
		// ScrollView.
		if (webView || controller == null) {
			return super.onInterceptTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !canScrollVertically(1)) {
			// Header gone: up-moves scroll the list, down-moves too until the list is at its top.
			if (ev.getY() < lastY || !controller.canScrollUp()) {
				// Returning false leaves the move with the child, so the list scrolls while this
				// view stays put at its bottom.
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
