/*
 * Shows the signed-in user's counselor list in a pull-to-refresh list, fetched ten rows a page and
 * sorted by one of two orders picked with the two header tabs. Every request goes through
 * getMineCounselorList. Its callback replaces the list on page 1 or appends later pages, rebuilds
 * the filtered list and hands the list now on screen to the adapter. The checkbox, tab and refresh
 * listeners and the callback share iszb, order and pageNum, so a response applies the filter state
 * current when it arrives. initView must run before initData and setListener, since both use the
 * views it looks up.
 */
package com.quarinia.travelhelp.playmate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.bean.Counsletor;
import com.quarinia.travelhelp.bean.playmate.CounsletorListDao;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfo;
import com.quarinia.travelhelp.playmate.counsletor.SearchCounsletor;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CounsletorFragment  extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView pull_listview;
	/**
	 * Number of the last page merged into mineCounsletorList. It moves only when a response with
	 * data arrives, so a failed pull-up asks for the same page again.
	 */
	private int pageNum = 1;
	private RelativeLayout rl_shu1, rl_lv, search;
	private TextView shu_vp1, lv_vp2;
	private View shu_v1, lv_v2;
	private  ImageView  iv_shu, iv_lv;
	
	private CheckBox btn_all;
	
	
	private CounsletorListAdapter adapter;
	/**
	 * Sort order sent with every request: 0 until a tab is tapped, 2 after the rl_shu1 tab and 1
	 * after the rl_lv tab.
	 */
	private int order = 0;
	private CounsletorListDao counsletorListDao;
	private List<Counsletor> mineCounsletorList;
	/**
	 * Subset of mineCounsletorList shown while iszb is true. It is rebuilt after every response
	 * and every uncheck of btn_all.
	 */
	private List<Counsletor> zbList;
	/**
	 * Scratch field that getView overwrites for each row it binds.
	 */
	private Counsletor mineCounsletorItem;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * True while the filtered list is on screen. The response callback reads it to decide which
	 * list to give the adapter.
	 */
	private boolean iszb = false;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.counsletorfragment);
		initView();
		initData();
		setListener();
		getMineCounselorList(pageNum, order);
		showProgressDlg();
	}

	private void setListener() {
		rl_shu1.setOnClickListener(this);
		rl_lv.setOnClickListener(this);
		search.setOnClickListener(this);
		pull_listview.setOnItemClickListener(this);
		// Checked shows every counselor and unchecked shows only the entries kept by initZbList.
		// The filtered list is rebuilt first so it reflects the latest loaded pages.
		btn_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					iszb = false;
					adapter.setData(mineCounsletorList);
				}else{
					iszb = true;
					initZbList();
					adapter.setData(zbList);
				}
				
			}
			
		});
		pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMineCounselorList(1, order);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMineCounselorList(pageNum + 1, order);
			}
		});

	}
	
	/**
	 * Keeps every counselor whose isSelected is not "0", so a null value counts as selected. The
	 * result is a new list, and mineCounsletorList is left untouched.
	 */
	public void initZbList(){
		zbList = new ArrayList<Counsletor>();
		for(Counsletor counsletor:mineCounsletorList){
			if(!"0".equals(counsletor.getIsSelected())){
				zbList.add(counsletor);
			}
		}
	}

	private void initData() {
		counsletorListDao = new CounsletorListDao();
		mineCounsletorList = new ArrayList<Counsletor>();
		adapter = new CounsletorListAdapter();
		// The adapter starts with an empty list, so the list view shows no rows until the first
		// response arrives.
		pull_listview.setAdapter(adapter);
	}

	private void initView() {

		sharePreferenceUtil = SharePreferenceUtil.getInstance(getActivity());
		btn_all = (CheckBox) findViewById(R.id.btn_all);
		pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listView);
		shu_v1 = findViewById(R.id.shu_v1);
		lv_v2 = findViewById(R.id.lv_v2);
		shu_vp1 = (TextView) findViewById(R.id.shu_vp1);
		lv_vp2 = (TextView) findViewById(R.id.lv_vp2);
		rl_shu1 = (RelativeLayout) findViewById(R.id.rl_shu1);
		rl_lv = (RelativeLayout) findViewById(R.id.rl_lv);
		iv_shu = (ImageView) findViewById(R.id.iv_shu);
		iv_lv = (ImageView) findViewById(R.id.iv_lv);
		search = (RelativeLayout) findViewById(R.id.search);

	}
	
	
	/**
	 * Page size is fixed at "10", all values go to the server as strings, and the user ID is read
	 * from shared preferences. The order parameter shadows the field, but every caller passes the
	 * field.
	 */
	private void getMineCounselorList(final int page, int order) {
		HttpResponseUtils.getInstace(getActivity()).postJsonNO(HttpPath.getMyCounselorList,
				HttpPostParams.getInstance(getActivity()).getCounsletorListParams(sharePreferenceUtil.getID(), "10", page + "", order + ""),
				CounsletorListDao.class, new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response) throws JSONException {
						dismissProgressDlg();
						// Stops the pull spinner on success as well as on failure. Without it the
						// list would stay in its refreshing state.
						pull_listview.onRefreshComplete();
						if (response != null) {
							counsletorListDao = ((CounsletorListDao) response);
							// A response whose inner data list is null changes nothing, so the
							// rows and pageNum stay as they were.
							if (counsletorListDao.getData().getData() != null) {
								if (page == 1) {
									pageNum = 1;
									// The adapter receives this list object itself, so while the
									// full list is shown, later pull-up appends change the same
									// list the adapter holds.
									mineCounsletorList = counsletorListDao.getData().getData();
								} else {
									pageNum++;
									mineCounsletorList.addAll(counsletorListDao.getData().getData());
								}
								// The filtered list is rebuilt from the whole merged list each
								// time, so it includes rows from every loaded page.
								initZbList();
								if(iszb){
									adapter.setData(zbList);
								} else {
									adapter.setData(mineCounsletorList); 
								}
							}

						}

					}

					@Override
					public void requestEndedWithError(final String error) {
						dismissProgressDlg();
						pull_listview.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			Intent intent = new Intent(getActivity(), SearchCounsletor.class);
			startActivity(intent);
			break;
		case R.id.rl_shu1:
			iv_shu.setBackgroundResource(R.drawable.choice_selected_icon);
			iv_lv.setBackgroundResource(R.drawable.choice_icon2);
			// Page 1 of the new order replaces the list, so rows of the old order are not mixed in.
			order = 2;
			shu_vp1.setTextColor(Color.argb(250, 255, 155, 0));
			shu_v1.setBackgroundColor(Color.argb(250, 255, 155, 0));
			lv_vp2.setTextColor(Color.GRAY);
			lv_v2.setBackgroundColor(Color.argb(20, 216, 216, 216));
			getMineCounselorList(1, order);
			break;
		case R.id.rl_lv:
			iv_shu.setBackgroundResource(R.drawable.choice_icon2);
			iv_lv.setBackgroundResource(R.drawable.choice_selected_icon);
			order = 1;
			lv_vp2.setTextColor(Color.argb(250, 255, 155, 0));
			lv_v2.setBackgroundColor(Color.argb(250, 255, 155, 0));
			shu_vp1.setTextColor(Color.GRAY);
			shu_v1.setBackgroundColor(Color.argb(20, 216, 216, 216));
			getMineCounselorList(1, order);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), CounsletorInfo.class);
		// the adapter shows the filtered list while iszb is set
		List<Counsletor> list = iszb ? zbList : mineCounsletorList;
		// position includes the pull-to-refresh header
		intent.putExtra("id", list.get(position - 1).getId());
		intent.putExtra("tid", list.get(position - 1).getTid());
		startActivity(intent);

	}

	/**
	 * Row adapter for whichever counselor list the fragment hands it through setData.
	 */
	class CounsletorListAdapter extends BaseAdapter {
		private List<Counsletor> mList;
		
		public CounsletorListAdapter(){
			mList = new ArrayList<Counsletor>();
		}
		

		/**
		 * Stores the given list itself rather than a copy, then redraws the rows from it.
		 */
		public void setData(List<Counsletor> mList) {
			this.mList = mList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_counsletor, null);
				vh.fans_addr = (TextView) convertView.findViewById(R.id.fans_addr);
				vh.fans_name = (TextView) convertView.findViewById(R.id.fans_name);
				vh.fans_playmate = (TextView) convertView.findViewById(R.id.fans_playmate);
				vh.fans_fans = (TextView) convertView.findViewById(R.id.fans_fans);
				vh.counsletor_head = (ImageView) convertView.findViewById(R.id.counsletor_head);
				vh.counsletor_bid = (ImageView) convertView.findViewById(R.id.counsletor_bid);
				vh.image_v = (ImageView) convertView.findViewById(R.id.identity_v);
				vh.star1 = (ImageView) convertView.findViewById(R.id.star1);
				vh.star2 = (ImageView) convertView.findViewById(R.id.star2);
				vh.star3 = (ImageView) convertView.findViewById(R.id.star3);
				vh.star4 = (ImageView) convertView.findViewById(R.id.star4);
				vh.star5 = (ImageView) convertView.findViewById(R.id.star5);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (mList.size() > 0) {
				mineCounsletorItem = new Counsletor();
				mineCounsletorItem = mList.get(position);
				if (!StringUtils.isEmpty(mineCounsletorItem.getNickname())) {
					vh.fans_name.setText(mineCounsletorItem.getNickname());
				}
				if (!StringUtils.isEmpty(mineCounsletorItem.getCurrentCity())) {
					vh.fans_addr.setText(mineCounsletorItem.getCurrentCity());
				} else {
					vh.fans_addr.setText("");
				}
				if (!StringUtils.isEmpty(mineCounsletorItem.getTotalBid())) {
					vh.fans_playmate.setText(mineCounsletorItem.getTotalBid());
				}
				if (!StringUtils.isEmpty(mineCounsletorItem.getBidRate())) {
					// The bid rate text is parsed as a double and cut toward zero, so "87.9" shows
					// "87%". Text that is not a number makes Double.valueOf throw
					// NumberFormatException.
					double bid=Double.valueOf(mineCounsletorItem.getBidRate());
					int bidrate=(int)bid;
					vh.fans_fans.setText(bidrate + "%");
				}
				if (!StringUtils.isEmpty(mineCounsletorItem.getHead())) {
					ImageLoaderHelper.disPlayHeadImage(vh.counsletor_head, HttpPath.Head_PhotoIP + mineCounsletorItem.getHead());
				} else {
					// no head: the loader drops the earlier picture and shows the default one
					ImageLoaderHelper.disPlayHeadImage(vh.counsletor_head, null);
				}
				// "0" hides the bid badge but keeps its space with INVISIBLE. Any other value,
				// null included, shows the badge.
				if ("0".equals(mineCounsletorItem.getIsSelected())) {
					vh.counsletor_bid.setVisibility(View.INVISIBLE);
				} else {
					vh.counsletor_bid.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isEmpty(mineCounsletorItem.getCompany())) {
					// A non-empty company shows the identity mark. Otherwise the mark is GONE and
					// takes no space.
					vh.image_v.setVisibility(View.VISIBLE);
				} else {
					vh.image_v.setVisibility(View.GONE);
				}
				// Values "1" to "5" switch on that many stars from the left. Other values show none.
				for (ImageView star : new ImageView[] { vh.star1, vh.star2, vh.star3, vh.star4, vh.star5 }) {
					star.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(mineCounsletorItem.getStart())) {
					if (mineCounsletorItem.getStart().equals("1")) {
						vh.star1.setVisibility(View.VISIBLE);
					} else if (mineCounsletorItem.getStart().equals("2")) {
						vh.star1.setVisibility(View.VISIBLE);
						vh.star2.setVisibility(View.VISIBLE);
					} else if (mineCounsletorItem.getStart().equals("3")) {
						vh.star1.setVisibility(View.VISIBLE);
						vh.star2.setVisibility(View.VISIBLE);
						vh.star3.setVisibility(View.VISIBLE);
					} else if (mineCounsletorItem.getStart().equals("4")) {
						vh.star1.setVisibility(View.VISIBLE);
						vh.star2.setVisibility(View.VISIBLE);
						vh.star3.setVisibility(View.VISIBLE);
						vh.star4.setVisibility(View.VISIBLE);
					} else if (mineCounsletorItem.getStart().equals("5")) {
						vh.star1.setVisibility(View.VISIBLE);
						vh.star2.setVisibility(View.VISIBLE);
						vh.star3.setVisibility(View.VISIBLE);
						vh.star4.setVisibility(View.VISIBLE);
						vh.star5.setVisibility(View.VISIBLE);
					}

				}

			}

			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView looks them up only once per inflated row.
	 */
	class ViewHolder {
		ImageView counsletor_head;
		TextView fans_name, fans_addr, fans_playmate, fans_fans;
		private ImageView counsletor_bid, image_v;
		ImageView star1, star2, star3, star4, star5;

	}
}
