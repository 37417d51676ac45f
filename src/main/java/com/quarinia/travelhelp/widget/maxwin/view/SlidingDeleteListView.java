/*
 * Pulling down at the top grows the header by a share of the finger's movement; released past 60
 * dp it calls onRefresh and holds at that height until stopRefresh. Pulling up at the end grows
 * the footer's bottom margin the same way, and a release past 50 px or a tap on the footer calls
 * onLoadMore until stopLoadMore. Both snap back through one Scroller stepped by a posted Runnable.
 * Each touch is first forwarded to the slide view of the row hit at ACTION_DOWN, and onScroll
 * tracks the count used to find the end.
 */
package com.quarinia.travelhelp.widget.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.quarinia.travelhelp.R;

/**
 * A list with pull-to-refresh (header xlistview_header), load-more (footer xlistview_footer: tap
 * it or pull up past the end) and rows that slide open to a delete button: while sliding delete
 * is enabled, the touches of a row go to the SlidingDeleteSlideView of its MessageItem.
 */
public class SlidingDeleteListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Display states shared by header and footer; setHeaderState and setFooterState change only
	 * visibility, rotation and text, while mPullRefreshing and mPullLoading hold the real state.
	 */
	private static final int NORMAL = 0, READY = 1, LOADING = 2;
	/**
	 * Length in ms of the snap-back of header or footer.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Footer bottom margin in px beyond which a release loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger movement is divided by this, so a 90 px pull grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no baseline yet; every action other than down or move resets it.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Chooses whether mScrollBack animates the header height or the footer margin; both share one
	 * scroller, so a new reset replaces one still running.
	 */
	private boolean mScrollBackHeader;
	private IXListViewListener mListViewListener;
	private LinearLayout mHeaderView;
	private View mHeader, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	/**
	 * 60 dp: the height past which a release starts a refresh, and the height the header keeps
	 * while refreshing; density 2 gives 120 px.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing;
	private View mFooterView, mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * The footer is added on the first setAdapter only, so it sits in the list before any adapter
	 * is set and is never added twice.
	 */
	private boolean mIsFooterReady;
	/**
	 * Comes from onScroll, so it counts header and footer as well; the list's end is where the
	 * last visible position equals this minus one.
	 */
	private int mTotalItemCount;
	private boolean mEnableSlidingDelete;
	/**
	 * The slide view of the row hit at ACTION_DOWN; every later event of that gesture goes to it.
	 */
	private SlidingDeleteSlideView mFocusedItemView;
	/**
	 * Saved by setAdapter from the old content, and restored by setSelectionFromTop().
	 */
	private int mSavedPosition, mSavedTop;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onScrollListener(int top);

		void onScrollListenerBottom();
	}

	public SlidingDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens to its own scrolling to keep mTotalItemCount current.
		super.setOnScrollListener(this);
		mHeader = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderArrow = mHeader.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeader.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		// 60 dp in px, rounded: density 1.5 gives 90.
		mHeaderViewHeight = Math.round(60 * getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		// The container aligns mHeader to its bottom, and mHeader starts at height 0, so growing
		// its height reveals the header from its bottom edge as it is pulled.
		mHeaderView.setGravity(android.view.Gravity.BOTTOM);
		mHeaderView.addView(mHeader, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);
		mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer starts with its content hidden and without a click listener.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		// Taken from the adapter about to be replaced, so the caller can return to the same scroll
		// place after new data.
		mSavedPosition = getFirstVisiblePosition();
		mSavedTop = getChildCount() > 0 ? getChildAt(0).getTop() : 0;
		super.setAdapter(adapter);
	}

	/** Goes back to the row that was on top before the last setAdapter. */
	public void setSelectionFromTop() {
		setSelectionFromTop(mSavedPosition, mSavedTop);
	}

	public void setEnableSlidingDelete(boolean enable) {
		mEnableSlidingDelete = enable;
		// Turning it off closes the row that was touched last.
		if (!enable && mFocusedItemView != null) {
			mFocusedItemView.shrink();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Only the footer's content is hidden; the footer view itself stays in the list.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			mPullLoading = false;
			setFooterState(NORMAL);
			// A tap on the footer starts a load exactly as a pull would.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		// Acts only while refreshing; with the flag cleared, resetHeaderHeight animates the header
		// down to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == LOADING ? View.VISIBLE : View.INVISIBLE);
		// The arrow turns 180 degrees in READY, when a release would refresh.
		mHeaderArrow.setRotation(state == READY ? 180 : 0);
		mHeaderHint.setText(state == NORMAL ? R.string.xlistview_header_hint_normal
				: state == READY ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_loading);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == LOADING ? View.INVISIBLE : View.VISIBLE);
		// LOADING hides the hint and shows the progress bar, so the footer needs no loading text.
		mFooterHint.setText(state == READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// The height never goes below 0, so pushing up past closed stops there.
		mHeader.getLayoutParams().height = Math.max(0, height);
		mHeader.requestLayout();
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	/**
	 * The margin never goes below 0.
	 */
	private void setFooterMargin(int margin) {
		((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(0,
				margin);
		mFooterContent.requestLayout();
	}

	private void updateHeaderHeight(float delta) {
		// The cast truncates each move's share, so 2.7 adds 2, and moves under 1.8 px add nothing.
		setHeaderHeight((int) delta + getHeaderHeight());
		// While refreshing, the header keeps its loading look during further pulls.
		if (!mPullRefreshing) {
			setHeaderState(getHeaderHeight() > mHeaderViewHeight ? READY : NORMAL);
		}
		// Keeps the list pinned to its top so the growing header stays in view.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// Nothing to do when already closed, or when refreshing and not taller than the 60 dp
		// height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// Example: refreshing at height 150 with 120 px threshold scrolls by -30 to 120; not
		// refreshing, it scrolls to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBackHeader = true;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// post starts the frame loop in mScrollBack, which reads the scroller's values.
		post(mScrollBack);
	}

	private void updateFooterHeight(float delta) {
		int height = getFooterMargin() + (int) delta;
		// The look changes only when loading is enabled and none is running, but the margin still
		// follows the finger.
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? READY : NORMAL);
		}
		setFooterMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterMargin();
		// A zero margin needs no animation.
		if (bottomMargin > 0) {
			mScrollBackHeader = false;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			post(mScrollBack);
		}
	}

	private void startLoadMore() {
		// Further taps or pulls during a load do not call onLoadMore again until stopLoadMore.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Cleared on every down, so a touch that misses a MessageItem row forwards nothing;
			// header and footer positions do not hold a MessageItem.
			mFocusedItemView = null;
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (mEnableSlidingDelete && position != INVALID_POSITION
					&& getItemAtPosition(position) instanceof MessageItem) {
				mFocusedItemView = ((MessageItem) getItemAtPosition(position)).slideView;
			}
		}
		if (mFocusedItemView != null) {
			// Forwarded before the list's own handling, and for every event of the gesture, pulls
			// included.
			mFocusedItemView.onRequireTouchEvent(ev);
		}
		// If ACTION_DOWN never came here, the first move sets the baseline, so its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y, so the header changing size under the finger does not distort the
			// delta.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top the header grows on a downward pull, and once partly open it follows
			// either direction; a 90 px pull adds 50 px.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// The sign flips so that moving the finger up, a negative delta, grows the footer
				// margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Covers up, cancel and every other action: the gesture ends and the baseline is
			// cleared.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release past the 60 dp height starts one refresh; resetHeaderHeight then
				// settles the header at 60 dp or closes it.
				if (!mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// A release with the footer margin past 50 px loads more, but only while loading
				// is enabled.
				if (mEnablePullLoad && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Every event still reaches ListView, which does its own scrolling and item clicks.
		return super.onTouchEvent(ev);
	}

	/** Animates the header or footer back, one step per frame. */
	private final Runnable mScrollBack = new Runnable() {
		@Override
		public void run() {
			// Drops any queued copy, so overlapping resets never step twice in one frame.
			removeCallbacks(this);
			if (mScroller.computeScrollOffset()) {
				if (mScrollBackHeader) {
					setHeaderHeight(mScroller.getCurrY());
				} else {
					setFooterMargin(mScroller.getCurrY());
				}
				// Repeats about every 16 ms while the scroller runs; the call that reaches the end
				// still returns true once with the final value, so the header or footer lands
				// exactly on its target.
				postDelayed(this, 16);
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Counts header and footer as well as adapter items.
		mTotalItemCount = totalItemCount;
		if (mListViewListener != null && getChildCount() > 0) {
			// Top of the first visible child, which at the very top is the header container, lets
			// the caller track the scroll offset.
			mListViewListener.onScrollListener(getChildAt(0).getTop());
			// Fires on every scroll callback while the last item is visible, so the listener may
			// hear it many times per gesture.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				mListViewListener.onScrollListenerBottom();
			}
		}
	}
}
