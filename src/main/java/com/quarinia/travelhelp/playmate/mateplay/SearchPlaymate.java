/*
 * Shows a pull-to-refresh list of recommended playmates fetched ten per page from the server, with
 * per-row follow toggles, a search entry and a WeChat invite share. localOnCreate binds the views,
 * creates the WeChat API handle, then initData loads page 1 and wires the refresh callbacks.
 * getRecommandPlayerList either replaces or extends recommandPlayerList, which the inner adapter
 * reads on every bind, and it moves pageNum only after a page arrives. Toggling a row's checkbox
 * calls addAttention or deleteAttention, whose success callbacks rewrite that user's friend type
 * and redraw the list so the checkbox state follows the data.
 */
package com.quarinia.travelhelp.playmate.mateplay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.User;
import com.quarinia.travelhelp.bean.playmate.RecommandPlayerDao;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 
 * @todo 搜索玩伴页
 */
public class SearchPlaymate extends BaseActivity {
	private TextView search_back;
	private PullToRefreshListView pull_listview;
	private RelativeLayout search_playmate2,search_weixin;
	private RecommandPlayerAdapter adapter;
	private SharePreferenceUtil preferenceUtil;
	private RecommandPlayerDao recommandPlayerDao;
	/**
	 * Shared by the adapter and the network callbacks; a first-page load swaps in the server's
	 * list object instead of filling this one, so the adapter reads this field on each call rather
	 * than keeping its own reference.
	 */
	private List<User> recommandPlayerList;
	/**
	 * Last page that loaded; pull-up asks for pageNum + 1 and only a completed response moves it,
	 * so a failed load-more retries the same page. Example: after pages 1 and 2 it holds 2 and the
	 * next pull-up requests 3.
	 */
	private int pageNum=1;
	private IWXAPI api;
	@Override
	@SuppressLint("ResourceAsColor")
	protected void localOnCreate(Bundle savedInstanceState) {
		// initView must run before initData, since initData attaches the adapter to pull_listview
		// and the first request reads the user ID from preferenceUtil, both set up in initView.
		setContentView(R.layout.searchplaymate);
		initView();
		// Used later by wechatShare when the share row is clicked.
		api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
		initData();
	}

	private void initData() {
		recommandPlayerDao = new RecommandPlayerDao();
		recommandPlayerList=new ArrayList<User>();
		adapter = new RecommandPlayerAdapter();
		pull_listview.setAdapter(adapter);
		// The first load starts before the refresh listener is set; its callback only touches
		// fields already created above.
		getRecommandPlayerList(1);
		//监听listview下拉刷新和加载
		pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				getRecommandPlayerList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Asks for the page after the last one that arrived; its result is appended to the
				// list, not swapped in.
				getRecommandPlayerList(pageNum + 1);
			}

		});
		
	}
	/**
	 * Holds a row's child views, stored on the row with setTag so recycled rows skip findViewById.
	 */
	class ViewHolder {

		private TextView mate_name, mate_date, conment_count,tv_tip,
				like_count, share_time,mate_day;
		private ImageView mate_head, image1, image2, image3,image_v,image_b;
		private LinearLayout ll_mate;
		private CheckBox follow;
	
	}
	
	class RecommandPlayerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recommandPlayerList.size();
		}

		/**
		 * Rows are read straight from recommandPlayerList by position, so no item object or stable
		 * ID is exposed here.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(SearchPlaymate.this).inflate(
						R.layout.item_search_playmate, null);
				vh.mate_date = (TextView) convertView
						.findViewById(R.id.mate_date);
				vh.mate_name = (TextView) convertView
						.findViewById(R.id.mate_name);
				vh.mate_day = (TextView) convertView
						.findViewById(R.id.mate_day);
				vh.tv_tip=(TextView)convertView.findViewById(R.id.tv_tip);
				vh.follow = (CheckBox) convertView.findViewById(R.id.follow);
				vh.conment_count = (TextView) convertView
						.findViewById(R.id.conment_count);
				vh.like_count = (TextView) convertView
						.findViewById(R.id.like_count);
				vh.share_time = (TextView) convertView
						.findViewById(R.id.share_time);
				// The follow box is made visible once, when the row is first built; recycled rows
				// keep that state.
				vh.follow.setVisibility(View.VISIBLE);
				vh.mate_head = (ImageView) convertView
						.findViewById(R.id.mate_head);
				vh.image1 = (ImageView) convertView.findViewById(R.id.image1);
				vh.image2 = (ImageView) convertView.findViewById(R.id.image2);
				vh.image3 = (ImageView) convertView.findViewById(R.id.image3);
				vh.ll_mate = (LinearLayout) convertView
						.findViewById(R.id.ll_mate);
				vh.image_v=(ImageView)convertView.findViewById(R.id.identity_v);
				vh.image_b=(ImageView)convertView.findViewById(R.id.identity_b);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Listeners are replaced on every bind, not only on creation, so a recycled row acts
			// on its current position rather than the one it was first built for.
			vh.ll_mate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(SearchPlaymate.this, PlaymateInfo.class);
					intent.putExtra("tid", recommandPlayerList.get(position).getId());
					startActivity(intent);
				}
			});
			vh.follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton checkedbox,
						boolean flag) {
					// Friend type "2" counts as followed; addAttention stores "2" and
					// deleteAttention stores "1".
					boolean followed = "2".equals(recommandPlayerList.get(position).getFriendType());
					// state set while binding the row already matches the data; no request needed
					if (flag == followed) {
						return;
					}
					// Only a tap that disagrees with the stored type gets here: checking sends a
					// follow request, unchecking an unfollow; the stored type changes only when
					// the server answers with status 0.
					if (flag) {
						addAttention(recommandPlayerList.get(position).getId(),position);
					}else {
						deleteAttention(recommandPlayerList.get(position).getId(),position);
					}
					
				}
			});

			if (recommandPlayerList.size() > 0) {			
				
					// setChecked runs after the listener above is attached, so it fires
					// onCheckedChanged; the equality guard there turns this into a no-op.
					if ("2".equals(recommandPlayerList.get(position).getFriendType())) {
						vh.follow.setChecked(true);
					}else {
						vh.follow.setChecked(false);
					}
			    if (!StringUtils.isEmpty(recommandPlayerList.get(
						position).getHead())) {
					// With no head value, the bare head path alone is passed to the loader.
					ImageLoaderHelper.disPlayHeadImage(vh.mate_head, HttpPath.Head_PhotoIP
							+recommandPlayerList.get(position).getHead());
				}else {
					ImageLoaderHelper.disPlayHeadImage(vh.mate_head, HttpPath.Head_PhotoIP);
				}
				if (!StringUtils.isEmpty(recommandPlayerList.get(
						position).getNickname())) {
					vh.mate_name.setText(recommandPlayerList.get(
							position).getNickname());
				}else {
					vh.mate_name.setText("");
				}
				
				
				// Only the first entry of the user's latest shares is shown; a null or empty list
				// falls to the zero-count defaults below.
				if (recommandPlayerList.get(position).getLastShare()!=null&&
						recommandPlayerList.get(position).getLastShare().size()>0) {
				if (!StringUtils.isEmpty(recommandPlayerList.get(
						position).getLastShare().get(0).getP_name())) {
					vh.mate_date.setText(recommandPlayerList.get(
							position).getLastShare().get(0).getP_name());
				}
				
				if (!StringUtils.isEmpty(recommandPlayerList.get(
						position).getLastShare().get(0).getP_day())) {
					vh.mate_day.setText(recommandPlayerList.get(
							position).getLastShare().get(0).getP_day());
				}
				
				if (!StringUtils.isEmpty(recommandPlayerList.get(
						position).getLastShare().get(0).getPraiseNum())) {
					vh.like_count.setText(recommandPlayerList.get(
							position).getLastShare().get(0).getPraiseNum());
				}
				// 当前分享的评论数
				if (!StringUtils.isEmpty(recommandPlayerList.get(
						position).getLastShare().get(0).getCommentCount())) {
					vh.conment_count.setText(recommandPlayerList.get(position)
							.getLastShare().get(0).getCommentCount());
				}
				

				// Photos come as one comma-separated string and at most the first three are shown.
				// Example: "a.jpg,b.jpg" splits into two names, so image1 and image2 load QiniuIP
				// plus each name and image3 turns INVISIBLE, keeping its slot in the layout.
				if (!StringUtils.isEmpty(recommandPlayerList.get(
						position).getLastShare().get(0).getPhotos())) {
					String[] string = recommandPlayerList
							.get(position).getLastShare().get(0).getPhotos()
							.split(",");
					if (string.length > 0) {
						vh.image1.setVisibility(View.VISIBLE);								

						ImageLoaderHelper.disPlayCover(vh.image1, HttpPath.QiniuIP+
								string[0]);
						if (string.length > 1) {
							vh.image2.setVisibility(View.VISIBLE);

							ImageLoaderHelper.disPlayCover(vh.image2, HttpPath.QiniuIP+
									string[1]);
							if (string.length > 2) {
								vh.image3.setVisibility(View.VISIBLE);

								ImageLoaderHelper.disPlayCover(vh.image3, HttpPath.QiniuIP+	string[2]);
							}else {
								vh.image3.setVisibility(View.INVISIBLE);
							}
						} else {
							vh.image2.setVisibility(View.INVISIBLE);
							vh.image3.setVisibility(View.INVISIBLE);
						}
					}else {
						// A string made only of commas splits to an empty array, because split
						// drops trailing empty strings, so all three images are removed with GONE.
						vh.image1.setVisibility(View.GONE);
						vh.image2.setVisibility(View.GONE);
						vh.image3.setVisibility(View.GONE);
					}
				}else {
					vh.image1.setVisibility(View.GONE);
					vh.image2.setVisibility(View.GONE);
					vh.image3.setVisibility(View.GONE);
				}
				} else {
					vh.mate_date.setText("");
					vh.like_count.setText("0");
					vh.conment_count.setText("0");
					vh.image1.setVisibility(View.GONE);
					vh.image2.setVisibility(View.GONE);
					vh.image3.setVisibility(View.GONE);
				}
				vh.tv_tip.setVisibility(View.VISIBLE);
				if (recommandPlayerList.get(position).getPlayerTravelers()!=null&&recommandPlayerList.get(position).getPlayerTravelers().getNickname()!=null) {
					// Shows the related traveler's nickname with a note that they also follow this
					// user; without one the row is labeled as a popular recommendation.
					vh.tv_tip.setText(recommandPlayerList.get(position).getPlayerTravelers().getNickname()+"也关注了他");
				}else {
					vh.tv_tip.setText("热门推荐");
				}
			
				// Status "2" shows both badges, "1" only image_b, any other value neither; a null
				// status leaves both badges untouched.
				if ((recommandPlayerList.get(position)).getTravelersStatus()!=null) {
					if ((recommandPlayerList.get(position)).getTravelersStatus().equals("2")) {
						vh.image_b.setVisibility(View.VISIBLE);
						vh.image_v.setVisibility(View.VISIBLE);
					}else {
						if ((recommandPlayerList.get(position)).getTravelersStatus().equals("1")) {
							vh.image_b.setVisibility(View.VISIBLE);
						}else {
							vh.image_b.setVisibility(View.GONE);

						}
						vh.image_v.setVisibility(View.GONE);
				}
				
			}
			}
			return convertView;
		}

	}
	private void initView() {
		// Supplies the current user ID sent with every request made from this screen.
		preferenceUtil=SharePreferenceUtil.getInstance(this);
		search_back=(TextView)findViewById(R.id.search_back);
		search_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		search_playmate2=(RelativeLayout)findViewById(R.id.search_playmate2);
		search_playmate2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent intent=new Intent(SearchPlaymate.this,PlaymateSearchResult.class);
			startActivity(intent);
			
			}
		});
		search_weixin=(RelativeLayout)findViewById(R.id.search_weixin);
		search_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 0 picks the WeChat chat session rather than the timeline.
				wechatShare(0);
				
			}
		});
		pull_listview=(PullToRefreshListView)findViewById (R.id.pull_listView);
		// Replaces the pull indicator's arrow with the app's own drawable.
		pull_listview.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
	}
	
	
	/***
	 * 获取推荐玩伴接口
	 */
	private void getRecommandPlayerList(final int page) {
		// Sends the current user ID, a fixed page size of 10 and the page number, all as strings.
		HttpResponseUtils
		.getInstace(SearchPlaymate.this).postJsonNO(HttpPath.RecommandPlayerList,
				HttpPostParams.getInstance(SearchPlaymate.this)
						.getRecommandPlayerParams(preferenceUtil.getID(),
								"10",page+""), RecommandPlayerDao.class, new PostCommentResponseListener() {
			
			@Override
			public void requestCompleted(Object response) throws JSONException {
				// The refresh indicator is stopped first on both the success and error paths, so a
				// null response still ends the pull gesture.
				pull_listview.onRefreshComplete();
				if (response != null) {
					recommandPlayerDao = (RecommandPlayerDao) response;
				
				if (page==1) {
					pageNum=1;
					// Page 1 replaces the whole list, so a pull-down drops everything earlier
					// pull-ups appended and pageNum returns to 1.
					recommandPlayerList = recommandPlayerDao.getData().getData();
				}else {
					// Example: with pageNum 2, the page 3 response arrives, pageNum becomes 3 and
					// its users are appended after the existing ones.
					pageNum+=1;
					recommandPlayerList.addAll(recommandPlayerDao.getData().getData());		
					}
				adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void requestEndedWithError(String error) {
				// On error the list and pageNum stay as they were.
				pull_listview.onRefreshComplete();
			}
		});
		
	}
	
	/***
	 * 添加关注
	 * 
	 * @param followId
	 */
	private void addAttention(String followId,final int position) {
		// position is fixed at tap time and used to update that entry once the server replies;
		// rebinding then reads the entry to set the checkbox.
		HttpResponseUtils
				.getInstace(SearchPlaymate.this).postJson(
						HttpPath.addCounselorAttention,
						HttpPostParams.getInstance(SearchPlaymate.this)
								.addAttentionParams(followId, preferenceUtil.getID()),
								BaseModel.class, new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								if (response != null) {
									BaseModel baseModel=(BaseModel) response;
									// Status 0 is success; storing type "2" and notifying redraws
									// the row, where the checked state now matches the data and
									// the guard skips a second request. Any other status shows the
									// server's message.
									if (baseModel.getStatus()==0) {
										showToast("关注成功");
										recommandPlayerList.get(position).setFriendType("2");
										adapter.notifyDataSetChanged();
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
	

	/****
	 * 取消关注接口
	 */
	private void deleteAttention(String followId,final int position) {
		// Builds its parameters with the same method as following but posts to the unfollow path;
		// on success the type becomes "1", and a non-zero status changes nothing and shows no
		// message.
		HttpResponseUtils
				.getInstace(SearchPlaymate.this).postJson(
						HttpPath.deleteCounselorAttention,
						HttpPostParams.getInstance(SearchPlaymate.this)
								.addAttentionParams(followId, preferenceUtil.getID()),
								BaseModel.class, new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								if (response != null) {
									BaseModel baseModel=(BaseModel) response;
									if (baseModel.getStatus()==0) {
										showToast("取消成功");
										recommandPlayerList.get(position).setFriendType("1");
										adapter.notifyDataSetChanged();
									} 
								}
							}

							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();
							}
						});
	}
	/*
	 * 微信分享 flag 0分享好友，1分享朋友圈
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.quarinia.travelhelp";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "记录旅行-分享心情";
		msg.description = "帮旅行是旅行分享帮助社区,一键生成相册,定制行程方案,成为咨询师,赶快加入吧!";
		// The thumbnail is decoded from the news_logo drawable each time a share starts.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.news_logo);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// flag 0 sends to a chat session, any other value to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
