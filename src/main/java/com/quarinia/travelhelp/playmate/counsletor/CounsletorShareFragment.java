/*
 * Shows a paged, pull-to-refresh list of shares posted by the traveler whose tid arrives in the
 * fragment arguments, and opens FindDetill for a tapped share. localOnCreate sets up the views,
 * the list and the listeners, reads tid, then requests page 1. Pull-down reloads page 1 and
 * pull-up asks for pageNum + 1. getCounsletorShare posts tid with a page size of 10, and its
 * callback replaces CounsletorShareList on page 1 or appends to it before notifying the adapter.
 * The adapter, onItemClick and the callbacks share that list field, and an empty result hides the
 * list in favour of the no-share view.
 */
package com.quarinia.travelhelp.playmate.counsletor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.bean.Share;
import com.quarinia.travelhelp.bean.playmate.ShareDao;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.trends.FindDetill;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.RelativeDateFormat;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CounsletorShareFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private SharePreferenceUtil sharePreferenceUtil;

	private PullToRefreshListView pullListView;

	private CounsletorShareAdapter adapter;

	private ShareDao shareDao;

	/**
	 * Backing data read by the adapter and onItemClick. initData creates it, and each first-page
	 * response replaces it.
	 */
	private List<Share> CounsletorShareList;
	private Share CounsletorShareItem;
	private View no_share;
	private TextView no_share_text;

	/**
	 * Last page that returned a list. A later page advances it only when it brings a list, and
	 * pull-down resets it to 1. Example: pages 1 and 2 loaded give pageNum 2, so the next pull-up
	 * asks for 3.
	 */
	private int pageNum = 1;

	/**
	 * Traveler id from the "tid" argument. The refresh listeners read it when they fire, so every
	 * request sends it, including refreshes.
	 */
	private String travleId;

	@Override
	protected void localOnCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mineshare);
		initView();
		// initData has to run before the clear and the request, since it creates
		// CounsletorShareList and attaches the adapter the callback notifies.
		initData();
		travleId = getArguments().getString("tid");
		CounsletorShareList.clear();
		showProgressDlg();
		getCounsletorShare(travleId, pageNum);
	}

	private void initData() {
		shareDao = new ShareDao();
		CounsletorShareList = new ArrayList<Share>();
		adapter = new CounsletorShareAdapter();
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(this);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getCounsletorShare(travleId, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getCounsletorShare(travleId, pageNum + 1);
			}
		});
	}

	private void initView() {
		sharePreferenceUtil = SharePreferenceUtil.getInstance(getActivity());
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_listView);
		no_share = findViewById(R.id.tv_noshare);
		no_share_text = (TextView) findViewById(R.id.no_share_text);
		// The empty-state message is set here in code, replacing any text the layout gives that
		// view.
		no_share_text.setText("TA还比较懒，还没有分享");
	}

	/**
	 * Posts tid, the page size "10" and the page number to the traveler-shares path. page is
	 * captured so the callback can choose between replacing and appending.
	 */
	private void getCounsletorShare(final String tid, final int page) {
		HttpResponseUtils.getInstace(getActivity()).postJsonNO(
				HttpPath.getSharesByTraveler,
				HttpPostParams.getInstance(getActivity()).getMineShareParams(
						tid, "10", page + ""),
				ShareDao.class, new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						// Both close before the response is checked, so a null or data-less
						// response still stops the spinner.
						dismissProgressDlg();
						pullListView.onRefreshComplete();
						if (response != null) {
							shareDao = (ShareDao) response;
							if (shareDao.getData() != null) {
								if (page == 1) {
									pageNum = 1;
									// A response without a list counts as an empty first page.
									CounsletorShareList = shareDao.getData().getData() != null
											? shareDao.getData().getData() : new ArrayList<Share>();
									// Only an empty first page switches to the no-share view; a
									// page with rows does not change visibility here.
									if (CounsletorShareList == null
											|| CounsletorShareList.size() == 0) {
										pullListView.setVisibility(View.GONE);
										no_share.setVisibility(View.VISIBLE);
									}
								} else if (shareDao.getData().getData() != null) {
									// Incrementing matches the requested page because pull-up
									// always asks for pageNum + 1. A page without a list (past the
									// last one) changes nothing.
									pageNum++;
									CounsletorShareList.addAll(shareDao
											.getData().getData());
								}
								// Called after both branches, because the page-1 branch swaps the
								// list object that getCount and getView read.
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
						pullListView.onRefreshComplete();
						// A failure keeps the rows already loaded. The no-share view appears only
						// when nothing has loaded, for example when the first request fails.
						if (CounsletorShareList == null
								|| CounsletorShareList.size() == 0) {
							pullListView.setVisibility(View.GONE);
							no_share.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ListView's own adapter accounts for the pull header row, so position is passed
		// straight to getItem without subtracting one.
		Share shara = (Share) pullListView.getRefreshableView().getAdapter()
				.getItem(position);
		Intent intent = new Intent(getActivity(), FindDetill.class);
		// The share's id and p_day are passed to FindDetill as the extras "sid" and "day".
		intent.putExtra("sid", shara.getId());
		intent.putExtra("day", shara.getP_day());
		getActivity().startActivity(intent);
	}

	/**
	 * getItem returns the real Share from the list, which onItemClick relies on; getItemId is
	 * always 0.
	 */
	class CounsletorShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CounsletorShareList.size();
		}

		@Override
		public Object getItem(int position) {
			return CounsletorShareList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Child views are looked up only when a row is inflated and cached in its tag; a
			// recycled row reuses them.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_search_playmate, null);
				viewHolder.mate_date = (TextView) convertView
						.findViewById(R.id.mate_date);
				viewHolder.mate_name = (TextView) convertView
						.findViewById(R.id.mate_name);
				viewHolder.mate_day = (TextView) convertView
						.findViewById(R.id.mate_day);
				viewHolder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
				viewHolder.follow = (CheckBox) convertView.findViewById(R.id.follow);
				viewHolder.conment_count = (TextView) convertView
						.findViewById(R.id.conment_count);
				viewHolder.like_count = (TextView) convertView
						.findViewById(R.id.like_count);
				viewHolder.share_time = (TextView) convertView
						.findViewById(R.id.share_time);
				// share_time is made visible once, when the row is inflated; later binds only set
				// its text.
				viewHolder.share_time.setVisibility(View.VISIBLE);

				viewHolder.mate_head = (ImageView) convertView
						.findViewById(R.id.mate_head);

				viewHolder.image1 = (ImageView) convertView.findViewById(R.id.image1);
				viewHolder.image2 = (ImageView) convertView.findViewById(R.id.image2);
				viewHolder.image3 = (ImageView) convertView.findViewById(R.id.image3);

				viewHolder.image_v = (ImageView) convertView
						.findViewById(R.id.identity_v);
				viewHolder.image_b = (ImageView) convertView
						.findViewById(R.id.identity_b);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (CounsletorShareList.size() > 0) {
				CounsletorShareItem = new Share();
				CounsletorShareItem = CounsletorShareList.get(position);

				if (!StringUtils.isEmpty(CounsletorShareItem
						.getT_head_real())) {
					ImageLoaderHelper.disPlayHeadImage(viewHolder.mate_head,
							HttpPath.Head_PhotoIP
									+ CounsletorShareItem.getT_head_real());
				}
				if (!StringUtils.isEmpty(CounsletorShareItem
						.getT_nickname_real())) {
					viewHolder.mate_name.setText(CounsletorShareItem
							.getT_nickname_real());
				}
				if (!StringUtils.isEmpty(CounsletorShareItem.getP_name())) {
					viewHolder.mate_date
							.setText(CounsletorShareItem.getP_name());
				}
				if (!StringUtils.isEmpty(CounsletorShareItem.getP_day())) {
					viewHolder.mate_day.setText(CounsletorShareItem.getP_day());
				}
				if (!StringUtils.isEmpty(CounsletorShareItem.getPraiseNum())) {
					viewHolder.like_count.setText(CounsletorShareItem
							.getPraiseNum());
				}
				if (!StringUtils.isEmpty(CounsletorShareItem.getCommentCount())) {
					viewHolder.conment_count.setText(CounsletorShareItem
							.getCommentCount());
				}
				// RelativeDateFormat turns ctime into relative time text before it is shown.
				if (!StringUtils.isEmpty(CounsletorShareItem.getCtime())) {
					String time = RelativeDateFormat
							.format(CounsletorShareItem.getCtime());
					viewHolder.share_time.setText(time);
				}
				// Status "2" shows both badges, "1" shows only b, and any other non-null value
				// shows neither. A null status changes neither badge.
				if (CounsletorShareItem.getTravelersStatus() != null) {
					if (CounsletorShareItem.getTravelersStatus().equals("2")) {
						viewHolder.image_b.setVisibility(View.VISIBLE);
						viewHolder.image_v.setVisibility(View.VISIBLE);
					} else {
						if (CounsletorShareItem.getTravelersStatus().equals(
								"1")) {
							viewHolder.image_b.setVisibility(View.VISIBLE);
						} else {
							viewHolder.image_b.setVisibility(View.GONE);
						}
						viewHolder.image_v.setVisibility(View.GONE);
					}
				}

				if (CounsletorShareItem.getPhotos() != null) {
					// show up to three photo thumbnails
					List<String> photolist = CounsletorShareItem
							.getPhotoList();
					// When some photos exist, unused slots become INVISIBLE and keep their space;
					// when the list is empty, all three become GONE. Example: two photos fill
					// image1 and image2 and leave image3 invisible.
					if (photolist.size() > 0) {
						viewHolder.image1.setVisibility(View.VISIBLE);
						// Each stored photo path is appended to HttpPath.QiniuIP to form the URL
						// that is loaded.
						ImageLoaderHelper.disPlayCover(viewHolder.image1,
								HttpPath.QiniuIP + photolist.get(0));
						if (photolist.size() > 1) {
							viewHolder.image2.setVisibility(View.VISIBLE);
							ImageLoaderHelper.disPlayCover(viewHolder.image2,
									HttpPath.QiniuIP + photolist.get(1));
							if (photolist.size() > 2) {
								viewHolder.image3.setVisibility(View.VISIBLE);
								ImageLoaderHelper.disPlayCover(viewHolder.image3,
										HttpPath.QiniuIP + photolist.get(2));
							} else {
								viewHolder.image3
										.setVisibility(View.INVISIBLE);
							}
						} else {
							viewHolder.image2.setVisibility(View.INVISIBLE);
							viewHolder.image3.setVisibility(View.INVISIBLE);
						}

					} else {
						viewHolder.image1.setVisibility(View.GONE);
						viewHolder.image2.setVisibility(View.GONE);
						viewHolder.image3.setVisibility(View.GONE);
					}

				} else {
					// a share without photos shows none, also in a recycled row
					viewHolder.image1.setVisibility(View.GONE);
					viewHolder.image2.setVisibility(View.GONE);
					viewHolder.image3.setVisibility(View.GONE);
				}

			}
			return convertView;
		}
	}

	/**
	 * Child views of one inflated row, cached as that row's tag.
	 */
	class ViewHolder {
		private CheckBox follow;
		private ImageView mate_head;
		private TextView mate_name;
		private TextView mate_date;
		private TextView mate_day;
		private TextView tv_tip;
		private ImageView image1;
		private ImageView image2;
		private ImageView image3;
		private TextView share_time;
		private TextView like_count;
		private TextView conment_count;
		private ImageView image_v;
		private ImageView image_b;
	}
}
