/*
 * Builds a screen with a header card from app_getActiveInfo and a grid of shares from
 * app_getShareList, six per page. Network callbacks store results in fields and post messages to
 * handler. Message arg1 1 fills the header from titledata, and arg1 2 redraws the grid and ends
 * the pull-refresh. Pull-down reloads page 1, pull-up asks for the page after pageNum, and each
 * response replaces or extends datas. Tapping a grid item opens FindDetill under request code 101,
 * and a position that comes back removes that share. The header opens RecommendDetill and an
 * avatar opens PlaymateInfo.
 */
package com.quarinia.travelhelp.trends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.home.bean.ActiveInfo;
import com.quarinia.travelhelp.home.bean.ActiveInfoBean;
import com.quarinia.travelhelp.home.bean.Shara;
import com.quarinia.travelhelp.home.bean.SharaListBean;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.mateplay.PlaymateInfo;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.RelativeDateFormat;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.widget.MyGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private LinearLayout mhead;
	private TextView mplase;
	private TextView mTitle;
	private TextView mday;
	private MyGridView find_gv;
	private ImageView mTitleiv;
	private PullToRefreshScrollView mpullscrollview;
	public List<Shara> datas;
	private MyFindAdapter adatper;
	private ActiveInfoBean bean;
	private SharaListBean beans;
	/**
	 * Set by the header response before message 1 is sent, and read by handler when that message
	 * is handled.
	 */
	private ActiveInfo titledata;
	/**
	 * The number of six-item pages, recomputed on every successful list response.
	 */
	public int totalPage;
    /**
     * Callbacks put their UI work here, told apart by arg1. Any other value only dismisses the
     * dialog.
     */
    private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			dismissProgressDlg();
			switch (msg.arg1) {
			case 1:
				mplase.setText(titledata.addr);
				mTitle.setText(titledata.name);
				// startTime needs at least ten characters, and only the first ten are shown.
				mday.setText(titledata.startTime.substring(0, 10));
				// A blank or null picture leaves mTitleiv showing whatever it had.
				if (titledata.picture!=null&&!"".equals(titledata.picture.trim())) {
					ImageLoaderHelper.disPlayCover(mTitleiv, HttpPath.Head_PhotoIP+titledata.picture);
				}
				break;
			case 2:
				mpullscrollview.onRefreshComplete();
				// The redraw runs here after the callback has already replaced or extended datas.
				adatper.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
    };

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		
		// Order: views and the adapter exist before either request, and listeners are set after
		// the first list request starts.
		setContentView(R.layout.fragment_find);
		initview();
		requestdata();
		initdata();
		// Focus goes to top_view once everything is built, so no other child holds the initial
		// focus.
		findViewById(R.id.top_view).setFocusable(true);
		findViewById(R.id.top_view).setFocusableInTouchMode(true);
		findViewById(R.id.top_view).requestFocus();
	}
	private void initview() {
		
		find_gv = (MyGridView)findViewById(R.id.find_gv);
		mhead = (LinearLayout) findViewById(R.id.route_plan_tuijian);
		mplase = (TextView) findViewById(R.id.route_tv_plase);
		mTitle = (TextView) findViewById(R.id.find_fragment_title);
		mday = (TextView) findViewById(R.id.find_fragment_day);
		mTitleiv = (ImageView) findViewById(R.id.fragment_find_title_iv);
		mpullscrollview = (PullToRefreshScrollView) findViewById(R.id.fragment_find_psv);
		mpullscrollview.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		datas = new ArrayList<Shara>();
		adatper =new MyFindAdapter();
		find_gv.setAdapter(adatper );
	}
	private void initdata() {
		
		requestlistdata(1);
		// This dialog closes through message 2 or through the list callback's failure paths.
		showProgressDlg();
		setListener();
	}

	private void setListener() {
		
		mpullscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {

				requestlistdata(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {

				// pageNum is the last page merged into datas.
				requestlistdata(pageNum+1);
			}
		});
		find_gv.setOnItemClickListener(this);
		mhead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(),RecommendDetill.class);
				startActivity(intent );
			}
		});
	}
	private void requestdata() {
		
		showProgressDlg();
		// postJsonnew reports through the listener and also returns a string. A non-blank return
		// is parsed here with Gson and handled like the callback's response. If both paths report
		// status 0, message 1 is posted twice and the header is simply filled again.
		String postJsonnew = HttpResponseUtils
				.getInstace(getActivity())
				.postJsonnew(
						HttpPath.app_getActiveInfo,
						HttpPostParams.getInstance(getActivity())
						.getActiveInfo(),
						ActiveInfoBean.class,new PostCommentResponseListener() {
							
					@Override
					public void requestEndedWithError(String error) {

						dismissProgressDlg();
					}
					
					@Override
					public void requestCompleted(Object response)
							throws JSONException {

						dismissProgressDlg();
						bean = (ActiveInfoBean) response;
						if (bean!=null&&bean.getStatus()==0) {
							titledata = bean.data;
							Message msg = Message.obtain();
							msg.arg1=1;
							handler.sendMessage(msg );
						}
					}
				});
		if (!"".equals(postJsonnew.trim())) {
			Gson gson = new Gson();
			bean = gson.fromJson(postJsonnew.trim(), ActiveInfoBean.class);
			if (bean!=null&&bean.getStatus()==0) {
				titledata = bean.data;
				Message msg = Message.obtain();
				msg.arg1=1;
				handler.sendMessage(msg );
			} else if (bean != null && bean.getStatus() == 1){
				Toast.makeText(
						getActivity(),
						bean.getMsg()+"app_getActiveInfo",
						Toast.LENGTH_SHORT).show();
						
			}else if (bean != null && bean.getStatus() == 500){
				Toast.makeText(
						getActivity(),
						bean.getMsg()+"app_getActiveInfo",
						Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	/**
	 * 请求 find列表的数据
	 */
	private void requestlistdata(final int pageNum) {
		
		
		HttpResponseUtils
		.getInstace(getActivity())
		.postJsonNO(
				HttpPath.app_getShareList,
				HttpPostParams.getInstance(getActivity()).getShareList(pageNum+"","6"),
				SharaListBean.class,new PostCommentResponseListener() {
					
			@Override
			public void requestEndedWithError(String error) {

				dismissProgressDlg();
				mpullscrollview.onRefreshComplete();
			}
			
			@Override
			public void requestCompleted(Object response)
					throws JSONException {

				// On success the dialog is left to the handler, which dismisses it when message 2
				// is handled. Any other answer ends the wait here, as an error does.
				beans = (SharaListBean) response;
				if (beans==null||beans.data==null||beans.data.data==null||beans.getStatus()!=0) {
					dismissProgressDlg();
					mpullscrollview.onRefreshComplete();
				}
				if (beans!=null&&beans.data!=null&&beans.getStatus()==0) {
					int totalRecords = beans.data.totalRecords;
					// Rounds up to whole pages. For example, 13 records give 13/6 = 2 with
					// remainder 1, so 3 pages; 12 give 2; 0 give 0.
					if (totalRecords%6!=0) {
						totalPage=totalRecords/6+1;
					}else {
						totalPage=totalRecords/6;
					}
					if (beans.data.data!=null ) {
						// The parameter pageNum is the page requested, and
						// FindFragment.this.pageNum is the field holding the last page merged.
						if (pageNum==1) {
							FindFragment.this.pageNum=1;
							// Reassigning the field makes the adapter read the new list on the
							// redraw.
							datas = beans.data.data;
							Message msg = Message.obtain();
							msg.arg1=2;
							handler.sendMessage(msg );
						}else {
							
							// An empty but non-null later page still advances the field.
							FindFragment.this.pageNum++;
							datas.addAll(beans.data.data);
							Message msg = Message.obtain();
							msg.arg1=2;
							handler.sendMessage(msg );
						}
					}
				} 
				
			}
		});
		
	}
	
	/**
	 * Starts at 1, matching the first request made from initdata.
	 */
	public int pageNum=1;
    /**
     * Reads datas on each call, so a list reassigned by the callback is picked up on the next
     * redraw.
     */
    public class MyFindAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			MyViewHolder hodler=null;
			// Child views are looked up once when a row is inflated, kept in a MyViewHolder stored
			// as the row's tag, and reused when the row is recycled.
			if (convertView==null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.find_time, null);
				hodler = new MyViewHolder();
				hodler.headiv = (ImageView) convertView.findViewById(R.id.find_time_head);
				hodler.find_iv = (ImageView) convertView.findViewById(R.id.find_iv);
				hodler.title = (TextView) convertView.findViewById(R.id.find_itme_title_tv);
				hodler.country = (TextView) convertView.findViewById(R.id.find_itme_country);
				hodler.time = (TextView) convertView.findViewById(R.id.find_itme_time);
				hodler.titles = (TextView) convertView.findViewById(R.id.find_itme_piace_title_tv);
				hodler.days = (TextView) convertView.findViewById(R.id.find_itme_days);
				hodler.zan = (TextView) convertView.findViewById(R.id.find_itme_zan);
				hodler.pinlun = (TextView) convertView.findViewById(R.id.find_itme_pinlun);
				hodler.find_itme = (LinearLayout) convertView.findViewById(R.id.find_itme);
				hodler.image_b = (ImageView) convertView.findViewById(R.id.identity_b);
				hodler.image_v = (ImageView) convertView.findViewById(R.id.identity_v);
				convertView.setTag(hodler);
			}else {
				hodler=(MyViewHolder) convertView.getTag();
			}
			
			final Shara shara = datas.get(position);
			if (shara.t_head_real!=null&&!"".equals(shara.t_head_real.trim())) {
				hodler.headiv.setTag(HttpPath.Head_PhotoIP+shara.t_head_real);
				ImageLoaderHelper.disPlayHeadImage(hodler.headiv, HttpPath.Head_PhotoIP+shara.t_head_real);
			} else {
				// No head: the default avatar, not the one a recycled row showed.
				ImageLoaderHelper.disPlayHeadImage(hodler.headiv, null);
			}
			// Rebound on every bind so a recycled row opens the tid of its current share.
			hodler.headiv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),PlaymateInfo.class);
					intent.putExtra("tid", shara.tid+"");
					startActivity(intent);
				}
			});
			if (shara.p_image!=null&&!"".equals(shara.p_image.trim())) {
				hodler.find_iv.setTag(HttpPath.QiniuIP+shara.p_image);
				ImageLoaderHelper.disPlayCover(hodler.find_iv, HttpPath.QiniuIP+shara.p_image);
			} else {
				// A null URI has the image loader show its empty-URI image instead of a recycled
				// row's cover.
				ImageLoader.getInstance().displayImage(null, hodler.find_iv);
			}
			
			hodler.title.setText(shara.t_nickname_real);
			// An empty location shows nothing. A location with '-' shows the part after the first
			// dash, so "云南-昆明" gives "昆明" and "A-B-C" gives "B". Otherwise the whole string is
			// shown.
			if (!StringUtils.isEmpty(shara.t_location_real)) {
				
				if (shara.t_location_real.contains("-")) {
					
					// An address ending in '-' such as "云南-" shows an empty city.
					String[] city=shara.t_location_real.split("-", -1);
					hodler.country.setText(city[1]);
				}else {
					
					hodler.country.setText(shara.t_location_real);
				}
			}else {
				
				hodler.country.setText("");
			}
			String format = RelativeDateFormat.format(shara.ctime);
			hodler.time.setText(format);
			hodler.titles.setText(shara.p_name);
			// The day number is wrapped as "第N天".
			hodler.days.setText("第"+shara.p_day+"天");
			hodler.zan.setText(shara.praiseNum+"");
			hodler.pinlun.setText(shara.commentCount+"");
			
			// travelersStatus "2" shows both badges, "1" shows only image_b, and any other value
			// hides both. A null travelers leaves the recycled row's badges as they were.
			if (shara.travelers!=null){
				if(shara.travelers.getTravelersStatus().equals("2")){
					hodler.image_b.setVisibility(View.VISIBLE);
					hodler.image_v.setVisibility(View.VISIBLE);
				}else{
					if(shara.travelers.getTravelersStatus().equals("1")){
						hodler.image_b.setVisibility(View.VISIBLE);
					}else{
						hodler.image_b.setVisibility(View.GONE);
					}
					
					hodler.image_v.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
    	class MyViewHolder{
    		ImageView headiv;
    		ImageView find_iv;
    		TextView title;
    		TextView country;
    		TextView time;
    		TextView titles;
    		TextView days;
    		TextView zan;
    		TextView pinlun;
    		LinearLayout find_itme;
    		ImageView image_b;
    		ImageView image_v;
    	}
    	
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position indexes datas directly, since the grid has no header rows.
		Shara shara = datas.get(position);
		Intent intent=new Intent(getActivity(),FindDetill.class);
		intent.putExtra("sid", shara.id+"");
		intent.putExtra("day", shara.p_day);
		// position goes out with the request so the returned intent can name the share to drop.
		intent.putExtra("position", position);
		// support-v4 19.1.0 routes results to the activity's own fragments: start it through TrendsFragment
		getParentFragment().startActivityForResult(intent,101);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request 101 with RESULT_OK is handled. A missing "position" reads as -1 and removes
		// nothing.
		if (requestCode==101&&resultCode==Activity.RESULT_OK) {
			if (data.getIntExtra("position",-1)>=0) {
				// getIntExtra returns an int, so List.remove(int) removes by index. For example,
				// position 4 drops the fifth share and the later ones shift up.
				datas.remove(data.getIntExtra("position",-1));
				adatper.notifyDataSetChanged();
			}
		}
	}
}
