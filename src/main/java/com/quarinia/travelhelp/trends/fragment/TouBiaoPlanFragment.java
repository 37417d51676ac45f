/*
 * Shows one plan case, chosen by the "sid" argument. requestData posts to the case-detail endpoint
 * and stores the parsed PlandDetill in data, then sends a message with arg1 1 to handler. handler
 * fills the header, the counselor card, the star row and the HTML detail WebView, builds two child
 * fragments that share one Bundle, and clicks the feature tab in code so that onClick and
 * switchFragment place them in more_view. mCanScrollUp is set by the scroll listener and by
 * handler, and canScrollUp reports it to the enclosing over-scroll container. requestCreatPhoto is
 * a separate request that opens the creation screen with the id it gets back.
 */
package com.quarinia.travelhelp.trends.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfo;
import com.quarinia.travelhelp.routemanage.CreatTrave;
import com.quarinia.travelhelp.routemanage.bean.CreateResultBean;
import com.quarinia.travelhelp.routemanage.bean.plan.PlandDetill;
import com.quarinia.travelhelp.routemanage.bean.plan.PlandDetillBean;
import com.quarinia.travelhelp.routemanage.fragment.RecommendNewFragment;
import com.quarinia.travelhelp.routemanage.fragment.TravelPlan;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.widget.ObservableScrollView;
import com.quarinia.travelhelp.widget.OverScrollableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TouBiaoPlanFragment extends BaseFragment implements View.OnClickListener,
OverScrollableScrollView.OverScrollController 
{
	private ImageView leftImageView;
	private ImageView rightBotton;
	private LinearLayout ll_down_all;
	
	/**
	 * Both child fragments stay null until handler builds them, and switchFragment does nothing
	 * while either is null, so tab clicks before the data arrives have no effect.
	 */
	private RecommendNewFragment specialactivity;
	private TravelPlan travelplan;
	private TextView feature_tv;
	private TextView strokemm_tv;
	private TextView counsletor_addrs;
    private TextView counsletor_name;
    private TextView win_shu;
    private TextView win_rate;
	/**
	 * Index 0 holds the feature tab and index 1 the strokemm tab, and listView keeps the same
	 * order; onClick relies on these fixed indexes.
	 */
	private List<TextView> listTextView;
	private List<View> listView;
	private View feature_left_v;
	private View strokemm_right_v;
	
	private String sid;
    /**
     * Written in the network callback and read by handler, which dereferences it and its counselor
     * without further null checks.
     */
    private PlandDetill data;
    private ImageView plandetill_iv;
	private TextView plan_tv_plase;
	private TextView plan_tv_name;
	private TextView plan_tv_day;
	private TextView plan_theme_bt;
	private TextView plan_ctiy_bt;
	private TextView plan_describe_tv;
	private WebView webView;
	
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Log.i("wwss", "TouBiaoPlanFragment");
		setContentView(R.layout.fragment_message_plan);
		// The fragment must be created with an arguments Bundle; a missing "sid" key gives an
		// empty string. initView has to run before initdata because the handler writes to the
		// views it looks up.
		sid = getArguments().getString("sid", "");
		initView();
		initdata();
	}
	
	
	private void initdata()
	{
		requestData();
	}
	
	
	/**
	 * Wraps an HTML fragment in a full document whose viewport meta and img max-width rule scale
	 * images to the WebView width, e.g. "<p>x</p>" becomes
	 * "<html><head>…</head><body><p>x</p></body></html>".
	 */
	private String getHtmlData(String html) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + html + "</body></html>";
    }
	
	
	
	private void initView(){
		ll_down_all=(LinearLayout) findViewById(R.id.ll_down_all);
        plandetill_iv=(ImageView) findViewById(R.id.plandetill_iv);
		plan_tv_plase=(TextView) findViewById(R.id.plan_tv_plase);
		plan_tv_name=(TextView) findViewById(R.id.plan_tv_name);
		plan_tv_day=(TextView) findViewById(R.id.plan_tv_day);
		plan_theme_bt=(TextView) findViewById(R.id.plan_theme_bt);
		plan_ctiy_bt=(TextView) findViewById(R.id.plan_ctiy_bt);
		plan_describe_tv=(TextView) findViewById(R.id.plan_describe_tv);
		feature_tv = (TextView) findViewById(R.id.feature_tv);
		strokemm_tv = (TextView) findViewById(R.id.strokemm_tv);
		feature_left_v = findViewById(R.id.feature_left_v);
		strokemm_right_v = findViewById(R.id.strokemm_right_v);
		win_shu = (TextView) findViewById(R.id.win_shu);
		counsletor_name = (TextView) findViewById(R.id.counsletor_name);
		win_rate = (TextView) findViewById(R.id.win_rate);
		counsletor_addrs = (TextView) findViewById(R.id.counsletor_addrs);
		route_iv_head = (ImageView) findViewById(R.id.route_iv_head);
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);
		special_info = findViewById(R.id.special_info);
		special_info.setOnClickListener(this);
		
		listTextView = new ArrayList<TextView>();
		listTextView.add(feature_tv);
		listTextView.add(strokemm_tv);
		listView = new ArrayList<View>();
		listView.add(feature_left_v);
		listView.add(strokemm_right_v);
		feature_tv.setOnClickListener(this);
		strokemm_tv.setOnClickListener(this);
		ObservableScrollView myScrollView = (ObservableScrollView) findViewById(R.id.item_fragment_scrollview);
		myScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

		    @Override
		    public void onScrollChanged(ObservableScrollView scrollView,
		            int x, int y, int oldx, int oldy) {
		    	// Scrolling up is allowed only when top_view sits at offset 0 and the scroll
		    	// position is at or above the top; for example y=30 or a shifted top_view gives
		    	// false.
		    	int top= findViewById(R.id.top_view).getTop();
		    	Log.i("123", " y "+y+"top "+top);
		    	if(top==0&&y<=0){
		    		mCanScrollUp = true;
		    	}else{
		    		mCanScrollUp = false;
		    	}
		    	
		    }
		}); 
		
		
		webView = (WebView) findViewById(R.id.webView);
        // Matches the charset passed to loadData in handler, so non-ASCII detail text decodes
        // correctly.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        initWebView();
	}
	
	@SuppressLint("NewApi")
	private void initWebView() {
        // TEXT_AUTOSIZING exists only from API 19, so older devices fall back to NORMAL; the
        // SuppressLint annotation silences the lint check on the newer constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.special_info:
			// cid and tid are filled by handler only when the counselor id is non-empty, so before
			// that, or without an id, both extras are null.
			Intent gointentx = new Intent(getActivity(), CounsletorInfo.class);
			gointentx.putExtra("id", cid);
			gointentx.putExtra("tid", tid);
			startActivity(gointentx);
			// falls through to also select the feature tab
		case R.id.feature_tv:
			// The selected tab gets an opaque orange underline and text, and the other gets a
			// faint grey underline and dark grey text.
			listView.get(1).setBackgroundColor(Color.argb(20, 216, 216, 216));
			listView.get(0).setBackgroundColor(Color.argb(250, 255, 155, 0));
			listTextView.get(1).setTextColor(Color.DKGRAY);
			listTextView.get(0).setTextColor(Color.argb(250, 255, 155, 0));
			// Hides the travel plan fragment and shows the recommend fragment.
			switchFragment(travelplan, specialactivity);
			break;
		case R.id.strokemm_tv:
			listView.get(0).setBackgroundColor(Color.argb(20, 216, 216, 216));
			listView.get(1).setBackgroundColor(Color.argb(250, 255, 155, 0));
			listTextView.get(0).setTextColor(Color.DKGRAY);
			listTextView.get(1).setTextColor(Color.argb(250, 255, 155, 0));
			switchFragment(specialactivity, travelplan);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adds either fragment to more_view if it is not attached yet, then hides from and shows to in
	 * one transaction, so the first call attaches both. commit is asynchronous, so the swap shows
	 * up after the current message finishes.
	 */
	public void switchFragment(Fragment from, Fragment to) {
		if (from != null && to != null) {
			android.support.v4.app.FragmentManager fm = getChildFragmentManager();
			FragmentTransaction mTransaction = fm.beginTransaction();
			boolean isFromAdd = from.isAdded();
			if (!isFromAdd) {
				mTransaction.add(R.id.more_view, from);
			}
			boolean isToAdd = to.isAdded();
			if(!isToAdd){
				mTransaction.add(R.id.more_view,to);
			}
			mTransaction.hide(from).show(to).commit();
		}
	}
	

    @Override 
    public boolean canScrollUp() { 
        return mCanScrollUp; 
    } 

	
	public View special_info;
	private ImageView route_iv_head;
	private String cid;
	private String tid;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	/**
	 * Starts false, so the container cannot scroll up until the scroll listener or handler sets
	 * it.
	 */
	public boolean mCanScrollUp = false;
	
	/**
	 * Sends the stored user id and sid. Status 0 opens CreatTrave with bean.data as "photoID", and
	 * statuses 1 and 500 show the server message. Any other status, a null bean or a request error
	 * leaves the screen unchanged.
	 */
	public void requestCreatPhoto() {
		HttpResponseUtils.getInstace(getActivity()).postJson(
				HttpPath.app_addAlbumByScheme,
				HttpPostParams.getInstance(getActivity())
						.creatphoto(SharePreferenceUtil.getInstance(getActivity()).getID(), sid),
				CreateResultBean.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						CreateResultBean bean = (CreateResultBean) response;
						if (bean != null) {
							if (bean.getStatus() == 0) {
									Intent gocreat = new Intent(getActivity(),CreatTrave.class);
									gocreat.putExtra("photoID", bean.data);
									startActivity(gocreat);
							} else if (bean.getStatus() == 1) {
								Toast.makeText(getActivity(), bean.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else if (bean.getStatus() == 500) {
								Toast.makeText(getActivity(), bean.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
					}
		});
	}
	
	
	public void requestData() {
		// The progress dialog is dismissed on both the success and error paths. Only status 0 with
		// non-null data moves on to handler, and statuses 1 and 500 only show a toast.
		HttpResponseUtils.getInstace(getActivity()).postJsonNO(
				HttpPath.app_getCaseDetail,
				HttpPostParams.getInstance(getActivity()).PlanDetillParams(sid),
				PlandDetillBean.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						PlandDetillBean bean = (PlandDetillBean) response;
						if (bean != null) {
							if (bean.getStatus() == 0) {
								data = bean.data;
								if (data != null) {
									// Hands the view updates to handler, which is bound to the
									// looper of the thread that constructed the fragment.
									Message msg = new Message();
									msg.arg1 = 1;
									handler.sendMessage(msg);
								}
							} else if (bean.getStatus() == 1) {
								Toast.makeText(getActivity(), bean.getMsg(),Toast.LENGTH_SHORT).show();
							} else if (bean.getStatus() == 500) {
								Toast.makeText(getActivity(), bean.getMsg(),Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}
		});
	}


	private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgressDlg();
				switch (msg.arg1) {
				case 1:	
				// Non-empty detail HTML replaces ll_down_all with the WebView and allows scrolling
				// up; otherwise ll_down_all is shown and the WebView keeps its layout visibility.
				if (!TextUtils.isEmpty(data.detail)) {
                     ll_down_all.setVisibility(View.GONE);
                         webView.loadData(getHtmlData(data.detail), "text/html; charset=utf-8", "utf-8");
                         webView.setVisibility(View.VISIBLE);
                         mCanScrollUp =true;
                 }else{
                	 ll_down_all.setVisibility(View.VISIBLE);
                 }
				special_info.setVisibility(View.VISIBLE);
				plan_tv_plase.setText(data.endCity);
				plan_tv_name.setText(data.name);
				// The day count gets the "天" suffix, e.g. num 3 shows "3天".
				plan_tv_day.setText(data.num+"天");
				plan_theme_bt.setText(data.theme);
				plan_ctiy_bt.setText(data.largeClass);
				plan_describe_tv.setText(data.description);
				// The cover loads only for a non-blank path, which is prefixed with Head_PhotoIP
				// to form the full URL.
				if(data.image!=null&&!"".equals(data.image.trim())){
					ImageLoader.getInstance().displayImage(HttpPath.Head_PhotoIP+data.image, plandetill_iv);
				}
				// Each counselor field is applied only when non-empty, so blank fields keep
				// whatever the layout shows.
				if(!StringUtils.isEmpty(data.counselor.totalBid)){
	            win_shu.setText(data.counselor.totalBid);
				}
	            if(!StringUtils.isEmpty(data.counselor.nickname)){
	            counsletor_name.setText(data.counselor.nickname);
	            }
	            // tid is copied only together with a non-empty id, keeping the pair that onClick
	            // sends to CounsletorInfo consistent.
	            if(!StringUtils.isEmpty(data.counselor.id)){
	            	cid = data.counselor.id;
	            	tid = data.counselor.tid;
	            }	            
	            if(!StringUtils.isEmpty(data.counselor.bidRate)){
	            // The rate is parsed as a double and truncated, e.g. "87.6" becomes 87 and shows
	            // "87%"; a non-numeric value throws NumberFormatException here.
	            win_rate.setText(String.valueOf((int) Double.valueOf(data.counselor.bidRate).doubleValue())+"%");
	            }
	            if(!StringUtils.isEmpty(data.counselor.head)){
	            ImageLoaderHelper.disPlayHeadImage(route_iv_head, HttpPath.Head_PhotoIP+data.counselor.head);
	            }
	            if(!StringUtils.isEmpty(data.counselor.company)){
		            // A non-empty company makes the identity badge visible.
		            findViewById(R.id.identity_v).setVisibility(View.VISIBLE);
		        }
				if(!StringUtils.isEmpty(data.counselor.currentCity)){
		            counsletor_addrs.setText(data.counselor.currentCity);
		        }
	            
	            // Values "1" to "5" make that many stars visible, and any other value changes
	            // none. Stars are only ever shown here, never hidden.
	            if(!StringUtils.isEmpty(data.counselor.start)){
	            if(data.counselor.start.equals("1")){
	            	star1.setVisibility(View.VISIBLE);
	            }else if(data.counselor.start.equals("2")){
	            	star1.setVisibility(View.VISIBLE);
	            	star2.setVisibility(View.VISIBLE);
	            }else if(data.counselor.start.equals("3")){
	            	star1.setVisibility(View.VISIBLE);
	            	star2.setVisibility(View.VISIBLE);
	            	star3.setVisibility(View.VISIBLE);
	            }else if(data.counselor.start.equals("4")){
	            	star1.setVisibility(View.VISIBLE);
	            	star2.setVisibility(View.VISIBLE);
	            	star3.setVisibility(View.VISIBLE);
	            	star4.setVisibility(View.VISIBLE);
	            }else if(data.counselor.start.equals("5")){
	            	star1.setVisibility(View.VISIBLE);
	            	star2.setVisibility(View.VISIBLE);
	            	star3.setVisibility(View.VISIBLE);
	            	star4.setVisibility(View.VISIBLE);
	            	star5.setVisibility(View.VISIBLE);
	            }
	            }
                
                // Both child fragments get the same Bundle with the plan under "planderill" and
                // "isMessage" true; each message builds fresh instances.
                Bundle bundle = new Bundle();
                bundle.putSerializable("planderill", data);
                bundle.putBoolean("isMessage", true);
                specialactivity = new RecommendNewFragment();
                specialactivity.setArguments(bundle);
                travelplan = new TravelPlan();
                travelplan.setArguments(bundle);
                try{
    				// Runs onClick's feature_tv branch, which attaches both new fragments and
    				// shows the recommend one; any exception is printed and ignored.
    				feature_tv.performClick();
    				}catch(Exception e){e.printStackTrace();}
					break;
				}
		      }
			};
	
}
