/*
 * Shows one travel demand with the bid schemes made for it, and lets the user page through the
 * schemes and bid with the one on screen. localOnCreate picks a layout from the numeric flag extra
 * and calls requestData. The reply reaches the handler's arg1 1 branch, which fills the header
 * and, for flags 2 and 7, calls requestBidSchemes. That reply goes through arg1 2, and after the
 * next layout pass init builds one TouBiaoPlanFragment per scheme. Arrow taps and swipes end in
 * onPageSelected, which keeps sid, tid and the page counter on the current scheme; requestTobiao
 * bids with tdid and sid and, on success, addAttention follows the scheme's counselor and then
 * closes the screen.
 */
package com.quarinia.travelhelp.trends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.home.FragmentChangeAdapter;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.counsletor.CustomPlan;
import com.quarinia.travelhelp.routemanage.bean.plan.PlandDetill;
import com.quarinia.travelhelp.trends.bean.BidSchemesBean;
import com.quarinia.travelhelp.trends.bean.DemandInfo;
import com.quarinia.travelhelp.trends.bean.DemandInfoBean;
import com.quarinia.travelhelp.trends.bean.Schemes;
import com.quarinia.travelhelp.trends.fragment.TouBiaoPlanFragment;
import com.quarinia.travelhelp.utils.DateUtils;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.TimeUtil;
import com.quarinia.travelhelp.widget.OverScrollableScrollView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class MessageDetill extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private OverScrollableScrollView myoverScrollview;
	private LinearLayout mhead;
	public View message_plan_view;
	/**
	 * Set only to 2, 4 or 7 in localOnCreate; the handler reads it to decide whether schemes are
	 * loaded after the header.
	 */
	private int flag;
	private Button select_plan;
	private RelativeLayout message_select;
	private LinearLayout mplan_not;
	private TextView daojishi;
	private LinearLayout messge_time, messagedetill_good_ll;
	private ViewPager message_vp;
	private List<Fragment> listFragment;
	private ImageView rightBotton, messagedetill_good_iv;
	private ImageView leftImageView;
	private FragmentChangeAdapter fragmentadapter;
	private PlandDetill data;
	private LinearLayout route_ll_creat;
	private TextView message_time_not;
	/**
	 * tdid is the demand id, first taken from the intent and then overwritten with the id in the
	 * demand reply; sid and tid hold the scheme id and its counselor tid for the page on screen,
	 * and requestTobiao and addAttention send them.
	 */
	private String tdid, tid, sid;
	public String ctime;
	private View tv_noshare;

	// 需求
	private DemandInfo demanddata;
	/**
	 * Filled by requestBidSchemes; once init has run, its indexes match listFragment and the pager
	 * pages.
	 */
	private List<Schemes> schemesdata;
	private ImageView mesde_iv_head;
	private TextView msg_head_name_tv;
	private TextView msg_head_people_tv;
	private TextView msg_detil_time_tv;
	private TextView msg_head_city_tv;
	private TextView msg_head_Countdown_tv;
	private TextView msg_head_biaoshu_tv;
	private TextView msg_head_country_tv;
	private TextView msg_head_theme_tv;
	private TextView msg_head_largclass_tv;
	private TextView msg_head_class_tv;
	private TextView msg_head_price_tv;
	private TextView msg_head_yaoqiu_tv;
	private TextView page_num;
	/**
	 * Total shown in the page counter; the handler replaces it with the scheme count before any
	 * page is shown.
	 */
	private String planSize = "3";

	// 上一个按钮
	private ImageView myphone_iv_left;
	// 下一个按钮
	private ImageView myphone_iv_right;
	private int preposition;
	/**
	 * Scheme name from the intent; init opens the pager on the scheme whose name matches it.
	 */
	private String ttitle = null;
	private String ttid = null;
	/**
	 * Looked up only when schemes arrive; init reads its measured height, so init must not run
	 * before the handler assigns it.
	 */
	private View mRoot;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Log.i("wwss", "MessageDetill");
		setContentView(R.layout.activity_messagedetill);
		initView();
		// Flag "5" supplies a scheme id instead of a demand id, so tdid stays null for any request
		// made on this screen.
		if ("5".equals(getIntent().getStringExtra("flag"))) {

			sid = getIntent().getStringExtra("sid");
		} else {
			tdid = getIntent().getStringExtra("tdid");
		}
		// The flag extra must be present and numeric, or parseInt throws. Only 2, 4 and 7 have
		// cases; "5" reads sid instead of tdid and, having no case, starts no request and only
		// closes the dialog.
		switch (Integer.parseInt(getIntent().getStringExtra("flag"))) {
		case 2:
			// 进行中
			flag = 2;
			// dismissProgressDlg runs before requestData here, while cases 4 and 7 leave the
			// dialog opened in initView for the request callbacks to close.
			showProgressDlg();
			messagedetill_good_ll.setVisibility(View.VISIBLE);
			messagedetill_good_iv.setVisibility(View.GONE);
			message_time_not.setVisibility(View.GONE);
			messge_time.setVisibility(View.VISIBLE);
			mplan_not.setVisibility(View.GONE);
			message_vp.setVisibility(View.VISIBLE);
			message_select.setVisibility(View.VISIBLE);
			select_plan.setVisibility(View.VISIBLE);
			dismissProgressDlg();
			requestData();
			break;
		case 4:
			// 已过期
			flag = 4;
			// Expired: the no-plan block and the expired text show and the bid button is hidden;
			// the handler loads no schemes for this flag.
			mplan_not.setVisibility(View.VISIBLE);
			message_time_not.setVisibility(View.VISIBLE);
			messge_time.setVisibility(View.GONE);
			messagedetill_good_ll.setVisibility(View.VISIBLE);
			messagedetill_good_iv.setVisibility(View.GONE);
			select_plan.setVisibility(View.GONE);
			requestData();
			break;

		case 7:
			// Same layout as case 2 but without the bid button, so schemes can be browsed but not
			// chosen.
			flag = 7;
			messagedetill_good_ll.setVisibility(View.VISIBLE);
			messagedetill_good_iv.setVisibility(View.GONE);
			message_time_not.setVisibility(View.GONE);
			messge_time.setVisibility(View.VISIBLE);
			mplan_not.setVisibility(View.GONE);
			message_vp.setVisibility(View.VISIBLE);
			message_select.setVisibility(View.VISIBLE);
			select_plan.setVisibility(View.GONE);
			requestData();
			break;
		default:
			dismissProgressDlg();
			break;

		}
	}

	private void initView() {
		myoverScrollview = (OverScrollableScrollView) findViewById(R.id.myoverScrollview);
		mhead = (LinearLayout) findViewById(R.id.messagedetill_title_ll);
		messge_time = (LinearLayout) findViewById(R.id.messge_time);
		daojishi = (TextView) findViewById(R.id.daojishi);
		message_time_not = (TextView) findViewById(R.id.message_time_not);
		// 点赞投票
		messagedetill_good_ll = (LinearLayout) findViewById(R.id.messagedetill_good_ll);
		messagedetill_good_iv = (ImageView) findViewById(R.id.messagedetill_good_iv);
		mplan_not = (LinearLayout) findViewById(R.id.messge_not_plan);
		route_ll_creat = (LinearLayout) findViewById(R.id.route_ll_creat);

		select_plan = (Button) findViewById(R.id.select_plan);
		message_vp = (ViewPager) findViewById(R.id.message_vp);
		message_vp.setOnPageChangeListener(this);
		page_num = (TextView) findViewById(R.id.page_num);
		message_plan_view = findViewById(R.id.message_plan_view);
		// Bidding sends tdid and the sid of the page on screen, so it relies on schemes having
		// loaded; before that, sid is null unless flag 5 supplied it.
		select_plan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 选择投标
				requestTobiao();
			}
		});

		// 新建自己的方案
		route_ll_creat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(MessageDetill.this, CustomPlan.class);
				startActivity(intent);
			}
		});
		message_select = (RelativeLayout) findViewById(R.id.message_select);

		ttitle = getIntent().getStringExtra("ttitle");
		ttid = getIntent().getStringExtra("ttid");
		// 标题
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

		// 顶部用户信息和需求信息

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
		// Opened for every flag; the flag switch or the request callbacks close it.
		showProgressDlg();

		myphone_iv_left = (ImageView) findViewById(R.id.myphone_iv_left);
		myphone_iv_right = (ImageView) findViewById(R.id.myphone_iv_right);
		myphone_iv_left.setOnClickListener(this);
		myphone_iv_right.setOnClickListener(this);
		tv_noshare = findViewById(R.id.tv_noshare);

	}

	public void init() {

		// Sizes the pager to the root height minus the title bar, e.g. a 1800 px root and a 150 px
		// bar give a 1650 px pager; both heights are only known after layout, which is why the
		// handler defers this call.
		int top = getTitlebarView().getHeight();
		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) message_vp.getLayoutParams();
		mLayoutParams.height = mRoot.getHeight() - top;
		message_vp.setLayoutParams(mLayoutParams);
		int index = 0;
		// One fragment per scheme, each given only its scheme id as "sid". The loop keeps going
		// after a match, so if several names equal ttitle the last one wins; with no match or no
		// ttitle the pager opens on page 0.
		for (int i = 0; i < schemesdata.size(); i++) {

			Schemes item = schemesdata.get(i);
			TouBiaoPlanFragment cf = new TouBiaoPlanFragment();
			Bundle bd = new Bundle();
			bd.putString("sid", item.id + "");
			cf.setArguments(bd);

			listFragment.add(cf);
			if (!TextUtils.isEmpty(ttitle)) {
				if (item.name.equals(ttitle)) {
					index = i;
				}
			}

		}

		// init appends to listFragment, which the handler recreates just before calling it, so it
		// must run once per scheme load.
		fragmentadapter = new FragmentChangeAdapter(getmFragmentManager(), listFragment);
		message_vp.setAdapter(fragmentadapter);
		// The check guards an empty list; the scroll view gets the fragment on screen, and
		// onPageSelected repeats this on every page change.
		if (listFragment.size() > index) {
			message_vp.setCurrentItem(index);
			myoverScrollview.setController((TouBiaoPlanFragment) listFragment.get(index));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myphone_iv_left:// 上个按钮
			// Clamped at 0, so on the first page the left arrow does nothing.
			int item = message_vp.getCurrentItem() - 1;
			if (item >= 0) {
				message_vp.setCurrentItem(item);
			}
			break;
		case R.id.myphone_iv_right:// 下一个按钮
			int itemindex = message_vp.getCurrentItem() + 1;
			// 页数以适配器为准，子视图数只包含已加载的页面
			int count = message_vp.getAdapter() == null ? 0 : message_vp.getAdapter().getCount();
			// E.g. with 3 schemes on page index 2, itemindex 3 is not below 3 and the tap is
			// ignored.
			if (itemindex < count) {
				message_vp.setCurrentItem(itemindex);
			}
			break;
		}
	}

	/**
	 * 请求头部需求详情。
	 */

	private void requestData() {
		// postJsonnew both reports through the listener and returns a string; a non-empty return
		// is parsed below with Gson the same way, so the handler's header branch can run twice for
		// one request.
		String tempJson = HttpResponseUtils.getInstace(this)
				.postJsonnew(HttpPath.app_getDemandInfo,
						HttpPostParams.getInstance(MessageDetill.this).getDemandInfo(tdid), DemandInfoBean.class,
						new PostCommentResponseListener() {
							@Override
							public void requestEndedWithError(String error) {
								// 未获取到数据
								dismissProgressDlg();
								showToast(error);
							}

							@Override
							public void requestCompleted(Object response) throws JSONException {
								DemandInfoBean model = (DemandInfoBean) response;
								// A null reply or status -1 is dropped without closing the dialog;
								// status 0 passes the data to the handler, which runs on the
								// thread that created the activity.
								if (model != null && model.getStatus() != -1) {

									if (model.getStatus() == 0) {

										demanddata = model.data;
										Message msg = Message.obtain();
										msg.arg1 = 1;
										handler.sendMessage(msg);

									} else {
										// A refused demand (e.g. deleted) ends the wait with the
										// server's message.
										dismissProgressDlg();
										showToast(model.getMsg());
									}
								}
							}
						});

		// Unlike the callback, a non-zero status here neither closes the dialog nor shows a
		// message.
		if (!"".equals(tempJson.trim())) {
			Gson gson = new Gson();
			DemandInfoBean model = gson.fromJson(tempJson.trim(), DemandInfoBean.class);
			if (model != null && model.getStatus() != -1) {

				if (model.getStatus() == 0) {
					demanddata = model.data;
					Message msg = Message.obtain();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
			}
		}
	}

	private void requestBidSchemes() {

		// The page size is Integer.MAX_VALUE sent as a string. Both callbacks close the progress
		// dialog, but only a status-0 reply with data moves on to the pager.
		HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.app_getBidSchemes,
				HttpPostParams.getInstance(this).getBidSchemes(String.valueOf(Integer.MAX_VALUE), "1", tdid), BidSchemesBean.class,
				new PostCommentResponseListener() {
					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}

					@Override
					public void requestCompleted(Object response) throws JSONException {
						// 方案
						dismissProgressDlg();
						BidSchemesBean model = (BidSchemesBean) response;
						if (model != null && model.data != null) {
							if (model.getStatus() == 0) {

								schemesdata = model.data.data;
								Message msg = Message.obtain();
								msg.arg1 = 2;
								handler.sendMessage(msg);

							}
						}
					}
				});
	}

	/**
	 * Replies from both requests update views only from here: arg1 1 means demanddata is ready, 2
	 * means schemesdata is ready.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				// 需求
				dismissProgressDlg();
				if (demanddata != null) {
					ImageLoader.getInstance().displayImage(HttpPath.Head_PhotoIP + demanddata.travelers.head,
							mesde_iv_head);
					// Status "2" shows both badges, "1" only identity_b, and any other value hides
					// both; a null status leaves them as the layout set them.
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
					// From here on, the scheme and bid requests use the id from the reply rather
					// than the one from the intent.
					tdid = demanddata.id + "";
					msg_head_name_tv.setText(demanddata.travelers.nickname);
					msg_head_people_tv.setText(demanddata.num + "");
					// Start and end times must match yyyy-MM-dd HH:mm:ss; the label is their two
					// month-day forms joined by a dash.
					msg_detil_time_tv.setText(TimeUtil.getMonthAndDay(TimeUtil.stringToLong(demanddata.startTime,
							"yyyy-MM-dd HH:mm:ss")) + "-"
							+ TimeUtil.getMonthAndDay(
									TimeUtil.stringToLong(demanddata.endTime, "yyyy-MM-dd HH:mm:ss")));
					msg_head_city_tv.setText(demanddata.startCity);
					msg_head_Countdown_tv
							.setText(DateUtils.DatatoData(demanddata.overTime, TimeUtil.getCurrentTime(null)));
					// Bids made over bids allowed, e.g. 3 and 10 give "3/10".
					msg_head_biaoshu_tv.setText(demanddata.bidCount + "/" + demanddata.maxBidCount);
					msg_head_country_tv.setText(demanddata.endCity);
					msg_head_theme_tv.setText(demanddata.theme);
					msg_head_largclass_tv.setText(demanddata.largeClass);
					// Only ways 1 and 2 have labels; any other value keeps the text the view
					// already had.
					if (demanddata.way == 1) {
						msg_head_class_tv.setText("自由行");
					} else if (demanddata.way == 2) {
						msg_head_class_tv.setText("跟团");
					}
					msg_head_price_tv.setText(demanddata.money);
					msg_head_yaoqiu_tv.setText(demanddata.specialNeeds);

					// Flags 2 and 7 go on to load schemes, and only flag 2 reopens the dialog,
					// which requestBidSchemes closes in both its callbacks; flag 4 stops at the
					// header.
					switch (flag) {
					case 2:
						// 进行中
						messagedetill_good_ll.setVisibility(View.VISIBLE);
						showProgressDlg();
						requestBidSchemes();
						break;
					case 4:
						// 已过期
						message_time_not.setVisibility(View.VISIBLE);
						break;

					case 7:
						messagedetill_good_ll.setVisibility(View.VISIBLE);
						requestBidSchemes();
						break;
					}

				}

				break;
			case 2:
				// 方案
				if (schemesdata == null || schemesdata.size() <= 0) {
					// With no schemes the empty notice replaces the pager and bid button, and init
					// is never called, so listFragment stays null.
					tv_noshare.setVisibility(View.VISIBLE);
					message_select.setVisibility(View.GONE);
					select_plan.setVisibility(View.GONE);
				} else {
					tv_noshare.setVisibility(View.GONE);
					// Starts a fresh list and selects the first scheme, so sid and tid are set
					// even if the user never swipes; e.g. 4 schemes give "1/4" with only the right
					// arrow shown.
					listFragment = new ArrayList<Fragment>();
					sid = String.valueOf(schemesdata.get(0).id);
					tid = schemesdata.get(0).counselor.getTid();
					planSize = String.valueOf(schemesdata.size());
					page_num.setText("1/" + planSize);
					if (schemesdata.size() == 1) {
						myphone_iv_left.setVisibility(View.GONE);
						myphone_iv_right.setVisibility(View.GONE);
					} else {
						myphone_iv_left.setVisibility(View.GONE);
					}

					mRoot = findViewById(R.id.root);
					ViewTreeObserver vto2 = mRoot.getViewTreeObserver();
					// 等布局完成后再按根视图高度初始化方案页
					vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Removing the listener first makes init run on the first layout pass
							// only; later passes would otherwise append another set of fragments.
							mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							mRoot.getHeight();
							init();

						}
					});

				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 投标需求
	 */
	private void requestTobiao() {
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJson(HttpPath.app_Bid, HttpPostParams.getInstance(this).addBid(tdid, sid),
				BaseModel.class, new PostCommentResponseListener() {
					@Override
					public void requestEndedWithError(String error) {

						dismissProgressDlg();
						showToast(error);
					}

					@Override
					public void requestCompleted(Object response) throws JSONException {
						dismissProgressDlg();
						BaseModel model = (BaseModel) response;
						if (model != null) {

							// Only status 0 goes on to follow the counselor; any other status
							// closes the dialog with no message and no further step.
							if (model.getStatus() == 0) {
								showToast(model.getMsg());
								// tid is the counselor of the page on screen when the reply
								// arrives, as last set by the handler or onPageSelected.
								addAttention(tid);
							}
						}
					}
				});
	}

	/**
	 * 增加关注
	 * 
	 * @param counselorId
	 */
	private void addAttention(String counselorId) {
		showProgressDlg();

		// Sends the counselor id with the stored user id; both outcomes close the dialog and
		// finish the activity, so the screen ends after every successful bid whether or not the
		// follow succeeds.
		HttpResponseUtils.getInstace(this).postJson(HttpPath.addCounselorAttention,
				HttpPostParams.getInstance(this).addAttentionParams(counselorId,
						SharePreferenceUtil.getInstance(this).getID()),
				BaseModel.class, new PostCommentResponseListener() {
					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();

						finish();

					}

					@Override
					public void requestCompleted(Object response) throws JSONException {
						dismissProgressDlg();

						finish();

					}
				});

	}

	// 将时间字符串解析为日期
	public static Date StrToDate(String str) {

		// Returns null when str does not match the pattern, e.g. a value without the seconds part,
		// so callers must check for null.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Hands the scroll view the fragment now on screen.
		if (listFragment.size() > arg0) {
			myoverScrollview.setController((TouBiaoPlanFragment) listFragment.get(arg0));
		}
		// Every pass of this loop does the same work for arg0, so the result equals a single pass:
		// sid, tid and the counter follow the selected scheme and each arrow hides at its end,
		// e.g. page index 2 of 3 shows "3/3" and hides the right arrow.
		for (int i = 0; i < listFragment.size(); i++) {
			sid = String.valueOf(schemesdata.get(arg0).id);
			tid = schemesdata.get(arg0).counselor.getTid();
			page_num.setText((arg0 + 1) + "/" + planSize);
			if (arg0 == 0) {
				myphone_iv_left.setVisibility(View.GONE);
			} else {
				myphone_iv_left.setVisibility(View.VISIBLE);
			}
			if (arg0 == listFragment.size() - 1) {
				myphone_iv_right.setVisibility(View.GONE);
			} else {
				myphone_iv_right.setVisibility(View.VISIBLE);
			}

		}
	}

}
