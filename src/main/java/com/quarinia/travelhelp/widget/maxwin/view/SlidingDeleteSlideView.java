/*
 * Turns the touches a list passes to onRequireTouchEvent into a horizontal scroll of the whole
 * row, kept between 0 and the holder width, which slides the holder into view. On finger up the
 * row snaps open or shut through a Scroller, which a Runnable steps every 16 ms. The listener
 * hears START_SCROLL on finger down, and OFF or ON as the snap starts; shrink() does not notify
 * it.
 */
package com.quarinia.travelhelp.widget.maxwin.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quarinia.travelhelp.R;

/**
 * A list row that slides left to show its delete button (layout slide_view_merge: the row's own
 * content in view_content, the button in holder). The list hands it the touches of its row.
 */
public class SlidingDeleteSlideView extends LinearLayout {
	private LinearLayout mViewContent;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	/**
	 * Holds 120 dp, which the constructor turns into pixels; at density 2 it becomes 240 px.
	 */
	private int mHolderWidth = 120;
	private int mLastX = 0;
	private int mLastY = 0;

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}

	public SlidingDeleteSlideView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				mHolderWidth, getResources().getDisplayMetrics()));
	}

	public void setContentView(View view) {
		mViewContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** Closes the row if it is open. */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			// Only moves at least twice as horizontal as vertical scroll the row: dx 10 with dy 4
			// scrolls it, dx 10 with dy 6 does not. Dragging left raises scrollX.
			if (deltaX != 0 && Math.abs(deltaX) >= Math.abs(y - mLastY) * 2) {
				scrollTo(Math.max(0, Math.min(mHolderWidth, scrollX - deltaX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The row opens only past three quarters of the holder: with a 240 px holder, 181 px
			// opens it and 180 px closes it.
			int newScrollX = scrollX - mHolderWidth * 0.75 > 0 ? mHolderWidth : 0;
			smoothScrollTo(newScrollX);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, newScrollX == 0 ? OnSlideListener.SLIDE_STATUS_OFF
						: OnSlideListener.SLIDE_STATUS_ON);
			}
			break;
		}
		// These are updated after every event, DOWN included, so the first MOVE is measured from
		// where the finger landed.
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int delta = destX - getScrollX();
		// The animation lasts 3 ms per pixel, so closing from 240 px takes 720 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 3);
		post(mSlide);
	}

	/** Animates the slide, one step per frame. */
	private final Runnable mSlide = new Runnable() {
		@Override
		public void run() {
			// Removing any other queued copy keeps repeated smoothScrollTo calls to a single frame
			// chain. The chain ends once the Scroller is finished, including after ACTION_DOWN
			// aborts it.
			removeCallbacks(this);
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postDelayed(this, 16);
			}
		}
	};
}
