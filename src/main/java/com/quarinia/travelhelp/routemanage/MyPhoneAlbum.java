/*
 * Shows a five-page album pager with previous and next arrows, a page-number label and a header
 * menu. Field i holds the current page index and is updated from two sides: arrow clicks change it
 * and move the pager, and onPageSelected resets it on every page change, including swipes. Arrow
 * visibility follows i, with the left arrow hidden on the first page and the right arrow hidden on
 * the last. The header "more" icon opens a popup whose delete row asks for confirmation in a
 * dialog. initView must run before initData, because initData attaches the adapter to the pager
 * that initView looks up.
 */
package com.quarinia.travelhelp.routemanage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.utils.DensityUtils;
import com.quarinia.travelhelp.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MyPhoneAlbum extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	public ViewPager myphone_vp;
	public MyPhonePagerAdapter myadapter;
	public List<View> listview;
	public View view1, view2, view3, view4, view5;
	public TextView myphon_ye;
	public ImageView myphone_iv_left;
	public ImageView myphone_iv_right;
	public ImageView leftImageView;
	public ImageView rightBotton;
	/**
	 * Zero-based index of the visible page; the label shows i + 1.
	 */
	public int i = 0;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myphonealbum);
		initView();
		initData();
	}

	private void initData() {
		getLayoutInflater();
		LayoutInflater lf = LayoutInflater.from(this);
		// All five pages inflate the same layout without a parent. Each view object stays the page
		// for its position for the life of the adapter.
		view1 = lf.inflate(R.layout.myphone_viewpage_itme, null);
		view2 = lf.inflate(R.layout.myphone_viewpage_itme, null);
		view3 = lf.inflate(R.layout.myphone_viewpage_itme, null);
		view4 = lf.inflate(R.layout.myphone_viewpage_itme, null);
		view5 = lf.inflate(R.layout.myphone_viewpage_itme, null);
		listview = new ArrayList<View>();
		listview.add(view1);
		listview.add(view2);
		listview.add(view3);
		listview.add(view4);
		listview.add(view5);
		myadapter = new MyPhonePagerAdapter(listview);
		myphone_vp.setAdapter(myadapter);
		myphone_vp.setOnPageChangeListener(this);

	}

	private void initView() {
		setTitle("我的相册");
		leftImageView = getLeftImageView();
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightBotton = getRightImageView();
		rightBotton.setVisibility(View.VISIBLE);
		rightBotton.setImageResource(R.drawable.more);
		rightBotton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View pwview = View.inflate(MyPhoneAlbum.this,
						R.layout.myphoto_popupwindow, null);
				pwview.setFocusable(true);
				pwview.findViewById(R.id.iv_icon1).setBackgroundResource(R.drawable.layer_icon1);
				pwview.findViewById(R.id.iv_icon2).setBackgroundResource(R.drawable.layer_icon2);
				RelativeLayout layout = (RelativeLayout) pwview
						.findViewById(R.id.popuw_editer);
				RelativeLayout popuw_detel = (RelativeLayout) pwview
						.findViewById(R.id.popuw_detel);
				popuw_detel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDalog();
					}
				});

				// The popup is 140 dp wide, converted to pixels, and as tall as its content.
				PopupWindow popupWindow = new PopupWindow(pwview,
						DensityUtils.dip2px(MyPhoneAlbum.this, 140),
						WindowManager.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				// ColorDrawable(0) is fully transparent, so only the popup layout itself is drawn.
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
				popupWindow.setOutsideTouchable(false);
				// Placed below the header icon, shifted 10 dp left and 10 dp down.
				popupWindow.showAsDropDown(rightBotton,
						-DensityUtils.dip2px(MyPhoneAlbum.this, 10),
						DensityUtils.dip2px(MyPhoneAlbum.this, 10));
				popupWindow.update();
			}
		});

		myphone_iv_left = (ImageView) findViewById(R.id.myphone_iv_left);
		myphone_iv_left.setOnClickListener(this);
		myphone_iv_right = (ImageView) findViewById(R.id.myphone_iv_right);
		myphone_iv_right.setOnClickListener(this);
		myphon_ye = (TextView) findViewById(R.id.myphon_ye);
		myphone_vp = (ViewPager) findViewById(R.id.myphone_vp);
	}

	public void showDalog() {
		new AlertDialog(this).builder().setMsg("您的相册即将被删除，要这样做吗?")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myphone_iv_left:
			// The guard keeps i from going below 0. For example, at i = 1 a click sets i to 0,
			// shows page 0 labelled "1" and hides the left arrow.
			if (i > 0) {
				i--;
				myphone_vp.setCurrentItem(i);
				myphon_ye.setText(i + 1 + "");
				if (i == 0) {
					myphone_iv_left.setVisibility(View.INVISIBLE);
				} else {
					// Moving back to any page other than the first means a next page exists, so
					// the right arrow is shown.
					myphone_iv_right.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.myphone_iv_right:
			// The guard keeps i below the page count. For example, with five pages at i = 3 a
			// click sets i to 4, labels it "5" and hides the right arrow.
			if (i < listview.size() - 1) {
				i++;
				myphone_vp.setCurrentItem(i);
				myphon_ye.setText(i + 1 + "");
				if (i == listview.size() - 1) {
					myphone_iv_right.setVisibility(View.INVISIBLE);
				} else {
					myphone_iv_left.setVisibility(View.VISIBLE);
				}
				Log.e("TAG", i + "");
			}
		}
	}

	/**
	 * Serves a fixed list of prebuilt views. Each view is its own page key, so isViewFromObject
	 * compares by identity and destroyItem removes the same view that instantiateItem added.
	 */
	public class MyPhonePagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public MyPhonePagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is added at child index 0, and the returned view is the key later passed
			// back to isViewFromObject and destroyItem.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Also runs after setCurrentItem from the arrow clicks, so the arrow and label state set
		// here is the final state for every page change, whether clicked or swiped.
		if (position == 0) {
			myphone_iv_left.setVisibility(View.INVISIBLE);
			myphone_iv_right.setVisibility(View.VISIBLE);
			myphon_ye.setText(position + 1 + "");
			i = position;
		} else if (position == listview.size() - 1) {
			myphone_iv_left.setVisibility(View.VISIBLE);
			myphone_iv_right.setVisibility(View.INVISIBLE);
			myphon_ye.setText(position + 1 + "");
			i = position;
		} else {
			myphone_iv_left.setVisibility(View.VISIBLE);
			myphone_iv_right.setVisibility(View.VISIBLE);
			myphon_ye.setText(position + 1 + "");
			i = position;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
