/*
 * Shows the detail of one travel demand and the plan that won its bid, loaded in two chained
 * server requests. localOnCreate binds the views, opens a progress dialog and calls requestData
 * with the "tdid" extra. On success, handler fills the demand header and calls requestplanData.
 * That request's success goes to handler1, which fills the plan summary and waits for the root
 * view's next layout before init builds the two-page ViewPager. The pager, the two tab titles and
 * the two underline views are kept in step by index, through onClick and onPageSelected.
 */
package com.quarinia.travelhelp.trends.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.home.FragmentChangeAdapter;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfo;
import com.quarinia.travelhelp.routemanage.bean.plan.PlandDetill;
import com.quarinia.travelhelp.routemanage.bean.plan.PlandDetillBean;
import com.quarinia.travelhelp.routemanage.fragment.RecommendFragment;
import com.quarinia.travelhelp.routemanage.fragment.TravelPlan;
import com.quarinia.travelhelp.trends.bean.DemandInfo;
import com.quarinia.travelhelp.trends.bean.DemandInfoBean;
import com.quarinia.travelhelp.trends.bean.Schemes;
import com.quarinia.travelhelp.utils.DateUtils;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.utils.TimeUtil;
import com.quarinia.travelhelp.widget.OverScrollableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SelectMessageDetil extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private LinearLayout ll_down_all;
	private OverScrollableScrollView myoverScrollview;
	private TextView daojishi;
	private TextView message_time_not;
	private LinearLayout messagedetill_good_ll;
	private ImageView messagedetill_good_iv;
	public View message_plan_view;
	private RelativeLayout message_select;
	private LinearLayout messge_time;
	private ImageView leftImageView;
	private TextView msg_head_name_tv, msg_head_people_tv, msg_detil_time_tv, msg_head_city_tv,
			msg_head_Countdown_tv, msg_head_biaoshu_tv, msg_head_country_tv, msg_head_theme_tv,
			msg_head_largclass_tv, msg_head_price_tv, msg_head_yaoqiu_tv, msg_head_class_tv;
	private ImageView mesde_iv_head, plandetill_iv;
	private TextView plan_tv_plase, plan_tv_name, plan_tv_day, plan_theme_bt, plan_ctiy_bt, plan_describe_tv;
	private ViewPager planPager;
	private List<Fragment> listFragment;
	private FragmentChangeAdapter fragmentadapter;
	private RecommendFragment specialactivity;
	private TravelPlan travelplan;
	private TextView feature_tv, strokemm_tv;// 标题
	private View feature_left_v, strokemm_right_v;
	private List<TextView> listTextView;
	private List<View> listView;
	private View mRoot;
	/**
	 * The winning plan from the second request; init passes it to both pager fragments and reads
	 * its detail HTML, so it must be set before init runs.
	 */
	private PlandDetill data;
	private DemandInfo demanddata;
	private List<Schemes> schemesdata;
	/**
	 * tdid starts as the intent extra and is then replaced by the id the server returns, which is
	 * what requestplanData sends.
	 */
	private String tdid, sid;
	private ImageView rightBotton;// 右标题
	/**
	 * Date string from the intent, in "yyyy-MM-dd HH:mm:ss" form; handler shows it as the
	 * bid-winning date.
	 */
	public String ctime;
	private WebView webView;// 顾问详细信息
	public View special_info;
	private ImageView route_iv_head;
	private TextView counsletor_name;
	private TextView counsletor_addrs;
	private TextView win_shu;
	private TextView win_rate;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	/**
	 * The counselor id and tid for CounsletorInfo; they stay null unless the plan's counselor has
	 * a non-empty id.
	 */
	private String cid;
	private String tid;
	private int flag;
	/**
	 * Index of the page last highlighted; it starts at 0, matching the pager's first page, so
	 * onPageSelected can reset that page's tab colours.
	 */
	private int preposition;

	/**
	 * Runs once, from the layout listener in handler1, after data and mRoot are set and the root
	 * has a measured height.
	 */
	public void init() {

		// With detail HTML present, the fallback block is hidden and the HTML is shown in the web
		// view; the scroll view is told a web view is in its content.
		if (!TextUtils.isEmpty(data.detail)) {
			ll_down_all.setVisibility(View.GONE);

			webView.loadData(getHtmlData(data.detail), "text/html; charset=utf-8", "utf-8");
			webView.setVisibility(View.VISIBLE);
			myoverScrollview.setWebView(true);
		} else {
			ll_down_all.setVisibility(View.VISIBLE);
		}

		// The pager is made as tall as the whole root, so each page gets a full screen of height
		// inside the outer scroll view.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) planPager.getLayoutParams();
		params.height = mRoot.getHeight();
		planPager.setLayoutParams(params);
		// Both fragments share one Bundle holding the plan under "planderill". Their order
		// (recommend first, plan second) is the order onPageSelected's casts and the tab lists
		// depend on.
		listFragment = new ArrayList<Fragment>();
		specialactivity = new RecommendFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("planderill", data);
		specialactivity.setArguments(bundle);
		travelplan = new TravelPlan();
		travelplan.setArguments(bundle);
		listFragment.add(specialactivity);
		listFragment.add(travelplan);
		fragmentadapter = new FragmentChangeAdapter(getmFragmentManager(), listFragment);
		planPager.setAdapter(fragmentadapter);
		// Page 0 shows first, so its fragment starts as the scroll view's controller;
		// onPageSelected swaps it on each page change.
		myoverScrollview.setController(specialactivity);
		planPager.setOnPageChangeListener(this);
	}

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		android.util.Log.i("wwss", "SelectMessageDetil");
		setContentView(R.layout.activity_select_message);
		initView();
		// The demand id the first request is made with; without it the server gets a null id.
		tdid = getIntent().getStringExtra("tdid");
		flag = 3;
		ctime = getIntent().getStringExtra("ctime");
		// The header's right icon dials the demand's phone number. Until demanddata has loaded, or
		// when the number is empty, a tap does nothing.
		rightBotton = getRightImageView();
		rightBotton.setVisibility(View.VISIBLE);
		rightBotton.setImageResource(R.drawable.head_phone);
		rightBotton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (demanddata != null && !StringUtils.isEmpty(demanddata.moble)) {
					// 调用系统界面来直接拨打电话
					Uri uri = Uri.parse("tel:" + demanddata.moble);
					Intent it = new Intent(Intent.ACTION_CALL, uri);

					startActivity(it);
				}

			}
		});
		// Sets this screen's mode: the bid-winning-time row and badge are shown, and the other row
		// and block are hidden.
		messagedetill_good_ll.setVisibility(View.GONE);
		messagedetill_good_iv.setVisibility(View.VISIBLE);
		message_time_not.setVisibility(View.GONE);
		messge_time.setVisibility(View.VISIBLE);
		requestData();

	}

	/**
	 * Wraps an HTML fragment in a page whose viewport matches the device width and whose images
	 * are capped at 100% width, so large pictures scale down instead of scrolling sideways.
	 */
	private String getHtmlData(String bodyHTML) {
		String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	private void initView() {
		ll_down_all = (LinearLayout) findViewById(R.id.ll_down_all);
		myoverScrollview = (OverScrollableScrollView) findViewById(R.id.myoverScrollview);
		messge_time = (LinearLayout) findViewById(R.id.messge_time);
		daojishi = (TextView) findViewById(R.id.daojishi);
		message_time_not = (TextView) findViewById(R.id.message_time_not);
		messagedetill_good_ll = (LinearLayout) findViewById(R.id.messagedetill_good_ll);
		messagedetill_good_iv = (ImageView) findViewById(R.id.messagedetill_good_iv);
		message_plan_view = findViewById(R.id.message_plan_view);
		message_select = (RelativeLayout) findViewById(R.id.message_select);
		setTitle("方案详情");
		leftImageView = getLeftImageView();
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 标头
		mesde_iv_head = (ImageView) findViewById(R.id.mesde_iv_head);
		msg_head_name_tv = (TextView) findViewById(R.id.msg_head_name_tv);
		msg_head_people_tv = (TextView) findViewById(R.id.msg_head_people_tv);
		msg_detil_time_tv = (TextView) findViewById(R.id.msg_detil_time_tv);
		msg_head_city_tv = (TextView) findViewById(R.id.msg_head_city_tv);
		msg_head_Countdown_tv = (TextView) findViewById(R.id.msg_head_Countdown_tv);
		msg_head_biaoshu_tv = (TextView) findViewById(R.id.msg_head_biaoshu_tv);
		msg_head_country_tv = (TextView) findViewById(R.id.msg_head_country_tv);
		msg_head_theme_tv = (TextView) findViewById(R.id.msg_head_theme_tv);
		msg_head_largclass_tv = (TextView) findViewById(R.id.msg_head_largclass_tv);
		msg_head_class_tv = (TextView) findViewById(R.id.msg_head_class_tv);
		msg_head_price_tv = (TextView) findViewById(R.id.msg_head_price_tv);
		msg_head_yaoqiu_tv = (TextView) findViewById(R.id.msg_head_yaoqiu_tv);

		// 方案详情的中心
		plandetill_iv = (ImageView) findViewById(R.id.plandetill_iv);
		// 左侧主体
		plan_tv_plase = (TextView) findViewById(R.id.plan_tv_plase);
		plan_tv_name = (TextView) findViewById(R.id.plan_tv_name);
		plan_tv_day = (TextView) findViewById(R.id.plan_tv_day);
		plan_theme_bt = (TextView) findViewById(R.id.plan_theme_bt);
		plan_ctiy_bt = (TextView) findViewById(R.id.plan_ctiy_bt);
		plan_describe_tv = (TextView) findViewById(R.id.plan_describe_tv);

		// The dialog opened here is closed in the request callbacks: on error, on a bad status, or
		// once a result is being shown.
		showProgressDlg();

		planPager = (ViewPager) findViewById(R.id.plandetill_vp);
		feature_tv = (TextView) findViewById(R.id.feature_tv);
		strokemm_tv = (TextView) findViewById(R.id.strokemm_tv);
		feature_left_v = findViewById(R.id.feature_left_v);
		strokemm_right_v = findViewById(R.id.strokemm_right_v);
		// Index 0 is the feature tab and index 1 the itinerary tab, matching pager pages 0 and 1.
		listTextView = new ArrayList<TextView>();
		listTextView.add(feature_tv);
		listTextView.add(strokemm_tv);

		listView = new ArrayList<View>();
		listView.add(feature_left_v);
		listView.add(strokemm_right_v);
		feature_tv.setOnClickListener(this);
		strokemm_tv.setOnClickListener(this);

		// 顾问详细介绍
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		initWebView();

		special_info = findViewById(R.id.special_info);
		special_info.setOnClickListener(this);
		route_iv_head = (ImageView) findViewById(R.id.route_iv_head);
		counsletor_name = (TextView) findViewById(R.id.counsletor_name);
		counsletor_addrs = (TextView) findViewById(R.id.counsletor_addrs);
		win_shu = (TextView) findViewById(R.id.win_shu);
		win_rate = (TextView) findViewById(R.id.win_rate);
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);
	}

	/**
	 * 初始化WebView设置
	 */
	@SuppressLint("NewApi")
	private void initWebView() {
		// TEXT_AUTOSIZING is used only from KitKat on; older devices get NORMAL layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
	}

	/**
	 * A tab tap colours its underline and title orange, greys the other pair, and moves the pager.
	 * onPageSelected then repeats the colouring for the new page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feature_tv:
			listView.get(1).setBackgroundColor(Color.argb(20, 216, 216, 216));
			listView.get(0).setBackgroundColor(Color.argb(250, 255, 155, 0));
			listTextView.get(1).setTextColor(Color.DKGRAY);
			listTextView.get(0).setTextColor(Color.argb(250, 255, 155, 0));
			planPager.setCurrentItem(0);
			break;
		case R.id.strokemm_tv:

			listView.get(0).setBackgroundColor(Color.argb(20, 216, 216, 216));
			listView.get(1).setBackgroundColor(Color.argb(250, 255, 155, 0));
			listTextView.get(0).setTextColor(Color.DKGRAY);
			listTextView.get(1).setTextColor(Color.argb(250, 255, 155, 0));
			planPager.setCurrentItem(1);
			break;
		// Opens the counselor page with the ids saved in handler1. Before the plan loads both
		// extras are null.
		case R.id.special_info:
			Intent appointmentconsulation = new Intent(SelectMessageDetil.this, CounsletorInfo.class);
			appointmentconsulation.putExtra("id", cid);
			appointmentconsulation.putExtra("tid", tid);
			startActivity(appointmentconsulation);
		default:
			break;
		}

	}

	/**
	 * 方案详情 详情请求数据
	 */
	private void requestData() {
		// First request. Its errors and non-zero statuses end the wait with a toast, and a null
		// response is ignored. Only a status 0 with a body leads on to handler and the second
		// request.
		HttpResponseUtils.getInstace(this).postJsonnew(HttpPath.app_getDemandInfo,
				HttpPostParams.getInstance(this).getDemandInfo(tdid), DemandInfoBean.class,
				new PostCommentResponseListener() {

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
						showToast(error);
					}

					@Override
					public void requestCompleted(Object response) throws JSONException {

						DemandInfoBean databean = (DemandInfoBean) response;
						// Only status 0 with a body moves on. The result goes through the handler
						// so the views are touched on the thread that created it. Any other status
						// ends the wait with the server's message.
						if (databean != null && databean.getStatus() == 0) {
							demanddata = databean.data;
							Message message = Message.obtain();
							message.arg1 = 1;
							handler.sendMessage(message);
						} else if (databean != null) {
							dismissProgressDlg();
							showToast(databean.getMsg());
						}
					}
				});

	}

	/**
	 * Fills the demand header from demanddata, then starts the plan request. It is reached only
	 * through the message sent with arg1 1.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			case 1:
				dismissProgressDlg();
				if (demanddata != null) {
					ImageLoader.getInstance().displayImage(HttpPath.Head_PhotoIP + demanddata.travelers.head,
							mesde_iv_head);
					// Status "2" shows both identity badges, "1" shows only identity_b, and any
					// other value hides both. A null status leaves the layout's own visibility.
					if (demanddata.travelers.travelersStatus != null) {
						if (demanddata.travelers.travelersStatus.equals("2")) {
							findViewById(R.id.identity_b).setVisibility(View.VISIBLE);
							findViewById(R.id.identity_v).setVisibility(View.VISIBLE);
						} else if (demanddata.travelers.travelersStatus.equals("1")) {
							findViewById(R.id.identity_b).setVisibility(View.VISIBLE);
							findViewById(R.id.identity_v).setVisibility(View.GONE);
						} else {
							findViewById(R.id.identity_b).setVisibility(View.GONE);
							findViewById(R.id.identity_v).setVisibility(View.GONE);
						}
					}
					// The server's id overwrites the intent's tdid before requestplanData uses it.
					tdid = demanddata.id + "";
					msg_head_name_tv.setText(demanddata.travelers.nickname); // 昵称
					msg_head_people_tv.setText(demanddata.num + ""); // 人数
					msg_detil_time_tv
							.setText(TimeUtil.getMonthAndDay(TimeUtil.stringToLong(demanddata.startTime,
									"yyyy-MM-dd HH:mm:ss"))
									+ "-"
									+ TimeUtil.getMonthAndDay(TimeUtil.stringToLong(demanddata.endTime,
											"yyyy-MM-dd HH:mm:ss"))); // 时间
					msg_head_city_tv.setText(demanddata.startCity); // 出发地
					msg_head_Countdown_tv.setText(DateUtils.DatatoData(demanddata.overTime,
							TimeUtil.getCurrentTime(null))); // 距离关闭剩余时间
					// Shown as bids so far over the limit, e.g. bidCount 3 and maxBidCount 5 give
					// "3/5".
					msg_head_biaoshu_tv.setText(demanddata.bidCount + "/" + demanddata.maxBidCount);
					msg_head_country_tv.setText(demanddata.endCity); // 目的地点
					msg_head_theme_tv.setText(demanddata.theme);
					msg_head_largclass_tv.setText(demanddata.largeClass);
					// Way 1 and 2 map to two labels; any other value leaves the view's existing
					// text.
					if (demanddata.way == 1) {
						msg_head_class_tv.setText("自由行");
					} else if (demanddata.way == 2) {
						msg_head_class_tv.setText("跟团");
					}
					msg_head_price_tv.setText(demanddata.money);
					msg_head_yaoqiu_tv.setText(demanddata.specialNeeds); // 需求
					daojishi.setText("中标时间：");
					// Reformats ctime from "yyyy-MM-dd HH:mm:ss" to "yyyy.MM.dd" and overwrites
					// the countdown text set just above, so this view ends up showing the
					// bid-winning date.
					String time = TimeUtil.dateToString(TimeUtil.stringToDate(ctime, "yyyy-MM-dd HH:mm:ss"),
							"yyyy.MM.dd"); // 中标方案的时间
					msg_head_Countdown_tv.setText(time);
					messagedetill_good_iv.setVisibility(View.VISIBLE);
					// Chained here so the plan request is sent only after the demand loads and
					// tdid holds the server's id.
					requestplanData();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Second request, for the winning plan of demand tdid. Both outcomes close the progress
	 * dialog. Only status 0 with non-null data goes on to handler1.
	 */
	public void requestplanData() {
		HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.app_getBidedCase,
				HttpPostParams.getInstance(this).MessageDetillParams(tdid), PlandDetillBean.class,
				new PostCommentResponseListener() {

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}

					@Override
					public void requestCompleted(Object response) throws JSONException {
						dismissProgressDlg();
						PlandDetillBean data2 = (PlandDetillBean) response;
						if (data2.getStatus() == 0) {
							data = data2.data;

							if (data != null) {
								Message message = new Message();
								message.arg1 = 1;
								handler1.sendMessage(message);
							}
						} else if (data2.getStatus() == 1) {
							Toast.makeText(SelectMessageDetil.this, data2.getMsg(), Toast.LENGTH_SHORT).show();
						} else if (data2.getStatus() == 500) {
							Toast.makeText(SelectMessageDetil.this, data2.getMsg(), Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Fills the plan summary, then defers pager setup to init until the root has been laid out.
	 */
	private Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			case 1:

				message_plan_view.setVisibility(View.VISIBLE);
				if (data != null) {
					plan_tv_plase.setText(data.endCity);
					plan_tv_name.setText(data.name);
					plan_tv_day.setText(data.num + "天");
					plan_theme_bt.setText(data.theme);
					plan_ctiy_bt.setText(data.largeClass);
					plan_describe_tv.setText(data.description);
					if (data.image != null && !("".equals(data.image.trim()))) {
						ImageLoader.getInstance().displayImage(HttpPath.Head_PhotoIP + data.image, plandetill_iv);
					}

					// The counselor block is hidden here, so its click only fires if something
					// else shows it again.
					special_info.setVisibility(View.GONE);
					// cid and tid are only updated when the counselor id is non-empty, so an empty
					// id leaves them as they were.
					if (!StringUtils.isEmpty(data.counselor.id)) {

						cid = data.counselor.id;
						tid = data.counselor.tid;
					}
				}

				// init needs the root's measured height for the pager. A one-shot global layout
				// listener waits for the next layout pass and removes itself first, so init runs
				// once.
				final View root = findViewById(R.id.root);
				ViewTreeObserver vto2 = root.getViewTreeObserver();
				vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						root.getHeight();
						init();

						Log.d(TAG, "");
					}
				});
				// Assigned right after registering the listener. The callback comes on a later
				// layout pass, so mRoot is set by the time init reads its height.
				mRoot = root;
				break;
			default:
				break;
			}
		}

	};
	/**
	 * VP滑动监听的三个方法
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Moves the highlight from preposition to the new page, then hands the scroll view to that
	 * page's fragment.
	 */
	@Override
	public void onPageSelected(int position) {
		listView.get(preposition).setBackgroundColor(Color.argb(20, 216, 216, 216));
		listView.get(position).setBackgroundColor(Color.argb(250, 255, 155, 0));
		listTextView.get(preposition).setTextColor(Color.DKGRAY);
		listTextView.get(position).setTextColor(Color.argb(250, 255, 155, 0));
		preposition = position;
		// The casts follow the fragment order set in init: 0 is RecommendFragment and any other
		// index is TravelPlan.
		if (position == 0) {
			RecommendFragment fragment = (RecommendFragment) fragmentadapter.getItem(position);
			myoverScrollview.setController(fragment);
		} else {
			TravelPlan fragment = (TravelPlan) fragmentadapter.getItem(position);
			// Before TravelPlan takes control, it is given page 0's current canScrollUp state.
			fragment.mCanScrollUp = ((RecommendFragment) fragmentadapter.getItem(0)).canScrollUp();
			myoverScrollview.setController(fragment);
		}

	}
}
