/*
 * Shows the user's playmate list in a pull-to-refresh list, loaded ten users a page.
 * getRecommandPlayer replaces MinePlayerList on page 1 and appends later pages. The adapter reads
 * that field directly, so notifyDataSetChanged is all it needs to show the result. Tapping a row
 * opens the player's detail screen with the tapped user's id.
 */
package com.quarinia.travelhelp.playmate;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.bean.User;
import com.quarinia.travelhelp.bean.playmate.MineFansDao;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.mateplay.PlaymateInfo;
import com.quarinia.travelhelp.playmate.mateplay.SearchPlaymate;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PlayMateFragment  extends BaseFragment  implements AdapterView.OnItemClickListener {

	private PullToRefreshListView pullListView;	
	private MinePlayerAdapter adapter;
	
	private MineFansDao minePlayerDao;
	private List<User> MinePlayerList;
	/**
	 * Scratch field that getView overwrites for each row it binds.
	 */
	private User MinePlayerItem;

	/**
	 * Number of the last page merged into MinePlayerList. It moves only when a response with data
	 * arrives, so a failed pull-up retries the same page.
	 */
	private int pageNum = 1;
	private SharePreferenceUtil preferenceUtil;
	
	private RelativeLayout search_playmate;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.playmatefragment);
		initView();
		initData();
		getRecommandPlayer(1);
		showProgressDlg();
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
	}



	private void initData() {
		minePlayerDao = new MineFansDao();
		MinePlayerList = new ArrayList<User>();
		adapter = new MinePlayerAdapter();
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(this);
		// Pull down reloads page 1, while pull up asks for pageNum + 1, for example page 4 after
		// three loaded pages.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getRecommandPlayer(1);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getRecommandPlayer(pageNum+1);
			}});
		
	}

	private void initView() {
		preferenceUtil = SharePreferenceUtil.getInstance(getActivity());
		search_playmate = (RelativeLayout)findViewById(R.id.search_playmate);
		search_playmate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			Intent intent=new Intent(getActivity(),SearchPlaymate.class);
			startActivity(intent);
			}
			
		});
		pullListView = (PullToRefreshListView)findViewById(R.id.pull_listView);
		// Sets the arrow drawable for the pull indicator, so it must run after pullListView is
		// found.
		pullListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));

		
	}
	
	/**
	 * Sends the user ID from shared preferences, the page size "10" and the page number, all as
	 * strings.
	 */
	private void getRecommandPlayer(final int pageNo) {
		HttpResponseUtils.getInstace(getActivity()).postJsonNO(HttpPath.getMyPlayerList, HttpPostParams
				.getInstance(getActivity()).getMimePlayerParams(preferenceUtil.getID(),
						"10", pageNo+""),
				MineFansDao.class, new PostCommentResponseListener() {
					// 请求成功时调用
					@Override
					public void requestCompleted(Object response) throws JSONException {
						dismissProgressDlg();
					// Stops the pull spinner on success as well as on failure.
					pullListView.onRefreshComplete();
						if (response != null) {
							minePlayerDao = ((MineFansDao) response);
							// A null inner list leaves the rows and pageNum unchanged.
							if (minePlayerDao.getData().getData() != null) {
								if(pageNo==1) {
										pageNum = 1;
										// Page 1 swaps in the server's list. Since getCount and
										// getView read the field, the adapter follows without any
										// setter.
										MinePlayerList = minePlayerDao.getData().getData();
								}
								else{
									pageNum++;
									MinePlayerList.addAll(minePlayerDao.getData().getData());										
								}
								adapter.notifyDataSetChanged();
								}
							}
						
					}
					// 请求失败时调用
					@Override
					public void requestEndedWithError(final String error) {
						// The error text is ignored. The rows and pageNum stay, so pulling again
						// retries the same page.
						dismissProgressDlg();
						pullListView.onRefreshComplete();
					}
				});
	}
	
	/**
	 * Row adapter bound to the fragment's MinePlayerList field rather than to a list of its own.
	 */
	class MinePlayerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 until the first response, because initData starts the field as an empty
			// list.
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
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fans, null);
				vh.fans_addr = (TextView) convertView.findViewById(R.id.fans_addr);
				vh.fans_name = (TextView) convertView.findViewById(R.id.fans_name);
				vh.fans_playmate=(TextView)convertView.findViewById(R.id.fans_playmate);
				vh.fans_fans=(TextView)convertView.findViewById(R.id.fans_fans);
				vh.fans_follow = (CheckBox) convertView.findViewById(R.id.fans_follow);
				// The follow checkbox is hidden once, at inflate time, yet its checked state is
				// still set below from the friend type.
				vh.fans_follow.setVisibility(View.INVISIBLE);
				vh.fans_head = (ImageView) convertView.findViewById(R.id.fans_head);
				vh.image_v = (ImageView) convertView.findViewById(R.id.identity_v);
				vh.image_b = (ImageView)convertView.findViewById(R.id.identity_b);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (MinePlayerList.size() > 0) {
				MinePlayerItem = new User();
				MinePlayerItem = MinePlayerList.get(position);
				if (!StringUtils.isEmpty(MinePlayerItem.getNickname())) {
					vh.fans_name.setText(MinePlayerItem.getNickname());
				} else {
					vh.fans_name.setText("");
				}
				if (!StringUtils.isEmpty(MinePlayerItem.getAddress())) {
					// Only the second dash-separated part is shown, e.g. "Province-City" shows
					// "City", "A-B-C" shows "B" and "Province-" shows nothing.
					if(MinePlayerItem.getAddress().contains("-")){
						vh.fans_addr.setText(MinePlayerItem.getAddress().split("-", -1)[1]);
					} else {
						vh.fans_addr.setText(MinePlayerItem.getAddress());
					}
				} else {
					vh.fans_addr.setText("");
				}
				if (!StringUtils.isEmpty(MinePlayerItem.getPlayerNumber())) {
					vh.fans_playmate.setText(MinePlayerItem.getPlayerNumber());
				} else {
					vh.fans_playmate.setText("");
				}
				if (!StringUtils.isEmpty(MinePlayerItem.getFanNumber())) {
					vh.fans_fans.setText(MinePlayerItem.getFanNumber());
				} else {
					vh.fans_fans.setText("");
				}
				if (!StringUtils.isEmpty(MinePlayerItem.getFriendType())) {
					// Friend type "2" checks the box and any other non-empty value clears it. An
					// empty value leaves whatever state the recycled row had.
					if (MinePlayerItem.getFriendType().equals("2")) {
						vh.fans_follow.setChecked(true);
					} else {
						vh.fans_follow.setChecked(false);
					}
				}
				if (!StringUtils.isEmpty(MinePlayerItem.getHead())) {
					ImageLoaderHelper.disPlayHeadImage(vh.fans_head, HttpPath.Head_PhotoIP + MinePlayerItem.getHead());
				} else {
					// no head: the loader drops the earlier picture and shows the default one
					ImageLoaderHelper.disPlayHeadImage(vh.fans_head, null);
				}
				// "2" shows both identity marks, "1" shows only image_b and any other value shows
				// neither. A null status leaves the marks as the recycled row had them.
				if(MinePlayerItem.getTravelersStatus()!=null){
					if(MinePlayerItem.getTravelersStatus().equals("2")){
						vh.image_b.setVisibility(View.VISIBLE);
						vh.image_v.setVisibility(View.VISIBLE);
					}else if(MinePlayerItem.getTravelersStatus().equals("1")){
						vh.image_b.setVisibility(View.VISIBLE);
						vh.image_v.setVisibility(View.GONE);
					}else{
						vh.image_b.setVisibility(View.GONE);
						vh.image_v.setVisibility(View.GONE);
						}
				}
			}

			return convertView;
		}

	}

	/**
	 * Caches a row's child views so they are looked up only once per inflated row.
	 */
	class ViewHolder {
		 TextView  fans_name, fans_addr,fans_playmate,fans_fans;
		 private CheckBox fans_follow;
		 ImageView fans_head;
			ImageView image_b,image_v;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), PlaymateInfo.class);
		intent.putExtra("tid", MinePlayerList.get(position-1).getId());
		startActivity(intent);
	}

}
