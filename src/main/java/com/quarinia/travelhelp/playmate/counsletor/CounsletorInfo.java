/*
 * Shows a counsellor's profile page, built from the "id" and "tid" intent extras. The traveller
 * details requested with "tid" are stored in user, and handler message 0 then runs filldata to
 * fill the header views and install the follow-button listener. A separate follow-state request,
 * and the add and delete follow requests, keep flag and the follow-button background in step, and
 * the button's click reads flag to choose between adding and deleting. A ViewPager holds a share
 * fragment, which gets "tid", and an info fragment, which gets "id". The tab labels and indicator
 * views, indexed by page position, are recoloured in onPageSelected.
 */
package com.quarinia.travelhelp.playmate.counsletor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.LoginDAO;
import com.quarinia.travelhelp.bean.User;
import com.quarinia.travelhelp.bean.playmate.CheckFriendTypeDao;
import com.quarinia.travelhelp.home.FragmentChangeAdapter;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("NewApi")
public class CounsletorInfo extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private TextView counsletor_follow;
	private TextView counsletor_info_huoyue;
	private TextView counsletor_info_fensi;
	private TextView counsletor_info_wanban;
	private TextView counsletor_info_name;
	private TextView counsletor_info_addr;
	private ImageView counsletor_info_head;
	private TextView counsletor_info_share;
	private TextView counsletor_info_info;
	public User user;
	public CounsletorShareFragment counsletorShareFragment;
	public CounsletorInfoFragment counsletorInfoFragment;
	private LinearLayout ll_huoyue;
	private LinearLayout ll_fensi;
	private ViewPager counsletor_info_vp;
	private FragmentChangeAdapter fragmentChangeAdapter;
	private View counsletor_info_vp1;
	private View counsletor_info_vp2;
	private List<TextView> tList;
	private String counsletorId;
	private String travlerId;
	private SharePreferenceUtil preferenceUtil;
	private CheckFriendTypeDao checkFriendTypeDao;
	private List<View> titleList;
	/**
	 * Index of the tab that is currently highlighted. It starts at 0, so the first page change
	 * un-highlights the share tab.
	 */
	private int preposition = 0;
	/**
	 * The network callbacks post message 0 here instead of filling views themselves. A no-argument
	 * Handler created as a field of an Activity is bound to the main looper, so filldata runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				filldata();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * True when the logged-in user follows this person. checkAttention and successful add or
	 * delete responses set it, and the follow button's click reads it.
	 */
	private boolean flag;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.counsletorinfo);
		setTitle("咨询师详情");
		getLeftImageView().setImageDrawable(getResources().getDrawable(
				R.drawable.back));
		getRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.head_customized));
		counsletorId=getIntent().getStringExtra("id");
		travlerId=getIntent().getStringExtra("tid");
		// With an empty "tid" no details are requested, so user stays null: the header keeps its
		// layout text, the follow button gets no listener, and onRightClick returns early.
		if(!StringUtils.isEmpty(travlerId)){
			getTravelerInformation(travlerId);
		}
		// Must run before initData, setListener and checkAttention, which read the views and
		// preferenceUtil assigned there.
		initView();
		initData();
		setListener();
		// The follow state is looked up by "tid", not by the counsellor "id", and is requested
		// whether or not "tid" was empty.
		checkAttention(travlerId);
	}
	

	/**
	 * Each header field is written only when it is non-empty, so an empty server value leaves the
	 * layout's default text.
	 */
	private void filldata() {
		if(!StringUtils.isEmpty(user.getHead())){
			ImageLoaderHelper.disPlayHeadImage(counsletor_info_head,
					HttpPath.Head_PhotoIP+user.getHead());
		}
		if(!StringUtils.isEmpty(user.getNickname())){
			counsletor_info_name.setText(user.getNickname());
		}
		if(!StringUtils.isEmpty(user.getLiveness())){
			counsletor_info_huoyue.setText(user.getLiveness());
		}
		if(!StringUtils.isEmpty(user.getPlayerNumber())){
			counsletor_info_wanban.setText(user.getPlayerNumber());
		}
		if(!StringUtils.isEmpty(user.getAddress())){
			// Only the part after the first dash is shown, e.g. "A-B" shows "B", "A-B-C" also
			// shows "B" and "A-" shows nothing.
			if(user.getAddress().contains("-")){
				counsletor_info_addr.setText(user.getAddress().split("-", -1)[1]);
			}else{
				counsletor_info_addr.setText(user.getAddress());
			}
		}
		if(!StringUtils.isEmpty(user.getFanNumber())){
			counsletor_info_fensi.setText(user.getFanNumber());
		}
		// The listener is attached only once details have loaded, so the follow button does
		// nothing before that. It sends user.getId() rather than the "tid" extra.
		counsletor_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(flag){
					deleteAttention(user.getId());
				}else{
					addAttention(user.getId());
				}
			}
		});
		// The badge is made visible only for status "2" and is never hidden again here.
		if(user!=null&&"2".equals(user.getTravelersStatus())){
			findViewById(R.id.identity_v).setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Both lists follow pager order (0 = share, 1 = info), and onPageSelected indexes them by page
	 * position, so the fragment list below must keep the same order.
	 */
	private void initData() {
		tList = new ArrayList<TextView>();
		tList.add(counsletor_info_share);
		tList.add(counsletor_info_info);
		
		titleList = new ArrayList<View>();
		titleList.add(counsletor_info_vp1);
		titleList.add(counsletor_info_vp2);
		List<Fragment> list = new ArrayList<Fragment>();
		counsletorShareFragment = new CounsletorShareFragment();
		Bundle arg = new Bundle();
        arg.putString("tid", travlerId);
        counsletorShareFragment.setArguments(arg);
        counsletorInfoFragment = new CounsletorInfoFragment();
        Bundle bx = new Bundle();
        // CounsletorInfoFragment reads "id" on every resume and falls back to the stored cid when
        // it is empty. No "isme" is passed, so isme is false in that fragment.
        bx.putString("id",counsletorId);
        counsletorInfoFragment.setArguments(bx);
		list.add(counsletorShareFragment);
		list.add(counsletorInfoFragment);
		fragmentChangeAdapter = new FragmentChangeAdapter(
				getSupportFragmentManager(), list);
		counsletor_info_vp.setAdapter(fragmentChangeAdapter);

	}
	
	private void setListener(){
		ll_huoyue.setOnClickListener(this);
		ll_fensi.setOnClickListener(this);
		counsletor_info_share.setOnClickListener(this);
		counsletor_info_info.setOnClickListener(this);
		// The listed LinearLayouts also receive clicks, but onClick has no case for them, so they
		// do nothing.
		counsletor_info_vp.setOnPageChangeListener(this);
	}
	
	/**
	 * Opens CustomPlan with the nickname and cid of the loaded user; does nothing until it has loaded.
	 */
	@Override
    protected void onRightClick(View v) {
    	super.onRightClick(v);
    	if (user == null) {
    		return;
    	}
    	Intent intent = new Intent(CounsletorInfo.this, CustomPlan.class);
    	intent.putExtra("name", user.getNickname());
    	intent.putExtra("cid", user.getCid());
    	startActivity(intent);
    }
	@Override
	protected void onLeftImageViewClick(View v) {
		super.onLeftImageViewClick(v);
		this.onBackPressed();
	}

	private void initView() {
		 checkFriendTypeDao = new CheckFriendTypeDao();
		 preferenceUtil = SharePreferenceUtil.getInstance(CounsletorInfo.this);
		counsletor_follow = (TextView) findViewById(R.id.counsletor_follow);
		counsletor_info_huoyue = (TextView) findViewById(R.id.counsletor_info_huoyue);
		counsletor_info_fensi = (TextView) findViewById(R.id.counsletor_info_fensi);
		counsletor_info_wanban = (TextView) findViewById(R.id.counsletor_info_wanban);
		counsletor_info_name = (TextView) findViewById(R.id.counsletor_info_name);
		counsletor_info_addr = (TextView) findViewById(R.id.counsletor_info_addr);
		counsletor_info_share = (TextView) findViewById(R.id.counsletor_info_share);
		counsletor_info_info = (TextView) findViewById(R.id.counsletor_info_info);
		ll_huoyue = (LinearLayout) findViewById(R.id.ll_huoyue);
		ll_fensi = (LinearLayout) findViewById(R.id.ll_fensi);
		counsletor_info_head = (ImageView) findViewById(R.id.counsletor_info_head);
		counsletor_info_vp = (ViewPager) findViewById(R.id.counsletor_info_vp);
		counsletor_info_vp1 = findViewById(R.id.counsletor_info_vp1);
		counsletor_info_vp2 = findViewById(R.id.counsletor_info_vp2);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Example: moving from page 0 to page 1 gives tab 0 a faint grey background and gray text,
		// and tab 1 an orange background and orange text. preposition then becomes 1 for the next
		// change.
		titleList.get(preposition).setBackgroundColor(Color.argb(20, 216,
				216, 216));
		titleList.get(position).setBackgroundColor(Color.argb(250, 255, 155, 0));
		tList.get(preposition).setTextColor(Color.GRAY);
		tList.get(position).setTextColor(Color.argb(250, 255, 155, 0));
		preposition = position;
	}
	
	@Override
	public void onClick(View v) {
		// setCurrentItem fires onPageSelected when the page actually changes, so the tabs are
		// recoloured through that path and not here.
		switch (v.getId()) {
		case R.id.counsletor_info_share:
			counsletor_info_vp.setCurrentItem(0);
			break;
		case R.id.counsletor_info_info:
			counsletor_info_vp.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	/**
	 * 获取旅行者详细信息
	 */
	public void getTravelerInformation(String tid) {
		// Every callback path dismisses the dialog, whether the request succeeds or fails.
		showProgressDlg();
		HttpResponseUtils
				.getInstace(this)
				.postJsonNO(
						HttpPath.getTravelerDetail,
						HttpPostParams.getInstance(this)
								.getCounselorDetailParams(tid),
						LoginDAO.class, new PostCommentResponseListener() {
							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								// A null response or null data leaves user unchanged and posts
								// nothing, so the header stays unfilled.
								if (response != null) {
									LoginDAO loginInfo = (LoginDAO) response;
									if (loginInfo.getData() != null) {
										user = loginInfo.getData();
										handler.sendEmptyMessage(0);
									}
								}
							}
							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();
							}
						});
	}
	@SuppressLint("NewApi") private void addAttention(String id){
		showProgressDlg();
		// Sends the followed id and the logged-in user's ID from preferences. Status 0 marks the
		// follow as done, and any other status shows the server's message.
		HttpResponseUtils.getInstace(this).postJson(HttpPath.addCounselorAttention, HttpPostParams.getInstance(this).addAttentionParams(id, preferenceUtil.getID()), BaseModel.class, new PostCommentResponseListener() {
			
			@Override
			public void requestEndedWithError(String error) {
				dismissProgressDlg();
			}
			
			@Override
			public void requestCompleted(Object response) throws JSONException {
				dismissProgressDlg();
				if(response!=null){
					BaseModel baseModel=(BaseModel) response;
					if(baseModel.getStatus()==0){
						flag = true;
						counsletor_follow.setBackground(getResources().getDrawable(R.drawable.follow_large_sele));
						 showToast("关注成功");
					}else{
						showToast(baseModel.getMsg());
					}
				}
				
			}
		});
	}
	private void deleteAttention(String id){
		showProgressDlg();
		// Uses the same parameter builder as addAttention, only to a different path. A non-zero
		// status changes nothing and shows no message.
		HttpResponseUtils.getInstace(this).postJson(HttpPath.deleteCounselorAttention, HttpPostParams.getInstance(this).addAttentionParams(id, preferenceUtil.getID()), BaseModel.class, new PostCommentResponseListener() {
			
			@Override
			public void requestEndedWithError(String error) {
				dismissProgressDlg();
			}
			
			@Override
			public void requestCompleted(Object response) throws JSONException {
				dismissProgressDlg();
				if(response!=null){
					BaseModel baseModel=(BaseModel) response;
					if(baseModel.getStatus()==0){
						flag = false;
						counsletor_follow.setBackground(getResources().getDrawable(R.drawable.follow_large));
						 showToast("取消成功");
					}
				} 
				
			}
		});
	}
	/**
	 * No progress dialog is shown and errors are ignored, so flag stays false and the button keeps
	 * its layout background until a response arrives.
	 */
	private void checkAttention(String taId){
		HttpResponseUtils.getInstace(this).postJson(
				HttpPath.getFriendType,
				HttpPostParams.getInstance(this).getFriendTypeParams(taId,
						preferenceUtil.getID()), CheckFriendTypeDao.class,
				new PostCommentResponseListener() {

					@Override
					public void requestEndedWithError(String error) {
					}

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						if (response != null) {
							// Replaces the empty instance created in initView with the parsed
							// response.
							checkFriendTypeDao = (CheckFriendTypeDao) response;
							if (checkFriendTypeDao.getData() != null) {
								// types 2, 3 and 4 show the followed state
								if (checkFriendTypeDao.getData().getTypeStr()
										.equals("2")) {
									flag = true;
									counsletor_follow.setBackground(getResources().getDrawable(R.drawable.follow_large_sele));
								} else if (checkFriendTypeDao.getData()
										.getTypeStr().equals("3")) {
									flag = true;
									counsletor_follow.setBackground(getResources().getDrawable(R.drawable.follow_large_sele));
								}else if (checkFriendTypeDao.getData()
										.getTypeStr().equals("4")) {
									counsletor_follow.setBackground(getResources().getDrawable(R.drawable.follow_large_sele));
									flag = true;
								}else {
									counsletor_follow.setBackground(getResources().getDrawable(R.drawable.follow_large));
									flag = false;
								}

							}
						}

					}
				});
	}
	
}
