package com.quarinia.travelhelp.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments. getItem hands back the list's own instance, so
 * callers may cast it and call methods on the page they created.
 */
public class FragmentChangeAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public FragmentChangeAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
