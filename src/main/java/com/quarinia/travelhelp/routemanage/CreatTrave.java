/*
 * Shows one photo album, picked by the "photoID" extra, as a header of totals plus a ViewPager
 * with one TravePhoto page per day, and lets the user page through the days, edit, delete or share
 * a day to WeChat. resquestphoto loads the album detail, and a status 0 answer sends arg1 0 to
 * handler. That branch fills the header, builds the day pages and waits for a layout pass before
 * init sets up the pager. Sharing goes from the share icon to showshareDialog and requestshare.
 * The reply sends arg1 2 to handler, then sendToWx starts LoadPicThread, which loads and shrinks
 * the cover off the main thread, and bitmapHander posts the WeChat request. Field i holds the
 * shown page and is kept in step by both the arrow clicks and onPageSelected.
 */
package com.quarinia.travelhelp.routemanage;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.quarinia.travelhelp.routemanage.bean.ShareAlbumBean;
import com.quarinia.travelhelp.routemanage.bean.photo.PhotoPlan;
import com.quarinia.travelhelp.routemanage.bean.photo.PhotoPlanDetill;
import com.quarinia.travelhelp.routemanage.fragment.TravePhoto;
import com.quarinia.travelhelp.utils.DensityUtils;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.utils.TimeUtil;
import com.quarinia.travelhelp.utils.Utils;
import com.quarinia.travelhelp.utils.imageviewcache.ImageCache;
import com.quarinia.travelhelp.widget.OverScrollableScrollView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CreatTrave extends BaseActivity implements
		OnPageChangeListener, OnClickListener {
	/**
	 * Index of the page now shown. The arrow clicks bound it by 0 and listfragment.size() - 1, and
	 * onPageSelected overwrites it after each swipe.
	 */
	public int i = 0;
	/**
	 * Set to 1 or 2 in showshareDialog. bitmapHander turns 1 into scene 0 and any other value into
	 * scene 1.
	 */
	protected int flag;// 用于标识分享是微信好友，还是微信朋友圈
	public IWXAPI api;
	public ImageCache mager;

	/**
	 * Album id from the intent, 0 when the extra is absent, in which case no detail is requested.
	 * It is sent as a string with the detail, delete and share requests and in every day page's
	 * bundle.
	 */
	public int photo;
	/**
	 * One date per album day from TimeUtil.getDateList, read by page position. It stays null until
	 * a detail has been applied.
	 */
	private List<Long> timelong;
	public ImageView create_back_iv, creatr_more_iv, creatr_share_iv,
			myphone_iv_left, myphone_iv_right, create_bg_iv;
	public TextView myphon_ye, creat_name, create_compelet, create_bili,
			create_place, creat_startime, createa_total, create_time1,
			myphon_totle;
	public ViewPager myphone_vp;
	public LinearLayout top_view, title_view;
	public RelativeLayout create_select;
	public ProgressBar create_pb;
	public PopupWindow popupWindow;
	public PhotoPlanDetill plandetill;
	/**
	 * The data of the last status 0 detail, null before one arrives, which is why the edit and
	 * share actions check it or listfragment.
	 */
	public PhotoPlan photoplan;
	public FragmentChangeAdapter adapter;
	/**
	 * Day pages in order, null until a detail with a nonzero day count arrives.
	 */
	public List<Fragment> listfragment;
	public OverScrollableScrollView creatphoto_sv;

	/**
	 * htmlCode from the share answer. bitmapHander appends ".html" to it after HttpPath.ShareIP.
	 */
	public String url;

	/**
	 * The cover URL is the storage host plus photoplan.image, and the result comes back to
	 * bitmapHander as a message.
	 */
	public void sendToWx() {
		new LoadPicThread(HttpPath.QiniuIP + photoplan.image, bitmapHander).start();
	}

	// 缩略图加载完成后分享到微信
	Handler bitmapHander = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the progress dialog opened in requestshare whether or not the cover loaded.
			dismissProgressDlg();
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = HttpPath.ShareIP + url + ".html";
			WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
			// The day is read when the thumbnail arrives, from the page then shown, e.g. current
			// item 2 gives "第3天".
			mediaMessage.title = "第" + (myphone_vp.getCurrentItem() + 1) + "天";
			String content = "我的相册";
			Bitmap bitmap = (Bitmap) msg.obj;
			// With true the bitmap is recycled after conversion, so it must not be used after this
			// line. A cover that did not load is shared without a thumbnail.
			if (bitmap != null) {
				mediaMessage.thumbData = Util.bmpToByteArray(bitmap, true);
			}
			// Falls back to the default description when the album or its name is missing.
			if (photoplan != null && photoplan.name != null) {
				content = photoplan.name;
			}
			mediaMessage.description = content;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds labels this request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = mediaMessage;
			// Friend (flag 1) goes to scene 0, the SDK's chat session, and moments (flag 2) goes
			// to scene 1, the timeline.
			req.scene = (flag == 1) ? 0 : 1;
			api.sendReq(req);
		};
	};

	public static final int IMAGE_SIZE = 32768;

	/**
	 * One-shot worker per share. It runs the blocking image load away from the UI thread and
	 * reports back through the handler it was given.
	 */
	public class LoadPicThread extends Thread {
		private Handler handler;
		private String url;

		public LoadPicThread(String url, Handler handler) {
			this.url = url;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Returns null when the image cannot be loaded, and the null is passed on as the
			// message object so the share still goes out.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
			Message message = handler.obtainMessage();
			message.obj = bitmap == null ? null : createBitmapThumbnail(bitmap);
			message.sendToTarget();
		}
	}

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// Creates the WeChat API handle that bitmapHander uses for sendReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		setContentView(R.layout.activity_creattrave);
		photo = getIntent().getIntExtra("photoID", 0);
		initView();
		// initView must come first, since initData and the detail handler write to the views it
		// looks up.
		initData();
	}

	private void initData() {
		// With no album id nothing is requested and the screen keeps its layout defaults.
		if (photo != 0) {
			resquestphoto();
		}
		// Page label starts at "1", matching the first page the pager shows.
		myphon_ye.setText("1");
	}

	private void initView() {
		myphone_iv_left = (ImageView) findViewById(R.id.myphone_iv_left);
		// Both arrows go to this activity's onClick, which tells them apart by view id.
		myphone_iv_left.setOnClickListener(this);
		myphone_iv_right = (ImageView) findViewById(R.id.myphone_iv_right);
		myphone_iv_right.setOnClickListener(this);
		myphon_ye = (TextView) findViewById(R.id.myphon_ye);
		// 获取viewpager
		myphone_vp = (ViewPager) findViewById(R.id.myphone_vp);
		// 获取计划名字
		creat_name = (TextView) findViewById(R.id.creat_name);
		// 获取天数
		create_compelet = (TextView) findViewById(R.id.create_compelet);
		// 获取百分比
		create_bili = (TextView) findViewById(R.id.create_bili);
		// 获取目的地
		create_place = (TextView) findViewById(R.id.create_place);
		// 获取总计
		createa_total = (TextView) findViewById(R.id.createa_total);
		// 获取时间
		create_time1 = (TextView) findViewById(R.id.create_time1);
		// 总计数
		myphon_totle = (TextView) findViewById(R.id.myphon_totle);

		create_pb = (ProgressBar) findViewById(R.id.create_pb);
		// 获取背影图
		create_bg_iv = (ImageView) findViewById(R.id.create_bg_iv);
		// 相册列表
		create_select = (RelativeLayout) findViewById(R.id.create_select);
		// 返回
		create_back_iv = (ImageView) findViewById(R.id.create_back_iv);
		// 更多
		creatr_more_iv = (ImageView) findViewById(R.id.creatr_more_iv);
		// 分享
		creatr_share_iv = (ImageView) findViewById(R.id.creatr_share_iv);
		// 开始时间
		creat_startime = (TextView) findViewById(R.id.creat_startime);
		top_view = (LinearLayout) findViewById(R.id.top_view);
		title_view = (LinearLayout) findViewById(R.id.title_view);
		creatphoto_sv = (OverScrollableScrollView) findViewById(R.id.creatphoto_sv);
		create_back_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves the album screen without saving or asking.
				finish();
			}
		});
		// 编辑和删除
		creatr_more_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出popupwindow
				View pwview = View.inflate(CreatTrave.this,
						R.layout.myphoto_popupwindow, null);
				pwview.setFocusable(true);
				pwview.findViewById(R.id.iv_icon1)
						.setBackgroundResource(R.drawable.layer_icon1);
				pwview.findViewById(R.id.iv_icon2)
						.setBackgroundResource(R.drawable.layer_icon2);
				RelativeLayout popuw_editer = (RelativeLayout) pwview
						.findViewById(R.id.popuw_editer);
				popuw_editer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Nothing to edit until the album's details have arrived.
						if (photoplan == null) {
							return;
						}
						// Opens the edit screen with the album's fields under the keys it reads
						// ("endtiem" and "pice" as spelled), then closes this screen.
						Intent intent = new Intent(CreatTrave.this,
								NewsPhotoAlbum.class);
						// The cover is passed only when set. The other fields go in as they are,
						// possibly null.
						if (null != photoplan && null != photoplan.image) {
							intent.putExtra("image", photoplan.image);
						}
						intent.putExtra("name", photoplan.name);
						intent.putExtra("begintime", photoplan.beginDate);
						intent.putExtra("endtiem", photoplan.endDate);
						intent.putExtra("pice", photoplan.purpose);
						intent.putExtra("photoID", photo);
						startActivity(intent);
						finish();
					}
				});
				RelativeLayout popuw_detel = (RelativeLayout) pwview
						.findViewById(R.id.popuw_detel);
				popuw_detel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Deletion first asks for confirmation. Only the positive button reaches
						// requestDelet.
						showDalog();
					}
				});
				// 140 dp wide, converted to pixels for this screen, and as tall as its content.
				popupWindow = new PopupWindow(pwview,
						DensityUtils.dip2px(CreatTrave.this, 140),
						LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				// 设置透明背景
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
				popupWindow.setOutsideTouchable(false);
				// Anchored under the more icon, shifted 10 dp left and 10 dp down.
				popupWindow.showAsDropDown(
						creatr_more_iv,
						-DensityUtils.dip2px(CreatTrave.this, 10),
						DensityUtils.dip2px(CreatTrave.this, 10));
				popupWindow.update();

			}
		});

		creatr_share_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分享; no day pages before the album loads, or for an album of no days
				if (listfragment == null) {
					return;
				}
				// Every page is a TravePhoto, so the cast holds. Sharing needs at least one image
				// on the day shown.
				TravePhoto fragment = (TravePhoto) listfragment
						.get(myphone_vp.getCurrentItem());
				if (fragment.getImageSize() > 0) {
					showshareDialog();
				} else {
					showToast("当天没有照片不能分享");
				}
			}
		});

	}

	private void init() {
		// Runs after layout so heights are known. The pager takes what is left under the header,
		// e.g. root 1920 px minus header 480 px gives 1440 px.
		LayoutParams params = (LayoutParams) myphone_vp.getLayoutParams();
		params.height = mRoot.getHeight() - findViewById(R.id.head_view).getHeight();
		myphone_vp.setLayoutParams(params);
		adapter = new FragmentChangeAdapter(getmFragmentManager(), listfragment);
		myphone_vp.setAdapter(adapter);
		// With the limit equal to the day count, every day page stays alive while the user swipes.
		myphone_vp.setOffscreenPageLimit(photoplan.day);
		myphone_vp.setOnPageChangeListener(this);
		TravePhoto fragment = (TravePhoto) adapter.getItem(0);
		// Optional 1-based day to open on, as a string: "3" selects page index 2 and makes that
		// page the scroll view's controller.
		String index = getIntent().getStringExtra("onday");
		if (!StringUtils.isEmpty(index)) {
			myphone_vp.setCurrentItem(Integer.valueOf(index) - 1);
			fragment = (TravePhoto) adapter.getItem(Integer.valueOf(index) - 1);
		}
		creatphoto_sv.setController(fragment);
	}

	// 弹出分享对话框
	private void showshareDialog() {

		// Bottom-anchored, full-width sheet with the friend, moments and cancel buttons.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);// 底部显示
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_share);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().findViewById(R.id.weixin_iv)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						flag = 1;
						int currentItem = myphone_vp.getCurrentItem();
						// The server gets the 1-based day and share type "1". Its answer leads on
						// to bitmapHander.
						requestshare(currentItem + 1, "1");
					}
				});
		dialog.getWindow().findViewById(R.id.penyou_iv)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						flag = 2;
						int currentItem = myphone_vp.getCurrentItem();
						// Same as the friend button but with flag 2 and share type "2".
						requestshare(currentItem + 1, "2");
					}
				});
		dialog.getWindow().findViewById(R.id.cancel_button)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	// 弹出提示框
	public void showDalog() {
		new com.quarinia.travelhelp.widget.AlertDialog(this).builder()
				.setMsg("您的相册即将被删除，要这样做吗?")
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirming sends the delete request. The screen closes only if the
						// server reports status 0.
						requestDelet();

					}
				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myphone_iv_left:
			// 向前一页
			if (i > 0) {
				i--;
				myphone_vp.setCurrentItem(i);
				myphon_ye.setText((i + 1) + "");
				if (i == 0) {
					myphone_iv_left.setVisibility(View.INVISIBLE);

				} else {
					myphone_iv_right.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.myphone_iv_right:
			// 后一页
			if (listfragment != null && i < listfragment.size() - 1) {
				i++;
				myphone_vp.setCurrentItem(i);
				myphon_ye.setText((i + 1) + "");
				if (i == listfragment.size() - 1) {
					myphone_iv_right.setVisibility(View.INVISIBLE);

				} else {
					myphone_iv_left.setVisibility(View.VISIBLE);
				}
				Log.e("TAG", i + "");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	// 页面切换
	@Override
	public void onPageSelected(int position) {
		// The scroll view now drives the selected day's page, and the date comes from timelong at
		// the same index.
		TravePhoto fragment = (TravePhoto) adapter.getItem(position);
		creatphoto_sv.setController(fragment);
		create_time1.setText(TimeUtil.longToString(timelong.get(position),
				"yyyy-MM-dd"));
		i = position;
		// Arrows follow the position, e.g. with 5 days position 4 shows only the left arrow and
		// label "5".
		if (position == 0) {
			myphone_iv_left.setVisibility(View.INVISIBLE);
			myphone_iv_right.setVisibility(View.VISIBLE);
			myphon_ye.setText((position + 1) + "");
		} else if (position == listfragment.size() - 1) {
			myphone_iv_left.setVisibility(View.VISIBLE);
			myphone_iv_right.setVisibility(View.INVISIBLE);
			myphon_ye.setText((position + 1) + "");
		} else {
			myphone_iv_left.setVisibility(View.VISIBLE);
			myphone_iv_right.setVisibility(View.VISIBLE);
			myphon_ye.setText((position + 1) + "");
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// 网络请求获取相册详情
	private void resquestphoto() {
		// Start time for the request duration logged below.
		final long sysmilli = System.currentTimeMillis();
		// When not blank, the string this call returns is parsed right here with Gson into the
		// same type the listener gets, so the screen fills without waiting for the answer.
		String postJsonnew = HttpResponseUtils.getInstace(this).postJsonnew(
				HttpPath.app_getAlbumDetail,
				HttpPostParams.getInstance(this).getphotodatill(
						photo + ""), PhotoPlanDetill.class,
				new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						plandetill = (PhotoPlanDetill) response;
						// Only status 0 is applied. Any other status and the error callback leave
						// the screen as it is.
						if (plandetill != null && plandetill.getStatus() == 0) {
							photoplan = plandetill.data;
							Message msg = Message.obtain();
							msg.arg1 = 0;
							// arg1 0 selects the header and page fill branch of handler.
							handler.sendMessage(msg);
							answerMillis = System.currentTimeMillis();
							requestMillis = System.currentTimeMillis()- sysmilli;
							Log.e("TAG", "---http--->" + requestMillis);

						}
					}

					@Override
					public void requestEndedWithError(String error) {
					}
				});
		// A blank string means there is nothing to apply yet, and the listener alone fills the
		// screen.
		if (!"".equals(postJsonnew.trim())) {
			Gson gson = new Gson();
			plandetill = gson.fromJson(postJsonnew.trim(),
					PhotoPlanDetill.class);
			if (plandetill != null && plandetill.getStatus() == 0) {
				photoplan = plandetill.data;
				Message msg = Message.obtain();
				msg.arg1 = 0;
				handler.sendMessage(msg);
				answerMillis = System.currentTimeMillis();
				requestMillis = System.currentTimeMillis() - sysmilli;
				Log.e("TAG", "---http--->" + requestMillis);

			}
		}
	}

	// 删除相册
	private void requestDelet() {
		// Status 0 closes the screen. Status 1 and 500 show the server's message. Other statuses
		// and request errors change nothing.
		HttpResponseUtils.getInstace(this).postJson(
				HttpPath.app_deleteAlbum,
				HttpPostParams.getInstance(this).deletephoto(photo + ""),
				BaseModel.class, new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						BaseModel bean = (BaseModel) response;
						if (bean != null) {
							if (bean.getStatus() == 0) {
								finish();
							} else if (bean.getStatus() == 1) {
								Toast.makeText(CreatTrave.this, bean.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else if (bean.getStatus() == 500) {
								Toast.makeText(CreatTrave.this, bean.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
					}
				});
	}

	/**
	 * Time from request start to a status 0 detail, used only for the log line.
	 */
	long requestMillis;
	long answerMillis;
	/**
	 * Runs on the main thread. arg1 0 applies photoplan to the views, and arg1 2 starts the WeChat
	 * share.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 0:
				// 设置名字
				creat_name.setText(photoplan.name);
				// 设置几天
				create_compelet.setText("已完成" + photoplan.days + "/"
						+ photoplan.day + "天");
				// 目的地
				create_place.setText(photoplan.purpose);
				// 相册张数
				createa_total.setText(photoplan.photoNum + "张");
				// 起止的时间
				if (photoplan.beginDate != null && photoplan.endDate != null) {
					// The first ten characters of each date string, the yyyy-MM-dd part, are
					// shown. Both strings need at least that length.
					creat_startime
							.setText(photoplan.beginDate.substring(0, 10)
									+ "~"
									+ photoplan.endDate.substring(0, 10));
				}
				// The first date labels page 0 before any page change, so the list must hold at
				// least one date.
				timelong = TimeUtil.getDateList(photoplan.beginDate,
						photoplan.endDate);
				create_time1.setText(TimeUtil.longToString(timelong.get(0),
						"yyyy-MM-dd"));
				myphon_totle.setText("/" + photoplan.day);
				// A day count of 0 skips the division. For 3 of 5 days done, 1.0 * 3 / 5 * 100.0
				// gives 60, as int 60.
				if (photoplan.day != 0) {
					create_bili.setText(Utils.getPercent(photoplan.days,
							photoplan.day));
					int percen = (int) (1.0 * photoplan.days / photoplan.day * 100.0);
					create_pb.setProgress(percen);
				} else {
					create_bili.setText("0%");
					create_pb.setProgress(0);
				}
				// 设置背景
				ImageLoaderHelper.disPlayCover(create_bg_iv,
						HttpPath.QiniuIP + photoplan.image);

				// One TravePhoto per day, each given its 1-based day and the album id as strings.
				// The detail can arrive twice (cached body, then the answer): the pages follow the
				// latest day count, keeping the pages of the days that stay, which the pager finds
				// again by position when init sets the new adapter.
				if (photoplan.day != 0 && (listfragment == null || listfragment.size() != photoplan.day)) {
					// 获取viewpager上的天数
					listfragment = listfragment == null ? new ArrayList<Fragment>() : new ArrayList<Fragment>(
							listfragment.subList(0, Math.min(listfragment.size(), photoplan.day)));
					for (int j = listfragment.size(); j < photoplan.day; j++) {
						TravePhoto fragment = new TravePhoto(
								refreshHadler);
						Bundle bundle = new Bundle();
						bundle.putString("day", (j + 1) + "");
						bundle.putString("photo", photo + "");
						fragment.setArguments(bundle);
						listfragment.add(fragment);
					}
					// Setting up the pager waits until the root is laid out so init can read real
					// heights. The listener removes itself, so init runs once per rebuild.
					final View root = findViewById(R.id.root);
					ViewTreeObserver vto2 = root.getViewTreeObserver();
					vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							root.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							root.getHeight();
							init();

						}
					});
					// init reads this view's height for the pager size.
					mRoot = root;
				} else if (photoplan.day == 0) {
					// An album of no days hides the day selector and the pager, and listfragment
					// keeps whatever it held.
					create_select.setVisibility(View.GONE);
					myphone_vp.setVisibility(View.GONE);
				}
				// 让返回按钮获取焦点
				findViewById(R.id.create_back_iv).setFocusable(true);
				findViewById(R.id.create_back_iv)
						.setFocusableInTouchMode(true);
				findViewById(R.id.create_back_iv).requestFocus();
				break;
			case 2:
				// Reached after requestshare has stored the share page in url.
				sendToWx();
				break;
			}
		};
	};
	private View mRoot;

	/**
	 * Handed to every TravePhoto. Any message it gets reloads the album detail through initData.
	 */
	Handler refreshHadler = new Handler() {
		public void handleMessage(Message msg) {
			initData();
		};
	};

	// 获取分享Hhtml
	private void requestshare(int currentItem, String shaerType) {
		// The dialog is closed by bitmapHander on success or by the failure paths below.
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJson(
				HttpPath.app_shareAlbum,
				HttpPostParams.getInstance(this).getshareAlbum(photo + "",
						currentItem + "", shaerType), ShareAlbumBean.class,
				new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						ShareAlbumBean bean = (ShareAlbumBean) response;
						if (bean != null && bean.getStatus() == 0) {
							// url must be set before the arg1 2 message, because sendToWx and
							// bitmapHander read it.
							url = bean.data.htmlCode;
							Message msg = Message.obtain();
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							// No page to share: the dialog that bitmapHander would close goes now.
							dismissProgressDlg();
							if (bean != null) {
								showToast(bean.getMsg());
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						// A failed request closes the dialog and shows the error text.
						dismissProgressDlg();
						showToast(error);
					}

				});

	}

	/**
	 * create the transaction based on the topic type
	 */
	@SuppressWarnings("unused")
	private String buildTransaction(final String type) {
		// Returns the current milliseconds, prefixed by type when one is given.
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 按比例缩放图片
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		// Each axis is scaled to 99 px on its own, so the aspect ratio is not kept: 800 x 600
		// gives scales 0.12375 and 0.165, both ending at 99 x 99.
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// 设置想要的大小
		int newWidth = 99;
		int newHeight = 99;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
				matrix, true);
		return newBitMap;
	}

}
