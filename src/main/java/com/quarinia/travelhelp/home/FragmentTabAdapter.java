package com.quarinia.travelhelp.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import java.util.List;

/**
 * Puts the fragments into one container and shows the one whose tab button was tapped, the
 * button of the shown one selected. Type "2" opens on the second tab, anything else on the first.
 */
public class FragmentTabAdapter implements View.OnClickListener {
	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final Button[] tabs;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments,
			int containerId, Button[] tabs, String type) {
		this.activity = activity;
		this.fragments = fragments;
		this.tabs = tabs;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			ft.add(containerId, fragment);
		}
		ft.commit();
		for (Button tab : tabs) {
			tab.setOnClickListener(this);
		}
		show("2".equals(type) ? 1 : 0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				show(i);
			}
		}
	}

	private void show(int index) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			if (i == index) {
				ft.show(fragments.get(i));
			} else {
				ft.hide(fragments.get(i));
			}
			tabs[i].setSelected(i == index);
		}
		ft.commit();
	}
}
