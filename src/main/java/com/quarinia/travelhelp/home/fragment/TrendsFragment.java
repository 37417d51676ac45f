package com.quarinia.travelhelp.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.home.FragmentChangeAdapter;
import com.quarinia.travelhelp.trends.AttentionFragment;
import com.quarinia.travelhelp.trends.FindFragment;
import com.quarinia.travelhelp.trends.MessageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The trends tab (动态): the share feed (发现), the shares of the players I follow (关注) and my
 * messages (消息), as pages under three tab labels; the label of the shown page is underlined.
 */
public class TrendsFragment extends BaseFragment implements View.OnClickListener {
	private ViewPager pager;
	private TextView[] labels;
	private View[] lines;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_trende);
		labels = new TextView[] { (TextView) findViewById(R.id.vp1),
				(TextView) findViewById(R.id.vp2), (TextView) findViewById(R.id.vp3) };
		lines = new View[] { findViewById(R.id.vt_vp1), findViewById(R.id.vt_vp2),
				findViewById(R.id.vt_vp3) };
		List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new FindFragment());
		pages.add(new AttentionFragment());
		pages.add(new MessageFragment());
		pager = (ViewPager) findViewById(R.id.vpager2);
		pager.setAdapter(new FragmentChangeAdapter(getChildFragmentManager(), pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		for (TextView label : labels) {
			label.setOnClickListener(this);
		}
		select(0);
	}

	/** Hands the results of the screens that the pages started (through this fragment) to the pages. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Fragment page : getChildFragmentManager().getFragments()) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] == v) {
				pager.setCurrentItem(i);
			}
		}
	}

	private void select(int index) {
		for (int i = 0; i < labels.length; i++) {
			labels[i].setTextColor(getResources().getColor(i == index ? R.color.main_color : R.color.gray));
			lines[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
