/*
 * Shows one day of a shared travel album and lets the viewer like it, comment on it, report it,
 * delete it (owner only) and send it to WeChat. localOnCreate binds the views, then wires the like
 * and comment buttons, then posts the detail request. The reply comes back to the main thread
 * through handler, whose case 1 fills the header, the liker avatars, the first page of comments
 * and the photo list. Comments are paged locally: allCommentdata holds those not yet shown, and
 * commentdata backs DownAdatpter. Sharing loads the cover on a LoadPicThread, shrinks it to a
 * thumbnail and builds the WeChat request in bitmapHander.
 */
package com.quarinia.travelhelp.trends;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.User;
import com.quarinia.travelhelp.home.bean.sharainfo;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.trends.bean.Comment;
import com.quarinia.travelhelp.trends.bean.CommentListBean;
import com.quarinia.travelhelp.trends.bean.Praise;
import com.quarinia.travelhelp.utils.DateUtils;
import com.quarinia.travelhelp.utils.DensityUtils;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.RelativeDateFormat;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.TimeUtil;
import com.quarinia.travelhelp.widget.ContainsEmojiEditText;
import com.quarinia.travelhelp.widget.MyListView;
import com.quarinia.travelhelp.widget.ObservableScrollView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX.Req;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity screen for a single share, identified by the "sid" and "day" intent extras; it also
 * handles the more_button click itself.
 */
public class FindDetill extends BaseActivity implements OnClickListener {
	private ImageView leftImageView;
	private ImageView rightBotton;
	private TextView mTitle;
	private TextView mdays, mHeadTitle, mHeadCountry, mHeadTime, finddetill_total_tv,
			finddetill_total_tv1, finddetill_time_tv, finddetill_time_tv1,myphon_ye,myphon_ye1;
	private ImageView mTitleiv;
	private ImageView mHead,pinglun_iv;
	private MyListView uplistview, downlistview;
	public static final int IMAGE_SIZE = 32768;
	private UpAdatpter upadapter;
	private DownAdatpter downadapter;
	private PopupWindow editWindow;
	private InputMethodManager manager;
	private ImageView finddeill_zan,mhead1,mhead2,mhead3;
	/**
	 * Number of photo size requests still waiting for a reply; the photo list adapter is attached
	 * only when it falls to zero.
	 */
	public int sizetag;
	/**
	 * Photos of the share, in server order; width and height are filled in by getImageSize before
	 * UpAdatpter reads them.
	 */
	public List<Photolist> photoList;
	private LinearLayout mzan;
	/**
	 * People who liked the share, newest local like first; only the first three are drawn as
	 * avatars.
	 */
	private List<Praise> praisedata;
	/**
	 * Comments from the server that are not yet on screen; each page moves up to ten from its head
	 * into commentdata.
	 */
	private List<Comment> allCommentdata;
	/**
	 * Comments currently shown; DownAdatpter reads this list directly, so it must not be null
	 * while that adapter is attached.
	 */
	private List<Comment> commentdata;
	private ContainsEmojiEditText replyEdit;
	/**
	 * Screen width in pixels, used to scale photo rows to full width while keeping their aspect
	 * ratio.
	 */
	private int width;
	public String headpice;
	private ImageView send_msg; // 回复
	public String name;
	/**
	 * Id of the share being shown, sent with every request on this screen.
	 */
	public String sid;
	public String day;
	/**
	 * Id of the signed-in user, read from shared preferences.
	 */
	public String tid;
	/**
	 * Id of the share's owner as text, set when the detail loads; the delete entry appears only
	 * when it equals tid, so it stays hidden before the data arrives.
	 */
	public String tids;
	private sharainfo data;
	private ImageView share_iv;
	public IWXAPI api;
	/**
	 * 1 sends to a WeChat chat, any other value to the WeChat timeline; set by the share dialog
	 * just before sendToWx.
	 */
	public int flag;// 区分微信朋友
	public ObservableScrollView main_scrollView;
	public Button more_button;
	/**
	 * List position passed in by the caller (-1 when absent), handed back in the result after a
	 * delete so the caller can drop that row.
	 */
	public int position;
	private View day_view;
	/**
	 * Order matters: initView creates the comment popup and the views that initdata wires, and
	 * requestData comes last so its reply finds every view ready.
	 */
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		setContentView(R.layout.activity_finddetill);
		sid = getIntent().getStringExtra("sid");
		day = getIntent().getStringExtra("day");
		tid = SharePreferenceUtil.getInstance(this).getID();
		position=getIntent().getIntExtra("position", -1);
		initView();
		initdata();
		requestData();
	}

	/**
	 * Reads the screen width, binds the views and sets up the title bar buttons; the right button
	 * opens a small menu with report and, for the owner, delete.
	 */
	private void initView() {		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; 
		main_scrollView=(ObservableScrollView) findViewById(R.id.main_scrollview);
		setTitle("详情");
		leftImageView = getLeftImageView();
		more_button=(Button) findViewById(R.id.more_button);
		more_button.setOnClickListener(this);
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FindDetill.this.finish();
			}
		});
		rightBotton = getRightImageView();
		rightBotton.setVisibility(View.VISIBLE);
		rightBotton.setImageResource(R.drawable.more);
		rightBotton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View pwview = View.inflate(FindDetill.this,
						R.layout.finddetill_popupwindow, null);
				pwview.setFocusable(true);
				// The menu is 140dp wide and placed 10dp left of and 10dp below the title bar
				// button.
				final PopupWindow popupWindow = new PopupWindow(pwview,DensityUtils.dip2px(FindDetill.this, 140), LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
				popupWindow.setOutsideTouchable(false);
				popupWindow.showAsDropDown(rightBotton, -DensityUtils.dip2px(FindDetill.this, 10), DensityUtils.dip2px(FindDetill.this, 10));
				popupWindow.update();
				// tids is filled from the loaded data, so before the detail arrives the delete
				// entry stays hidden.
				if(tid.equals(tids)){
					pwview.findViewById(R.id.menu_line).setVisibility(View.VISIBLE);
					LinearLayout plan_detele=(LinearLayout) pwview.findViewById(R.id.plan_detele);
					plan_detele.setVisibility(View.VISIBLE);
					plan_detele.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View v) {
							requestDetele();
							popupWindow.dismiss();
						}
					});
				}
				// Report opens a dialog whose three rows send report codes "2", "1" and "3" in
				// that order; cancel only closes it.
				LinearLayout plan_score = (LinearLayout) pwview.findViewById(R.id.plan_score1);
				plan_score.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						final AlertDialog dialog = new AlertDialog.Builder(FindDetill.this).create();
						dialog.show();
						dialog.getWindow().setContentView(R.layout.dialog_report);
						dialog.getWindow().findViewById(R.id.report_cancel).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.getWindow().findViewById(R.id.textview1).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestjubaoData("2");
								dialog.dismiss();
							}
						});
						dialog.getWindow().findViewById(R.id.textview2).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestjubaoData("1");
								dialog.dismiss();
							}
						});
						dialog.getWindow().findViewById(R.id.textview3).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestjubaoData("3");
								dialog.dismiss();
							}
						});
					}
				});
			}
		});	
		uplistview = (MyListView) findViewById(R.id.finddetillfragment_lv);
		downlistview = (MyListView) findViewById(R.id.finddetill_lv);
		pinglun_iv=(ImageView) findViewById(R.id.pinglun_iv);
		mTitle = (TextView) findViewById(R.id.finddetill_title_tv);
		mdays = (TextView) findViewById(R.id.finddetill_days_tv);
		mTitleiv = (ImageView) findViewById(R.id.finddetill_title_iv);
		mHead = (ImageView) findViewById(R.id.head_title_iv);
		mHeadTitle = (TextView) findViewById(R.id.head_title_tv);
		mHeadCountry = (TextView) findViewById(R.id.head_title_country);
		mHeadTime = (TextView) findViewById(R.id.head_title_time);
		finddetill_time_tv = (TextView) findViewById(R.id.finddetill_time_tv);
		finddetill_time_tv1 = (TextView) findViewById(R.id.finddetill_time_tv1);
		myphon_ye= (TextView) findViewById(R.id.myphon_ye);
		myphon_ye1 = (TextView) findViewById(R.id.myphon_ye1);
		finddetill_total_tv = (TextView) findViewById(R.id.finddetill_total_tv);
		finddetill_total_tv1 = (TextView) findViewById(R.id.finddetill_total_tv1);
		mzan = (LinearLayout) findViewById(R.id.finddetil_zan_ll);
		mhead1 = (ImageView) findViewById(R.id.route_iv_head1);
		mhead2 = (ImageView) findViewById(R.id.route_iv_head2);
		mhead3 = (ImageView) findViewById(R.id.route_iv_head3);
		finddeill_zan = (ImageView) findViewById(R.id.finddeill_zan);
		// Tapping a comment opens the input box addressed to that comment's author.
		downlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes commentdata, the list the adapter draws, so the right comment
				// is picked.
				Comment comments = commentdata.get(position);
				showDiscuss(comments.t_nickname_real);
			}

		});
		share_iv=(ImageView) findViewById(R.id.share_iv);
		share_iv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
	             showshareDialog();
			}
		});
		initpopuwindow(); 
		day_view=findViewById(R.id.day_view1);
	}

	/**
	 * Runs on the main thread and updates the views; msg.arg1 chooses the case: 1 for a loaded
	 * detail, 5 and 6 after a comment has been posted locally.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1:
				Parames params = (Parames) msg.obj;
				if (params.shareObj != null) {
					data = params.shareObj;
					mTitle.setText(data.p_name);
					// Header reads as "day N" followed by "/total" in the two total labels.
					mdays.setText("第" + data.p_day + "天");
					finddetill_total_tv.setText("/" + data.p_daytotal);
					finddetill_total_tv1.setText("/" + data.p_daytotal+ "");
					if (data.p_image != null
							&& !"".equals(data.p_image.trim())) {
						ImageLoaderHelper.disPlayCover(mTitleiv, HttpPath.QiniuIP
								+ data.p_image);
					}
					// travelersStatus "2" shows both badges, "1" only the b badge, any other value
					// or null hides both; the same rule is used for liker avatars and comment
					// rows.
					if ("2".equals(data.travelersStatus)) {
						findViewById(R.id.identity_b).setVisibility(View.VISIBLE);
						findViewById(R.id.identity_v).setVisibility(View.VISIBLE);
					} else if ("1".equals(data.travelersStatus)) {
						findViewById(R.id.identity_b).setVisibility(View.VISIBLE);
						findViewById(R.id.identity_v).setVisibility(View.GONE);
					} else {
						findViewById(R.id.identity_b).setVisibility(View.GONE);
						findViewById(R.id.identity_v).setVisibility(View.GONE);
					}
					if (data.t_head_real != null
							&& !"".equals(data.t_head_real.trim())) {
						ImageLoaderHelper.disPlayCover(mHead, HttpPath.Head_PhotoIP
								+ data.t_head_real);
						headpice=data.t_head_real;
					}
					mHeadTitle.setText(data.t_nickname_real);
					mHeadCountry.setText(data.t_location_real);
					// ctime is shown twice: as a relative time in the header and by its first ten
					// characters in the day labels; a ctime shorter than ten characters would
					// throw here.
					String format = RelativeDateFormat.format(data.ctime);
					mHeadTime.setText(format);
					finddetill_time_tv.setText(data.ctime.substring(0, 10));
					finddetill_time_tv1.setText(data.ctime.substring(0, 10));
					myphon_ye.setText(data.p_day);
					myphon_ye1.setText(data.p_day);
					tids=data.tid+"";
					name=data.t_nickname_real;
					// praiseIndex 1 means the viewer has liked already, so the button is shown
					// selected and disabled; 0 leaves it enabled.
					if(data.praiseIndex==0){
						finddeill_zan.setImageResource(R.drawable.like_d);
					}else if(data.praiseIndex==1){
						finddeill_zan.setImageResource(R.drawable.like_selected);
						finddeill_zan.setEnabled(false);
					}
				}
				if (params.sharepraiseList != null) {

					praisedata = params.sharepraiseList;
					// Avatars fill left to right: one liker shows only mhead1, two show mhead1 and
					// mhead2, three or more show all three; an empty list hides the whole row.
					if (praisedata != null && praisedata.size() > 0) {
						mzan.setVisibility(View.VISIBLE);
						ImageLoaderHelper.disPlayHeadImage(mhead1, HttpPath.Head_PhotoIP
								+ praisedata.get(0).app_head);
						mhead1.setVisibility(View.VISIBLE);
						if ("2".equals(praisedata.get(0).travelersStatus)) {
							findViewById(R.id.identity_b1).setVisibility(View.VISIBLE);
							findViewById(R.id.identity_v1).setVisibility(View.VISIBLE);
						} else if ("1".equals(praisedata.get(0).travelersStatus)) {
							findViewById(R.id.identity_b1).setVisibility(View.VISIBLE);
							findViewById(R.id.identity_v1).setVisibility(View.GONE);
						} else {
							findViewById(R.id.identity_b1).setVisibility(View.GONE);
							findViewById(R.id.identity_v1).setVisibility(View.GONE);
						}
						if(praisedata.size()>1){
							ImageLoaderHelper.disPlayHeadImage(mhead2, HttpPath.Head_PhotoIP
									+ praisedata.get(1).app_head);
							mhead2.setVisibility(View.VISIBLE);
							if ("2".equals(praisedata.get(1).travelersStatus)) {
								findViewById(R.id.identity_b2).setVisibility(View.VISIBLE);
								findViewById(R.id.identity_v2).setVisibility(View.VISIBLE);
							} else if ("1".equals(praisedata.get(1).travelersStatus)) {
								findViewById(R.id.identity_b2).setVisibility(View.VISIBLE);
								findViewById(R.id.identity_v2).setVisibility(View.GONE);
							} else {
								findViewById(R.id.identity_b2).setVisibility(View.GONE);
								findViewById(R.id.identity_v2).setVisibility(View.GONE);
							}
						}else{
							mhead2.setVisibility(View.GONE);
							mhead3.setVisibility(View.GONE);
						}
						if (praisedata.size() > 2) {
							ImageLoaderHelper.disPlayHeadImage(mhead3, HttpPath.Head_PhotoIP
									+ praisedata.get(2).app_head);
							mhead3.setVisibility(View.VISIBLE);
							if ("2".equals(praisedata.get(2).travelersStatus)) {
								findViewById(R.id.identity_b3).setVisibility(View.VISIBLE);
								findViewById(R.id.identity_v3).setVisibility(View.VISIBLE);
							} else if ("1".equals(praisedata.get(2).travelersStatus)) {
								findViewById(R.id.identity_b3).setVisibility(View.VISIBLE);
								findViewById(R.id.identity_v3).setVisibility(View.GONE);
							} else {
								findViewById(R.id.identity_b3).setVisibility(View.GONE);
								findViewById(R.id.identity_v3).setVisibility(View.GONE);
							}
						} else {
							mhead3.setVisibility(View.GONE);
						}
					} else {
						mzan.setVisibility(View.GONE);
					}
				}
				// An empty or missing comment list leaves commentdata and the comment adapter
				// untouched.
				if (params.sharecommentList != null) {
					allCommentdata = params.sharecommentList;
					if(allCommentdata!=null&&allCommentdata.size()>0){
						commentdata=new ArrayList<Comment>();
						// First page: with 25 comments, the loop moves items 0 to 9 into
						// commentdata, always taking index 0 because each removal shifts the rest
						// up, leaving 15 behind the more button.
						if(allCommentdata.size()>10){
							more_button.setVisibility(View.VISIBLE);
							for(int i=0;i<10;i++){
								Comment comment=allCommentdata.get(0);
								commentdata.add(comment);
								allCommentdata.remove(0);
							}
						}else{
							// Ten or fewer: all are shown and the more button is hidden.
							commentdata.addAll(allCommentdata);
							more_button.setVisibility(View.GONE);
						}
						downadapter = new DownAdatpter();
						downlistview.setAdapter(downadapter);
					}			
				}
				// One size request per photo; sizetag is set first so the callbacks can count down
				// to zero.
				if (params.photoList != null && params.photoList.size() > 0) {
					sizetag = params.photoList.size();
					photoList = params.photoList;
					for (final Photolist photolist : photoList) {
						getImageSize(photolist, HttpPath.QiniuIP + photolist.image
								+ "?imageInfo");
					}
				}
				// A view must be focusable in touch mode for requestFocus to take effect while the
				// user is touching the screen.
				findViewById(R.id.top_view).setFocusable(true);
				findViewById(R.id.top_view).setFocusableInTouchMode(true);
				findViewById(R.id.top_view).requestFocus();
				break;
			// First comment posted when no list existed yet: commentdata was just created, so a
			// new adapter is attached.
			case 5://刷新本地评论
				if(commentdata!=null&&commentdata.size()>0){
					downadapter = new DownAdatpter();
					downlistview.setAdapter(downadapter);
				}
				break;
			// Comment prepended to an existing list: the adapter is created only if none is
			// attached yet, otherwise it is told to redraw.
			case 6://刷新本地评论
				if(downadapter==null){
					downadapter = new DownAdatpter();
					downlistview.setAdapter(downadapter);
				}
				if(commentdata!=null&&commentdata.size()>0){
					downadapter.notifyDataSetChanged();
				}					
				break;
			}
		};
	};

	/**
	 * Wires the comment button, which opens an empty reply box, and the like button, which posts a
	 * like and updates the avatar row without reloading.
	 */
	private void initdata() {	
		pinglun_iv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				    showDiscuss("");				 	
			}
		});
		// On success the button turns selected and disabled, and the viewer is put first in
		// praisedata so their avatar becomes mhead1; an error only closes the progress dialog.
		finddeill_zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
					showProgressDlg();
					HttpResponseUtils
					.getInstace(FindDetill.this)
					.postJson(
							HttpPath.app_setPraise,
							HttpPostParams.getInstance(
									FindDetill.this)
									.getsetPraise(sid,tid),
							BaseModel.class,
							new PostCommentResponseListener() {
								@Override
								public void requestCompleted(
										Object response)
										throws JSONException {
									dismissProgressDlg();
									BaseModel bean = (BaseModel) response;
									if (bean != null
											&& bean.getStatus() == 0) {		
										Toast.makeText(FindDetill.this, "点赞成功", Toast.LENGTH_SHORT).show();											
										finddeill_zan
										.setImageResource(R.drawable.like_selected);
										finddeill_zan.setEnabled(false);	
									// Adds the viewer's head and traveler status from shared
									// preferences, then redraws the three avatar slots by the same
									// rules as handler case 1.
									if(praisedata!=null){
										Praise praise=new Praise();
										praise.app_head=SharePreferenceUtil.getInstance(FindDetill.this).getHead();
										praise.travelersStatus=SharePreferenceUtil.getInstance(FindDetill.this).getTravelersStatus();
										praisedata.add(0,praise);
										if (praisedata != null && praisedata.size() > 0) {
											mzan.setVisibility(View.VISIBLE);
											ImageLoaderHelper.disPlayHeadImage(mhead1, HttpPath.Head_PhotoIP
													+ praisedata.get(0).app_head);
											mhead1.setVisibility(View.VISIBLE);
											if ("2".equals(praisedata.get(0).travelersStatus)) {
												findViewById(R.id.identity_b1).setVisibility(View.VISIBLE);
												findViewById(R.id.identity_v1).setVisibility(View.VISIBLE);
											} else if ("1".equals(praisedata.get(0).travelersStatus)) {
												findViewById(R.id.identity_b1).setVisibility(View.VISIBLE);
												findViewById(R.id.identity_v1).setVisibility(View.GONE);
											} else {
												findViewById(R.id.identity_b1).setVisibility(View.GONE);
												findViewById(R.id.identity_v1).setVisibility(View.GONE);
											}
											if(praisedata.size()>1){
												ImageLoaderHelper.disPlayHeadImage(mhead2, HttpPath.Head_PhotoIP
														+ praisedata.get(1).app_head);
												mhead2.setVisibility(View.VISIBLE);
												if ("2".equals(praisedata.get(1).travelersStatus)) {
													findViewById(R.id.identity_b2).setVisibility(View.VISIBLE);
													findViewById(R.id.identity_v2).setVisibility(View.VISIBLE);
												} else if ("1".equals(praisedata.get(1).travelersStatus)) {
													findViewById(R.id.identity_b2).setVisibility(View.VISIBLE);
													findViewById(R.id.identity_v2).setVisibility(View.GONE);
												} else {
													findViewById(R.id.identity_b2).setVisibility(View.GONE);
													findViewById(R.id.identity_v2).setVisibility(View.GONE);
												}
												if (praisedata.size() > 2) {
													if ("2".equals(praisedata.get(2).travelersStatus)) {
														findViewById(R.id.identity_b3).setVisibility(View.VISIBLE);
														findViewById(R.id.identity_v3).setVisibility(View.VISIBLE);
													} else if ("1".equals(praisedata.get(2).travelersStatus)) {
														findViewById(R.id.identity_b3).setVisibility(View.VISIBLE);
														findViewById(R.id.identity_v3).setVisibility(View.GONE);
													} else {
														findViewById(R.id.identity_b3).setVisibility(View.GONE);
														findViewById(R.id.identity_v3).setVisibility(View.GONE);
													}
													ImageLoaderHelper.disPlayHeadImage(mhead3, HttpPath.Head_PhotoIP
															+ praisedata.get(2).app_head);
													mhead3.setVisibility(View.VISIBLE);
												}else{
													mhead3.setVisibility(View.GONE);
												}
											}else{													
												mhead2.setVisibility(View.GONE);
												mhead3.setVisibility(View.GONE);
												}
											} else {
												mzan.setVisibility(View.GONE);
											}
									}else{
										// No liker list was loaded: a new one-item list is made
										// and only mhead1 is shown; the badges are left as they
										// were.
										praisedata=new ArrayList<Praise>();
										Praise praise=new Praise();
										praise.app_head=SharePreferenceUtil.getInstance(FindDetill.this).getHead();
										praisedata.add(praise);								
										mzan.setVisibility(View.VISIBLE);
										ImageLoaderHelper.disPlayHeadImage(mhead1, HttpPath.Head_PhotoIP
												+ praisedata.get(0).app_head);
										mhead1.setVisibility(View.VISIBLE);
									}										
								}											
							}
							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();											
							}
						});
			 }
		 });		
}

	/**
	 * Posts sid, day and tid for the share's detail; a reply with data is forwarded to handler
	 * case 1 so the views are filled on the main thread.
	 */
	private void requestData() {
		showProgressDlg();
		HttpResponseUtils.getInstace(FindDetill.this).postJson(
				HttpPath.app_getShareData,
				HttpPostParams.getInstance(FindDetill.this).getFindDetill(sid,day,tid),
				FindDetillBean.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						FindDetillBean bean = (FindDetillBean) response;
						// A null bean or null data just closes the progress dialog and leaves the
						// screen empty.
						if (bean != null && bean.data != null) {
							Message msg=Message.obtain();
							msg.arg1=1;
							msg.obj=bean.data;
							handler.sendMessage(msg);		
						}
					}
					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}
				});
	}

	/**
	 * Builds the comment input popup once; showDiscuss reuses replyEdit, send_msg and editWindow,
	 * so this must run before any comment button is tapped.
	 */
	private void initpopuwindow() {
		View editView = View.inflate(this, R.layout.pinglun_editview, null);
		// The true argument makes the popup focusable so the text field can receive keyboard
		// input.
		editWindow = new PopupWindow(editView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		editWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		editWindow.setOutsideTouchable(true);
		replyEdit = (ContainsEmojiEditText) editView.findViewById(R.id.reply);
		send_msg = (ImageView) editView.findViewById(R.id.send_msg);
	}

	/**
	 * Opens the comment box at the bottom of the screen; a non-empty name makes it a reply to that
	 * person, an empty name a plain comment.
	 */
	private void showDiscuss(final String name) {
		replyEdit.setFocusable(true);
		replyEdit.requestFocus();
		replyEdit.setText("");
		if(!"".equals(name)){
			replyEdit.setHint("@" + name);
		}else{
			replyEdit.setHint("输入评论内容");
		}		
		editWindow.setFocusable(true);
		editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// downlistview only supplies the window token; Gravity.BOTTOM places the box along the
		// bottom edge.
		editWindow.showAtLocation(downlistview, Gravity.BOTTOM, 0, 0);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is toggled on here and toggled again when the popup is dismissed.
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		editWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// The send listener is replaced on each call so it captures this call's name.
		send_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				String content = replyEdit.getText().toString();
				if(!"".equals(name)){
					int length=name.length();
					// A reply is stored as "@" + name + text + "%" + name length, e.g. name "Ann"
					// and text "hi" give "@Annhi%3"; DownAdatpter decodes this format.
					content = "@" + name + content+"%"+length;
				}
				requestaddpinlun(content);				
				editWindow.dismiss();
				manager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
			}
		});
	}

	public class DownAdatpter extends BaseAdapter {
		@Override
		public int getCount() {
			return commentdata.size();
		}

		@Override
		public Object getItem(int position) {
			return commentdata.get(position);
		}

		/**
		 * Ids are not used by the list, so every row returns 0.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no view to reuse; otherwise the holder
			// stored in its tag is taken back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FindDetill.this).inflate(
						R.layout.item_find_down, null);
				holder.head = (ImageView) convertView
						.findViewById(R.id.pinlun_iv_head);
				holder.name = (TextView) convertView
						.findViewById(R.id.pinglun_name);
				holder.time = (TextView) convertView
						.findViewById(R.id.pinglun_time);
				holder.names = (TextView) convertView
						.findViewById(R.id.content_name);
				holder.text = (TextView) convertView
						.findViewById(R.id.content_text);
				holder.image_b = (ImageView) convertView.findViewById(R.id.identity_b);
				holder.image_v = (ImageView) convertView.findViewById(R.id.identity_v);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Comment comment = commentdata.get(position);
			ImageLoaderHelper.disPlayHeadImage(holder.head, HttpPath.Head_PhotoIP
					+ comment.t_head_real);
			holder.name.setText(comment.t_nickname_real);
			String format = RelativeDateFormat.format(comment.c_time);
			holder.time.setText(format);
			// Only text with "@" is treated as a reply; anything else is shown as is.
			if(!comment.content.contains("@")){
				holder.text.setText(comment.content);	
				holder.names.setText("");
			}else{				
				try {
					// Decoding "@Annhi%3": the last "%" is at 6, the length after it is 3, so
					// "@Ann" is substring(0, 4) and the text is substring(4, 6), "hi".
					int indexOf=comment.content.lastIndexOf("%");					
					int length=Integer.valueOf(comment.content.substring(indexOf +1,comment.content.length()));
					String contents = comment.content.substring(length+1, indexOf);
					String namecontents = comment.content.substring(0, length+1);
					SpannableString  tSS=new SpannableString(namecontents+contents);
					// Only the "@name" part gets the main color; the span ends where namecontents
					// ends.
					tSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 0, namecontents.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.text.setText(tSS);				
				} catch (Exception e) {
					// Text that has "@" but not the expected "%length" tail, for example "@Ann
					// hi", fails to parse and is shown unchanged.
					holder.text.setText(comment.content);	
				}				
			}
			// Rows whose comment has no traveler object keep whatever badge state the recycled
			// view had.
			if (comment.t_travelers != null) {
				if(comment.t_travelers.getTravelersStatus().equals("2")){
					holder.image_b.setVisibility(View.VISIBLE);
					holder.image_v.setVisibility(View.VISIBLE);
				}else if(comment.t_travelers.getTravelersStatus().equals("1")){
					holder.image_b.setVisibility(View.VISIBLE);
					holder.image_v.setVisibility(View.GONE);
				}else{
					holder.image_b.setVisibility(View.GONE);
					holder.image_v.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView time;
			TextView text;
			ImageView head;
			TextView names; 
			ImageView image_b,image_v;
		}
	}

	/**
	 * Draws the photo rows from photoList; each row is a picture sized to the screen width, a time
	 * label and a caption.
	 */
	public class UpAdatpter extends BaseAdapter {
		@Override
		public int getCount() {
			return photoList.size();
		}
		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every call; convertView is not reused.
			ViewHolder holder = new ViewHolder();
			View view = View.inflate(FindDetill.this,
					R.layout.find_pice_time, null);
			holder.iv = (ImageView) view.findViewById(R.id.find_iv);
			holder.bt = (Button) view.findViewById(R.id.find_bt);
			holder.tv = (TextView) view.findViewById(R.id.find_tv);
			Photolist phtolist = photoList.get(position);
			if (phtolist.image != null && !"".equals(phtolist.image.trim())) {
				holder.iv.setTag(phtolist.image);			
					if (phtolist.width > 0) {
						// Height keeps the aspect ratio at full screen width: a 1080px screen and
						// a 2000x1500 photo give 1080 / 2000 * 1500 = 810.
						final int height = (int) (((float) width / phtolist.width) * phtolist.height);
						holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,height));
					}
					ImageLoaderHelper.disPlayCover(holder.iv, HttpPath.QiniuIP
							+ phtolist.image);
				}
			// The time comes as "yyyy-MM-dd HH:mm:ss" and is shown without seconds.
			if (phtolist.time != null && !"".equals(phtolist.time.trim())) {
				Date timeDate = TimeUtil.stringToDate(phtolist.time,
						"yyyy-MM-dd HH:mm:ss");
				holder.bt.setText(TimeUtil.dateToString(timeDate,
						"yyyy-MM-dd HH:mm"));
			}
			if (phtolist.content != null
					&& !"".equals(phtolist.content.trim())) {
				holder.tv.setText(phtolist.content.trim());
			}
			return view;
		}

		class ViewHolder {
			ImageView iv;
			Button bt;
			TextView tv;
		}
	}

	/**
	 * Asks the image host for a photo's size via the "?imageInfo" url and stores it on the
	 * Photolist, so rows can be sized before the picture arrives.
	 */
	public void getImageSize(final Photolist photolist, String url) {
		HttpResponseUtils.getInstace(this).getJson(url,
				new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						// The reply body is read as a JSON string; a body that does not parse
						// throws JSONException out of this callback.
						JSONObject json = new JSONObject(
								(String) response);
						// A reply without a size leaves width 0, so the row keeps the layout's size.
						photolist.width = json.optInt("width");
						photolist.height = json.optInt("height");
						// Every reply, success or error, lowers the count. The adapter is attached
						// when the last reply brings it to zero.
						sizetag--;
						if (sizetag == 0) {
							upadapter = new UpAdatpter();
							uplistview.setAdapter(upadapter);
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						sizetag--;
						if (sizetag == 0) {
							upadapter = new UpAdatpter();
							uplistview.setAdapter(upadapter);
						}
					}
				});
	}

	/**
	 * Sizes an ImageView to full screen width with the picture's aspect ratio, using the same
	 * "?imageInfo" lookup.
	 */
	public void setImage(final String url, final ImageView image) {
		HttpResponseUtils.getInstace(this).getJson(url+"?imageInfo",
				new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						JSONObject json = new JSONObject(
								(String) response);
						float imagewidth = json.getInt("width");
						float imageHeight = json.getInt("height");
						// Same scaling as the photo rows; getInt makes a reply without width or
						// height throw instead of using 0, and on error the view keeps its size.
						final int height = (int) ((FindDetill.this.width / imagewidth) * imageHeight);
						image.setLayoutParams(new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, height));
					}

					@Override
					public void requestEndedWithError(String error) {
					}
				});
	}
	//举报接口
	public void requestjubaoData(String str) {
		// Reports the share with the code chosen in the report dialog; status 0 shows a success
		// toast, statuses 1 and 500 show the server message.
		showProgressDlg();
		HttpResponseUtils
				.getInstace(this)
				.postJson(
						HttpPath.app_reportShare,
						HttpPostParams.getInstance(
								FindDetill.this)
								.getreportShare(sid, str),
						BaseModel.class,
						new PostCommentResponseListener() {
							@Override
							public void requestCompleted(
									Object response)
									throws JSONException {
								dismissProgressDlg();
								BaseModel bean = (BaseModel) response;
								if (bean != null
										&& bean.getStatus() == 0) {
									Toast.makeText(
											FindDetill.this,
											"举报成功",Toast.LENGTH_SHORT).show();
								}else if (bean != null&& bean.getStatus()==1){
									Toast.makeText(FindDetill.this, bean.getMsg()+"app_reportShare", Toast.LENGTH_SHORT).show();
								}else if (bean != null && bean.getStatus()==500) {
									Toast.makeText(FindDetill.this, bean.getMsg()+"app_reportShare", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void requestEndedWithError(
									String error) {
								dismissProgressDlg();
							}
						});
	}
	//请求删除接口
		public void requestDetele() {
			// Deletes the share for the current user; on status 0 the screen closes with RESULT_OK
			// and the list position so the caller can remove the entry.
			HttpResponseUtils
					.getInstace(this)
					.postJson(
							HttpPath.app_deleteShare,
							HttpPostParams.getInstance(
									FindDetill.this)
									.getdeleteShare(sid, tid),
							BaseModel.class,
							new PostCommentResponseListener() {
								@Override
								public void requestCompleted(
										Object response)
										throws JSONException {
									BaseModel bean = (BaseModel) response;
									if (bean != null
											&& bean.getStatus() == 0) {
										Toast.makeText(
												FindDetill.this,
												"删除成功",Toast.LENGTH_SHORT).show();
										Intent intent = new Intent();
										intent.putExtra("position", position);
										setResult(RESULT_OK, intent);
										FindDetill.this.finish();
									}else if (bean != null&& bean.getStatus()==1){
										Toast.makeText(FindDetill.this, bean.getMsg()+"app_reportShare", Toast.LENGTH_SHORT).show();
									}else if (bean != null && bean.getStatus()==500) {
										Toast.makeText(FindDetill.this, bean.getMsg()+"app_reportShare", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void requestEndedWithError(
										String error) {
								}
							});
		}
	//获取最新评论列表
	public void requestgetpinlun() {
		// Loads the comment list for sid; a good reply replaces commentdata and posts a message
		// with arg1 4 to handler.
		String postJsonnew = HttpResponseUtils
				.getInstace(this)
				.postJsonnew(
						HttpPath.app_getCommentList,
						HttpPostParams.getInstance(
								FindDetill.this)
								.app_getCommentList("1", "10000000",sid),
						CommentListBean.class,
						new PostCommentResponseListener() {
							@Override
							public void requestCompleted(
									Object response)
									throws JSONException {
								CommentListBean bean = (CommentListBean) response;
								if (bean != null
										&& bean.data != null&&bean.getStatus()==0) {
									commentdata=bean.data.data;
									Message msg=Message.obtain();
									msg.arg1=4;
									handler.sendMessage(msg);
								}else if (bean != null && bean.getStatus()==1){
									Toast.makeText(FindDetill.this, bean.getMsg()+"app_getCommentList", Toast.LENGTH_SHORT).show();
								}else if (bean != null && bean.getStatus()==500) {
									Toast.makeText(FindDetill.this, bean.getMsg()+"app_getCommentList", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void requestEndedWithError(
									String error) {
							}
						});
		// postJsonnew also returns a string; when it is not blank it is parsed with Gson into the
		// same bean and handled as in the callback.
		if(!"".equals(postJsonnew.trim())){
			Gson gson = new Gson();
			CommentListBean bean = gson.fromJson(postJsonnew.trim(),
					CommentListBean.class);	
			if (bean != null
					&& bean.data != null&&bean.getStatus()==0) {
				commentdata=bean.data.data;
				Message msg=Message.obtain();
				msg.arg1=4;
				handler.sendMessage(msg);
			}else if (bean != null && bean.getStatus()==1){
				Toast.makeText(FindDetill.this, bean.getMsg()+"app_getCommentList", Toast.LENGTH_SHORT).show();
			}else if (bean != null && bean.getStatus()==500) {
				Toast.makeText(FindDetill.this, bean.getMsg()+"app_getCommentList", Toast.LENGTH_SHORT).show();
			}
		}		
	}
	//添加评论
	public void requestaddpinlun(final String pinlun) {
		// Posts a comment; on success a local copy is built from the user's name, head and
		// traveler status in shared preferences, so no reload is needed.
		HttpResponseUtils
				.getInstace(this)
				.postJson(
						HttpPath.app_setComment,
						HttpPostParams.getInstance(
								FindDetill.this)
								.setComment(sid,tid,pinlun),
						BaseModel.class,
						new PostCommentResponseListener() {
							@Override
							public void requestCompleted(
									Object response)
									throws JSONException {
								BaseModel bean = (BaseModel) response;
								if (bean != null
										&& bean.getStatus() == 0) {
									Toast.makeText(
											FindDetill.this,
											"评论成功",Toast.LENGTH_SHORT).show();
									// With no list yet, a one-item list is made and handler case 5
									// attaches a new adapter.
									if(commentdata==null){
										commentdata=new ArrayList<Comment>();
										Comment comment=new Comment();
										comment.t_nickname_real=SharePreferenceUtil.getInstance(FindDetill.this).getName();
										comment.c_time=DateUtils.getTodayString("yyyy-MM-dd HH:m:s");
										comment.content=pinlun;
										comment.t_head_real=SharePreferenceUtil.getInstance(FindDetill.this).getHead();
										comment.t_travelers=new User();
										comment.t_travelers.setTravelersStatus(SharePreferenceUtil.getInstance(FindDetill.this).getTravelersStatus());
										commentdata.add(comment);
										Message msg=Message.obtain();
										msg.arg1=5;
										handler.sendMessage(msg);
									}else{
										Comment comment=new Comment();
										comment.t_nickname_real=SharePreferenceUtil.getInstance(FindDetill.this).getName();
										comment.c_time=DateUtils.getTodayString("yyyy-MM-dd HH:m:s");
										comment.content=pinlun;
										comment.t_head_real=SharePreferenceUtil.getInstance(FindDetill.this).getHead();
										comment.t_travelers=new User();
										comment.t_travelers.setTravelersStatus(SharePreferenceUtil.getInstance(FindDetill.this).getTravelersStatus());
										// With a list, the new comment goes to the top and handler
										// case 6 refreshes the adapter.
										commentdata.add(0,comment);
										Message msg=Message.obtain();
										msg.arg1=6;
										handler.sendMessage(msg);
									}									
								}else if (bean != null && bean.getStatus()==1){
									Toast.makeText(FindDetill.this, bean.getMsg()+"app_setComment", Toast.LENGTH_SHORT).show();
								}else if (bean != null && bean.getStatus()==500) {
									Toast.makeText(FindDetill.this, bean.getMsg()+"app_setComment", Toast.LENGTH_SHORT).show();
								}
							}
							@Override
							public void requestEndedWithError(
									String error) {
								dismissProgressDlg();
								showToast(error);
							}
						});
	}
	/**
	 * Bottom sheet with two targets: chat sets flag 1, timeline sets flag 2, then both call
	 * sendToWx.
	 */
	private void showshareDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_share);
		LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().findViewById(R.id.weixin_iv)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						flag = 1;
						sendToWx();
					}
				});
		dialog.getWindow().findViewById(R.id.penyou_iv)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						flag = 2;
						sendToWx();
					}
				});
	}
	/**
	 * Loads the cover picture off the main thread; bitmapHander builds and sends the WeChat
	 * request when it arrives.
	 */
	public void sendToWx() {
		// Nothing to share until the share has loaded.
		if (data == null) {
			return;
		}
		new LoadPicThread(HttpPath.QiniuIP+data.p_image, bitmapHander).start();
	}
	/**
	 * Runs on the main thread with the thumbnail from LoadPicThread; the page url is built from
	 * data.htmlCode, with a fixed address when it is missing.
	 */
	Handler bitmapHander = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDlg();
			WXWebpageObject webpage = new WXWebpageObject();
			if(data!=null&&data.htmlCode!=null){
				webpage.webpageUrl = HttpPath.ShareIP+data.htmlCode+".html";
			}else{
				webpage.webpageUrl = "http://www.travel-album.example";
			}			
			WXMediaMessage msg1 = new WXMediaMessage(webpage);
			// The title reads "day N" from data.p_day and the description is the share name, with
			// a fixed text when the name is null.
			msg1.title = "第" + data.p_day + "天";
			final Bitmap bitmap = (Bitmap) msg.obj;
			// A cover that could not be loaded is shared without a thumbnail.
			if (bitmap != null) {
				msg1.thumbData = Util.bmpToByteArray(bitmap, true);
			}
			String text = "旅行相册";
			if(data!=null&&data.p_name!=null){
				text =data.p_name;
			}
			msg1.description = text;
			Req req = new Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg1;
			// flag 1 sends to a chat session, any other value to the timeline.
			req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
	};
	/**
	 * Builds a unique transaction string from the current time, prefixed with type when given.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Background thread that loads a picture and posts its 99x99 thumbnail, or null, to the given
	 * handler.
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
			// loadImageSync blocks until the image is loaded, so it runs on this thread. The
			// result (null when the image could not be loaded) is passed to the handler on the
			// main thread.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
			final Message message = handler.obtainMessage();
			message.obj = bitmap == null ? null : FindDetill.this.createBitmapThumbnail(bitmap);
			message.sendToTarget();
		}
	}
	@Override
	public void onClick(View v) {
		// Only more_button is routed here; other ids are ignored.
		switch (v.getId()) {
		case R.id.more_button:
			if(commentdata==null){
				commentdata=new ArrayList<Comment>();
		    }
			// Each tap moves up to ten more comments: with 15 left, ten are moved and five remain;
			// the next tap adds those five and hides the button.
			if(allCommentdata!=null&&allCommentdata.size()>10){
				more_button.setVisibility(View.VISIBLE);
				for(int i=0;i<10;i++){
					Comment comment=allCommentdata.get(0);
					commentdata.add(comment);
					allCommentdata.remove(0);
				}
			}else{
				commentdata.addAll(allCommentdata);
				more_button.setVisibility(View.GONE);
			}
			// downadapter is created when the first page is shown, and the button is visible only
			// after that.
			downadapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
  /**
   * Scales a bitmap to exactly 99x99 pixels for the WeChat thumbnail; width and height are scaled
   * separately, so the aspect ratio is not kept.
   */
  public Bitmap createBitmapThumbnail(Bitmap bitMap) {		
     int width = bitMap.getWidth();
     int height = bitMap.getHeight();
     int newWidth = 99;
     int newHeight = 99;
     // A 400x200 picture gives scales 99/400 = 0.2475 and 99/200 = 0.495, both ending at 99
     // pixels.
     float scaleWidth = ((float) newWidth) / width;
     float scaleHeight = ((float) newHeight) / height;
	 Matrix matrix = new Matrix();
	 matrix.postScale(scaleWidth, scaleHeight);
	 // Copies the whole source through the matrix with filtering, which smooths the reduced image.
	 Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width,height, matrix, true);
	 return newBitMap;
    }
}
