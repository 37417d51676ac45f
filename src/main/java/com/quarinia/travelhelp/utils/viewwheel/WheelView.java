/*
 * Keeps a current item plus a pixel offset, scrollingOffset, and doScroll is the single path that
 * turns movement into item changes. Drags reach it through the GestureDetector. Flings and
 * settling reach it through the animation Runnable, which polls the Scroller every 10 ms. When
 * motion stops, justify turns the wheel to the nearest whole item and, once nothing is left to
 * move, tells the scrolling listeners.
 */
package com.quarinia.travelhelp.utils.viewwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.quarinia.travelhelp.utils.viewwheel.adapter.WheelAdapter;
import com.quarinia.travelhelp.utils.viewwheel.listener.OnWheelChangedListener;
import com.quarinia.travelhelp.utils.viewwheel.listener.OnWheelScrollListener;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel of text items: the current item sits between two lines in the middle, the neighbours
 * above and below. Dragging or flinging turns it, and it always stops on an item. Text sizes (px)
 * are shared by all wheels: TEXT_SIZE for the current item, ITEM_TEXT_SIZE for the others.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLLING_DURATION = 400;
	/**
	 * These sizes are static, so every wheel shares them, along with the item height derived from
	 * TEXT_SIZE. A change shows in each wheel at its next measure and draw.
	 */
	private static int TEXT_SIZE = 40;
	private static int ITEM_TEXT_SIZE = 36;

	private String type;
	private WheelAdapter adapter;
	private int currentItem;
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private int lastScrollY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				removeCallbacks(animation);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				// GestureDetector gives the distance as previous minus current y, so -dy is
				// positive when the finger moves down.
				doScroll((int) -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastScrollY = currentItem * getItemHeight() + scrollingOffset;
				int maxY = (adapter.getItemsCount() - 1) * getItemHeight();
				// The velocity is halved and negated, so an upward fling makes the Scroller's y
				// grow. The animation passes that growth to doScroll as a negative delta, towards
				// later items.
				scroller.fling(0, lastScrollY, 0, (int) -vy / 2, 0, 0, 0, maxY);
				post(animation);
				return true;
			}
		});
	}

	/** Names the dialog the wheel belongs to ("AddressUtils", ...). */
	public void setType(String type) {
		this.type = type;
	}

	public static void setTEXT_SIZE(int size) {
		TEXT_SIZE = size;
	}

	public static void setITEM_TEXT_SIZE(int size) {
		ITEM_TEXT_SIZE = size;
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects an item (ignored when out of range) and tells the changing listeners. */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()
				|| index == currentItem && scrollingOffset == 0) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		// The item height is twice the current text size: with TEXT_SIZE 40, items are 80 px
		// apart.
		return TEXT_SIZE * 2;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** Moves the wheel by delta pixels (down is positive), passing whole items to the selection. */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		scrollingOffset += delta;
		// Division truncates towards zero, so only whole items move the selection. With 80 px
		// items, item 5 and an offset of 200: count is 2, the new item is 3, and 40 px are left
		// over.
		int count = scrollingOffset / getItemHeight();
		int pos = currentItem - count;
		// Past either end the step is cut to what is left. Item 1 with offset 200 moves to item 0
		// with 120 left, which is then clamped to 80.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= adapter.getItemsCount()) {
			count = currentItem - adapter.getItemsCount() + 1;
			pos = adapter.getItemsCount() - 1;
		}
		// Saved here because setCurrentItem resets scrollingOffset to 0.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = Math.max(-getItemHeight(), Math.min(getItemHeight(),
				offset - count * getItemHeight()));
		invalidate();
	}

	/** Turns the wheel to the nearest whole item. */
	private void justify() {
		int offset = scrollingOffset;
		boolean canMove = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
		// When the offset is more than half an item out and a neighbour exists on that side, the
		// target becomes that neighbour. An offset of 50 with 80 px items becomes -30; the
		// animation then adds 30, bringing scrollingOffset to 80, one whole item, which doScroll
		// turns into the previous item.
		if (canMove && Math.abs(offset) > getItemHeight() / 2) {
			offset += offset < 0 ? getItemHeight() : -getItemHeight();
		}
		if (offset != 0) {
			lastScrollY = 0;
			// The Scroller runs from 0 to offset and the animation applies the negated deltas,
			// removing the offset over 400 ms. When it ends, justify runs again, finds 0 and
			// finishes.
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			post(animation);
		} else {
			finishScrolling();
		}
	}

	/**
	 * Polls the Scroller itself rather than relying on computeScroll. onDown removes it, so a
	 * touch stops a fling or settle at once.
	 */
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			doScroll(lastScrollY - currY);
			lastScrollY = currY;
			if (more && !scroller.isFinished()) {
				postDelayed(this, 10);
			} else {
				justify();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// The detector handles down, drags and flings. A lift after a drag without a fling returns
		// false there, and that is when the wheel settles here.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getHeight() / 2;
		int h = getItemHeight();
		paint.setColor(0xFFE5E5E5);
		canvas.drawRect(0, center - h / 2, getWidth(), center - h / 2 + 2, paint);
		canvas.drawRect(0, center + h / 2 - 2, getWidth(), center + h / 2, paint);
		if (adapter == null) {
			return;
		}
		paint.setTextAlign(Paint.Align.CENTER);
		// One extra row on each side covers items sliding in while the wheel is between positions.
		// The adapter returns null for indices past either end.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			boolean current = i == 0;
			paint.setTextSize(current ? TEXT_SIZE : ITEM_TEXT_SIZE);
			paint.setColor(current ? 0xFF333333 : 0xFF999999);
			float y = center + i * h + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, getWidth() / 2f, y, paint);
		}
	}
}
