package com.quarinia.travelhelp.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * A FragmentChangeAdapter that attaches itself to its ViewPager, keeping every page alive.
 */
public class FragmentPagerAdapter extends FragmentChangeAdapter {

	public FragmentPagerAdapter(FragmentManager fm, ViewPager vp, List<Fragment> list) {
		super(fm, list);
		vp.setOffscreenPageLimit(list.size());
		vp.setAdapter(this);
	}
}
