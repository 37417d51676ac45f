/*
 * Slides the last child between 0 and minus the width of the first child, following a horizontal
 * drag that passes the touch slop and snapping open or closed on release. Every snap goes through
 * moveTo, which updates the open flag and calls the listener only when that flag changes.
 * onInterceptTouchEvent takes the gesture from children once it turns horizontal, and onTouchEvent
 * drags; a release without a drag either closes an open row or clicks the enclosing AdapterView
 * row. At least one child is required.
 */
package com.quarinia.travelhelp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A row whose top (last) child slides left under a horizontal drag to show the bottom (first)
 * child, e.g. a delete button. A tap on a closed row clicks the row of its AdapterView; a tap
 * on an open row closes it.
 */
public class SwipeLayout extends FrameLayout {
	/** Told when the row opens or closes. */
	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private SwipeListener listener;
	private final int touchSlop;
	/**
	 * Finger x at ACTION_DOWN, the origin of both the slop test and the drag offset.
	 */
	private float downX;
	/**
	 * Translation at ACTION_DOWN, so a drag continues from the current offset rather than from 0.
	 */
	private float startX;
	/**
	 * True once this gesture moved horizontally past the slop; reset on every ACTION_DOWN.
	 */
	private boolean dragging;
	private boolean open;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The slop is the distance a touch may wander and still count as a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListener(SwipeListener listener) {
		this.listener = listener;
	}

	public View getSurfaceView() {
		// With only one child the surface and the revealed view are the same view, so open()
		// slides it by its own width.
		return getChildAt(getChildCount() - 1);
	}

	public boolean isOpen() {
		return open;
	}

	public void open() {
		// A 120 px first child gives a translation of -120.
		moveTo(-getChildAt(0).getWidth());
	}

	public void close() {
		moveTo(0);
	}

	private void moveTo(float x) {
		getSurfaceView().setTranslationX(x);
		// Any nonzero translation counts as open; the listener fires only on a change, so open()
		// on an open row stays silent, and drag steps set the translation directly without
		// touching the flag.
		if (open != (x != 0)) {
			open = x != 0;
			if (listener != null) {
				if (open) {
					listener.onOpen(this);
				} else {
					listener.onClose(this);
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			// Recorded here as well because a child may consume ACTION_DOWN, and then onTouchEvent
			// here never sees it.
			startX = getSurfaceView().getTranslationX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		// Once true, the rest of the gesture comes to onTouchEvent and the child receives
		// ACTION_CANCEL.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			startX = getSurfaceView().getTranslationX();
			dragging = false;
			// Claiming ACTION_DOWN is what sends the later moves and the release here when no
			// child took the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Keeps the list and other ancestors from taking over the gesture for vertical
				// scrolling once a horizontal drag has started.
				getParent().requestDisallowInterceptTouchEvent(true);
				float x = startX + ev.getX() - downX;
				// Clamped to [-w, 0]: with w 120, starting closed and going down at x 300, a
				// finger at 200 gives -100, at 100 gives -120, and any rightward move gives 0.
				getSurfaceView().setTranslationX(Math.max(-getChildAt(0).getWidth(), Math.min(0, x)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Opens past half the width: with w 120 the threshold is -60, and an odd width
				// such as 121 also truncates to -60.
				if (getSurfaceView().getTranslationX() < -getChildAt(0).getWidth() / 2) {
					open();
				} else {
					close();
				}
			} else if (open) {
				// A tap on an open row only closes it and does not click it.
				close();
			} else {
				clickRow();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// An interrupted gesture always ends closed, even for a row that was open before it.
			close();
			return true;
		default:
			return true;
		}
	}

	private void clickRow() {
		View row = this;
		ViewParent parent = getParent();
		// Climbs until the parent is an AdapterView, so row ends as its direct child; with no
		// AdapterView above, nothing is clicked.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				// performItemClick runs the list's OnItemClickListener as a real tap would.
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
	}
}
