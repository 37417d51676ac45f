/*
 * Shows a recommended travel schedule as a list of day rows under a header that holds the first
 * day's traffic and money text. onCreate reads the serialized PlandDetill and the flags from the
 * arguments and copies the schedule into RecommendSchedule. initView builds the header and the
 * adapter from that list, and the list size becomes the day total shown in every row. isMessage
 * decides which of the two ListViews in the layout is used, and a scroll listener keeps
 * mCanScrollUp for the enclosing over-scroll view.
 */
package com.quarinia.travelhelp.routemanage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.routemanage.bean.plan.PlandDetill;
import com.quarinia.travelhelp.routemanage.bean.plan.Recommendschedule;
import com.quarinia.travelhelp.widget.OverScrollableScrollView;

import java.util.ArrayList;
import java.util.List;

public class TravelPlan extends BaseFragment implements OverScrollableScrollView.OverScrollController {
	public ListView traveplan_lv;
	public List<Recommendschedule> RecommendSchedule = new ArrayList<Recommendschedule>();
	public boolean mCanScrollUp = false;
	public PlandDetill detill;
	public boolean recommend;
	public boolean isMessage;
	/**
	 * Total number of schedule days, shown after each day number as "/N", e.g. "2" then "/5".
	 */
	public int daySize;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_traveplan);
		initView();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments are read before super.onCreate, so the list and flags are filled before
		// any base-class creation code runs. The "planderill" extra must hold a PlandDetill whose
		// recommendSchedule is not null.
		Bundle bundle = getArguments();
		detill = (PlandDetill) bundle.getSerializable("planderill");
		recommend = bundle.getBoolean("recommend");
		isMessage = bundle.getBoolean("isMessage");
		RecommendSchedule.addAll(detill.recommendSchedule);
		daySize = RecommendSchedule.size();
		super.onCreate(savedInstanceState);
	}
	private void initView() {
		if (isMessage) {
			traveplan_lv = (ListView) findViewById(R.id.traveplan_lv1);

		} else {
			traveplan_lv = (ListView) findViewById(R.id.traveplan_lv);
		}
		View head = LayoutInflater.from(getActivity()).inflate(R.layout.traveplan_itme_head, null);
		TextView destion = (TextView) head.findViewById(R.id.traveplan_destion);
		TextView destions = (TextView) head.findViewById(R.id.traveplan_destions);
		// The header shows only the first day's traffic and money; with an empty schedule it keeps
		// the text from its layout.
		if (RecommendSchedule != null && RecommendSchedule.size() > 0) {
			destion.setText(RecommendSchedule.get(0).traffic);
			destions.setText(RecommendSchedule.get(0).money);
		}
		// The header is not selectable and is added before setAdapter, which older Android
		// versions require for header views.
		traveplan_lv.addHeaderView(head, null, false);
		if (RecommendSchedule != null) {
			TraveAdapter tr = new TraveAdapter(RecommendSchedule);
			traveplan_lv.setAdapter(tr);
		} else {
			TraveAdapter tr = new TraveAdapter(new ArrayList<Recommendschedule>());
			traveplan_lv.setAdapter(tr);
		}
		traveplan_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int topRowVerticalPosition = (view.getChildCount() > 0 ? view.getChildAt(0).getTop() : 0);
				// True only when the first row, here the header, is showing with its top exactly
				// at 0, so over-scroll is offered only at the very top.
				if (firstVisibleItem == 0 && topRowVerticalPosition == 0) {
					mCanScrollUp = true;
				} else {
					mCanScrollUp = false;
				}
			}
		});
	}
	@Override
	public boolean canScrollUp() {
		return mCanScrollUp;
	}
	public class TraveAdapter extends BaseAdapter {
		public List<Recommendschedule> RecommendSchedule;
		public TraveAdapter(List<Recommendschedule> recommendSchedule) {
			this.RecommendSchedule = recommendSchedule;
		}
		@Override
		public int getCount() {
			return RecommendSchedule.size();
		}
		@Override
		public Object getItem(int position) {
			return RecommendSchedule.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0; BaseAdapter declares no stable ids, so the list does not
			// rely on them.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Recommendschedule schedule = RecommendSchedule.get(position);
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.traveplan_list_time, null);
			}
			TextView day = (TextView) convertView.findViewById(R.id.traveplan_day);
			TextView moring = (TextView) convertView.findViewById(R.id.traveplan_moring);
			TextView afternoon = (TextView) convertView.findViewById(R.id.traveplan_afternoon);
			TextView eventing = (TextView) convertView.findViewById(R.id.traveplan_evening);
			TextView day_size = (TextView) convertView.findViewById(R.id.day_size);
			View top_line_view = convertView.findViewById(R.id.top_line_view);
			// Both branches set the visibility, so a recycled row never keeps the first row's
			// hidden connector line.
			if (position == 0) {
				top_line_view.setVisibility(View.INVISIBLE);
			} else {
				top_line_view.setVisibility(View.VISIBLE);
			}
			day_size.setText("/" + daySize);
			// Appending "" turns each field into text; a null value would show as "null".
			day.setText(schedule.day + "");
			moring.setText(schedule.morning + "");
			afternoon.setText(schedule.afternoon + "");
			eventing.setText(schedule.evening + "");
			return convertView;
		}
	}
}
