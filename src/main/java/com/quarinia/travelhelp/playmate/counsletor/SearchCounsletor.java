/*
 * Shows a paged list of recommended counselors fetched from the server ten at a time, with filter
 * fields for location, destination, theme and class. Pull-down reloads page 1 and pull-up asks for
 * the page after pageNum. Each response either replaces or extends mineCounsletorList, which the
 * adapter draws and the row-click handler reads. Location and destination come back from other
 * screens through onActivityResult, while theme and class are picked in wheel dialogs. The
 * header's right button sends the current filter texts to the search result screen.
 */
package com.quarinia.travelhelp.playmate.counsletor;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.quarinia.travelhelp.utils.viewwheel.SimpleWheelView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the click listener for the four filter rows and as the item-click listener for the list,
 * so onClick and onItemClick serve those views directly.
 */
public class SearchCounsletor extends BaseActivity implements OnClickListener,OnItemClickListener {

	private PullToRefreshListView pull_listview;
	private RelativeLayout search_country,search_destination,search_theme,search_lei;
	private TextView search_c,search_d,tv_search_lei,tv_search_theme;
	private ArrayList<String> citylist;
	/**
	 * The last page that loaded with a list; pull-up asks for pageNum + 1, and the request
	 * callback resets it to 1 or raises it by one.
	 */
	private int pageNum = 1;
	/**
	 * Sent as the order parameter of every list request; nothing in this class changes it after it
	 * is set to 3.
	 */
	private int order = 3;
	private SharePreferenceUtil sharePreferenceUtil;
	private CounsletorListDao counsletorListDao;
	private CounsletorListAdapter adapter;
	private Counsletor mineCounsletorItem;
	private List<Counsletor> mineCounsletorList;
	/**
	 * Items for the theme wheel dialog; the theme field starts at the first entry.
	 */
	private static final String[] TARGET = { "探索", "休闲", "蜜月", "亲子","购物",
		"团建", "驴行", "自驾", "其他" };
	/**
	 * Items for the class wheel dialog; bgclass starts at the first entry.
	 */
	private static final String[] TARGET2 = { "城市", "古迹", "海岛", "沙漠","名山",
		"湖泊", "小镇", "周边", "其他" };
	/**
	 * Holds the last wheel selection and keeps it between dialogs, so confirming without scrolling
	 * writes back the previous choice or the default.
	 */
	private String theme = "探索";
	private String bgclass = "城市";
	/**
	 * initView must run before initData, because initData sets the adapter and listeners on
	 * pull_listview, which initView looks up; the first page loads only after both.
	 */
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.searchcounsletor);
		setTitle("查找咨询师");
		getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));
		getRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.head_right));
		initView();
		initData();
		showProgressDlg();
		getMineCounselorList(pageNum,order);
	}
	private void initData() {
		counsletorListDao = new CounsletorListDao();
		mineCounsletorList = new ArrayList<Counsletor>();
		adapter = new CounsletorListAdapter();
		pull_listview.setAdapter(adapter);
		pull_listview.setOnItemClickListener(this);
		// Both directions go through getMineCounselorList; which page is asked for decides whether
		// the callback replaces the list or appends to it.
		pull_listview.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getMineCounselorList(1,order);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// pageNum is advanced only once the next page has loaded
				getMineCounselorList(pageNum + 1,order);
			}
		});
		
	}
	
	@Override
	protected void onLeftImageViewClick(View v) {
		super.onLeftImageViewClick(v);
		onBackPressed();
	}


	/**
	 * Builds the search request from whatever the four filter texts show at the moment of the
	 * click.
	 */
	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		Intent intent = new Intent(SearchCounsletor.this, CounsletorSearchResult.class);
		// A blank location is sent as an empty string rather than left out, so the result screen
		// always gets the extra.
		if (!StringUtils.isEmpty(search_c.getText().toString().trim())) {
			intent.putExtra("currentCity", search_c.getText().toString().trim());
		}else {
			intent.putExtra("currentCity", "");
		}
		
		intent.putExtra("goodEndCity", search_d.getText().toString().trim());
		// The literal label text counts as no theme chosen and is sent as empty; the class check
		// below works the same way.
		if (tv_search_theme.getText().toString().trim().equals("主题")) {
			intent.putExtra("goodTheme", "");
		}else {
			intent.putExtra("goodTheme", tv_search_theme.getText().toString().trim());
		}
		if (tv_search_lei.getText().toString().trim().equals("大类")) {
			intent.putExtra("goodLargeClass", "");
		}else {
			intent.putExtra("goodLargeClass", tv_search_lei.getText().toString().trim());
		}
		
		startActivity(intent);
	}
	/**
	 * Looks up the filter rows and text views and registers this activity for clicks on the four
	 * rows.
	 */
	private void initView() {
		sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
		pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listView);
		pull_listview.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		search_country = (RelativeLayout) findViewById(R.id.search_country);
		search_country.setOnClickListener(this);
		search_destination = (RelativeLayout) findViewById(R.id.search_destination);
		search_destination.setOnClickListener(this);
		search_theme = (RelativeLayout) findViewById(R.id.search_theme);
		search_theme.setOnClickListener(this);
		search_lei = (RelativeLayout) findViewById(R.id.search_lei);
		search_lei.setOnClickListener(this);
		search_c = (TextView) findViewById(R.id.search_c);
		search_d = (TextView) findViewById(R.id.search_d);
		tv_search_lei = (TextView) findViewById(R.id.tv_search_lei);
		tv_search_theme = (TextView) findViewById(R.id.tv_search_theme);
	}

	
	/**
	 * Posts the user ID from preferences, a page size of "10", the page and the order to the
	 * counselor-list endpoint, and parses the reply as CounsletorListDao; the progress dialog and
	 * the refresh spinner are closed in both callbacks.
	 */
	private void getMineCounselorList(final int page,int order){
		showProgressDlg();
		HttpResponseUtils.getInstace(SearchCounsletor.this).postJsonNO(HttpPath.app_getRecommandCounselorList, HttpPostParams.getInstance(SearchCounsletor.this).getCounsletorListParams(sharePreferenceUtil.getID(),"10", page+"",order+""), CounsletorListDao.class, new PostCommentResponseListener() {
			@Override
			public void requestCompleted(Object response) throws JSONException {
				dismissProgressDlg();
				pull_listview.onRefreshComplete();
				// A null response leaves the list, pageNum and the adapter as they were.
				if(null == response){
					return;
				}
				counsletorListDao = (CounsletorListDao) response;
				// Example: with pageNum 2, a pull-up asks for page 3 and pageNum becomes 3 only if
				// the reply has a list, while a pull-down asks for page 1, sets pageNum back to 1
				// and replaces every row.
				if (page == 1) {
					pageNum = 1;
					// A response without a list counts as an empty first page.
					mineCounsletorList = counsletorListDao.getData().getData() != null
							? counsletorListDao.getData().getData() : new ArrayList<Counsletor>();
				}else if (counsletorListDao.getData().getData() != null) {
					// a page without a list (past the last one) changes nothing
					pageNum +=1;
					mineCounsletorList.addAll(counsletorListDao.getData().getData());
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void requestEndedWithError(String error) {
				dismissProgressDlg();
				pull_listview.onRefreshComplete();
			}
		});
	}
	/**
	 * Location and destination open picker screens for a result, while theme and class open wheel
	 * dialogs in place.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_country:
			Intent countryIntent = new Intent(this, StartCountry.class);
			countryIntent.putExtra("title", "所在地");
			// Request codes 101 and 0 are not read back; onActivityResult tells the two pickers
			// apart by their result code instead.
			startActivityForResult(countryIntent, 101);
			
			break;
		case R.id.search_destination:
			Intent destinationIntent = new Intent(this, DestinationSelect.class);
			
			startActivityForResult(destinationIntent, 0);
			break;
		case R.id.search_theme:
			View layout = LayoutInflater.from(this).inflate(
					R.layout.wheel_view, null);
			SimpleWheelView wheelViewM = (SimpleWheelView) layout.findViewById(R.id.wheel_view_wv);

			wheelViewM.setOffset(1);
			wheelViewM.setItems(Arrays.asList(TARGET));
			// The dialog is built after the wheel is filled and shown before its buttons are
			// wired; only the sure button copies the choice into the field.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setView(layout);
			dialog.show();
			
			TextView sure = (TextView) layout.findViewById(R.id.sure);
			// Writes theme, which the wheel listener below keeps updated, into the theme field.
			sure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_search_theme.setText(theme);
					dialog.dismiss();
				}
			});
			TextView cancle = (TextView) layout.findViewById(R.id.cancle);
			cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Each scroll overwrites the shared theme field, even if the dialog is later
			// cancelled.
			wheelViewM.setOnWheelViewListener(new SimpleWheelView.OnWheelViewListener() {
				
				@Override
				public void onSelected(int selectedIndex, String item) {
					theme = item;
				}
			});
			
			
			break;
		case R.id.search_lei:
			View layout2 = LayoutInflater.from(this).inflate(
					R.layout.wheel_view, null);
			SimpleWheelView wheelViewM2 = (SimpleWheelView) layout2.findViewById(R.id.wheel_view_wv);

			wheelViewM2.setOffset(1);
			wheelViewM2.setItems(Arrays.asList(TARGET2));
			
			final AlertDialog dialog2 = new AlertDialog.Builder(this).create();
			dialog2.setView(layout2);
			dialog2.show();
			
			TextView sure2 = (TextView) layout2.findViewById(R.id.sure);
			// This local TextView is the dialog's heading and hides the theme field inside this
			// case; the wheel selection for class goes to bgclass.
			TextView theme = (TextView) layout2.findViewById(R.id.theme);
			theme.setText("擅长大类");
			sure2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_search_lei.setText(bgclass);
					dialog2.dismiss();
				}
			});
			TextView cancle2 = (TextView) layout2.findViewById(R.id.cancle);
			cancle2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
			
			wheelViewM2.setOnWheelViewListener(new SimpleWheelView.OnWheelViewListener() {
				
				@Override
				public void onSelected(int selectedIndex, String item) {
					bgclass = item;
				}
			});
			
			break;
		}

	}

	/**
	 * The branch is chosen by the result code the picker returns: RESULT_OK fills the destination
	 * and a result code of 1 fills the location.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			citylist = data.getStringArrayListExtra("citylist");
			// One city shows alone and two are joined with a space, for example "A" and "B" give
			// "A B"; lists of other sizes leave the text unchanged.
			if (citylist.size() == 1) {
				search_d.setText(citylist.get(0));
				
			}else if(citylist.size()==2){
				search_d.setText(citylist.get(0)+" "+ citylist.get(1));
			}
			break;
		case 1:
			ArrayList<String> strings = data.getStringArrayListExtra("citylist");
			// Only a single-entry list updates the location; other sizes are ignored.
			if (strings.size() == 1) {
				search_c.setText(strings.get(0));
			}
			break;
	}
	}
	/**
	 * Serves only the row count and row views, and getView reads mineCounsletorList directly by
	 * position.
	 */
	class CounsletorListAdapter extends BaseAdapter{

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
			// A new row is inflated only when there is no view to reuse, and its child views are
			// stored in a ViewHolder tag so reused rows skip the lookups.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(SearchCounsletor.this).inflate(R.layout.item_counsletor, null);
				viewHolder.fans_addr = (TextView) convertView.findViewById(R.id.fans_addr);
				viewHolder.fans_name = (TextView) convertView.findViewById(R.id.fans_name);
				viewHolder.fans_playmate = (TextView) convertView.findViewById(R.id.fans_playmate);
				viewHolder.fans_fans = (TextView) convertView.findViewById(R.id.fans_fans);
				viewHolder.counsletor_head = (ImageView) convertView.findViewById(R.id.counsletor_head);
				viewHolder.counsletor_bid = (ImageView) convertView.findViewById(R.id.counsletor_bid);
				viewHolder.image_v = (ImageView) convertView.findViewById(R.id.identity_v);
				viewHolder.image_b = (ImageView) convertView.findViewById(R.id.identity_b);
				viewHolder.star1 = (ImageView) convertView.findViewById(R.id.star1);
				viewHolder.star2 = (ImageView) convertView.findViewById(R.id.star2);
				viewHolder.star3 = (ImageView) convertView.findViewById(R.id.star3);
				viewHolder.star4 = (ImageView) convertView.findViewById(R.id.star4);
				viewHolder.star5 = (ImageView) convertView.findViewById(R.id.star5);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled through the ViewHolder tag; the city and the head are cleared when the
			// item has none.
			if (mineCounsletorList.size() > 0) {
				// The item is taken by position from the shared list, so getCount and this lookup
				// must see the same list.
				mineCounsletorItem = new Counsletor();
				mineCounsletorItem = mineCounsletorList.get(position);
				if(!StringUtils.isEmpty(mineCounsletorItem.getNickname()))
					viewHolder.fans_name.setText(mineCounsletorItem.getNickname());
				if(!StringUtils.isEmpty(mineCounsletorItem.getCurrentCity()))
					viewHolder.fans_addr.setText(mineCounsletorItem.getCurrentCity());
				else
					viewHolder.fans_addr.setText("");
				if(!StringUtils.isEmpty(mineCounsletorItem.getTotalBid()))
					viewHolder.fans_playmate.setText(mineCounsletorItem.getTotalBid());
				if(!StringUtils.isEmpty(mineCounsletorItem.getBidRate())){
					// The rate is parsed as a double and truncated, for example "87.6" gives 87
					// and shows "87%".
					double bid=Double.valueOf(mineCounsletorItem.getBidRate());
					int bidrate=(int)bid;
					viewHolder.fans_fans.setText(bidrate+"%");
				}
				if(!StringUtils.isEmpty(mineCounsletorItem.getHead()))
					ImageLoaderHelper.disPlayHeadImage(viewHolder.counsletor_head, HttpPath.Head_PhotoIP+mineCounsletorItem.getHead());
				else // no head: the loader drops the earlier picture and shows the default one
					ImageLoaderHelper.disPlayHeadImage(viewHolder.counsletor_head, null);
				// Only the exact value "0" hides the badge; INVISIBLE keeps its space in the
				// layout, and any other value, null included, shows it.
				if ("0".equals(mineCounsletorItem.getIsSelected())) {
					viewHolder.counsletor_bid.setVisibility(View.INVISIBLE);
				}else {
					viewHolder.counsletor_bid.setVisibility(View.VISIBLE);
				}
				// The mark shows only when a company is set, and GONE frees its space otherwise.
				if (!StringUtils.isEmpty(mineCounsletorItem.getCompany())) {
					viewHolder.image_v.setVisibility(View.VISIBLE);
				}else {
					viewHolder.image_v.setVisibility(View.GONE);
				}
				
				// The value "1" to "5" turns on that many stars in order, e.g. "3" shows star1 to
				// star3; any other value shows none.
				for (ImageView star : new ImageView[] { viewHolder.star1, viewHolder.star2, viewHolder.star3, viewHolder.star4, viewHolder.star5 }) {
					// All stars are hidden first so that a reused row does not keep the stars of
					// the item it showed before.
					star.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(mineCounsletorItem.getStart())) {
					if (mineCounsletorItem.getStart().equals("1")) {
						viewHolder.star1.setVisibility(View.VISIBLE);
					}else if(mineCounsletorItem.getStart().equals("2")){
						viewHolder.star1.setVisibility(View.VISIBLE);
						viewHolder.star2.setVisibility(View.VISIBLE);
					}else if(mineCounsletorItem.getStart().equals("3")){
						viewHolder.star1.setVisibility(View.VISIBLE);
						viewHolder.star2.setVisibility(View.VISIBLE);
						viewHolder.star3.setVisibility(View.VISIBLE);
					}else if(mineCounsletorItem.getStart().equals("4")){
						viewHolder.star1.setVisibility(View.VISIBLE);
						viewHolder.star2.setVisibility(View.VISIBLE);
						viewHolder.star3.setVisibility(View.VISIBLE);
						viewHolder.star4.setVisibility(View.VISIBLE);
					}else if(mineCounsletorItem.getStart().equals("5")){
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
	 * Holds the child views looked up once per inflated row; it is stored as the row's tag and
	 * read back when the row is reused.
	 */
	class ViewHolder{
		TextView fans_name;
		TextView fans_addr;
		TextView fans_fans;
		TextView fans_playmate;
		ImageView counsletor_head;
		ImageView star1,star2,star3,star4,star5;
		private ImageView counsletor_bid,image_b,image_v;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// list positions are offset by one for the pull-to-refresh header
		Intent intent = new Intent(this,CounsletorInfo.class);
		// The id and tid extras both come from the same list row, found by subtracting one from
		// the tapped position.
		intent.putExtra("id", mineCounsletorList.get(position -1).getId());
		intent.putExtra("tid", mineCounsletorList.get(position -1).getTid());
		startActivity(intent);
	}

	
}
