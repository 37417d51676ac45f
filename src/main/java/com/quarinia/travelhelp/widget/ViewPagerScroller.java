/*
 * Makes every scroll, whatever duration its caller asks for, last mScrollDuration ms.
 * initViewPagerScroll puts this Scroller into a given ViewPager by reflection, so page changes of
 * that pager animate at this speed; set the duration before or after, since it is read at each
 * scroll start.
 */
package com.quarinia.travelhelp.widget;

import java.lang.reflect.Field;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller with a settable duration, put into a ViewPager in place of its own so that page
 * changes animate for that long.
 */
public class ViewPagerScroller extends Scroller {
	/**
	 * 2000 ms unless setScrollDuration changes it.
	 */
	private int mScrollDuration = 2000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public ViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScrollDuration(int duration) {
		this.mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration is ignored, so scrolls that ViewPager starts for setCurrentItem or
		// a fling take the same time.
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			// Replaces the private mScroller field of that one pager; this depends on ViewPager
			// declaring a field of that name.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(viewPager, this);
		} catch (Exception e) {
			// On failure the trace is printed and the pager keeps its own scroller.
			e.printStackTrace();
		}
	}
}
