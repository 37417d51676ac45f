/*
 * Draws a column of formatted integers and turns touch input into item changes through one pixel
 * offset. scrollBy folds every drag or fling movement into offset and steps currentItem each time
 * offset passes half an item, so listeners hear every intermediate item. When the finger lifts or
 * a fling ends, justify starts a short Scroller animation that brings offset back to zero without
 * stepping. Only after that are the scrolling listeners told the wheel has finished. computeScroll
 * drives both the fling and the settle from the one Scroller.
 */
package com.quarinia.travelhelp.utils.datapicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A small vertical wheel of whole numbers from min to max. The current item sits in the middle
 * between two lines; the user drags or flings the list and it settles on the nearest item.
 * OnWheelChangedListener hears every change of the current item (old and new index),
 * OnWheelScrollListener hears when a touch scroll starts and when the wheel has settled.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private int min = 0;
	private int max = 0;
	private String format = "%d";
	private int currentItem = 0;

	/** How far, in pixels, the list is moved past the current item (positive: towards the next). */
	private float offset = 0;
	/**
	 * 40 dp in pixels. Positions, tap steps and the half-item thresholds are all measured in it.
	 */
	private int itemHeight;
	private float lastY;
	private boolean scrolling = false;
	/**
	 * True while the settle animation runs; computeScroll then adds to offset directly instead of
	 * stepping items.
	 */
	private boolean justifying = false;
	/**
	 * The Scroller's y at the previous computeScroll. Scroller positions are totals since the
	 * start, so this value turns them into per-frame deltas. It is reset to 0 whenever a new
	 * scroll starts.
	 */
	private int lastScrollerY;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int minFlingVelocity;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
				getResources().getDisplayMetrics()));
		linePaint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
	}

	/**
	 * Sets the numbers shown (min to max, both included) and how each is written, e.g. "%d年" or
	 * "%02d月". The current item is kept inside the new range.
	 */
	public void setRange(int min, int max, String format) {
		this.min = min;
		// A max below min is raised to min, so the wheel always holds at least one item.
		this.max = Math.max(min, max);
		this.format = format;
		if (currentItem > getItemsCount() - 1) {
			setCurrentItem(getItemsCount() - 1);
		}
		invalidate();
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** The number shown by the current item. */
	public int getCurrentValue() {
		return min + currentItem;
	}

	public void setCurrentItem(int index) {
		// The index is clamped into range and any running fling or settle is dropped, so the wheel
		// jumps to the item at rest. The scrolling listeners are not called.
		index = Math.max(0, Math.min(index, getItemsCount() - 1));
		scroller.forceFinished(true);
		offset = 0;
		justifying = false;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Listeners are called on a copy of the list, so one may add or remove listeners inside
		// its callback.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		int width = (int) (textPaint.measureText(String.format(format, max)) + itemHeight)
				+ getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + height / 2f;
		// Three items on each side are drawn, one more than fit, so a row sliding in at the edge
		// appears while offset is non-zero.
		int around = VISIBLE_ITEMS / 2 + 1;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;
		for (int i = currentItem - around; i <= currentItem + around; i++) {
			if (i < 0 || i >= getItemsCount()) {
				continue;
			}
			float y = centerY + (i - currentItem) * itemHeight - offset;
			float distance = Math.abs(y - centerY) / itemHeight;
			if (distance < 0.5f) {
				textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
			} else {
				// Text fades with distance from the middle: one item away gives alpha 140, two
				// items away 80, and it never goes below 40.
				int alpha = (int) Math.max(40, 200 - distance * 60);
				textPaint.setColor(Color.argb(alpha, 0x66, 0x66, 0x66));
			}
			canvas.drawText(String.format(format, min + i), centerX, y + baseline, textPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	/** Moves the list by delta pixels, stepping the current item as it passes half an item. */
	private void scrollBy(float delta) {
		offset += delta;
		int last = getItemsCount() - 1;
		// Each pass steps one item. With itemHeight 40, offset 0 and delta 70, offset 70 becomes
		// 30 after one step and then -10 after a second, and listeners hear both changes.
		while (offset > itemHeight / 2f && currentItem < last) {
			offset -= itemHeight;
			int old = currentItem;
			currentItem++;
			notifyChangingListeners(old, currentItem);
		}
		while (offset < -itemHeight / 2f && currentItem > 0) {
			offset += itemHeight;
			int old = currentItem;
			currentItem--;
			notifyChangingListeners(old, currentItem);
		}
		// no further than half an item past either end
		if (currentItem == last && offset > itemHeight / 2f) {
			// Pinning offset and stopping the Scroller ends a fling at the boundary. computeScroll
			// then sees the Scroller finished and calls justify, which pulls the list back onto
			// the end item.
			offset = itemHeight / 2f;
			scroller.forceFinished(true);
		}
		if (currentItem == 0 && offset < -itemHeight / 2f) {
			offset = -itemHeight / 2f;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/** Lets the list settle on the current item. */
	private void justify() {
		// Under one pixel counts as settled. This is also the call that follows the end of a
		// settle animation, and it is where the scrolling listeners hear that the wheel has
		// finished.
		if (Math.abs(offset) < 1) {
			offset = 0;
			justifying = false;
			invalidate();
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollerY = 0;
		// Offset is within half an item here, so the 200 ms animation back to zero never crosses
		// an item boundary. Rounding can leave up to half a pixel, which the next justify call
		// clears.
		scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (justifying) {
				offset += delta;
				invalidate();
			} else {
				scrollBy(delta);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() <= 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any fling or settle where it is. The parent is asked not to intercept,
			// so a scrolling container does not take the drag.
			scroller.forceFinished(true);
			justifying = false;
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			startScrolling();
			float y = event.getY();
			// Moving the finger up gives a positive delta, towards the next item.
			scrollBy(lastY - y);
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (event.getAction() == MotionEvent.ACTION_UP
					&& Math.abs(velocity) > minFlingVelocity) {
				startScrolling();
				lastScrollerY = 0;
				// The velocity is negated because an upward fling, which has a negative y
				// velocity, must move towards later items. The very wide bounds leave stopping to
				// scrollBy's end checks.
				scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2,
						Integer.MAX_VALUE / 2);
				invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& !scrolling) {
				// a tap above or below the middle moves one item that way
				float fromCenter = event.getY() - getHeight() / 2f;
				// The tap's distance from the middle is rounded to whole items. A tap 50 px below
				// the middle with 40 px items gives round(1.25) = 1, one item on; a tap within
				// half an item of the middle does nothing.
				int steps = Math.round(fromCenter / itemHeight);
				if (steps != 0) {
					setCurrentItem(currentItem + steps);
				}
			} else {
				// A slow release after a drag, or a cancel, settles on the current item.
				justify();
			}
			break;
		}
		return true;
	}
}
