/*
 * Shows the signed-in user's profile: header counts, head image, name, address, identity badges,
 * and a ViewPager of two or three child fragments chosen by the stored cid. localOnCreate builds
 * the views, picks the tabs and wires the click and page listeners. Each onResume asks the server
 * for traveler details; the response replaces user, is written into SharePreferenceUtil, and posts
 * message 0 so the handler runs filldata. While the fragment is resumed, the notification
 * registered with SharePreferenceUtil posts the same message whenever stored data changes, and
 * onPause unregisters it. Clicking iv_pop_info opens a popup with profile stats and two buttons
 * that share a webpage through IWXAPI.
 */
package com.quarinia.travelhelp.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.bean.LoginDAO;
import com.quarinia.travelhelp.bean.User;
import com.quarinia.travelhelp.home.FragmentPagerAdapter;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.personal.LiveNessActivity;
import com.quarinia.travelhelp.personal.MineFansActivity;
import com.quarinia.travelhelp.personal.MineInfoFragment;
import com.quarinia.travelhelp.personal.MinePlayMateActivity;
import com.quarinia.travelhelp.personal.MineShareFragment;
import com.quarinia.travelhelp.personal.SetActivity;
import com.quarinia.travelhelp.personal.SetPersonalInfo;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfoFragment;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SaveLoginInfoUtil;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Pager whose pages are the fragments in list; tList holds each page's title text and
	 * titleList its underline view, at the same indices.
	 */
	private ViewPager mine_vp;
	private FragmentPagerAdapter fragmentChangeAdapter;
	private TextView mine_share, mine_info, mine_counsletor, mine_huoyue, mine_wanban, mine_fensi;
	private View mine_vp1, mine_vp2, mine_vp3;
	/**
	 * Index of the page most recently passed to onPageSelected.
	 */
	private int preposition = 0;
	private List<TextView> tList;
	private List<View> titleList;
	public MineShareFragment mineShareFragment;
	public MineInfoFragment mineInfoFragment;
	public CounsletorInfoFragment counsletorInfoFragment;
	private List<Fragment> list;
	/**
	 * Read from preferences in localOnCreate; an empty value or "0" gives two pages, any other
	 * value gives a third counselor page.
	 */
	public String cid = "";
	private LinearLayout ll_mine_change,ll_huoyue,ll_fensi;
	private ImageView mine_head,iv_right_set,iv_pop_info,iv_pop;
	private TextView mine_name, tv_edit, mine_addr;
	private SharePreferenceUtil preferenceUtil;
	/**
	 * Starts as an empty User from initView and is replaced by each successful response in
	 * getMineInformation; filldata and the popup show whatever it holds when they run.
	 */
	private User user;
    private IWXAPI api;
    
    /**
     * Message 0 is the only one handled; both the network callback and the preference notification
     * route their refresh through it, so filldata runs on the looper this handler was created on.
     */
    private  Handler handler= new Handler(){
    	public void handleMessage(Message msg){
    		if(msg.what==0){
    			filldata();
    		}
    	}
    };

    /**
     * Posts a message instead of calling filldata directly, so the view update runs on the
     * handler's thread whatever thread reports the change.
     */
    SharePreferenceUtil.DataNotification notification = new SharePreferenceUtil.DataNotification() { 
        @Override
        public void dataChange() { 
        	handler.sendEmptyMessage(0);
        }
    };
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mine);
		// Must run first: it creates preferenceUtil, the three lists and the child fragments that
		// initData and setListener use.
		initView();
		cid=preferenceUtil.getCid();
		initData(cid);
		setListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetched on every resume, so edits made in other screens show when the user comes back.
		getMineInformation();
		// Registered only between onResume and onPause, so stored-data changes refresh the header
		// only while this fragment is visible.
		SharePreferenceUtil.add(notification);
	}
	@Override
	public void onPause() {
		super.onPause();
		 SharePreferenceUtil.remove(notification);
	}
	private void initView() {
		tList=new ArrayList<TextView>();
		titleList=new ArrayList<View>();
		list=new ArrayList<Fragment>();
		user=new User();
		preferenceUtil = SharePreferenceUtil.getInstance(getActivity());
		
		iv_pop_info=(ImageView) findViewById(R.id.iv_pop_info);
		iv_right_set=(ImageView) findViewById(R.id.iv_right_set);
		iv_pop=(ImageView) findViewById(R.id.iv_pop);
		mine_vp=(ViewPager) findViewById(R.id.mine_vp);
		mine_vp1=findViewById(R.id.mine_vp1);
		mine_vp2=findViewById(R.id.mine_vp2);
		mine_vp3=findViewById(R.id.mine_vp3);
		mine_share=(TextView) findViewById(R.id.mine_share);
		mine_info=(TextView) findViewById(R.id.mine_info);
		mine_counsletor=(TextView) findViewById(R.id.mine_counsletor);
		ll_mine_change=(LinearLayout) findViewById(R.id.ll_mine_change);
		mine_head=(ImageView) findViewById(R.id.mine_head);
		mine_name=(TextView) findViewById(R.id.mine_name);
		mine_addr=(TextView) findViewById(R.id.mine_addr);
		tv_edit=(TextView) findViewById(R.id.tv_edit);
		ll_huoyue=(LinearLayout) findViewById(R.id.ll_huoyue);
		ll_fensi=(LinearLayout) findViewById(R.id.ll_fensi);
		mine_huoyue=(TextView) findViewById(R.id.mine_huoyue);
		mine_wanban=(TextView) findViewById(R.id.mine_wanban);
		mine_fensi=(TextView) findViewById(R.id.mine_fensi);
	
		mineShareFragment=new MineShareFragment();
		mineInfoFragment=new MineInfoFragment();
		counsletorInfoFragment=new CounsletorInfoFragment();
		// The counselor page gets an empty id and isme set to true.
		Bundle bundle2=new Bundle();
		bundle2.putString("id", "");
		bundle2.putBoolean("isme", true);
		counsletorInfoFragment.setArguments(bundle2);
		// Created once here and reused by both share buttons in the popup.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
		// view_wanban gets its listener here rather than in setListener.
		findViewById(R.id.view_wanban).setOnClickListener(this);
	}

	
	private void filldata() {
		mine_huoyue.setText(user.getLiveness());
		mine_fensi.setText(user.getFanNumber());
		mine_wanban.setText(user.getPlayerNumber());
		// The tag holds the head path last loaded, so the image is reloaded only when the stored
		// path changes: with tag "a.jpg" and stored "a.jpg" nothing happens; with stored "b.jpg"
		// it loads Head_PhotoIP + "b.jpg" and the tag becomes "b.jpg".
		if(mine_head.getTag()!=null){
			String oldHead = (String) mine_head.getTag();
			if(!oldHead.equals(preferenceUtil.getHead())){
				ImageLoaderHelper.disPlayHeadImage(mine_head,
						HttpPath.Head_PhotoIP+preferenceUtil.getHead());
				mine_head.setTag(preferenceUtil.getHead());
			}
		}else{
			ImageLoaderHelper.disPlayHeadImage(mine_head,
					HttpPath.Head_PhotoIP+preferenceUtil.getHead());
			mine_head.setTag(preferenceUtil.getHead());
		}
		mine_name.setText(user.getNickname());
		// 地址为"省-市"时只显示市
		if (!StringUtils.isEmpty(user.getAddress()) && user.getAddress().contains("-")) {
			// Only the part after the first "-" is shown, so "Guangdong-Guangzhou" displays
			// "Guangzhou", "a-b-c" displays "b" and "a-" displays nothing.
			mine_addr.setText(user.getAddress().split("-", -1)[1]);
		}else {
			mine_addr.setText(user.getAddress());
		}
		
		// Status "2" shows both badges, "1" only identity_b, any other value hides both; a null
		// status leaves the badges as they were.
		if(user.getTravelersStatus()!=null){
			if(user.getTravelersStatus().equals("2")){
				findViewById(R.id.identity_b).setVisibility(View.VISIBLE);
				findViewById(R.id.identity_v).setVisibility(View.VISIBLE);
			}else if(user.getTravelersStatus().equals("1")){
				findViewById(R.id.identity_b).setVisibility(View.VISIBLE);
				findViewById(R.id.identity_v).setVisibility(View.GONE);
			}else{
				findViewById(R.id.identity_b).setVisibility(View.GONE);
				findViewById(R.id.identity_v).setVisibility(View.GONE);
			}
		}
	}
	private void initData(String cid) {
		// Clearing all three lists keeps them in step, because onPageSelected reads tList and
		// titleList by the same index.
		tList.clear();
		titleList.clear();
		list.clear();
		if (StringUtils.isEmpty(cid)||cid.equals("0")) {
			tList.add(mine_share);
			tList.add(mine_info);
			titleList.add(mine_vp1);
			titleList.add(mine_vp2);
			// In the two-page layout the third underline and title are hidden, so mine_counsletor
			// cannot be clicked to request page 2.
			mine_vp3.setVisibility(View.GONE);
			mine_counsletor.setVisibility(View.GONE);
			list.add(mineShareFragment); 
			list.add(mineInfoFragment); 
			fragmentChangeAdapter=new FragmentPagerAdapter(getChildFragmentManager(), mine_vp,list);
			
			// Paints the first tab as selected, since the pager starts on page 0.
			onPageSelected(0);
		}else {
			tList.add(mine_share);
			tList.add(mine_info);
			tList.add(mine_counsletor);
			titleList.add(mine_vp1);
			titleList.add(mine_vp2);
			titleList.add(mine_vp3);
			list.add(mineShareFragment); 
			list.add(mineInfoFragment); 
			list.add(counsletorInfoFragment);
			fragmentChangeAdapter=new FragmentPagerAdapter(getChildFragmentManager(), mine_vp,list);
			onPageSelected(0);
		}
	}

	private void setListener() {
		tv_edit.setOnClickListener(this);
		ll_huoyue.setOnClickListener(this);
		ll_fensi.setOnClickListener(this);
		iv_right_set.setOnClickListener(this);
		iv_pop_info.setOnClickListener(this);
		mine_vp.setOnPageChangeListener(this);
		mine_share.setOnClickListener(this);
		mine_info.setOnClickListener(this);
		mine_counsletor.setOnClickListener(this);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
	
	}
	@Override
	public void onPageSelected(int position) {
		// The selected tab gets an orange underline and text at alpha 250; the others get a faint
		// grey underline and grey text. With three tabs and position 1, index 1 is orange and
		// indices 0 and 2 are grey.
		for(int i=0;i<titleList.size();i++){
			if (i==position) {
				titleList.get(i).setBackgroundColor(Color.argb(250,255,155,0));
				tList.get(i).setTextColor(Color.argb(250,255,155,0));
			}else {
				titleList.get(i).setBackgroundColor(Color.argb(20,216,216,216));
				tList.get(i).setTextColor(Color.GRAY);
			}
		}
		preposition = position;
	}
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.view_wanban:
			intent = new Intent(getActivity(),MinePlayMateActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_edit:
			intent = new Intent(getActivity(),SetPersonalInfo.class);
			startActivity(intent);
			break;
		case R.id.ll_huoyue:
			 intent=new Intent(getActivity(), LiveNessActivity.class);
			intent.putExtra("user", user);
			 startActivity(intent);
			break;
		case R.id.ll_fensi:
			 intent=new Intent(getActivity(), MineFansActivity.class);
			 startActivity(intent);
			break;
		case R.id.iv_right_set:
			 intent=new Intent(getActivity(), SetActivity.class);
			 startActivity(intent);
			break;
		case R.id.mine_share:
			mine_vp.setCurrentItem(0);
			break;
		case R.id.mine_info:
			mine_vp.setCurrentItem(1);
			break;	
		case R.id.mine_counsletor:
			mine_vp.setCurrentItem(2);
			break;	
		case R.id.iv_pop_info:
			
			// A new popup view is inflated on each click; its mine_head, mine_name and mine_addr
			// ids are looked up in the popup, not in the fragment layout.
			View pwview=View.inflate(getActivity(), R.layout.bomb_box, null);
			pwview.setFocusable(true);
					//pwview 这个的宽高一定要设置 不然会出不来
				final PopupWindow popupWindow = new PopupWindow(pwview, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

				ColorDrawable cd = new ColorDrawable(0x0000);

			ImageView pop_head = (ImageView)pwview.findViewById(R.id.mine_head);
			// Head image comes from user, while the name on the next lines comes from preferences.
			ImageLoaderHelper.disPlayHeadImage(pop_head, HttpPath.Head_PhotoIP+user.getHead());

			TextView pop_name = (TextView)pwview.findViewById(R.id.mine_name);
			pop_name.setText(preferenceUtil.getName());
		
			TextView view  = (TextView)pwview.findViewById(R.id.mine_addr);
			
			TextView pop_travel_photo = (TextView)pwview.findViewById(R.id.travel_photo);
			// Album, photo and day counts get the unit suffix "本", "张" or "天" appended; an empty
			// value shows "0" with the suffix.
			if(!StringUtils.isEmpty(user.getAlbumNumber())){
				pop_travel_photo.setText(user.getAlbumNumber()+"本");
			}else{
				pop_travel_photo.setText("0本");
			}
			

			TextView photo_count = (TextView)pwview.findViewById(R.id.photo_count);
			if(!StringUtils.isEmpty(user.getPhotoNumber())){
				photo_count.setText(user.getPhotoNumber()+"张");
			}else{
				photo_count.setText("0张");
			}
			
			
			TextView travel_day = (TextView)pwview.findViewById(R.id.travel_day);
			if(!StringUtils.isEmpty(user.getDayNumber())){
				travel_day.setText(user.getDayNumber()+"天"); 
			}else{
				travel_day.setText("0天"); 
			}
		
			TextView fensi_count = (TextView)pwview.findViewById(R.id.fensi_count);
			if(!StringUtils.isEmpty(user.getFanNumber())){
				fensi_count.setText(user.getFanNumber());
			}else{
				fensi_count.setText("0");
			}
			
			fensi_count.setText(user.getFanNumber());
			ImageView identity_b = (ImageView)pwview.findViewById(R.id.identity_b);
			ImageView identity_v = (ImageView)pwview.findViewById(R.id.identity_v);
			// Same badge rule as filldata, applied to the popup's own badge views.
			if(user.getTravelersStatus()!=null){
				if(user.getTravelersStatus().equals("2")){
					identity_b.setVisibility(View.VISIBLE);
					identity_v.setVisibility(View.VISIBLE);
				}else{
					if(user.getTravelersStatus().equals("1")){
						identity_b.setVisibility(View.VISIBLE);
					}else{
						identity_b.setVisibility(View.GONE);
					}
					identity_v.setVisibility(View.GONE);
				}
			}

			popupWindow.setBackgroundDrawable(cd);
			// Dims the whole activity window to alpha 0.4 while the popup is open; the dismiss
			// listener below sets it back to 1.
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
	        lp.alpha = 0.4f; 
	        getActivity().getWindow().setAttributes(lp);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			// 设置动画
			popupWindow.setAnimationStyle(R.style.anim_pop_center);

				popupWindow.setOutsideTouchable(false);

				// Shown below the iv_pop anchor; the popup was created with FILL_PARENT width and
				// height, so its content covers the screen from there.
				popupWindow.showAsDropDown(iv_pop); //相对iv_pop位置显示
	
				popupWindow.update();
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
						lp.alpha = 1f;
						getActivity().getWindow().setAttributes(lp);
					}
				});
				
				// Sends to a chat session: flag is 1, so the scene is WXSceneSession.
				pwview.findViewById(R.id.iv_share_weixin).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 int flag = 1;
				        // Both share buttons build the same webpage message; only the scene chosen
				        // by flag differs.
				        WXWebpageObject webpage = new WXWebpageObject();
				        webpage.webpageUrl = "http://www.travel.example";
				        WXMediaMessage msg = new WXMediaMessage(webpage);
				        msg.title = "帮旅行";
				        msg.description = "帮旅行真好用";
				        
				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        // Tags the request with "webpage" plus the current time in milliseconds.
				        req.transaction = buildTransaction("webpage");
				        req.message = msg;
				        if (flag == 1) {
				            req.scene = SendMessageToWX.Req.WXSceneSession;
				        } else if (flag == 2) {
				            req.scene = SendMessageToWX.Req.WXSceneTimeline;
				        } 
				        api.sendReq(req);
					}
				});
				// Sends to the timeline: flag is 2, so the scene is WXSceneTimeline.
				pwview.findViewById(R.id.iv_share_quan).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 int flag = 2;
				        WXWebpageObject webpage = new WXWebpageObject();
				        webpage.webpageUrl = "http://www.travel.example";
				        WXMediaMessage msg = new WXMediaMessage(webpage);
				        msg.title = "帮旅行";
				        msg.description = "帮旅行真好用";
				        
				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        req.transaction = buildTransaction("webpage");
				        req.message = msg;
				        if (flag == 1) {
				            req.scene = SendMessageToWX.Req.WXSceneSession;
				        } else if (flag == 2) {
				            req.scene = SendMessageToWX.Req.WXSceneTimeline;
				        } 
				        api.sendReq(req);
					}
				});
				break;	
		default:
			break;
		}
		
	}
	/**
	 * Appends the current millisecond time to type, so consecutive shares get different
	 * transaction strings; a null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	/**
	 * 获取个人信息
	 */
	public void getMineInformation() {
		// Posts the traveler parameters for the stored user ID and asks for the reply parsed as
		// LoginDAO.
		HttpResponseUtils.getInstace(getActivity()).postJsonNO(HttpPath.TravelerDetail,
				HttpPostParams.getInstance(getActivity()).gettravlersParams(preferenceUtil.getID()), LoginDAO.class,
				new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response) throws JSONException {
						dismissProgressDlg();
						// A null response, like the error path, only closes the progress dialog,
						// so user and the displayed header keep their previous values.
						if (response != null) {
							LoginDAO loginInfo = (LoginDAO) response;
							user = loginInfo.getData();
							// Stores the day, photo and mobile fields and saves the login info
							// before posting message 0, so filldata reads the head path already
							// updated in preferences.
							preferenceUtil.setDayNumber(user.getDayNumber());
							preferenceUtil.setPicNumber(user.getPhotoNumber());
							preferenceUtil.setMobile(user.getMobile());
							SaveLoginInfoUtil.saveLoginInfo(user, preferenceUtil);
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}
				});
	}
}
