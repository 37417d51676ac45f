/*
 * Picks a start date, an end date or both on swipeable calendar pages and returns them as result
 * extras. The DATE_MODE extra decides which of the two fragments go into the pager. Each fragment
 * reports a picked day through its callback, which formats the day with its weekday, checks that
 * it lies after the moment the screen opened, and then either moves on to the end page or finishes
 * with RESULT_OK. A page-change listener recolours the two header tabs to mark the visible page,
 * and initdata runs in onResume so the tab lists exist before any swipe.
 */
package com.quarinia.travelhelp.routemanage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.home.FragmentChangeAdapter;
import com.quarinia.travelhelp.routemanage.fragment.EndFragment;
import com.quarinia.travelhelp.routemanage.fragment.StartFragment;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.widget.ViewPagerScroller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/***
 * 选择日期
 */

public class MyCalendar extends BaseActivity implements ViewPager.OnPageChangeListener {

	public ImageView leftImageView;
	public StartFragment startfragment;
	public EndFragment endfragment;
	public FragmentChangeAdapter adapter;
	public List<Fragment> listfragment;
	public ViewPager calendar_vp;
	public List<View> titleList;
	public List<TextView> tList;
	public View calendar_left_v;
	public View calendar_right_v;
	public TextView calend_end_tv;
	public TextView calend_start_tv;
	/**
	 * Captured once in initview; every picked day is compared with this instant, not with the time
	 * of the pick.
	 */
	public Date nowTime;
	public String startString;
	public String startTime;
	public String endString;
	public String endTime;

	public TextView start_time_tv;
	public TextView end_time_tv;

	/**
	 * Starts at 0 to match the page the pager shows first, so the first selection fades tab 0.
	 */
	public int preposition = 0;// 用来保存前一个选中的position

	public ViewPagerScroller viewpagerscroller;
	public static final String DATE_MODE = "datemode";
	/*
	 * 选择开始日期或者终止日期
	 */
	public static final String DATE_START = "start";
	public static final String DATE_END = "end";

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_calendar);
		initview();
	}

	private void initview() {
		setTitle("我的相册");
		nowTime = new Date();
		leftImageView = getLeftImageView();
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		calend_end_tv = (TextView) findViewById(R.id.calend_end_tv);
		calend_start_tv = (TextView) findViewById(R.id.calend_start_tv);

		calendar_left_v = findViewById(R.id.calendar_left_v);
		calendar_right_v = findViewById(R.id.calendar_right_v);

		calendar_vp = (ViewPager) findViewById(R.id.calendar_vp);
		viewpagerscroller = new ViewPagerScroller(getApplicationContext());
		viewpagerscroller.setScrollDuration(1000);
		viewpagerscroller.initViewPagerScroll(calendar_vp);
		listfragment = new ArrayList<Fragment>();
		startfragment = new StartFragment();
		endfragment = new EndFragment();

		startfragment.setOnselecttime(new StartFragment.OnSelecTime() {

			@Override
			public void setData(int month, int day, int year) {
				SimpleDateFormat sdynr = new SimpleDateFormat(
						"yyyy-MM-dd");
				// Month and day are joined without zero padding; SimpleDateFormat parsing still
				// accepts one-digit fields, and this same text is returned as startTime.
				startTime=year+"-"+month+"-" + day;
				Date date = new Date();
				try {
					date = sdynr.parse(startTime);
					String weekDay = getDay(date);
					// For example, a day whose Calendar.DAY_OF_WEEK is 2 gets "周一" appended after
					// a space.
					startString=startTime+" "+"周"+weekDay;
					start_time_tv.setText(startString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The parsed date is midnight of the chosen day, so picking today is always
				// earlier than nowTime and is rejected; only later days pass.
				if (date.getTime() > nowTime.getTime()) {
					// In two-page mode the end fragment receives the start day and the pager moves
					// to page 1. When DATE_MODE is "start", the activity finishes right away
					// instead, and the end fields are still null.
					endfragment.setStartDay(year,month,day);
					calendar_vp.setCurrentItem(1);
					String datemode=getIntent().getStringExtra(DATE_MODE);
					if (DATE_START.equals(datemode)) {
						Intent intent = new Intent();
						intent.putExtra("startString", startString);// 日期
						intent.putExtra("startTime", startTime);
						intent.putExtra("endString", endString);
						intent.putExtra("endTime", endTime);
						setResult(RESULT_OK, intent);
						finish();
					}
				}else {
					showToast("选择日期必须大于今天");
				}

			}
		});

		endfragment.setOnselecttime(new EndFragment.OnSelecTimee() {

			@Override
			public void setData(int month, int day, int year) {
				SimpleDateFormat sdynr = new SimpleDateFormat(
						"yyyy-MM-dd");
				endTime=year+"-"+month+"-"+day;
				Date date = new Date();
				try {
					date = sdynr.parse(endTime);
					String weekDay = getDay(date);
					endString=endTime+" "+"周"+weekDay;
					end_time_tv.setText(endString);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Finishes with whatever start fields are set; in "end" mode the start fields are
				// null.
				if (date.getTime() > nowTime.getTime()) {
					Intent intent = new Intent();
					intent.putExtra("startString", startString);// 日期
					intent.putExtra("startTime", startTime);
					intent.putExtra("endString", endString);
					intent.putExtra("endTime", endTime);
					setResult(RESULT_OK, intent);
					finish();
				}else {
					showToast("选择日期必须大于今天");
				}

			}
		});

		// An empty or missing mode shows both pages, and "end" shows only the end page and hides
		// the start header. Any other value, including "start", shows only the start page.
		String datemode = getIntent().getStringExtra(DATE_MODE);
		if (StringUtils.isEmpty(datemode)) {
			listfragment.add(startfragment);
			listfragment.add(endfragment);
		} else if (DATE_END.equals(datemode))// 选择终止日期
		{
			listfragment.add(endfragment);
			findViewById(R.id.start_view).setVisibility(View.GONE);
			calendar_left_v.setVisibility(View.GONE);
		} else {
			listfragment.add(startfragment);
			findViewById(R.id.end_view).setVisibility(View.GONE);
			calendar_right_v.setVisibility(View.GONE);
		}
		adapter = new FragmentChangeAdapter(getmFragmentManager(), listfragment);
		calendar_vp.setAdapter(adapter);
		// These views are looked up last, after the callbacks are registered; the callbacks write
		// to them, so they must be assigned before any day is picked.
		start_time_tv=(TextView) findViewById(R.id.start_time_calend_tv);
		end_time_tv=(TextView) findViewById(R.id.end_time_calend_tv);
	}

	@Override
	protected void onResume() {
		initdata();
		super.onResume();
	}

	/**
	 * Rebuilt on every resume; both lists run start then end to match the page positions of
	 * two-page mode.
	 */
	private void initdata() {
		calendar_vp.setOnPageChangeListener(this);
		titleList = new ArrayList<View>();
		titleList.add(calendar_left_v);
		titleList.add(calendar_right_v);
		tList = new ArrayList<TextView>();
		tList.add(calend_start_tv);
		tList.add(calend_end_tv);
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK (1 for Sunday through 7 for Saturday) to the Chinese weekday
	 * character by comparing its decimal text; any other value yields "".
	 */
	public String getweekday(int week) {
		String mWay = "";
		if ("1".equals(week + "")) {
			mWay = "日";
		} else if ("2".equals(week + "")) {
			mWay = "一";
		} else if ("3".equals(week + "")) {
			mWay = "二";
		} else if ("4".equals(week + "")) {
			mWay = "三";
		} else if ("5".equals(week + "")) {
			mWay = "四";
		} else if ("6".equals(week + "")) {
			mWay = "五";
		} else if ("7".equals(week + "")) {
			mWay = "六";
		}
		return mWay;

	}

	public String getDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return getweekday(cal.get(Calendar.DAY_OF_WEEK));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The previous tab is faded first and the new one is then highlighted in orange. If the
		// same position is selected again, the highlight wins because it is applied second.
		titleList.get(preposition).setBackgroundColor(Color.argb(20, 216, 216, 216));
		titleList.get(position).setBackgroundColor(Color.argb(250, 255, 155, 0));
		tList.get(preposition).setTextColor(Color.DKGRAY);
		tList.get(position).setTextColor(Color.argb(250, 255, 155, 0));
		// Remembered so the next selection knows which tab to fade.
		preposition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
