/*
 * Shows the signed-in user's own shares in a pull-to-refresh list, 10 per page, and switches to an
 * empty-state layout when there are none. localOnCreate finds the views and sets the click
 * listener, then creates the list, adapter and pull listeners, then requests page 1. On success
 * the callback replaces or extends mineShareList, moves pageNum, and notifies the adapter. It then
 * sends message 0 to handler, which picks the list or tv_noshare by list size. Tapping a row opens
 * FindDetill with that share's id and day.
 */
package com.quarinia.travelhelp.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

/** 
 * 我的分享
 * 
 */
public class MineShareFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private PullToRefreshListView pullListView;
	private MineShareAdapter adapter;
	private List<Share> mineShareList;
	private Share minShareItem;
	private ShareDao shareDao;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Last page loaded successfully; pull-up requests pageNum+1 and only a successful response
	 * advances it.
	 */
	private int pageNum = 1;
	/**
	 * Empty-state layout shown in place of the list when no shares are loaded.
	 */
	private RelativeLayout tv_noshare;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mineshare);
		initView();
		initData();
		// pageNum is still 1 here, so this loads the first page.
		getMineShare(pageNum);
	}

	/**
	 * Created without a Looper argument, so it posts to the Looper of the thread that constructs
	 * the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With zero shares the list is set to GONE, so it cannot be pulled to refresh until it
			// is shown again.
			if (msg.what == 0) {
				if (mineShareList.size() == 0) {
					pullListView.setVisibility(View.GONE);
					tv_noshare.setVisibility(View.VISIBLE);

				} else {
					pullListView.setVisibility(View.VISIBLE);
					tv_noshare.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Must run after initView, since it sets the adapter and listeners on the pullListView found
	 * there.
	 */
	private void initData() {
		shareDao = new ShareDao();
		mineShareList = new ArrayList<Share>();
		adapter = new MineShareAdapter();
		pullListView.setAdapter(adapter);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 1 replaces the list and resets pageNum in the callback.
				getMineShare(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMineShare(pageNum + 1);
			}
		});
	}

	private void initView() {
		tv_noshare = (RelativeLayout) findViewById(R.id.tv_noshare);
		sharePreferenceUtil = SharePreferenceUtil.getInstance(getActivity());
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_listView);
		pullListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		// The fragment handles its own row clicks through onItemClick below.
		pullListView.setOnItemClickListener(this);

	}

	private void getMineShare(final int page) {
		HttpResponseUtils.getInstace(getActivity())
				.postJsonNO(
						HttpPath.getSharesByTraveler,
						HttpPostParams.getInstance(getActivity()).getMineShareParams(
								sharePreferenceUtil.getID(), "10", String.valueOf(page)), ShareDao.class,
						new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response) throws JSONException {
								dismissProgressDlg();
								pullListView.onRefreshComplete();
								if (null != response) {
									// The response is parsed into ShareDao by the HTTP helper
									// before it reaches this callback.
									shareDao = (ShareDao) response;
									if (page == 1) {
										pageNum = 1;
										// Takes over the response's list, so later pages are
										// appended to it; the adapter reads the field on each
										// call.
										mineShareList = shareDao.getData().getData();
									} else {
										// Matches the requested page because pull-up always asks
										// for pageNum+1.
										pageNum++;
										mineShareList.addAll(shareDao.getData().getData());
									}
									adapter.notifyDataSetChanged();
									// Sent after the adapter update so visibility follows the new
									// size; e.g. page 1 with 0 shares shows tv_noshare.
									handler.sendEmptyMessage(0);
								}
							}

							@Override
							public void requestEndedWithError(String error) {
								// The list, pageNum and empty-state visibility are all left
								// unchanged on error.
								pullListView.onRefreshComplete();
							}
						});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Going through the refreshable view's adapter lets the list's header-aware wrapper map
		// position to the right share; the cast relies on MineShareAdapter.getItem returning a
		// Share.
		Share shara = (Share) pullListView.getRefreshableView().getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), FindDetill.class);
		intent.putExtra("sid", shara.getId());
		// The share's day value goes along with its id to the detail screen.
		intent.putExtra("day", shara.getP_day());
		getActivity().startActivity(intent);

	}

	class MineShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mineShareList.size();
		}

		@Override
		public Object getItem(int position) {
			return mineShareList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				// Reuses the playmate search row layout, turning on its share time field, which
				// this list always shows.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_playmate, null);
				holder.mate_date = (TextView) convertView.findViewById(R.id.mate_date);
				holder.mate_name = (TextView) convertView.findViewById(R.id.mate_name);
				holder.mate_day = (TextView) convertView.findViewById(R.id.mate_day);
				holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
				holder.follow = (CheckBox) convertView.findViewById(R.id.follow);
				holder.conment_count = (TextView) convertView.findViewById(R.id.conment_count);
				holder.like_count = (TextView) convertView.findViewById(R.id.like_count);

				holder.share_time = (TextView) convertView.findViewById(R.id.share_time);
				holder.share_time.setVisibility(View.VISIBLE);

				holder.mate_head = (ImageView) convertView.findViewById(R.id.mate_head);
				holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
				holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
				holder.image_v = (ImageView) convertView.findViewById(R.id.identity_v);
				holder.image_b = (ImageView) convertView.findViewById(R.id.identity_b);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mineShareList.size() > 0) {
				minShareItem = new Share();
				minShareItem = mineShareList.get(position);
				// Each field is set only when non-empty, so a recycled row keeps old values for
				// empty ones.
				if (!StringUtils.isEmpty(minShareItem.getT_head_real()))
					ImageLoaderHelper.disPlayHeadImage(holder.mate_head, HttpPath.Head_PhotoIP
							+ minShareItem.getT_head_real());
				if (!StringUtils.isEmpty(minShareItem.getT_nickname_real()))
					holder.mate_name.setText(minShareItem.getT_nickname_real());
				if (!StringUtils.isEmpty(minShareItem.getP_name()))
					holder.mate_date.setText(minShareItem.getP_name());
				if (!StringUtils.isEmpty(minShareItem.getP_day()))
					holder.mate_day.setText(minShareItem.getP_day());
				if (!StringUtils.isEmpty(minShareItem.getPraiseNum()))
					holder.like_count.setText(minShareItem.getPraiseNum());
				if (!StringUtils.isEmpty(minShareItem.getCommentCount()))
					holder.conment_count.setText(minShareItem.getCommentCount());
				if (!StringUtils.isEmpty(minShareItem.getCtime())) {
					// Passes the raw creation time through RelativeDateFormat.format before
					// showing it.
					String time = RelativeDateFormat.format(minShareItem.getCtime());
					holder.share_time.setText(time);
				}
				// Status "2" shows both badges, "1" only image_b, other values hide both; null
				// leaves the recycled state.
				if (minShareItem.getTravelersStatus() != null) {
					if (minShareItem.getTravelersStatus().equals("2")) {
						holder.image_b.setVisibility(View.VISIBLE);
						holder.image_v.setVisibility(View.VISIBLE);
					} else {
						if (minShareItem.getTravelersStatus().equals("1")) {
							holder.image_b.setVisibility(View.VISIBLE);
						} else {
							holder.image_b.setVisibility(View.GONE);
						}
						holder.image_v.setVisibility(View.GONE);

					}
				}
				// Shows up to three photos from getPhotoList, each prefixed with HttpPath.QiniuIP.
				// For example, with two paths image1 and image2 are shown and image3 is INVISIBLE,
				// keeping its space. With zero paths all three are GONE. Null photos leave the
				// recycled row's images untouched.
				if (minShareItem.getPhotos() != null) {
					List<String> path = minShareItem.getPhotoList();
					if (path.size() > 0) {
						holder.image1.setVisibility(View.VISIBLE);
						ImageLoaderHelper.disPlayCover(holder.image1, HttpPath.QiniuIP + path.get(0));
						if (path.size() > 1) {
							holder.image2.setVisibility(View.VISIBLE);
							ImageLoaderHelper.disPlayCover(holder.image2, HttpPath.QiniuIP + path.get(1));
							if (path.size() > 2) {
								holder.image3.setVisibility(View.VISIBLE);
								ImageLoaderHelper.disPlayCover(holder.image3, HttpPath.QiniuIP + path.get(2));
							} else {
								holder.image3.setVisibility(View.INVISIBLE);
							}

						} else {
							holder.image2.setVisibility(View.INVISIBLE);
							holder.image3.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.image1.setVisibility(View.GONE);
						holder.image2.setVisibility(View.GONE);
						holder.image3.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds the row's looked-up views; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		private TextView mate_date;
		private TextView mate_name;
		private TextView mate_day;
		private TextView tv_tip;
		private CheckBox follow;
		private TextView conment_count;
		private TextView like_count;
		private TextView share_time;
		private ImageView mate_head;
		private ImageView image1;
		private ImageView image2;
		private ImageView image3;
		private ImageView image_v;
		private ImageView image_b;
	}
}
