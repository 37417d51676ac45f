/*
 * Shows a paged, pull-to-refresh list of counselors that match search filters passed in the
 * starting Intent, and starts CounsletorInfo with a row's id and tid when that row is tapped.
 * localOnCreate reads the filters, initView finds the views, and initData builds the list, the
 * adapter and the refresh listeners before the first page is requested. getCounsletorSelect posts
 * the filters with a page size of 10. Its callback replaces the list on page 1 or appends to it on
 * later pages, advancing pageNum. The adapter, the click handler and both callbacks share the
 * mineCounsletorList field, and its size decides whether the list or the empty view rl_findno is
 * shown.
 */
package com.quarinia.travelhelp.playmate.counsletor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.Counsletor;
import com.quarinia.travelhelp.bean.playmate.CounsletorListDao;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CounsletorSearchResult extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private SharePreferenceUtil sharePreferenceUtil;

	private PullToRefreshListView pullListView;

	private CounsletorListAdapter adapter;

	private CounsletorListDao counsletorListDao;

	/**
	 * Backing data for the adapter and for onItemClick. initData creates it empty before the first
	 * request, so getCount returns 0 until a response arrives.
	 */
	private List<Counsletor> mineCounsletorList;
	/**
	 * Scratch reference to the row being bound in getView; it holds only the item bound most
	 * recently.
	 */
	private Counsletor mineCounsletorItem;

	private View rl_findno;

	/**
	 * Last page that loaded with a list. Pull-down resets it to 1, and it advances only when the
	 * page asked for returns a list. Example: after pages 1 and 2 load, pageNum is 2 and the next
	 * pull-up asks for page 3.
	 */
	private int pageNum = 1;
	/**
	 * Search filters copied from the Intent extras and sent unchanged with every page request; an
	 * extra that was not supplied stays null.
	 */
	private String currentCity;
	private String goodEndCity;
	private String goodTheme;
	private String goodLargeClass;

	@Override
	protected void localOnCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.pull_listview);
		setTitle("咨询师");
		getLeftImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.back));
		currentCity = getIntent().getStringExtra("currentCity");
		goodEndCity = getIntent().getStringExtra("goodEndCity");
		goodTheme = getIntent().getStringExtra("goodTheme");
		goodLargeClass = getIntent().getStringExtra("goodLargeClass");
		// initView has to run before initData, which attaches the adapter and listeners to
		// pullListView. Both have to finish before the request, because its callback uses
		// pullListView, rl_findno and the list.
		initView();
		initData();
		// Both callbacks dismiss this dialog; pull refreshes do not show it.
		showProgressDlg();
		getCounsletorSelect(pageNum);
	}

	private void initData() {
		counsletorListDao = new CounsletorListDao();
		mineCounsletorList = new ArrayList<Counsletor>();
		adapter = new CounsletorListAdapter();
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(this);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getCounsletorSelect(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getCounsletorSelect(pageNum + 1);
			}

		});
	}

	/**
	 * Requests one page of 10 counselors, sending the stored filters and the id from
	 * SharePreferenceUtil. page is captured so the callback can tell a reload (1) from a later
	 * page.
	 */
	private void getCounsletorSelect(final int page) {
		HttpResponseUtils.getInstace(CounsletorSearchResult.this).postJsonNO(
				HttpPath.getCounselorList,
				HttpPostParams.getInstance(CounsletorSearchResult.this)
						.selectCounsletorListParams("10",
								page + "", currentCity, goodTheme, goodEndCity,
								goodLargeClass,
								SharePreferenceUtil
										.getInstance(CounsletorSearchResult.this)
										.getID()),
				CounsletorListDao.class, new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						// Runs before the response is checked, so the dialog and the refresh
						// indicator close even when the response or its data is null.
						dismissProgressDlg();
						pullListView.onRefreshComplete();
						if (response != null) {
							counsletorListDao = (CounsletorListDao) response;
							// A response with no data object leaves the list, pageNum and
							// visibility unchanged.
							if (counsletorListDao.getData() != null) {
								if (page == 1) {
									pageNum = 1;
									// The field is reassigned rather than refilled. This works
									// because the adapter reads mineCounsletorList on each call. A
									// response without a list counts as an empty first page.
									mineCounsletorList = counsletorListDao.getData().getData() != null
											? counsletorListDao.getData().getData() : new ArrayList<Counsletor>();
								} else if (counsletorListDao.getData().getData() != null) {
									// Incrementing matches the requested page because pull-up
									// always asks for pageNum + 1. A page without a list (past the
									// last one) changes nothing.
									pageNum++;
									mineCounsletorList.addAll(counsletorListDao
											.getData().getData());
								}
								// Called after either branch, so the ListView re-reads the list
								// through getCount and getView, even when page 1 swapped in a new
								// list object.
								adapter.notifyDataSetChanged();
								// An empty list swaps in the no-result view and a nonempty one
								// swaps it back. The swap back matters when a refresh returns
								// results after an earlier empty first page.
								if (mineCounsletorList.size() == 0) {

									pullListView.setVisibility(View.GONE);
									rl_findno.setVisibility(View.VISIBLE);
								} else {
									pullListView.setVisibility(View.VISIBLE);
									rl_findno.setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
						pullListView.onRefreshComplete();
						// A failure keeps the rows already loaded. The empty view appears only
						// when nothing has loaded yet, for example when the first request fails.
						if (mineCounsletorList.size() == 0) {

							pullListView.setVisibility(View.GONE);
							rl_findno.setVisibility(View.VISIBLE);
						} else {
							pullListView.setVisibility(View.VISIBLE);
							rl_findno.setVisibility(View.GONE);
						}
					}

				});
	}

	@Override
	protected void onLeftImageViewClick(View view) {
		super.onLeftImageViewClick(view);
		onBackPressed();
	}

	private void initView() {
		sharePreferenceUtil = SharePreferenceUtil
				.getInstance(CounsletorSearchResult.this);
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_listView);
		rl_findno = findViewById(R.id.rl_findno);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is taken by the pull-to-refresh header
		Intent intent = new Intent(CounsletorSearchResult.this,
				CounsletorInfo.class);
		// Example: with the header at position 0, tapping the first counselor gives position 1,
		// which reads list index 0.
		intent.putExtra("id", mineCounsletorList.get(position - 1).getId());
		intent.putExtra("tid", mineCounsletorList.get(position - 1).getTid());
		startActivity(intent);
	}

	/**
	 * Adapter over mineCounsletorList. getItem returns null and getItemId returns 0, so
	 * onItemClick reads the tapped counselor from the list directly.
	 */
	class CounsletorListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mineCounsletorList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Each inflated row looks up its child views once and caches them in its tag, so a
			// recycled row skips findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CounsletorSearchResult.this)
						.inflate(R.layout.item_counsletor, null);
				viewHolder.fans_addr = (TextView) convertView
						.findViewById(R.id.fans_addr);
				viewHolder.fans_name = (TextView) convertView
						.findViewById(R.id.fans_name);
				viewHolder.fans_playmate = (TextView) convertView
						.findViewById(R.id.fans_playmate);
				viewHolder.fans_fans = (TextView) convertView
						.findViewById(R.id.fans_fans);

				viewHolder.counsletor_head = (ImageView) convertView
						.findViewById(R.id.counsletor_head);
				viewHolder.counsletor_bid = (ImageView) convertView
						.findViewById(R.id.counsletor_bid);
				viewHolder.image_v = (ImageView) convertView
						.findViewById(R.id.identity_v);
				viewHolder.image_b = (ImageView) convertView
						.findViewById(R.id.identity_b);

				viewHolder.star1 = (ImageView) convertView.findViewById(R.id.star1);
				viewHolder.star2 = (ImageView) convertView.findViewById(R.id.star2);
				viewHolder.star3 = (ImageView) convertView.findViewById(R.id.star3);
				viewHolder.star4 = (ImageView) convertView.findViewById(R.id.star4);
				viewHolder.star5 = (ImageView) convertView.findViewById(R.id.star5);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (mineCounsletorList.size() > 0) {
				mineCounsletorItem = new Counsletor();
				mineCounsletorItem = mineCounsletorList.get(position);
				if (!StringUtils.isEmpty(mineCounsletorItem.getNickname())) {
					viewHolder.fans_name.setText(mineCounsletorItem
							.getNickname());
				}
				// An empty city is cleared, so a recycled row does not keep the city of the
				// counselor it showed before.
				if (!StringUtils.isEmpty(mineCounsletorItem.getCurrentCity())) {
					viewHolder.fans_addr.setText(mineCounsletorItem
							.getCurrentCity());
				} else {
					viewHolder.fans_addr.setText("");
				}

				if (!StringUtils.isEmpty(mineCounsletorItem.getTotalBid())) {
					viewHolder.fans_playmate.setText(mineCounsletorItem
							.getTotalBid());
				}

				// The rate string is parsed as a double and cast to int, which truncates toward
				// zero. Example: "87.9" becomes 87 and shows as "87%".
				if (!StringUtils.isEmpty(mineCounsletorItem.getBidRate())) {
					double bid = Double.valueOf(mineCounsletorItem.getBidRate());
					int bidrate = (int) bid;
					viewHolder.fans_fans.setText(bidrate + "%");
				}
				if (!StringUtils.isEmpty(mineCounsletorItem.getHead())) {
					ImageLoaderHelper.disPlayHeadImage(viewHolder.counsletor_head,
							HttpPath.Head_PhotoIP
									+ mineCounsletorItem.getHead());
				} else {
					// no head: the loader drops the earlier picture and shows the default one
					ImageLoaderHelper.disPlayHeadImage(viewHolder.counsletor_head, null);
				}
				// Only the exact string "0" hides the bid badge; null or any other value shows it.
				// INVISIBLE keeps the badge's space, so the row layout does not shift.
				if ("0".equals(mineCounsletorItem.getIsSelected())) {
					viewHolder.counsletor_bid.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.counsletor_bid.setVisibility(View.VISIBLE);
				}
				// The b badge shows on every bound row, while the v badge shows only when the
				// company is not empty.
				viewHolder.image_b.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(mineCounsletorItem.getCompany())) {
					viewHolder.image_v.setVisibility(View.VISIBLE);
				} else {
					viewHolder.image_v.setVisibility(View.GONE);
				}
				// A value of "1" to "5" shows that many stars, filled from star1. Any other value
				// shows none.
				for (ImageView star : new ImageView[] { viewHolder.star1, viewHolder.star2, viewHolder.star3, viewHolder.star4, viewHolder.star5 }) {
					star.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(mineCounsletorItem.getStart())) {
					if (mineCounsletorItem.getStart().equals("1")) {
						viewHolder.star1.setVisibility(View.VISIBLE);
					} else if (mineCounsletorItem.getStart().equals("2")) {
						viewHolder.star1.setVisibility(View.VISIBLE);
						viewHolder.star2.setVisibility(View.VISIBLE);
					} else if (mineCounsletorItem.getStart().equals("3")) {
						viewHolder.star1.setVisibility(View.VISIBLE);
						viewHolder.star2.setVisibility(View.VISIBLE);
						viewHolder.star3.setVisibility(View.VISIBLE);
					} else if (mineCounsletorItem.getStart().equals("4")) {
						viewHolder.star1.setVisibility(View.VISIBLE);
						viewHolder.star2.setVisibility(View.VISIBLE);
						viewHolder.star3.setVisibility(View.VISIBLE);
						viewHolder.star4.setVisibility(View.VISIBLE);
					} else if (mineCounsletorItem.getStart().equals("5")) {
						viewHolder.star1.setVisibility(View.VISIBLE);
						viewHolder.star2.setVisibility(View.VISIBLE);
						viewHolder.star3.setVisibility(View.VISIBLE);
						viewHolder.star4.setVisibility(View.VISIBLE);
						viewHolder.star5.setVisibility(View.VISIBLE);
					}
				}

			}
			return convertView;
		}
	}

	/**
	 * Child views of one inflated row, stored as that row's tag.
	 */
	class ViewHolder {
		TextView fans_name;
		TextView fans_addr;
		TextView fans_playmate;
		TextView fans_fans;
		ImageView counsletor_head;
		ImageView counsletor_bid;
		private ImageView image_v;
		private ImageView image_b;
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;
	}
}
