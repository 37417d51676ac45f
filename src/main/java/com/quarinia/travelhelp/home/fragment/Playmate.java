/*
 * Hosts a two-page ViewPager of a playmate list and a counsellor list, with one tab title for each
 * page. Tapping a title moves the pager to that page, and onPageSelected moves the highlight from
 * the previous tab to the new one. The right button opens a small popup with two entries that
 * start the playmate search and the counsellor search. The popup dims the activity window while it
 * is open, and its dismiss listener brightens the window again.
 */
package com.quarinia.travelhelp.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.home.FragmentChangeAdapter;
import com.quarinia.travelhelp.playmate.CounsletorFragment;
import com.quarinia.travelhelp.playmate.PlayMateFragment;
import com.quarinia.travelhelp.playmate.counsletor.SearchCounsletor;
import com.quarinia.travelhelp.playmate.mateplay.SearchPlaymate;
import com.quarinia.travelhelp.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class Playmate extends BaseFragment implements OnClickListener,
		OnPageChangeListener {

	public CounsletorFragment counsletorFragment;
	public PlayMateFragment playMateFragment;

	private ViewPager mvp;
	private View v_vp1, v_vp2;
	private RelativeLayout rl_right;
	private TextView tv_vp1, tv_vp2;
	/**
	 * Index of the tab currently highlighted; it starts at 0 to match the pager's first page and
	 * is updated only in onPageSelected.
	 */
	private int preposition = 0;
	private FragmentChangeAdapter fragmentChangeAdapter;
	/**
	 * tList and titleList are indexed by page position, so their order must match the order of the
	 * fragments given to the adapter.
	 */
	private List<TextView> tList;
	private List<View> titleList;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.fragment_playmate);
		// initView must run first because initData puts the views it finds into lists; listeners
		// are attached only after the adapter exists.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		rl_right = (RelativeLayout)findViewById(R.id.rl_right);
		mvp = (ViewPager) findViewById(R.id.vp);
		v_vp1 = findViewById(R.id.v_vp1);
		v_vp2 = findViewById(R.id.v_vp2);
		tv_vp1 = (TextView) findViewById(R.id.tv_vp1);
		tv_vp2 = (TextView) findViewById(R.id.tv_vp2);
	}

	private void initData() {
		tList = new ArrayList<TextView>();
		tList.add(tv_vp1);
		tList.add(tv_vp2);
		titleList = new ArrayList<View>();
		titleList.add(v_vp1);
		titleList.add(v_vp2);
		// Insertion order fixes the page indices: 0 is the playmate page and 1 is the counsellor
		// page, which onClick and the tab lists rely on.
		List<Fragment> list = new ArrayList<Fragment>();
		playMateFragment = new PlayMateFragment();
		counsletorFragment = new CounsletorFragment();
		list.add(playMateFragment);
		list.add(counsletorFragment);
		fragmentChangeAdapter = new FragmentChangeAdapter(
				getChildFragmentManager(), list);
		mvp.setAdapter(fragmentChangeAdapter);
	}

	private void setListener() {
		rl_right.setOnClickListener(this);
		mvp.setOnPageChangeListener(this);
		tv_vp1.setOnClickListener(this);
		tv_vp2.setOnClickListener(this);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The old tab is cleared before the new one is set, so when position equals preposition
		// the highlight wins. Moving from 0 to 1 gives tab 0 a faint grey (alpha 20) and dark-grey
		// text, and tab 1 orange.
		titleList.get(preposition).setBackgroundColor(
				Color.argb(20, 216, 216, 216));
		titleList.get(position).setBackgroundColor(
				Color.argb(250, 255, 155, 0));
		
		tList.get(preposition).setTextColor(Color.DKGRAY);
		tList.get(position).setTextColor(Color.argb(250, 255, 155, 0));
		preposition = position;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_vp1:
			mvp.setCurrentItem(0);
			break;
		case R.id.tv_vp2:
			mvp.setCurrentItem(1);
			break;
		case R.id.rl_right:
			// A new popup view and window are built on every tap of the right button.
			View pwview = View.inflate(getActivity(),
					R.layout.myphoto_popupwindow, null);
			pwview.setFocusable(true);
			pwview.findViewById(R.id.iv_icon1).setBackgroundResource(
					R.drawable.add_wb);
			pwview.findViewById(R.id.iv_icon2).setBackgroundResource(
					R.drawable.sc_consultant);
			((TextView) pwview.findViewById(R.id.tv_icon1)).setText("添加玩伴");
			((TextView) pwview.findViewById(R.id.tv_icon2)).setText("寻找咨询师");
			// popupwindow creation

			final RelativeLayout popuw_editer = (RelativeLayout) pwview
					.findViewById(R.id.popuw_editer);
			final RelativeLayout popuw_detel = (RelativeLayout) pwview
					.findViewById(R.id.popuw_detel);
			// The width is 140 dp converted to pixels, and the height wraps the content.
			final PopupWindow popupWindow = new PopupWindow(pwview,
					DensityUtils.dip2px(getActivity(), 140),
					LayoutParams.WRAP_CONTENT);

			popuw_detel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							SearchCounsletor.class);
					startActivity(intent);
					popupWindow.dismiss();
				}
			});
			popuw_editer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							SearchPlaymate.class);
					startActivity(intent);
					popupWindow.dismiss();
				}
			});
			ColorDrawable cd = new ColorDrawable(0x000000);
			// This background is replaced a few lines below by another fully transparent
			// ColorDrawable, and that later one is the one in effect.
			popupWindow.setBackgroundDrawable(cd);
			/* 设置背景颜色变暗 */
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			// Alpha 0.4 dims the whole activity window; the dismiss listener sets it back to 1.
			lp.alpha = 0.4f;
			getActivity().getWindow().setAttributes(lp);
			// Focusable lets the popup take key and touch input while it is shown.
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			// 加载动画
			popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
			popupWindow.setOutsideTouchable(false);
			// Shown below rl_right, shifted 10 dp left and 10 dp down.
			popupWindow.showAsDropDown(rl_right,
					-DensityUtils.dip2px(getActivity(), 10),
					DensityUtils.dip2px(getActivity(), 10));
			popupWindow.update();

			// Each entry's click dismisses the popup after starting its screen, which triggers
			// this listener and restores the window alpha.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				// 在dismiss中恢复透明度
				public void onDismiss() {
					WindowManager.LayoutParams lp = getActivity().getWindow()
							.getAttributes();
					lp.alpha = 1f;
					getActivity().getWindow().setAttributes(lp);
				}
			});
			break;

		}
	}
}
