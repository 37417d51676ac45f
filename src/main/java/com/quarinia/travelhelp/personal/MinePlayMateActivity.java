/*
 * Shows the signed-in user's playmates in a pull-to-refresh list, fetched from the server 10 at a
 * time. localOnCreate builds the views, then loads page 1 behind a progress dialog, then wires the
 * pull listeners. Pulling down reloads page 1 and pulling up asks for page pageNum+1. The response
 * callback either replaces or extends MinePlayerList, moves pageNum, and notifies the adapter,
 * which reads that same field for every row. Tapping a row opens PlaymateInfo with that user's id.
 */
package com.quarinia.travelhelp.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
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

/** 
 * 我的玩伴
 * 
 */
public class MinePlayMateActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private PullToRefreshListView pullListView;
	private MinePlayerAdapter adapter;
	private List<User> MinePlayerList;
	private User MinePlayerItem;
	private MineFansDao minePlayerDao;
	private SharePreferenceUtil preferenceUtil;
	/**
	 * Last page loaded successfully; it only moves in the success callback, so a failed pull-up
	 * asks for the same page again next time.
	 */
	private int pageNum=1;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_play_mate);
		// initView must run first because initData sets the adapter on the pullListView that
		// initView looks up.
		initView();
		initData();
		initListener();
	}
	public void initView() {
		setTitle("我的玩伴");
		getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));
		pullListView=(PullToRefreshListView) findViewById(R.id.pull_listView);
		pullListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
	}
	public void initData() {
		preferenceUtil=SharePreferenceUtil.getInstance(MinePlayMateActivity.this);
		minePlayerDao=new MineFansDao();
		MinePlayerList=new ArrayList<User>();
		adapter=new MinePlayerAdapter();
		pullListView.setAdapter(adapter);
		// The dialog is dismissed in both the success and error callbacks of the first request.
		showProgressDlg();
		getRecommandPlayer(1);
	}
	public void initListener() {
		pullListView.setOnItemClickListener(this);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 1 both refreshes the list and resets pageNum to 1 once the response
				// arrives.
				getRecommandPlayer(1);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getRecommandPlayer(pageNum+1);
			}
		});
	}
	
	/**
	 * 返回事件
	 */
	@Override
	protected void onLeftImageViewClick(View view) {
		super.onLeftImageViewClick(view);
		MinePlayMateActivity.this.onBackPressed();
	}
	
	/**
	 * 我的玩伴列表
	 */
	private void getRecommandPlayer(final int page){
		// Sends the stored user id, a page size of "10" and the page number as strings, and parses
		// the reply into MineFansDao.
		HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.getMyPlayerList, HttpPostParams.getInstance(this).getMimePlayerParams(preferenceUtil.getID(), "10",String.valueOf(page)), MineFansDao.class, new PostCommentResponseListener(){

			@Override
			public void requestCompleted(Object response) throws JSONException {
				dismissProgressDlg();
				// Stops the pull indicator on success; the error path does the same so the list
				// never stays stuck in refreshing state.
				pullListView.onRefreshComplete();
				if(null!=response){
					minePlayerDao=(MineFansDao) response;
					if(page==1){
						pageNum=1;
						// Swaps the field to the response's own list, so later pages are appended
						// to that list; the adapter sees it because it reads the field on each
						// call.
						MinePlayerList=minePlayerDao.getData().getData();
					}else{
						// Incrementing matches the requested page because pull-up always asks for
						// pageNum+1, e.g. pageNum 2 requests 3 and becomes 3.
						pageNum++;
						MinePlayerList.addAll(minePlayerDao.getData().getData());
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void requestEndedWithError(String error) {
				dismissProgressDlg();
				pullListView.onRefreshComplete();
			}});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(MinePlayMateActivity.this,PlaymateInfo.class);
		// Click positions count the header row the pull-to-refresh list puts above the items, so
		// position 1 maps to index 0.
		intent.putExtra("tid", MinePlayerList.get(position-1).getId());
		startActivity(intent);
	}
	
	/**
	 * 适配器
	 */
	class MinePlayerAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return MinePlayerList.size();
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
			ViewHolder holder=null;
			if(null==convertView){
				holder=new ViewHolder();
				// Reuses the fans row layout; its follow checkbox is hidden here but still checked
				// or unchecked below.
				convertView=LayoutInflater.from(MinePlayMateActivity.this).inflate(R.layout.item_fans, null);
				holder.fans_addr=(TextView) convertView.findViewById(R.id.fans_addr);
				holder.fans_name=(TextView) convertView.findViewById(R.id.fans_name);
				holder.fans_playmate=(TextView) convertView.findViewById(R.id.fans_playmate);
				holder.fans_fans=(TextView) convertView.findViewById(R.id.fans_fans);
				holder.fans_follow=(CheckBox) convertView.findViewById(R.id.fans_follow);
				holder.fans_follow.setVisibility(View.INVISIBLE);
				holder.fans_head=(ImageView) convertView.findViewById(R.id.fans_head);
			holder.image_v  =(ImageView) convertView.findViewById(R.id.identity_v);
			holder.image_b  =(ImageView) convertView.findViewById(R.id.identity_b);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			if(MinePlayerList.size()>0){
				MinePlayerItem=new User();
				MinePlayerItem=MinePlayerList.get(position);
				// Each text is set only when non-empty, so a recycled row keeps the previous
				// user's text for an empty value.
				if(!StringUtils.isEmpty(MinePlayerItem.getNickname()))
					holder.fans_name.setText(MinePlayerItem.getNickname());
				if(!StringUtils.isEmpty(MinePlayerItem.getAddress()))
					holder.fans_addr.setText(MinePlayerItem.getAddress());
				
				if(!StringUtils.isEmpty(MinePlayerItem.getPlayerNumber()))
					holder.fans_playmate.setText(MinePlayerItem.getPlayerNumber());
				if(!StringUtils.isEmpty(MinePlayerItem.getFanNumber()))
					holder.fans_fans.setText(MinePlayerItem.getFanNumber());
				if(!StringUtils.isEmpty(MinePlayerItem.getFriendType())){
					// Friend type "2" checks the hidden follow box; any other non-empty value
					// clears it.
					if(MinePlayerItem.getFriendType().equals("2")) 
						holder.fans_follow.setChecked(true);
					else
						holder.fans_follow.setChecked(false);
				}
				if(!StringUtils.isEmpty(MinePlayerItem.getHead()))
					ImageLoaderHelper.disPlayHeadImage(holder.fans_head, HttpPath.Head_PhotoIP+MinePlayerItem.getHead());
				// Status "2" shows both badges, "1" shows only image_b, other values hide both; a
				// null status leaves the recycled row's badges as they were.
				if(MinePlayerItem.getTravelersStatus()!=null){
					if(MinePlayerItem.getTravelersStatus().equals("2")){
						holder.image_b.setVisibility(View.VISIBLE);
						holder.image_v.setVisibility(View.VISIBLE);
					}else{
						if(MinePlayerItem.getTravelersStatus().equals("1")){
							holder.image_b.setVisibility(View.VISIBLE);
						}else{
							holder.image_b.setVisibility(View.GONE);
						}
						holder.image_v.setVisibility(View.GONE);

					}
				}
			}
			return convertView;
		}
		
	}
	
	
	/**
	 * 列表项视图缓存
	 */
	class ViewHolder{
		TextView fans_addr;
		TextView fans_name;
		TextView fans_playmate;
		TextView fans_fans;
		private CheckBox fans_follow;
		ImageView fans_head;
		ImageView image_v;
		ImageView image_b;
	}	
}
