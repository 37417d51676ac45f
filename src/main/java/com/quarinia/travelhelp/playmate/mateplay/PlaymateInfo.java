/*
 * Shows one traveler's profile screen: a header with head image, nickname, address, counters and
 * badges, a follow toggle, and a pull-to-refresh list of that traveler's shares, ten per page.
 * localOnCreate reads the traveler ID from the "tid" extra and starts three requests: follow
 * state, profile, and the first share page. The profile answer goes through handler to filldata,
 * which fills the header and only then wires the follow button. Share pages land in
 * PlayerShareList, which PlayerShareAdapter reads directly. flag holds the follow state shared by
 * checkAttention, addAttention, deleteAttention and the click handler.
 */
package com.quarinia.travelhelp.playmate.mateplay;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.LoginDAO;
import com.quarinia.travelhelp.bean.Share;
import com.quarinia.travelhelp.bean.User;
import com.quarinia.travelhelp.bean.playmate.CheckFriendTypeDao;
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

//玩伴详情
@SuppressLint("NewApi")
public class PlaymateInfo extends BaseActivity implements AdapterView.OnItemClickListener {

	private PullToRefreshListView pullListView;// 下拉刷新
	/**
	 * Number of the last share page merged into the list. Pull-up asks for pageNum + 1, and only a
	 * successful page that carries a list moves it forward.
	 */
	private int pageNum = 1;
	private List<Share> PlayerShareList;
	/**
	 * Scratch holder for the row being bound in getView; it is overwritten for every row.
	 */
	private Share PlayerShareItem;
	private PlayerShareAdapter adapter;

	private TextView playmate_info_name, playmate_info_addr,
			playmate_info_huoyue, playmate_info_wanban, playmate_info_fensi,
			playmate_follow;
	private LinearLayout ll_huoyue, ll_fensi;
	private ImageView playmate_info_head;
	/**
	 * Its getID() value is sent with the follow, unfollow and follow-check requests.
	 */
	private SharePreferenceUtil sharePreferenceUtil;//当前user

	private String travelId;// 该玩伴ID
	/**
	 * Profile from the last TravelerDetail answer; null until that answer arrives, or when the
	 * answer has no data.
	 */
	public User user;
	/**
	 * Holds the last share-page answer and is replaced on each successful response.
	 */
	private ShareDao shareDao;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.playmateinfo);
		setTitle("玩伴详情");
		// Every request below uses this ID; if the extra is missing it stays null.
		travelId = getIntent().getStringExtra("tid");
		getLeftImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.back));
		// initView must come before initData, which attaches the adapter and listeners to
		// pullListView. initData must come before the clear call below, since it creates
		// PlayerShareList.
		initView();
		initData();
		checkAttention(travelId);// 是否已关注
		getTravelerInformation(travelId);
		PlayerShareList.clear();
		// pageNum is still 1 here, so this loads the first page.
		getPlayerShare(travelId, pageNum);

	}

	@Override
	protected void onLeftImageViewClick(View v) {
		super.onLeftImageViewClick(v);
		onBackPressed();
	}

	private void initData() {
		shareDao = new ShareDao();
		PlayerShareList = new ArrayList<Share>();
		adapter = new PlayerShareAdapter();
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(this);
		// Pull-down reloads page 1 and replaces the list; pull-up asks for the page after pageNum
		// and appends it on success. For example, after pages 1 and 2 are loaded, pull-up requests
		// page 3.
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getPlayerShare(travelId, 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getPlayerShare(travelId, pageNum + 1);
					}
				});
	}

	/**
	 * The Handler is created with the activity, on its main thread, so filldata updates views on
	 * that thread; message 0 is the only code it handles.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				filldata();
			}
		}
	};

	/**
	 * Copies the profile in user into the header, attaches the follow click handler and sets the
	 * verification badges. Empty fields leave the layout's text in place.
	 */
	private void filldata() {
		// A response without data leaves user null; the header then keeps its empty texts.
		if (user != null) {
			if (!StringUtils.isEmpty(user.getHead()))
				ImageLoaderHelper.disPlayHeadImage(playmate_info_head,
						HttpPath.Head_PhotoIP + user.getHead());
			if (!StringUtils.isEmpty(user.getNickname()))
				playmate_info_name.setText(user.getNickname());
			if (!StringUtils.isEmpty(user.getLiveness()))
				playmate_info_huoyue.setText(user.getLiveness());
			if (!StringUtils.isEmpty(user.getPlayerNumber()))
				playmate_info_wanban.setText(user.getPlayerNumber());
			if (!StringUtils.isEmpty(user.getFanNumber()))
				playmate_info_fensi.setText(user.getFanNumber());
			if (!StringUtils.isEmpty(user.getAddress())) {
				// Only the part after the first dash is shown. For example, "A-B" shows "B" and "A-"
				// shows nothing. An address with no dash leaves the field unchanged.
				if (user.getAddress().contains("-"))
					playmate_info_addr.setText(user.getAddress().split("-", -1)[1]);
			}
		}
		// The follow button gets its listener only here, so it ignores taps until the profile
		// request answers with a response. Each call sets a fresh listener that replaces the old
		// one.
		playmate_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag comes from checkAttention or the last successful toggle. Before either
				// answers it is false, so a tap tries to follow.
				if (flag) {
					deleteAttention(travelId);
				} else {
					addAttention(travelId);
				}
			}
		});
		// 个人认证
		if (user != null) {
			// Status "2" shows both badges, "1" shows only identity_b, and any other value, null
			// included, hides both while keeping their space.
			if ("2".equals(user.getTravelersStatus())) {
				findViewById(R.id.identity_v).setVisibility(View.VISIBLE);
				findViewById(R.id.identity_b).setVisibility(View.VISIBLE);
			} else if ("1".equals(user.getTravelersStatus())) {
				findViewById(R.id.identity_v).setVisibility(View.INVISIBLE);
				findViewById(R.id.identity_b).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.identity_v).setVisibility(View.INVISIBLE);
				findViewById(R.id.identity_b).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Also looks up the empty-state view and the preferences helper, and opens a progress dialog
	 * that the request callbacks close.
	 */
	private void initView() {
		rl_findno = findViewById(R.id.no_share);
		sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
		playmate_info_name = (TextView) findViewById(R.id.playmate_info_name);
		playmate_info_addr = (TextView) findViewById(R.id.playmate_info_addr);
		playmate_info_huoyue = (TextView) findViewById(R.id.playmate_info_huoyue);
		playmate_info_wanban = (TextView) findViewById(R.id.playmate_info_wanban);
		playmate_info_fensi = (TextView) findViewById(R.id.playmate_info_fensi);
		playmate_info_head = (ImageView) findViewById(R.id.playmate_info_head);
		playmate_follow = (TextView) findViewById(R.id.playmate_follow);
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_listView);
		ll_huoyue = (LinearLayout) findViewById(R.id.ll_huoyue);
		ll_fensi = (LinearLayout) findViewById(R.id.ll_fensi);
		showProgressDlg();
	}

	/**
	 * Requests one page of the traveler's shares, ten per page, with the page number sent as text.
	 * Page 1 replaces the list; later pages are appended.
	 */
	private void getPlayerShare(String id, final int page_num) {
		HttpResponseUtils.getInstace(this).postJsonNO(
				HttpPath.getSharesByTraveler,
				HttpPostParams.getInstance(PlaymateInfo.this)
						.getMineShareParams(id, "10", page_num + ""),
				ShareDao.class, new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException
					{
						dismissProgressDlg();
						// Ends the pull animation in both directions, whatever the answer holds.
						pullListView.onRefreshComplete();
						if (response != null) {
							// 请求成功
							shareDao = (ShareDao) response;
							// Returning here skips notifyDataSetChanged, so the list keeps what it
							// showed.
							if (shareDao.getData() == null) {
								// 请求到的分页数据为空
								return;
							}
							// A page-1 answer also resets pageNum, so after several pull-ups a
							// pull-down makes paging start again from page 2.
							if (page_num == 1) {
								pageNum = 1;
								// A response without a list counts as an empty first page.
								PlayerShareList = shareDao.getData().getData() != null
										? shareDao.getData().getData() : new ArrayList<Share>();
								if (PlayerShareList.size() == 0) {
									// Swaps the list for the empty-state view.
									rl_findno.setVisibility(View.VISIBLE);
									pullListView.setVisibility(View.GONE);
								}

							} else if (shareDao.getData().getData() != null) {
								// For example, with pageNum at 2, a pull-up requests page 3 and
								// this moves pageNum to 3. A page without a list (past the last
								// one) changes nothing.
								pageNum++;
								PlayerShareList.addAll(shareDao.getData()
										.getData());
							}

							// The adapter reads the PlayerShareList field on each call, so after
							// this notify it sees a replaced list as well as an appended one.
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						pullListView.onRefreshComplete();
						dismissProgressDlg();
						// A failure hides the list only when nothing is loaded yet; a failed
						// pull-up keeps the rows already shown.
						if (PlayerShareList.size() == 0) {
							rl_findno.setVisibility(View.VISIBLE);
							pullListView.setVisibility(View.GONE);
						}
					}
				});
	}

	// 获取玩伴信息
	public void getTravelerInformation(String id) {
		// Opens its own progress dialog, which this callback closes on success or error.
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJsonNO(
				HttpPath.TravelerDetail,
				HttpPostParams.getInstance(this).gettravlersParams(id),
				LoginDAO.class, new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						if (response != null) {
							LoginDAO loginInfo = (LoginDAO) response;
							user = loginInfo.getData();
							// user is set before the message is sent, so filldata reads the new
							// profile.
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}
				});
	}

	/**
	 * True when the signed-in user follows this traveler, as last reported by checkAttention or a
	 * successful follow or unfollow. It picks which request a tap sends.
	 */
	private boolean flag;

	private CheckFriendTypeDao checkFriendTypeDao;

	// 加关注
	private void addAttention(String cid) {
		showProgressDlg();
		HttpResponseUtils
				.getInstace(this)
				.postJson(
						HttpPath.addCounselorAttention,
						HttpPostParams.getInstance(PlaymateInfo.this)
								.addAttentionParams(cid,
										sharePreferenceUtil.getID()),
						BaseModel.class, new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								if (response != null) {
									BaseModel baseModel = (BaseModel) response;
									if (baseModel.getStatus() == 0) {
										showToast("关注成功");
										playmate_follow
												.setBackground(getResources()
														.getDrawable(
																R.drawable.follow_large_sele));
										flag = true;
									} else {
										showToast(baseModel.getMsg());
									}

								}
							}

							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();
							}
						});
	}

	// 删除关注
	private void deleteAttention(String cid) {
		showProgressDlg();
		HttpResponseUtils
				.getInstace(this)
				.postJson(
						HttpPath.deleteCounselorAttention,
						HttpPostParams.getInstance(PlaymateInfo.this)
								.addAttentionParams(cid,
										sharePreferenceUtil.getID()),
						BaseModel.class, new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								if (response != null) {
									BaseModel baseModel = (BaseModel) response;
									if (baseModel.getStatus() == 0) {
										playmate_follow
												.setBackground(getResources()
														.getDrawable(
																R.drawable.follow_large));
										flag = false;
										showToast("取消成功");
									}
								}
							}

							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();
							}
						});
	}

	// 查看是否已关注
	private void checkAttention(String tid) {
		HttpResponseUtils.getInstace(this).postJsonNO(
				HttpPath.getFriendType,
				HttpPostParams.getInstance(PlaymateInfo.this)
						.getFriendTypeParams(tid,
								sharePreferenceUtil.getID()),
				CheckFriendTypeDao.class, new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						if (response != null) {
							checkFriendTypeDao = (CheckFriendTypeDao) response;
							if (checkFriendTypeDao.getData() != null) {
								if (checkFriendTypeDao.getData().getTypeStr()
										.equals("2")) {
									flag = true;
									playmate_follow
											.setBackground(getResources()
													.getDrawable(
															R.drawable.follow_large_sele));
								} else if (checkFriendTypeDao.getData()
										.getTypeStr().equals("3")) {
									flag = true;
									playmate_follow
											.setBackground(getResources()
													.getDrawable(
															R.drawable.follow_large_sele));
								} else if (checkFriendTypeDao.getData()
										.getTypeStr().equals("4")) {
									playmate_follow
											.setBackground(getResources()
													.getDrawable(
															R.drawable.follow_large_sele));
									flag = true;
								} else {
									playmate_follow
											.setBackground(getResources()
													.getDrawable(
															R.drawable.follow_large));
									flag = false;
								}
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
					}
				});

	}

	/**
	 * Empty-state view shown in place of the list when the first page is empty or a request fails
	 * with no rows loaded.
	 */
	private View rl_findno;

	/**
	 * Adapter over the PlayerShareList field itself rather than a copy, so a replaced or appended
	 * list shows after notifyDataSetChanged.
	 */
	class PlayerShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return PlayerShareList.size();
		}

		@Override
		public Object getItem(int position) {
			return PlayerShareList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports ID 0; onItemClick looks rows up by position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			View view;
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// once per inflated row.
			if (convertView == null) {
				vh = new ViewHolder();
				view = LayoutInflater.from(PlaymateInfo.this).inflate(
						R.layout.item_search_playmate, null);
				vh.mate_date = (TextView) view.findViewById(R.id.mate_date);
				vh.mate_name = (TextView) view.findViewById(R.id.mate_name);
				vh.mate_day = (TextView) view.findViewById(R.id.mate_day);
				vh.tv_tip = (TextView) view.findViewById(R.id.tv_tip);
				vh.follow = (CheckBox) view.findViewById(R.id.follow);
				vh.conment_count = (TextView) view
						.findViewById(R.id.conment_count);
				vh.like_count = (TextView) view.findViewById(R.id.like_count);
				vh.share_time = (TextView) view.findViewById(R.id.share_time);
				vh.share_time.setVisibility(View.VISIBLE);
				vh.mate_head = (ImageView) view.findViewById(R.id.mate_head);
				vh.image1 = (ImageView) view.findViewById(R.id.image1);
				vh.image2 = (ImageView) view.findViewById(R.id.image2);
				vh.image3 = (ImageView) view.findViewById(R.id.image3);
				vh.ll_mate = (LinearLayout) view.findViewById(R.id.ll_mate);
				vh.image_v = (ImageView) view.findViewById(R.id.identity_v);
				vh.image_b = (ImageView) view.findViewById(R.id.identity_b);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}
			if (PlayerShareList.size() > 0) {
				PlayerShareItem = new Share();
				PlayerShareItem = PlayerShareList.get(position);
				if (!StringUtils.isEmpty(PlayerShareItem.getT_head_real()))
					ImageLoaderHelper.disPlayHeadImage(vh.mate_head,
							HttpPath.Head_PhotoIP
									+ PlayerShareItem.getT_head_real());
				if (!StringUtils.isEmpty(PlayerShareItem.getT_nickname_real()))
					vh.mate_name.setText(PlayerShareItem.getT_nickname_real());
				if (!StringUtils.isEmpty(PlayerShareItem.getP_name()))
					vh.mate_date.setText(PlayerShareItem.getP_name());
				if (!StringUtils.isEmpty(PlayerShareItem.getP_day()))
					vh.mate_day.setText(PlayerShareItem.getP_day());
				if (!StringUtils.isEmpty(PlayerShareItem.getPraiseNum()))
					vh.like_count.setText(PlayerShareItem.getPraiseNum());
				if (!StringUtils.isEmpty(PlayerShareItem.getCommentCount()))
					vh.conment_count.setText(PlayerShareItem.getCommentCount());
				if (!StringUtils.isEmpty(PlayerShareItem.getCtime())) {
					String ctime = RelativeDateFormat.format(PlayerShareItem
							.getCtime());
					vh.share_time.setText(ctime);
				}
				// 个人认证
				if (PlayerShareItem.getTravelersStatus() != null) {
					if (PlayerShareItem.getTravelersStatus().equals("2")) {
						vh.image_b.setVisibility(View.VISIBLE);
						vh.image_v.setVisibility(View.VISIBLE);
					} else {
						if (PlayerShareItem.getTravelersStatus().equals("1")) {
							vh.image_b.setVisibility(View.VISIBLE);
						} else {
							vh.image_b.setVisibility(View.GONE);
						}
						vh.image_v.setVisibility(View.GONE);
					}
				}
				// Shows up to three cover images from getPhotoList. For example, two photos show
				// image1 and image2 and make image3 INVISIBLE, so the row keeps its width. Zero
				// photos collapse all three with GONE, and photos past the third are not shown.
				if (PlayerShareItem.getPhotos() != null) {
					List<String> photos = PlayerShareItem.getPhotoList();
					if (photos.size() > 0) {
						vh.image1.setVisibility(View.VISIBLE);
						ImageLoaderHelper.disPlayCover(vh.image1,
								HttpPath.QiniuIP + photos.get(0));
						if (photos.size() > 1) {
							vh.image2.setVisibility(View.VISIBLE);
							ImageLoaderHelper.disPlayCover(vh.image2,
									HttpPath.QiniuIP + photos.get(1));
							if (photos.size() > 2) {
								vh.image3.setVisibility(View.VISIBLE);
								ImageLoaderHelper.disPlayCover(vh.image3,
										HttpPath.QiniuIP + photos.get(2));
							} else {
								vh.image3.setVisibility(View.INVISIBLE);
							}
						} else {
							vh.image2.setVisibility(View.INVISIBLE);
							vh.image3.setVisibility(View.INVISIBLE);
						}
					} else {
						vh.image1.setVisibility(View.GONE);
						vh.image2.setVisibility(View.GONE);
						vh.image3.setVisibility(View.GONE);
					}
				}
			}
			return view;
		}
	}

	class ViewHolder {
		private TextView mate_date, mate_name, mate_day, tv_tip, conment_count,
				like_count, share_time;
		private LinearLayout ll_mate;
		private CheckBox follow;

		private ImageView mate_head, image1, image2, image3, image_v, image_b;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list view's own adapter maps the clicked position, including any header rows the
		// pull-to-refresh list adds, to a Share. The detail screen then gets that share's ID as
		// "sid" and its day as "day".
		Share shara = (Share) pullListView.getRefreshableView().getAdapter()
				.getItem(position);
		Intent intent = new Intent(PlaymateInfo.this, FindDetill.class);
		intent.putExtra("sid", shara.getId());
		intent.putExtra("day", shara.getP_day());
		startActivity(intent);
	}
}
