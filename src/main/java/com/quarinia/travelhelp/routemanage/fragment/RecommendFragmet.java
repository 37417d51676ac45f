/*
 * Hosts a two-page ViewPager with an inland page and a foreign page, each paired with a text label
 * and an indicator view. localOnCreate builds the pager, its adapter and the view references.
 * onResume then fills index-aligned lists of indicators and labels and attaches the listeners.
 * Swiping or tapping a label highlights the matching pair and dims the other.
 */
package com.quarinia.travelhelp.routemanage.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.home.FragmentChangeAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragmet extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
	private ViewPager reconmmend_vp;
	private FragmentChangeAdapter fragmentchangeadapter;
	private InlandFragmet inlandfragmet;
	private ForeignFragment foreignfragment;
	public TextView inland_tv;
	public TextView foreign_tv;
	public View recommend_left_v;
	public View recommend_right_v;
	public List<View> titleList;
	public List<TextView> tList;
	/**
	 * Index of the last highlighted page, starting at 0 for the first page; onPageSelected reads
	 * it to dim the previous pair and then overwrites it.
	 */
	public int preposition=0;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_recommend);
		initView();
		
	}
	@Override
	public void onResume() {
		// The lists are rebuilt and the listeners reattached on every resume. They must exist
		// before any page callback, because onPageSelected indexes into them.
		initdata();
		super.onResume();
	}
	private void initdata() {
		//底部按钮
		titleList=new ArrayList<View>();
		titleList.add(recommend_left_v);
		titleList.add(recommend_right_v);
		tList=new ArrayList<TextView>();
		tList.add(inland_tv);
		tList.add(foreign_tv);
		initset();
	}
	private void initset() {
		reconmmend_vp.setOnPageChangeListener(this);
		inland_tv.setOnClickListener(this);
		foreign_tv.setOnClickListener(this);
	}

	private void initView() {
		reconmmend_vp=(ViewPager) findViewById(R.id.reconmmend_vp);
		List<Fragment> list = new ArrayList<Fragment>();
		inlandfragmet=new InlandFragmet();
		foreignfragment=new ForeignFragment();
		list.add(inlandfragmet);
		list.add(foreignfragment);
		// The child fragment manager is used because the two pages are nested inside this
		// fragment.
		fragmentchangeadapter=new FragmentChangeAdapter(getChildFragmentManager(), list);
		reconmmend_vp.setAdapter(fragmentchangeadapter);
		inland_tv=(TextView) findViewById(R.id.inland_tv);
		foreign_tv=(TextView) findViewById(R.id.foreign_tv);
		recommend_left_v=findViewById(R.id.recommend_left_v);
		recommend_right_v=findViewById(R.id.recommend_right_v);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		// 重置前一个按钮
		titleList.get(preposition).setBackgroundColor(Color.argb(20, 216, 216, 216));
		// 改变当前控件的背景 
		titleList.get(position).setBackgroundColor(Color.argb(250, 255, 155, 0));
		// 重置前一个按钮
		tList.get(preposition).setTextColor(Color.DKGRAY);
		tList.get(position).setTextColor(Color.argb(250, 255, 155, 0));
		
		preposition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onClick(View v) {
		
        switch (v.getId()) {
        //国内游
		case R.id.inland_tv:
			titleList.get(1).setBackgroundColor(Color.argb(20, 216, 216, 216));
			titleList.get(0).setBackgroundColor(Color.argb(250, 255, 155, 0));
			tList.get(1).setTextColor(Color.DKGRAY);
			tList.get(0).setTextColor(Color.argb(250, 255, 155, 0));
			// Moving to a different page also fires onPageSelected, which reapplies these colors
			// and updates preposition.
			reconmmend_vp.setCurrentItem(0);
			break;
		//出国游
		case R.id.foreign_tv:
			titleList.get(0).setBackgroundColor(Color.argb(20, 216, 216, 216));
			titleList.get(1).setBackgroundColor(Color.argb(250, 255, 155, 0));
			tList.get(0).setTextColor(Color.DKGRAY);
			tList.get(1).setTextColor(Color.argb(250, 255, 155, 0));
			reconmmend_vp.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
}
