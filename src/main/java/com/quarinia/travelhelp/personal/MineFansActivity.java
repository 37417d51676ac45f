/*
 * Lists the signed-in user's fans ten per page and lets the user follow or unfollow each one.
 * getMineFans posts the page request. A page-1 response replaces mineFansList and resets pageNum,
 * while a later page is appended and advances pageNum; the adapter then redraws from that list.
 * Pull-down asks for page 1 and pull-up asks for the page after pageNum. Follow taps call
 * addAttention or deleteAttention, which on success change the tapped entry's friendType and
 * redraw, so both the button look and the next tap's action follow it.
 */
package com.quarinia.travelhelp.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.User;
import com.quarinia.travelhelp.bean.playmate.MineFansDao;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.mateplay.PlaymateInfo;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MineFansActivity extends BaseActivity {
	/**
	 * 上拉刷新
	 */
	private PullToRefreshListView pullListView;
	private MineFansAdapter adapter;
	/**
	 * Replaced by each parsed response, so it only ever holds the last one received.
	 */
	private MineFansDao mineFansDao;
	private List<User> mineFansList;
	private SharePreferenceUtil sharePreferenceUtil;
	/** 加载第几页 */
	private int pageNum = 1;
	private User MineFansItem;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_fans);
		setTitle("我的粉丝");
		getLeftImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.back));
		initView();
		initData();
		showProgressDlg();
		// The progress dialog is shown only for the first load. Both callbacks dismiss it.
		getMineFans(pageNum);
	}

	@Override
	protected void onLeftImageViewClick(View v) {
		super.onLeftImageViewClick(v);
		onBackPressed();
	}

	private void initView() {
		sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_listView);

	}

	private void initData() {
		mineFansDao = new MineFansDao();
		// Starts empty, so getCount returns 0 until the first page arrives.
		mineFansList = new ArrayList<User>();
		adapter = new MineFansAdapter();
		pullListView.setAdapter(adapter);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Always asks for page 1, so a pull-down drops every appended page and
						// starts the count over.
						getMineFans(1);

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// Because pageNum only moves on success, a failed pull-up leaves it
						// unchanged and the next pull-up asks for the same page again.
						getMineFans(pageNum + 1);
					}
				});

	}

	/**
	 * 获取我的粉丝
	 * 
	 * @param page
	 */
	private void getMineFans(final int page) {

		HttpResponseUtils.getInstace(this).postJsonNO(
				HttpPath.MyFansList,
				HttpPostParams.getInstance(this).getFansParams(
						sharePreferenceUtil.getID(), "10", page + ""),
				MineFansDao.class, new PostCommentResponseListener() {
					@Override
					public void requestEndedWithError(String error) {
						// Ends the first load's dialog and the pull animation; the list keeps what it
						// already had.
						dismissProgressDlg();
						pullListView.onRefreshComplete();
					}

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						pullListView.onRefreshComplete();
						if (response != null) {
							mineFansDao = (MineFansDao) response;
							if (mineFansDao.getData() != null) {
								if (page == 1) {
									// Replacing the field is enough for the adapter, because
									// getCount and getView read mineFansList on every call.
									pageNum = 1;
									mineFansList = mineFansDao.getData()
											.getData();
								} else {
									// Moves by one rather than taking page. For example, with
									// pageNum 1 a pull-up requests 2, and success sets pageNum to
									// 2.
									pageNum++;
									mineFansList.addAll(mineFansDao.getData()
											.getData());
								}
								adapter.notifyDataSetChanged();
							}

						}
					}
				});
	}

	/**
	 * Reads mineFansList directly on each call, so it keeps no copy of the data that would need to
	 * stay in step.
	 */
	class MineFansAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mineFansList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(MineFansActivity.this)
						.inflate(R.layout.item_fans, null);
				vh.ll_play = (LinearLayout) convertView
						.findViewById(R.id.ll_play);
				vh.fans_addr = (TextView) convertView
						.findViewById(R.id.fans_addr);
				vh.fans_name = (TextView) convertView
						.findViewById(R.id.fans_name);
				vh.fans_playmate = (TextView) convertView
						.findViewById(R.id.fans_playmate);
				vh.fans_fans = (TextView) convertView
						.findViewById(R.id.fans_fans);
				vh.fans_follow = (TextView) convertView
						.findViewById(R.id.fans_follow);
				vh.image_v = (ImageView) convertView
						.findViewById(R.id.identity_v);
				vh.image_b = (ImageView) convertView
						.findViewById(R.id.identity_b);
				vh.fans_head = (ImageView) convertView
						.findViewById(R.id.fans_head);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// With no data yet, the row is returned without any binding.
			if (mineFansList.size() > 0) {
				// Local copy of the entry, captured by both click listeners so that a tap acts on
				// the fan this row showed when it was bound.
				final User MineFansItem = mineFansList.get(position);
				if (!StringUtils.isEmpty(MineFansItem.getNickname()))
					vh.fans_name.setText(MineFansItem.getNickname());
				// Every bind sets the address, follow look and head, so a recycled row shows none
				// of the fan it showed before.
				if (!StringUtils.isEmpty(MineFansItem.getAddress()))
					vh.fans_addr.setText(MineFansItem.getAddress());
				else
					vh.fans_addr.setText("");
				if (!StringUtils.isEmpty(MineFansItem.getPlayerNumber()))
					vh.fans_playmate.setText(MineFansItem.getPlayerNumber());
				if (!StringUtils.isEmpty(MineFansItem.getFanNumber()))
					vh.fans_fans.setText(MineFansItem.getFanNumber());
				// friendType "2" means this fan is already followed, which is also what a
				// successful follow sets. Any other value, or none, shows the follow background.
				if (!StringUtils.isEmpty(MineFansItem.getFriendType())) {
					if (MineFansItem.getFriendType().equals("2"))
						vh.fans_follow.setBackgroundResource(R.drawable.follow_in);
					else
						vh.fans_follow.setBackgroundResource(R.drawable.follow_small);
				} else {
					vh.fans_follow.setBackgroundResource(R.drawable.follow_small);
				}

				// Passed to the follow requests, whose success handlers change the entry at this
				// index in mineFansList.
				final int index = position;
				vh.fans_follow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// friendType is read at click time, so the tap follows or unfollows
						// according to the latest state after a rebind; no friendType means not followed.
						if ("2".equals(MineFansItem.getFriendType())) {
							deleteAttention(MineFansItem.getId(), index);
						} else {
							addAttention(MineFansItem.getId(), index);
						}

					}
				});

				if (!StringUtils.isEmpty(MineFansItem.getHead()))
					ImageLoaderHelper.disPlayHeadImage(vh.fans_head,
							HttpPath.Head_PhotoIP + MineFansItem.getHead());
				else
					vh.fans_head.setImageResource(R.drawable.default_avatar);

				// Tapping the row body opens PlaymateInfo with the fan's id passed as "tid".
				vh.ll_play.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MineFansActivity.this,
								PlaymateInfo.class);
						intent.putExtra("tid", MineFansItem.getId());
						MineFansActivity.this.startActivity(intent);
					}
				});
				// Status "2" shows both badges, "1" shows only image_b, and any other non-null
				// value hides both.
				if (MineFansItem.getTravelersStatus() != null) {

					if (MineFansItem.getTravelersStatus().equals("2")) {
						vh.image_b.setVisibility(View.VISIBLE);
						vh.image_v.setVisibility(View.VISIBLE);
					} else if (MineFansItem.getTravelersStatus().equals("1")) {
						vh.image_b.setVisibility(View.VISIBLE);
						vh.image_v.setVisibility(View.GONE);
					} else {
						vh.image_b.setVisibility(View.GONE);
						vh.image_v.setVisibility(View.GONE);
					}
				}

			}
			return convertView;
		}
	}

	/**
	 * 
	 *关注
	 * 
	 * @param cid
	 *            问导id
	 * @param position
	 */
	private void addAttention(String cid, final int position) {
		// Posts a follow of cid by the stored user. On status 0 it marks the entry at position as
		// followed ("2") and redraws, so its button shows follow_in and the next tap unfollows.
		// Any other status shows the server's message.
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJson(
				HttpPath.addCounselorAttention,
				HttpPostParams.getInstance(this).addAttentionParams(cid,
						sharePreferenceUtil.getID()), BaseModel.class,
				new PostCommentResponseListener() {
					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						if (response != null) {
							BaseModel baseModel = (BaseModel) response;
							if (baseModel.getStatus() == 0) {
								showToast("关注成功");
								mineFansList.get(position).setFriendType("2");
								adapter.notifyDataSetChanged();
							} else {
								showToast(baseModel.getMsg());
							}
						}
					}
				});

	}

	/**
	 * 
	 *取消关注
	 * 
	 * @param cid
	 *            问导id
	 * @param position
	 */
	private void deleteAttention(String cid, final int position) {
		// Posts an unfollow, using the same parameter builder as addAttention. On status 0 the
		// entry becomes "1", which the adapter draws with follow_small, and the next tap follows
		// again. Other statuses only close the dialog.
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJson(
				HttpPath.deleteCounselorAttention,
				HttpPostParams.getInstance(this).addAttentionParams(cid,
						sharePreferenceUtil.getID()), BaseModel.class,
				new PostCommentResponseListener() {
					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						if (response != null) {
							BaseModel baseModel = (BaseModel) response;
							if (baseModel.getStatus() == 0) {
								showToast("取消成功");
								mineFansList.get(position).setFriendType("1");
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * One per inflated row, stored as the row's tag so getView skips the view lookups when a row
	 * is reused.
	 */
	class ViewHolder {
		ImageView fans_head, image_v, image_b;
		TextView fans_name, fans_addr, fans_playmate, fans_fans;
		private TextView fans_follow;
		LinearLayout ll_play;
	}

}
