/*
 * Shows the details of one plan fetched by id. On creation the activity binds views and reads
 * intent extras, then posts a detail request; a successful result is stored in data and handed to
 * the main-thread handler. The handler fills the header and the counsellor section, then registers
 * a one-shot layout listener that calls init(). init() loads the HTML description, sizes the
 * ViewPager and installs the two fragments. Tab clicks and page changes share preposition and the
 * two tab lists to keep tab colours and the scroll view's controller in step with the visible
 * page. A popup menu and the main button send bid, rating, delete and album requests keyed by the
 * same plan id.
 */
package com.quarinia.travelhelp.routemanage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.home.FragmentChangeAdapter;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfo;
import com.quarinia.travelhelp.routemanage.bean.CreateResultBean;
import com.quarinia.travelhelp.routemanage.bean.plan.PlandDetill;
import com.quarinia.travelhelp.routemanage.bean.plan.PlandDetillBean;
import com.quarinia.travelhelp.routemanage.bean.plan.RecommendAttractions;
import com.quarinia.travelhelp.routemanage.fragment.RecommendFragment;
import com.quarinia.travelhelp.routemanage.fragment.TravelPlan;
import com.quarinia.travelhelp.utils.DensityUtils;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.widget.OverScrollableScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PlanDetill extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ImageView plandetill_iv;
	private TextView plan_tv_plase;
	private TextView plan_tv_name;
	private TextView plan_tv_day;
	private Button plan_theme_bt;
	private Button plan_ctiy_bt;
	private TextView plan_describe_tv;
	/**
	 * Plan returned by requestData; it stays null until a reply with status 0 carries data, and
	 * the handler, init() and the click handlers read it.
	 */
	private PlandDetill data;
	
	private ViewPager plandetill_vp;
	private TextView feature_tv;
	private TextView strokemm_tv;
	private View feature_left_v;
	private View strokemm_right_v;
	/**
	 * Plan id from the "id" extra, -1 when absent; it is sent as a string in the detail, bid,
	 * album, rating and delete requests and passed on as "sid".
	 */
	private int id;
	/**
	 * When non-empty, plandetill_button submits a bid instead of opening the album screen.
	 */
	private String tdid;

	public List<RecommendAttractions> RecommendAttractionstes;
	/**
	 * Index of the page whose tab is currently highlighted; it starts at 0 to match the first
	 * page, and onPageSelected uses it to reset the old tab before highlighting the new one.
	 */
	public int preposition = 0;
	public boolean recommend;
	/**
	 * listView and listTextView hold the two tab underline views and labels in page order, so
	 * index 0 is the first page and index 1 the second.
	 */
	private List<View> listView;
	private List<TextView> listTextView;
	private List<Fragment> listFragment;
	private FragmentChangeAdapter fragmentadapter;
	private RecommendFragment specialactivity;
	private TravelPlan travelplan;
	private ImageView phone_button;
	private ImageView rightBotton;
	public PopupWindow popupWindow;
	private Button plandetill_button;
	private WebView webView;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	// 咨询师

	public View special_info;
	private TextView counsletor_name;
	private TextView counsletor_addrs;
	private TextView win_shu;
	private TextView win_rate;
	private ImageView route_iv_head;
	/**
	 * Counsellor id and tid copied from the plan; they stay null when the plan's counsellor has no
	 * id, and the special_info click passes them to CounsletorInfo as they are.
	 */
	private String cid;
	public String tid;
	private ImageView leftImageView;
	private OverScrollableScrollView myoverScrollview;
	private LinearLayout ll_down_all;

	/**
	 * mRoot is the root layout and mPagerHeader the tab header; init() sizes the pager from the
	 * gap between them.
	 */
	private View mRoot;
	private View mPagerHeader;

	/**
	 * Runs only from the one-shot layout listener set up by the handler, so data is loaded and
	 * mRoot has a measured height. A non-empty detail string is rendered in the WebView and the
	 * scroll view is told it holds a web view; otherwise the ll_down_all block is shown instead.
	 */
	public  void init() {

		if (!TextUtils.isEmpty(data.detail)) {
			ll_down_all.setVisibility(View.GONE);
			webView.loadData(getHtmlData(data.detail), "text/html; charset=utf-8",
					"utf-8");
			webView.setVisibility(View.VISIBLE);
			myoverScrollview.setWebView(true);
		}else {
			ll_down_all.setVisibility(View.VISIBLE);
		}

		// The pager fills the space from the header's top to the bottom of the root: with a root
		// of 1920 px and a header top of 600 px, the pager gets 1320 px.
		int top = mPagerHeader.getTop();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) plandetill_vp.getLayoutParams();
		params.height = mRoot.getHeight()  - top;
		plandetill_vp.setLayoutParams(params);

		listFragment = new ArrayList<Fragment>();
		specialactivity = new RecommendFragment();
		// Both fragments get the same bundle, carrying the recommend flag and the whole plan under
		// "planderill".
		Bundle bundle = new Bundle();
		bundle.putBoolean("recommend", recommend);
		bundle.putSerializable("planderill", data);
		specialactivity.setArguments(bundle);
		travelplan = new TravelPlan();
		travelplan.setArguments(bundle);
		// The order here fixes page 0 as RecommendFragment and page 1 as TravelPlan;
		// onPageSelected casts by that order.
		listFragment.add(specialactivity);
		listFragment.add(travelplan);
		fragmentadapter = new FragmentChangeAdapter(getmFragmentManager(),
				listFragment);
		plandetill_vp.setAdapter(fragmentadapter);
		// Page 0 is shown first, so its fragment starts as the scroll view's controller.
		myoverScrollview.setController(specialactivity);
	}

	/**
	 * Created during construction on the main thread, so it runs on the main looper; requestData
	 * sends it arg1 = 1 after data is set, and no other value is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:
				plan_tv_plase.setText(data.endCity);
				plan_tv_name.setText(data.name);
				plan_tv_day.setText(data.num + "天");
				plan_theme_bt.setText(data.theme);
				plan_ctiy_bt.setText(data.largeClass);
				plan_describe_tv.setText(data.description);
				// 请求网络 加载
				if (data.image != null && !"".equals(data.image.trim())) {
					ImageLoaderHelper.disPlayCover(plandetill_iv,
							HttpPath.Head_PhotoIP + data.image);
				}
				counsletor_name = (TextView) findViewById(R.id.counsletor_name);
				counsletor_addrs = (TextView) findViewById(R.id.counsletor_addrs);
				win_shu = (TextView) findViewById(R.id.win_shu);
				win_rate = (TextView) findViewById(R.id.win_rate);
				route_iv_head = (ImageView) findViewById(R.id.route_iv_head);
				// The counsellor panel is hidden when the recommend flag is set or when either the
				// gonePhone or the is_recommend extra is true; the later checks can only hide it,
				// never show it.
				if (recommend) { // 如果时推荐定制 则没有咨询师信息
					special_info.setVisibility(View.GONE);
				} else {
					special_info.setVisibility(View.VISIBLE);
				}
				if (getIntent().getBooleanExtra("gonePhone", false)) {
					special_info.setVisibility(View.GONE);
				}
				// 从推荐定制跳转过来的
				if (getIntent().getBooleanExtra("is_recommend", false)) {
					special_info.setVisibility(View.GONE);
				}
				// Each counsellor field is applied only when non-empty, so missing fields leave
				// the layout's defaults in place.
				if (!StringUtils.isEmpty(data.counselor.id)) {
					cid = data.counselor.id;
					tid = data.counselor.tid;
				}
				if (!StringUtils.isEmpty(data.counselor.totalBid)) {
					win_shu.setText(data.counselor.totalBid);
				}

				if (!StringUtils.isEmpty(data.counselor.nickname)) {
					counsletor_name.setText(data.counselor.nickname);
				}
				if (!StringUtils.isEmpty(data.counselor.bidRate)) {
					// The rate is truncated, not rounded: "87.6" becomes 87 and shows as 87%.
					double rate = Double.valueOf(data.counselor.bidRate);
					win_rate.setText((int) rate + "%");
				}
				if (!StringUtils.isEmpty(data.counselor.head)) {
					ImageLoaderHelper.disPlayHeadImage(route_iv_head,
							HttpPath.Head_PhotoIP + data.counselor.head);
				}
				// Any non-empty company makes the identity_v badge visible.
				if (!StringUtils.isEmpty(data.counselor.company)) {
						findViewById(R.id.identity_v).setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isEmpty(data.counselor.currentCity)) {
					counsletor_addrs.setText(data.counselor.currentCity);
				}
				star1 = (ImageView) findViewById(R.id.star1);
				star2 = (ImageView) findViewById(R.id.star2);
				star3 = (ImageView) findViewById(R.id.star3);
				star4 = (ImageView) findViewById(R.id.star4);
				star5 = (ImageView) findViewById(R.id.star5);
				// The rating string turns on the first N stars: "3" shows star1 to star3. Values
				// other than "1" to "5" change no star.
				if (!StringUtils.isEmpty(data.counselor.start)) {
					// 1-5颗星
					if (data.counselor.start.equals("1")) {
						star1.setVisibility(View.VISIBLE);
					} else if (data.counselor.start.equals("2")) {
						star1.setVisibility(View.VISIBLE);
						star2.setVisibility(View.VISIBLE);
					} else if (data.counselor.start.equals("3")) {
						star1.setVisibility(View.VISIBLE);
						star2.setVisibility(View.VISIBLE);
						star3.setVisibility(View.VISIBLE);
					} else if (data.counselor.start.equals("4")) {
						star1.setVisibility(View.VISIBLE);
						star2.setVisibility(View.VISIBLE);
						star3.setVisibility(View.VISIBLE);
						star4.setVisibility(View.VISIBLE);
					} else if (data.counselor.start.equals("5")) {
						star1.setVisibility(View.VISIBLE);
						star2.setVisibility(View.VISIBLE);
						star3.setVisibility(View.VISIBLE);
						star4.setVisibility(View.VISIBLE);
						star5.setVisibility(View.VISIBLE);
					}
				}

				// The layout listener removes itself on its first call so init() runs once; it
				// waits for a layout pass because init() needs measured positions and heights.
				final View root = findViewById(R.id.root);
				ViewTreeObserver vto2 = root.getViewTreeObserver();
				vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						root.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						root.getHeight();
						PlanDetill.this.init();
						Log.d(TAG, "");
					}
				});
				// The listener fires on a later layout pass, so mRoot is already set by the time
				// init() reads it.
				mRoot = root;

				// Focus moves to top_view so that no view lower in the page holds focus once the
				// content is filled in.
				findViewById(R.id.top_view).setFocusable(true);
				findViewById(R.id.top_view).setFocusableInTouchMode(true);
				findViewById(R.id.top_view).requestFocus();
				break;
			}
		};
	};

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Log.i("wwss","PlanDetill");
		setContentView(R.layout.activity_plandetill);
		initView();
		initdata();
	}

	private void initdata() {
		requestData();
		setonclike();
	}

	private void setonclike() {
		plandetill_vp.setOnPageChangeListener(this);
		plandetill_button.setOnClickListener(this);
	}

	/**
	 * Wraps the HTML fragment in a full page whose viewport matches the device width with user
	 * zoom off, and whose images shrink to at most the screen width while keeping their aspect
	 * ratio.
	 */
	private String getHtmlData(String bodyHTML) {
		String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
				+ "<style>img{max-width: 100%; width:auto; height:auto;}</style>" + "</head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	private void initView() {
		ll_down_all = (LinearLayout) this.findViewById(R.id.ll_down_all);
		myoverScrollview = (OverScrollableScrollView) this.findViewById(R.id.myoverScrollview);

		plandetill_vp = (ViewPager) findViewById(R.id.plandetill_vp);
		mPagerHeader = findViewById(R.id.ll_dowm);

		// The extras read here drive the rest of the screen: id selects the plan, tdid switches
		// the main button to bidding, and recommend hides the phone and menu buttons.
		id = getIntent().getIntExtra("id", -1);
		tdid = getIntent().getStringExtra("tdid");
		recommend = getIntent().getBooleanExtra("recommend", false);

		leftImageView = (ImageView) findViewById(R.id.create_back_iv);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		special_info = findViewById(R.id.special_info);
		special_info.setOnClickListener(this);
		// The phone and more buttons are set up only when recommend is false; otherwise
		// phone_button and rightBotton stay null.
		if (!recommend) {
			phone_button = (ImageView) findViewById(R.id.creatr_phone_iv);
			if (getIntent().getBooleanExtra("gonePhone", false)) {
				phone_button.setVisibility(View.GONE);
			} else {
				phone_button.setVisibility(View.VISIBLE);
				phone_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dialing needs a loaded plan with a counsellor mobile number; otherwise
						// the tap is ignored. ACTION_CALL places the call directly rather than
						// opening the dialer.
						if (data == null || data.counselor == null
								|| StringUtils.isEmpty(data.counselor.moble)) {
							return;
						}
						Uri uri = Uri.parse("tel:" + data.counselor.moble);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						startActivity(intent);
					}
				});
			}
			rightBotton = (ImageView) findViewById(R.id.creatr_more_iv);
			rightBotton.setVisibility(View.VISIBLE);
			rightBotton.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@SuppressLint("InlinedApi")
				@Override
				public void onClick(View v) {
					// A new menu view and PopupWindow are built on each tap and popupWindow is
					// reassigned, so the item listeners dismiss the window from the latest tap.
					View pwview = View.inflate(PlanDetill.this,
							R.layout.plandetill_popupwindow, null);
					pwview.setFocusable(true);
					LinearLayout pland_fenfa = (LinearLayout) pwview
							.findViewById(R.id.pland_fenfa);
					pland_fenfa
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent inetnt = new Intent(
											PlanDetill.this, likepeope.class);
									// The plan id goes to likepeope under the key "sid".
									inetnt.putExtra("sid", id);
									startActivity(inetnt);
									popupWindow.dismiss();
								}
							});
					LinearLayout plan_score = (LinearLayout) pwview
							.findViewById(R.id.plan_score);
					// gonePhone hides the rating item as well as the phone button.
					if (getIntent().getBooleanExtra("gonePhone", false)) {
						plan_score.setVisibility(View.GONE);
					}
					plan_score.setOnClickListener(new View.OnClickListener() {
						@SuppressLint("InflateParams")
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							final AlertDialog dialog = new AlertDialog.Builder(
									PlanDetill.this)
									.create();
							dialog.show();
							dialog.getWindow().setContentView(
									R.layout.dialog_plandetill);
							final RatingBar ratingbar = (RatingBar) dialog
									.getWindow().findViewById(
											R.id.indicator_ratingbar);
							final TextView starScore = (TextView) dialog.getWindow().findViewById(R.id.tv_scroe);
							final TextView starContent = (TextView) dialog.getWindow().findViewById(R.id.tv_content);
							ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
								@Override
								public void onRatingChanged(RatingBar bar,
										float value, boolean fromUser) {
									// The rating is truncated to whole stars, so 3.5 shows the
									// three-star text. A rating of 0 matches no case and leaves
									// the labels unchanged.
									float RatingNum = ratingbar.getRating();
									int star = (int) RatingNum;
									switch (star) {
									case 1:
										starScore.setText("一星");
										starContent.setText("大跌眼镜，累觉不爱");
										break;
									case 2:
										starScore.setText("二星");
										starContent.setText("风骚满腹，付之一叹");
										break;
									case 3:
										starScore.setText("三星");
										starContent.setText("平平淡淡，比较一般");
										break;
									case 4:
										starScore.setText("四星");
										starContent.setText("符合预期，基本满意");
										break;
									case 5:
										starScore.setText("五星");
										starContent.setText("喜出望外，拍手称快");
										break;

									default:
										break;
									}

								}
							});
							dialog.getWindow()
									.findViewById(R.id.dialog_pland_tv)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Submit sends the truncated star count to
											// requestscore and closes the dialog without waiting
											// for the reply.
											float RatingNum = ratingbar
													.getRating();
											int star = (int) RatingNum;
											requestscore(star);
											dialog.dismiss();
										}
									});
							dialog.getWindow()
									.findViewById(R.id.delete_button)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
						}
					});
					LinearLayout plan_detele = (LinearLayout) pwview
							.findViewById(R.id.plan_detele);
					plan_detele.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							showDalog();
						}
					});
					// The menu is 140 dp wide and drops below the more button, shifted 10 dp left
					// and 10 dp down. It is focusable so it takes key input, and it has a fully
					// transparent background.
					popupWindow = new PopupWindow(pwview, DensityUtils.dip2px(
							PlanDetill.this, 140), LinearLayout.LayoutParams.WRAP_CONTENT);
					popupWindow.setFocusable(true);
					popupWindow.setBackgroundDrawable(new ColorDrawable(0));
					popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
					popupWindow.setOutsideTouchable(false);
					popupWindow.showAsDropDown(rightBotton,
							-DensityUtils.dip2px(PlanDetill.this, 10),
							DensityUtils.dip2px(PlanDetill.this, 10));
					popupWindow.update();
				}
			});
		}

		plandetill_button = (Button) findViewById(R.id.plandetill_button);
		// When there is a bid target, the main button's label switches to the bid action.
		if (!StringUtils.isEmpty(tdid)) {
			plandetill_button.setText("投标");
		}
		plandetill_iv = (ImageView) findViewById(R.id.plandetill_iv);
		plan_tv_plase = (TextView) findViewById(R.id.plan_tv_plase);
		plan_tv_name = (TextView) findViewById(R.id.plan_tv_name);
		plan_tv_day = (TextView) findViewById(R.id.plan_tv_day);
		plan_theme_bt = (Button) findViewById(R.id.plan_theme_bt);
		plan_ctiy_bt = (Button) findViewById(R.id.plan_ctiy_bt);
		plan_describe_tv = (TextView) findViewById(R.id.plan_describe_tv);
		feature_tv = (TextView) findViewById(R.id.feature_tv);
		strokemm_tv = (TextView) findViewById(R.id.strokemm_tv);
		feature_left_v = findViewById(R.id.feature_left_v);
		strokemm_right_v = findViewById(R.id.strokemm_right_v);

		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);
		listTextView = new ArrayList<TextView>();
		listTextView.add(feature_tv);
		listTextView.add(strokemm_tv);
		listView = new ArrayList<View>();
		listView.add(feature_left_v);
		listView.add(strokemm_right_v);
		feature_tv.setOnClickListener(this);
		strokemm_tv.setOnClickListener(this);
		webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		initWebView();
	}


	@SuppressLint("NewApi")
	private void initWebView() {

		// TEXT_AUTOSIZING exists from KitKat (API 19); older versions fall back to the NORMAL
		// layout.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);   //支持内容重新布局
		}else {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}


	}

	// 删除方案弹窗
	public void showDalog() {
		// Deletion goes through a confirm dialog: only the positive button calls requestdelete,
		// and the negative one just closes the dialog.
		new com.quarinia.travelhelp.widget.AlertDialog(this).builder()
				.setMsg("你确定要删除当前方案吗?")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestdelete();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plandetill_button:
			// Without tdid the button opens the album screen, filled with plan fields when data is
			// loaded; the begin and end times are passed empty. With tdid it submits a bid.
			if (StringUtils.isEmpty(tdid)) {
				Intent nt_photo = new Intent(this, NewsPhotoAlbum.class);
				if (data != null) {
					if (data.image != null) {
						nt_photo.putExtra("image", data.image);
					}
					nt_photo.putExtra("name", data.name);
					nt_photo.putExtra("begintime", "");
					nt_photo.putExtra("endtiem", "");
					nt_photo.putExtra("pice", data.endCity);
					nt_photo.putExtra("photoID", data.id);
				}
				startActivity(nt_photo);
			} else {
				requestTobiao();
			}

			break;
		case R.id.feature_tv:
			// Tab clicks set the highlight directly and then switch pages; setCurrentItem also
			// fires onPageSelected when the page changes, which swaps the scroll controller.
			listView.get(1).setBackgroundColor(Color.argb(20, 216, 216, 216));
			listView.get(0).setBackgroundColor(Color.argb(250, 255, 155, 0));
			listTextView.get(1).setTextColor(Color.DKGRAY);
			listTextView.get(0).setTextColor(Color.argb(250, 255, 155, 0));
			plandetill_vp.setCurrentItem(0);
			break;
		case R.id.strokemm_tv:

			listView.get(0).setBackgroundColor(Color.argb(20, 216, 216, 216));
			listView.get(1).setBackgroundColor(Color.argb(250, 255, 155, 0));
			listTextView.get(0).setTextColor(Color.DKGRAY);
			listTextView.get(1).setTextColor(Color.argb(250, 255, 155, 0));
			plandetill_vp.setCurrentItem(1);
			break;
		case R.id.special_info:
			// cid and tid may still be null if the plan had no counsellor id.
			Intent intent = new Intent(this, CounsletorInfo.class);
			intent.putExtra("id", cid);
			intent.putExtra("tid", tid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a bid on this plan for tdid while a progress dialog shows. On status 0 it reports
	 * RESULT_OK to the caller and closes the screen. Other statuses only close the progress
	 * dialog, and an error shows its message.
	 */
	private void requestTobiao() {
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJson(HttpPath.app_addBid,
				HttpPostParams.getInstance(this).addBid(tdid, id + ""),
				BaseModel.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						BaseModel bean = (BaseModel) response;
						if (bean != null) {
							if (bean.getStatus() == 0) {
								showToast("投标成功");
								setResult(RESULT_OK);
								PlanDetill.this.finish();
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
						showToast(error);
					}
				});
	}

	// 请求创建相册
	public void requestCreatPhoto() {

		// Creates an album from this plan for the stored user id. On status 0 it opens CreatTrave
		// with the new album id and the plan's day count parsed from data.num, then closes;
		// statuses 1 and 500 show the server message. It reads data, so it needs a loaded plan.
		HttpResponseUtils
				.getInstace(this)
				.postJson(
						HttpPath.app_addAlbumByScheme,
						HttpPostParams.getInstance(this).creatphoto(
								SharePreferenceUtil.getInstance(this).getID(),
								id + ""),
						CreateResultBean.class, new PostCommentResponseListener() {
							@Override
							public void requestCompleted(Object response)
									throws JSONException {

								CreateResultBean bean = (CreateResultBean) response;
								if (bean != null) {
									if (bean.getStatus() == 0) {
										Intent intent = new Intent(
												PlanDetill.this,
												CreatTrave.class);
										intent.putExtra("photoID", bean.data);
										intent.putExtra("days", Integer
												.parseInt(data.num));
										startActivity(intent);
										finish();
									} else if (bean.getStatus() == 1) {
										Toast.makeText(PlanDetill.this,
												bean.getMsg(),
												Toast.LENGTH_SHORT).show();
									} else if (bean.getStatus() == 500) {
										Toast.makeText(PlanDetill.this,
												bean.getMsg(),
												Toast.LENGTH_SHORT).show();
									}

								}
							}

							@Override
							public void requestEndedWithError(String error) {
								
							}
						});
	}

	// 请求方案的详细信息
	public void requestData() {
		// Fetches the plan by id. Only status 0 with non-null data sends the handler message that
		// fills the screen; statuses 1 and 500 show the server message, and an error shows its
		// text.
		HttpResponseUtils
				.getInstace(this)
				.postJsonNO(
						HttpPath.app_getCaseDetail,
						HttpPostParams.getInstance(this).PlanDetillParams(
								id + ""), PlandDetillBean.class,
						new PostCommentResponseListener() {
							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								PlandDetillBean bean = (PlandDetillBean) response;
								if (bean != null) {
									if (bean.getStatus() == 0) {
										data = bean.data;
										if (data != null) {
											// The UI update goes through the handler so that it
											// runs on the handler's main-thread looper.
											Message msg = new Message();
											msg.arg1 = 1;
											handler.sendMessage(msg);
										}
									} else if (bean.getStatus() == 1) {
										Toast.makeText(PlanDetill.this,
												bean.getMsg(),
												Toast.LENGTH_SHORT).show();
									} else if (bean.getStatus() == 500) {
										Toast.makeText(PlanDetill.this,
												bean.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
								}

							}

							@Override
							public void requestEndedWithError(String error) {
								showToast(error);

							}
						});
	}

	// 打分
	public void requestscore(int remark) {
		// The rater is the stored user; the tid field stays the counsellor's, for special_info.
		String tid = SharePreferenceUtil.getInstance(this).getID();
		// Posts a rating for this plan, with remark as the whole-star count; on status 0 the
		// server message is shown.
		HttpResponseUtils
				.getInstace(this)
				.postJson(
						HttpPath.app_addCounselorComment,
						HttpPostParams.getInstance(PlanDetill.this)
								.addCounselorComment(tid, id + "", remark + ""),
						BaseModel.class, new PostCommentResponseListener() {
							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								BaseModel bean = (BaseModel) response;
								if (bean != null) {
									if (bean.getStatus() == 0) {
										Toast.makeText(PlanDetill.this,
												bean.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void requestEndedWithError(String error) {
								
							}
						});
	}

	// 删除方案
	private void requestdelete() {
		// Deletes the plan by id; on status 0 the server message is shown and the screen closes.
		HttpResponseUtils
				.getInstace(this)
				.postJson(
						HttpPath.app_deleteCase,
						HttpPostParams.getInstance(PlanDetill.this)
								.deleteplan(id + ""), BaseModel.class,
						new PostCommentResponseListener() {
							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								BaseModel bean = (BaseModel) response;
								if (bean != null) {
									if (bean.getStatus() == 0) {
										Toast.makeText(PlanDetill.this,
												bean.getMsg(),
												Toast.LENGTH_SHORT).show();
										finish();
									}
								}
							}

							@Override
							public void requestEndedWithError(String error) {
								
							}
						});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	// 切换页面时更新tab的背景和文字颜色
	@Override
	public void onPageSelected(int position) {
		// The old tab is reset to the faint grey underline and dark grey text before the new one
		// turns orange, and preposition then records the new page.
		listView.get(preposition)
				.setBackgroundColor(Color.argb(20, 216, 216, 216));
		listView.get(position).setBackgroundColor(Color.argb(250, 255, 155, 0));
		listTextView.get(preposition).setTextColor(Color.DKGRAY);
		listTextView.get(position).setTextColor(Color.argb(250, 255, 155, 0));
		// 再设置当前的
		preposition = position;

		// The scroll view's controller follows the visible page; the casts rely on page 0 being
		// RecommendFragment and page 1 TravelPlan, as added in init().
		if (position == 0) {
			RecommendFragment fragment = (RecommendFragment) fragmentadapter
					.getItem(position);
			myoverScrollview.setController(fragment);
		} else {
			TravelPlan fragment = (TravelPlan) fragmentadapter.getItem(position);
			myoverScrollview.setController(fragment);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


}
