/*
 * Shows a paged, pull-to-refresh list of demands fetched for the user id kept in preferences, ten
 * rows per page. Page 1 is reloaded on every resume, on a pull-down and on a tap on the
 * placeholder, while a pull-up asks for the page after pageNum. The requestData callback either
 * replaces the list (page 1) or appends to it, then sends a message whose handler shows either the
 * list or the tv_noshare placeholder. The adapter reads demandinfodata on every call, so swapping
 * that field is enough for it to see new rows. Each row can expand its detail block and open
 * PlanAll for its demand.
 */
package com.quarinia.travelhelp.trends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.trends.bean.CounselorDemandListBean;
import com.quarinia.travelhelp.trends.bean.DemandInfo;
import com.quarinia.travelhelp.utils.DateUtils;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NeedDetill extends BaseActivity implements OnClickListener {

	private PullToRefreshListView need_lv;
	private ImageView leftImageView;
	private NeedMessageAdatper adatper;
	/**
	 * Rows the adapter shows; a page 1 answer replaces this reference with the server's list, and
	 * later pages append to it.
	 */
	public List<DemandInfo> demandinfodata = new ArrayList<DemandInfo>();
	public int total;
	/**
	 * Last page merged into demandinfodata, starting at 1; it moves only when a page answer with
	 * status 0 arrives.
	 */
	public int pageNum = 1;
	private boolean refresh = true;
	public String tid;
	/**
	 * Placeholder shown instead of the list when no rows are loaded; a tap on it asks for page 1
	 * again through onClick.
	 */
	private View tv_noshare;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_needdetill);
		initview();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from PlanAll reloads page 1 and drops any appended
		// pages.
		initdata();
		// Listeners are set again on each resume; each setter replaces the listener the view
		// already had.
		setOnListener();
		super.onResume();
	}

	private void initdata() {
		requestData(1);
	}

	private void setOnListener() {
		leftImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		need_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pages 1 and 2 loaded, pageNum is 2 and this requests page 3.
				requestData(pageNum + 1);
			}
		});
	}

	private void initview() {
		setTitle("需求消息");
		leftImageView = getLeftImageView();
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		tv_noshare = findViewById(R.id.tv_noshare);
		tv_noshare.setOnClickListener(this);
		need_lv = (PullToRefreshListView) findViewById(R.id.need_lv);
		adatper = new NeedMessageAdatper();
		need_lv.setAdapter(adatper);
		need_lv.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		// The dialog is closed by either request callback, whether the answer is a page or an
		// error.
		showProgressDlg();
	}

	/**
	 * The parameter pageNum hides the field pageNum; the field is reached as
	 * NeedDetill.this.pageNum. The user id is read from preferences on every call, not cached.
	 */
	private void requestData(final int pageNum) {
		tid = SharePreferenceUtil.getInstance(NeedDetill.this).getID();
		// Page size is fixed at "10"; the answer is parsed into CounselorDemandListBean and handed
		// to requestCompleted as an Object.
		HttpResponseUtils.getInstace(NeedDetill.this).postJsonNO(HttpPath.app_getCounselorDemandList,
				HttpPostParams.getInstance(NeedDetill.this).getCounselorDemandList(String.valueOf(pageNum), "10", tid),
				CounselorDemandListBean.class, new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response) throws JSONException {
						dismissProgressDlg();
						CounselorDemandListBean bean = (CounselorDemandListBean) response;
						// Any answer but a page stops the spinner, as an error does.
						if (bean == null || bean.data == null || bean.getStatus() != 0) {
							need_lv.onRefreshComplete();
						}
						if (bean != null && bean.data != null) {
							if (bean.getStatus() == 0) {
								// pageNum here is the parameter, the page that was asked for.
								// Example: page 2 is loaded, a pull-up asks for 3, and the field
								// moves from 2 to 3 while the new rows go to the end of the list.
								if (pageNum == 1) {
									NeedDetill.this.pageNum = 1;
									NeedDetill.this.demandinfodata = bean.data.data;
								} else {
									NeedDetill.this.pageNum++;
									NeedDetill.this.demandinfodata.addAll(bean.data.data);
								}
								total = bean.data.totalRecords;
								// On this path the refresh indicator is not closed above; the
								// handler closes it when it shows rows.
								Message msg = Message.obtain();
								msg.arg1 = 1;
								handler.sendMessage(msg);
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
						need_lv.onRefreshComplete();
					}
				});
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:
				// A null or empty list, including an empty page 1, hides the list and shows
				// tv_noshare.
				if (demandinfodata != null && demandinfodata.size() > 0) {
					tv_noshare.setVisibility(View.GONE);
					need_lv.setVisibility(View.VISIBLE);
					need_lv.onRefreshComplete();
					adatper.notifyDataSetChanged();
				} else {
					tv_noshare.setVisibility(View.VISIBLE);
					need_lv.setVisibility(View.GONE);
				}
				break;

			}
		}
	};

	/**
	 * Reads the demandinfodata field on each call, so it follows whatever list the field holds;
	 * getItemId returns 0 for every row.
	 */
	public class NeedMessageAdatper extends BaseAdapter {

		@Override
		public int getCount() {
			return demandinfodata.size();
		}

		@Override
		public Object getItem(int position) {
			return demandinfodata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up once per inflated row and kept in a ViewHolder tag that
			// recycled rows reuse.
			if (convertView == null) {
				convertView = View.inflate(NeedDetill.this, R.layout.need_itme, null);
				holder = new ViewHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.need_route_iv_head);
				holder.name = (TextView) convertView.findViewById(R.id.need_itme_name);
				holder.people = (TextView) convertView.findViewById(R.id.need_itme_people);
				holder.date = (TextView) convertView.findViewById(R.id.need_itme_date);
				holder.piace = (TextView) convertView.findViewById(R.id.need_itme_piace);
				holder.tiem = (TextView) convertView.findViewById(R.id.need_itme_time);
				holder.biaoshu = (TextView) convertView.findViewById(R.id.need_itme_biaoshu);

				holder.country = (TextView) convertView.findViewById(R.id.need_itme_country);
				holder.theme = (TextView) convertView.findViewById(R.id.need_itme_theme);
				holder.bigclass = (TextView) convertView.findViewById(R.id.need_itme_bigclass);
				holder.classs = (TextView) convertView.findViewById(R.id.need_itme_class);
				holder.pices = (TextView) convertView.findViewById(R.id.need_itme_pices);
				holder.content = (TextView) convertView.findViewById(R.id.need_itme_content);
				holder.need_tubiao = (Button) convertView.findViewById(R.id.need_tubiao);
				holder.open_selete = (ImageView) convertView.findViewById(R.id.open_selete);
				holder.identity_b = (ImageView) convertView.findViewById(R.id.identity_b);
				holder.identity_v = (ImageView) convertView.findViewById(R.id.identity_v);
				holder.assign_tag = (ImageView) convertView.findViewById(R.id.assign_tag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DemandInfo demandInfo = demandinfodata.get(position);
			// Looked up on each call rather than kept in the holder; the click listener below
			// captures this instance.
			final LinearLayout need_ll_detill = (LinearLayout) convertView.findViewById(R.id.need_ll_detill);
			// Expanded state lives in DemandInfo.isShow, so it follows the item and not the
			// recycled view.
			need_ll_detill.setVisibility(demandInfo.isShow ? View.VISIBLE : View.GONE);
			// A new listener replaces the old one on each bind, so a recycled row toggles the item
			// now bound to it.
			holder.open_selete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (demandInfo.isShow) {
						demandInfo.isShow = false;
						need_ll_detill.setVisibility(View.GONE);
					} else {
						demandInfo.isShow = true;
						need_ll_detill.setVisibility(View.VISIBLE);
					}
				}
			});

			holder.need_tubiao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NeedDetill.this, PlanAll.class);
					// The demand id goes as the string extra tdid and cid comes from preferences;
					// PlanAll reads both in initView.
					intent.putExtra("tdid", demandInfo.id + "");
					intent.putExtra("cid", SharePreferenceUtil.getInstance(NeedDetill.this).getCid());
					startActivity(intent);
				}
			});

			// The server may send the literal text "null" for a missing head, so that value is
			// treated like a blank one and shows the default avatar.
			if (demandInfo.travelers != null && demandInfo.travelers.head != null
					&& !"null".equals(demandInfo.travelers.head.trim()) && !"".equals(demandInfo.travelers.head.trim())) {
				ImageLoaderHelper.disPlayCover(holder.head, HttpPath.Head_PhotoIP + demandInfo.travelers.head);
			} else {
				ImageLoaderHelper.disPlayHeadImage(holder.head, null);
			}
			if (demandInfo.travelers != null) {
				holder.name.setText(demandInfo.travelers.nickname);
				// travelersStatus "2" shows both badges, "1" shows only identity_b, and any other
				// value shows neither.
				if ("2".equals(demandInfo.travelers.travelersStatus)) {
					holder.identity_v.setVisibility(View.VISIBLE);
					holder.identity_b.setVisibility(View.VISIBLE);
				} else {
					if ("1".equals(demandInfo.travelers.travelersStatus)) {
						holder.identity_b.setVisibility(View.VISIBLE);
					} else {
						holder.identity_b.setVisibility(View.GONE);
					}
					holder.identity_v.setVisibility(View.GONE);
				}
			}
			holder.people.setText(demandInfo.num + "");
			// Both times are parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as month and
			// day joined by "-".
			holder.date.setText(TimeUtil.getMonthAndDay(TimeUtil.stringToLong(demandInfo.startTime, "yyyy-MM-dd HH:mm:ss")) + "-"
					+ TimeUtil.getMonthAndDay(TimeUtil.stringToLong(demandInfo.endTime, "yyyy-MM-dd HH:mm:ss")));
			// Only the text after the first "-" is shown. Example: "A-B" shows "B", "A-B-C"
			// also shows "B", and "A-" shows nothing.
			if (demandInfo.startCity.contains("-")) {
				holder.piace.setText(demandInfo.startCity.split("-", -1)[1]);
			} else {
				holder.piace.setText(demandInfo.startCity);
			}
			// Text comes from DateUtils.DatatoData, given overTime and the current time from
			// TimeUtil.
			holder.tiem.setText(DateUtils.DatatoData(demandInfo.overTime, TimeUtil.getCurrentTime(null)));
			holder.biaoshu.setText(demandInfo.bidCount + "/" + demandInfo.maxBidCount);

			holder.country.setText(demandInfo.endCity);
			holder.theme.setText(demandInfo.theme);
			holder.bigclass.setText(demandInfo.largeClass);
			holder.classs.setText(demandInfo.wayStr);
			holder.pices.setText(demandInfo.money);
			holder.content.setText(demandInfo.specialNeeds);
			// Only isYqIndex "1" shows assign_tag; INVISIBLE rather than GONE keeps the tag's
			// space in the row.
			if (demandInfo.isYqIndex != null) {
				if ("1".equals(demandInfo.isYqIndex)) {
					holder.assign_tag.setVisibility(View.VISIBLE);
				} else {
					holder.assign_tag.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.assign_tag.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView head;
			TextView name;
			TextView people;
			TextView biaoshu;
			TextView piace;
			TextView date;
			TextView tiem;
			TextView country;
			TextView theme;
			TextView bigclass;
			TextView classs;
			TextView pices;
			TextView content;
			Button need_tubiao;
			ImageView open_selete;
			ImageView identity_b;
			ImageView identity_v;
			ImageView assign_tag;
		}
	}

	@Override
	public void onClick(View v) {
		// The placeholder doubles as a retry button for page 1.
		if (v.getId() == R.id.tv_noshare) {
			requestData(1);
		}
	}
}
