/*
 * Searches players by keyword and shows them in a pull-to-refresh list, ten per request. The
 * search button and pull-down load page 1, and pull-up asks for the page after `pageNum`. Each
 * response replaces or extends `minePlayerList`, which the adapter reads directly. Message 0 on
 * `handler` then switches between the list and the "not found" layout. Tapping a row opens
 * `PlaymateInfo` with that user's id, and the follow button posts an attention request that
 * removes the row when it succeeds.
 */
package com.quarinia.travelhelp.playmate.mateplay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PlaymateSearchResult extends BaseActivity {
	private SharePreferenceUtil preferenceUtil;
	private PullToRefreshListView pull_listview;
	private MineFansDao minePlayerDao;
	private TextView search_back2,search_button;
	private MinePlayerAdapter adapter;
	private EditText et_sraech_player;
	private RelativeLayout rl_findno;
	/**
	 * Backing list for the adapter, whose methods read this field on every call. That is why
	 * replacing the whole list on a first-page response still shows up after
	 * `notifyDataSetChanged`.
	 */
	private List<User> minePlayerList;
	private User MinePlayerItem;
	/**
	 * Number of the last page that came back with a list; starts at 1 and is reset to 1 by every
	 * first-page load.
	 */
	private int pageNum = 1;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// The layout must be set before `initView` looks up its views, and `initView` must run
		// before `initData`, which attaches the adapter to `pull_listview`.
		setContentView(R.layout.playmatesearchresult);
		initView();
		initData();

	}

	private void initData() {
		minePlayerDao = new MineFansDao();
		minePlayerList = new ArrayList<User>();
		adapter = new MinePlayerAdapter();
		pull_listview.setAdapter(adapter);
		// `OnRefreshListener2` gives separate callbacks for pulling down and pulling up, so a
		// reload and a next-page load are handled differently.
		pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新
				if(StringUtils.isEmpty(et_sraech_player.getText().toString().trim())){
					// With no keyword nothing is requested; the refresh is only ended so the
					// spinner stops.
					pull_listview.onRefreshComplete();
				}else{
					getSearchPlayerList(1,et_sraech_player.getText().toString().trim());
				}
			}
			// Example: after page 1 is loaded, pull-up asks for page 2. `pageNum` becomes 2 only
			// if that response carries a list.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉加载更多
				getSearchPlayerList(pageNum+1,et_sraech_player.getText().toString().trim());
			}
		});

	}
	private void initView() {
		preferenceUtil=SharePreferenceUtil.getInstance(this);
		pull_listview=(PullToRefreshListView) findViewById(R.id.pull_listView);
		search_back2=(TextView) findViewById(R.id.search_back2);
		et_sraech_player=(EditText) findViewById(R.id.et_sraech_player);
	     search_button=(TextView) findViewById(R.id.search_button);
		rl_findno=(RelativeLayout) findViewById(R.id.rl_findno);
		search_back2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box clears the current results locally without calling the server.
				if (StringUtils.isEmpty(et_sraech_player.getText().toString())) {
						minePlayerList.clear();
						adapter.notifyDataSetChanged();
				}else {
					showProgressDlg();
					// Resetting here keeps later pull-ups counting from the new search's first
					// page, not the previous search's.
					pageNum = 1;
					getSearchPlayerList(pageNum,et_sraech_player.getText().toString().trim());
				}
			}
		});
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is sent after each successful search response, once the adapter has been
			// notified, so the check sees the updated list.
			switch (msg.what) {
			case 0:
				if(minePlayerList.size()==0){
					pull_listview.setVisibility(View.GONE);
					rl_findno.setVisibility(View.VISIBLE);
				}else{
					pull_listview.setVisibility(View.VISIBLE);
					rl_findno.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	class MinePlayerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return minePlayerList.size();
		}

		@Override
		public Object getItem(int position) {
			return minePlayerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			View rowView = convertView;
			// Rows are inflated once and their child views cached in a `ViewHolder` tag, so
			// recycled rows skip the `findViewById` calls.
			if (rowView == null) {
				vh=new ViewHolder();
				rowView = LayoutInflater.from(PlaymateSearchResult.this).inflate(
						R.layout.item_fans, null);
				vh.fans_addr = (TextView) rowView.findViewById(R.id.fans_addr);
				vh.fans_name = (TextView) rowView.findViewById(R.id.fans_name);
				vh.fans_playmate = (TextView) rowView.findViewById(R.id.fans_playmate);
				vh.fans_fans = (TextView) rowView.findViewById(R.id.fans_fans);
				vh.fans_follow = (TextView) rowView.findViewById(R.id.fans_follow);
				vh.fans_head = (ImageView) rowView.findViewById(R.id.fans_head);
				vh.image_v = (ImageView) rowView.findViewById(R.id.identity_v);
				vh.image_b = (ImageView) rowView.findViewById(R.id.identity_b);
				vh.ll_mate = (LinearLayout) rowView.findViewById(R.id.ll_play);
				rowView.setTag(vh);
			} else{
				vh=(ViewHolder) rowView.getTag();
			}
			// Listeners are set again on every bind, because a recycled row must act for its new
			// position and not for the one it was first built for.
			vh.ll_mate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PlaymateSearchResult.this,PlaymateInfo.class);
					intent.putExtra("tid", ((User)adapter.getItem(position)).getId());
					startActivity(intent);
				}
			});
			if(minePlayerList.size()>0){
				final User MinePlayerItem=minePlayerList.get(position);
				if(!StringUtils.isEmpty(MinePlayerItem.getNickname())){
					vh.fans_name.setText(MinePlayerItem.getNickname());
				}else{
					vh.fans_name.setText("");
				}
				if(!StringUtils.isEmpty(MinePlayerItem.getAddress())){
					// Only the part after the first dash is shown, for example "X-Y-Z" shows "Y"
					// and "X-" shows nothing.
					if(MinePlayerItem.getAddress().contains("-")){
						vh.fans_addr.setText(MinePlayerItem.getAddress().split("-", -1)[1]);
					}else{
						vh.fans_addr.setText(MinePlayerItem.getAddress());
					}
				}else{
					vh.fans_addr.setText("");
				}
				if(!StringUtils.isEmpty(MinePlayerItem.getPlayerNumber())){
					vh.fans_playmate.setText(MinePlayerItem.getPlayerNumber());
				}else{
					vh.fans_playmate.setText("");
				}
				if(!StringUtils.isEmpty(MinePlayerItem.getFanNumber())){
					vh.fans_fans.setText(MinePlayerItem.getFanNumber());
				}else{
					vh.fans_fans.setText("");
				}
				if (!StringUtils.isEmpty(MinePlayerItem.getHead())) {
					// The image URL is `HttpPath.Head_PhotoIP` followed by the head path the user
					// carries.
					ImageLoaderHelper.disPlayHeadImage(vh.fans_head, HttpPath.Head_PhotoIP+MinePlayerItem.getHead());
				}else{
					// no head: the loader drops the earlier user's picture and shows the default one
					ImageLoaderHelper.disPlayHeadImage(vh.fans_head, null);
				}
				// The click captures this row's user and position; `addAttention` later removes
				// the list entry at that position.
				vh.fans_follow.setOnClickListener(new View.OnClickListener() {//添加关注
					@Override
					public void onClick(View v) {
						addAttention(MinePlayerItem.getId(),position);
					}
				});
				// Status "2" shows both badges, status "1" shows only `image_b`, and any other
				// value hides both.
				if (MinePlayerItem.getTravelersStatus() != null) {
					if (MinePlayerItem.getTravelersStatus().equals("2")) {
						vh.image_b.setVisibility(View.VISIBLE);
						vh.image_v.setVisibility(View.VISIBLE);
					}else {
						if (MinePlayerItem.getTravelersStatus().equals("1")) {
							vh.image_b.setVisibility(View.VISIBLE);
						}else {
							vh.image_b.setVisibility(View.GONE);
						}
						vh.image_v.setVisibility(View.GONE);
					}
				}
			}
			return rowView;
		}

	}
	private void getSearchPlayerList(final int page,String search) {
		// Posts the viewer's own id, page size "10", the page number as a string and the keyword,
		// and asks for the reply to be parsed into a `MineFansDao`.
		HttpResponseUtils.getInstace(this).postJsonNO(
				HttpPath.searchePlayers,
				HttpPostParams.getInstance(this).getSearchPlayerParams(
						preferenceUtil.getID(), "10", page + "", search),
				MineFansDao.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)throws JSONException {
						dismissProgressDlg();
						if (response != null) {
							minePlayerDao = (MineFansDao) response;
							// The refresh is ended on every non-null reply, whether it came from
							// the button, a pull-down or a pull-up.
							pull_listview.onRefreshComplete();
							if (page == 1) {
								pageNum = 1;
								// A response without a list counts as an empty first page.
								minePlayerList = minePlayerDao.getData().getData() != null
										? minePlayerDao.getData().getData() : new ArrayList<User>();
							} else if (minePlayerDao.getData().getData() != null) {
								// a page without a list (past the last one) changes nothing
								pageNum += 1;
								minePlayerList.addAll(minePlayerDao.getData().getData());
							}
							adapter.notifyDataSetChanged();
							// The switch between list and empty view runs last, after the list has
							// already been replaced or extended.
							handler.sendEmptyMessage(0);
						}
					}
					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
						// On error the current list and `pageNum` stay as they were, so a later
						// pull-up asks for the same page again.
						pull_listview.onRefreshComplete();
					}
				});
	}
	//添加关注
	private void addAttention(String cid,final int position) {
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJson(
				HttpPath.addCounselorAttention,
				HttpPostParams.getInstance(this).addAttentionParams(cid,
						preferenceUtil.getID()), BaseModel.class,
				new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						if (response != null) {
							// 关注
							BaseModel baseModel = (BaseModel) response;
							// Status 0 means the follow succeeded, and the followed user is
							// dropped from the results. Any other status shows the server's
							// message and leaves the list unchanged.
							if(baseModel.getStatus()==0){
								showToast("关注成功");
								minePlayerList.remove(position);
								adapter.notifyDataSetChanged();
								
							}else{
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
	//取消关注
	private void deleteAttention(String cid) {
		// Uses the same parameters as `addAttention` against the delete path. Only a status-0
		// reply shows a toast, and the list is not touched.
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJson(
				HttpPath.deleteCounselorAttention,
				HttpPostParams.getInstance(this).addAttentionParams(cid,
						preferenceUtil.getID()), BaseModel.class,
				new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						if (response != null) {
							BaseModel baseModel = (BaseModel) response;
							if(baseModel.getStatus()==0){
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
	/**
	 * Cached child views of one `item_fans` row, stored as that row's tag.
	 */
	class ViewHolder {
		TextView fans_addr;
		TextView fans_name;
		TextView fans_playmate;
		TextView fans_fans;
		private TextView fans_follow;
		ImageView image_v;
		ImageView fans_head;
		ImageView image_b;
		private LinearLayout ll_mate;
	}
}
