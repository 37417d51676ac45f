/*
 * Fragment that inflates fragment_finddetill and calls initview once in localOnCreate.
 */
package com.quarinia.travelhelp.trends.fragment;

import android.os.Bundle;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;

public class FindDetillFragment extends BaseFragment {

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_finddetill);
		initview();
	}

	/**
	 * Calls initdata ahead of super.onResume, so it runs on every return to the screen.
	 */
	@Override
	public void onResume() {
		initdata();
		super.onResume();
	}

	private void initdata() {

	}

	private void initview() {

	}

}
