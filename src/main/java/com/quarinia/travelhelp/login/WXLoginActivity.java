/*
 * Shows a four-page guide pager with a row of indicator dots and offers phone login, registration
 * and WeChat login, or goes straight to MainActivity when a user is logged in and the guide flag
 * is off. WeChat login sends a SendAuth request and registers this activity with BaseApplication,
 * whose loginSuccess or loginFailed callback resumes the flow. loginSuccess calls weixinLogin; a
 * server status of 1 starts a chain that downloads the WeChat head image (savePic), writes it as a
 * PNG (saveBitmap), uploads it (UpPice), registers the account (weixinRegist) and then calls
 * weixinLogin again. Shared preferences carry the open id, name, head URL and sex between these
 * steps, and the progress dialog stays open until a step ends the chain. The inner adapter both
 * supplies the pages and tracks selection, padding each page except the selected one.
 */
package com.quarinia.travelhelp.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.baseui.BaseApplication;
import com.quarinia.travelhelp.bean.UpLoadPicDAO;
import com.quarinia.travelhelp.bean.WxLoginDao;
import com.quarinia.travelhelp.global.Contants;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.ActivityManagerUtil;
import com.quarinia.travelhelp.utils.DensityUtils;
import com.quarinia.travelhelp.utils.PictureUtil;
import com.quarinia.travelhelp.utils.SaveLoginInfoUtil;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class WXLoginActivity extends BaseActivity implements BaseApplication.WeixinLoginNotification{
	private LinearLayout dot;
	private ImageView[] dots;
	private List<View> pagers;
	private ViewPager viewPager;
	private IndexViewPagerAdapter adapter;
	/**
	 * Index of the dot drawn orange; setCurrentDot keeps it equal to the last selected page.
	 */
	private int currentIndex;
	private boolean flag=true;
	private TextView jieshao,regist;
	
	/**
	 * One guide page is built per entry, and jieshaoStrings gives the caption for the same index,
	 * so both arrays hold four entries.
	 */
	private int[] images={R.drawable.guide1,
			R.drawable.guide2,R.drawable.guide3,R.drawable.guide4,
			};
	
	private String[] jieshaoStrings={"管理我的旅行相册","分享相册结识玩伴","找咨询师定制方案","记录我的旅行数据"};
	private Button login_phone,login_weixin;
	private IWXAPI api;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private SharePreferenceUtil sharedPreferences;
	
	@Override
	protected void localOnCreate(Bundle icicle) {
		sharedPreferences = SharePreferenceUtil.getInstance(this);
		// The guide shows when no one is logged in, or when the guide flag is set even for a
		// logged-in user; otherwise the activity forwards to MainActivity and closes itself.
		if(!sharedPreferences.isLogin() || sharedPreferences.getIsGuide()){
			setContentView(R.layout.index);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//将状态栏设置成透明
			initView();
			// Adds one 11dp grey dot per page; this must run after initView fills pagers and
			// before initDots, which reads these children back by index.
			for(int i=0;i<pagers.size();i++){  
			       ImageView child = new ImageView(this);
			       LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 11), DensityUtils.dip2px(this, 11));  
			        child.setLayoutParams(lp);
			        child.setImageResource(R.drawable.next_step_gray);
			        child.setPadding(8, 0, 8, 0);
			       dot.addView(child);
			  }
			  initDots(); 
		}else{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void initView(){
		jieshao=(TextView) findViewById(R.id.jieshao);
		regist = (TextView) findViewById(R.id.regist);
		regist.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(WXLoginActivity.this,RegistActivity.class);
				startActivity(intent);
				ActivityManagerUtil.addActivity(WXLoginActivity.this);
			}
		});
		login_phone=(Button) findViewById(R.id.login_phone);
		login_phone.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showProgressDlg();
				sharedPreferences.setIsPhoneLogin(true);
				Intent intent = new Intent(WXLoginActivity.this,LoginActivity.class);
				startActivity(intent);
				ActivityManagerUtil.addActivity(WXLoginActivity.this);
			}
		});
		
		login_weixin = (Button)findViewById(R.id.login_weixin);
		login_weixin.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			        // Created on each tap; when WeChat is not installed only a toast is shown and
			        // the button stays enabled.
			        api = WXAPIFactory.createWXAPI(WXLoginActivity.this, "YOUR_WX_APP_ID", false);
			        if (!api.isWXAppInstalled()) 
			        {
			            Toast.makeText(WXLoginActivity.this, "请安装微信", Toast.LENGTH_SHORT).show();
			        }
			        else
			        {
			        	// Registered before sending so BaseApplication can deliver loginSuccess or
			        	// loginFailed to this activity once WeChat answers.
			        	BaseApplication.setNotifitionListener(WXLoginActivity.this);
				        SendAuth.Req req = new SendAuth.Req();
				        //授权读取用户信息 
				        req.scope = "snsapi_userinfo";
				        //自定义信息  
				        req.state = "SDKSample";  
				        req.transaction = "YOUR_WX_APP_ID";
				        //向微信发送请求
				        api.sendReq(req);
				        // Disabled to block repeat requests; loginSuccess, loginFailed and
				        // onResume re-enable it.
				        login_weixin.setClickable(false);
				        showProgressDlg();
			        }
			}
		});
		
		viewPager=(ViewPager) findViewById(R.id.viewpager);
		dot=(LinearLayout) findViewById(R.id.linear_dot_array);
		pagers=new ArrayList<View>();
		for(int i=0;i<images.length;i++){
			ImageView iv=new ImageView(this);
			// Pager width is 3.2/5 of the screen width, e.g. a 1080 px screen gives (int)691.2 =
			// 691 px.
			int pagerWidth = (int)(getResources().getDisplayMetrics().widthPixels * 3.2F / 5.0F);
	        viewPager.measure(0, 0);
	        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
	        if (lp == null) {
	            lp = new LinearLayout.LayoutParams(pagerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
	        } else {
	            lp.width = pagerWidth;
	        }
	        viewPager.setLayoutParams(lp);
	        // A limit of 4 keeps all four pages attached instead of destroying and re-adding them
	        // while swiping.
	        viewPager.setOffscreenPageLimit(4);
	        viewPager.setPageMargin(DensityUtils.dip2px(getApplicationContext(), 30));
	        
	        // Every page but the first starts padded 40dp by 25dp; the first starts unpadded
	        // because it is the initial selection, matching preposition = 0.
	        if(i != 0){
	        	iv.setPadding(DensityUtils.dip2px(getApplicationContext(), 40), DensityUtils.dip2px(getApplicationContext(), 25),
		        		DensityUtils.dip2px(getApplicationContext(), 40), DensityUtils.dip2px(getApplicationContext(), 25));
	        }
	        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			try {
				iv.setImageResource(images[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			pagers.add(iv);
		}
		adapter=new IndexViewPagerAdapter(this, pagers);
		viewPager.setAdapter(adapter);
		// The adapter doubles as the page change listener, which drives the dots, caption and
		// padding.
		viewPager.setOnPageChangeListener(adapter);
	}
	
	/**
	 * 初始化小圆点
	 */
	private void initDots(){
	    // Relies on localOnCreate having added one dot child per page first; index 0 is marked
	    // current to match the first page shown.
	    dots = new ImageView[pagers.size()];
	    for (int i = 0; i < pagers.size(); i++) {
	      dots[i] = (ImageView) dot.getChildAt(i);
	    }
	    currentIndex = 0;
	    dots[currentIndex].setImageResource(R.drawable.current_orange);
	}
	
	private void setCurrentDot(int position){
	    // Out-of-range positions and reselecting the current page are ignored. E.g. moving from
	    // page 0 to 2 greys dot 0, colours dot 2 orange and shows jieshaoStrings[2].
	    if (position < 0 || position > pagers.size() - 1 || currentIndex == position) {
	      return;
	    }
	    dots[currentIndex].setImageResource(R.drawable.next_step_gray);
	    dots[position].setImageResource(R.drawable.current_orange);
	    jieshao.setText(jieshaoStrings[position]);
	    currentIndex = position;
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Posts the stored open id to the WeChat login endpoint with cookies. Status 1 starts the
	 * registration chain through savePic; any other non-null response counts as logged in: the
	 * returned user data is saved, the phone-login flag is cleared and MainActivity opens, closing
	 * this activity.
	 */
	public void weixinLogin()
	{
		showProgressDlg();
		sharedPreferences.getOpenId();
		HttpResponseUtils.getInstace(this).postCookieJson(HttpPath.wxLogin,null,HttpPostParams.getInstance(this).wxLoginParam(sharedPreferences.getOpenId()),WxLoginDao.class,new PostCommentResponseListener(){

			@Override
			public void requestCompleted(Object response) throws JSONException 
			{
				if(response==null)
				{
					dismissProgressDlg();
					return;
				}
				Log.i("json", response.toString());
				WxLoginDao wxLoginDao = (WxLoginDao)response;
				if(wxLoginDao.getStatus()==1){
					savePic();
				}else{
					dismissProgressDlg();
					sharedPreferences.setID(wxLoginDao.getData().getId());
					sharedPreferences.setLoginPassword("111111");
					sharedPreferences.setIsPhoneLogin(false);
					SaveLoginInfoUtil.saveLoginInfo(wxLoginDao.getData(),sharedPreferences);
					Intent intent = new Intent(WXLoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void requestEndedWithError(String error) 
			{
				Log.i("json",error);
				dismissProgressDlg();
			}});
	}
	
	/**
	 * Registers with the open id, head URL and nickname passed in plus the sex kept in
	 * preferences; on status 0 it calls weixinLogin again to finish signing in.
	 */
	public void weixinRegist(String weixin,String head,String nickname)
	{
		Log.i("json", weixin+"   "+nickname);
		HttpResponseUtils.getInstace(this).postJson(HttpPath.wxRegist,HttpPostParams.getInstance(this).wxRegistParam(weixin,head,nickname,sharedPreferences.getSex()),WxLoginDao.class,new PostCommentResponseListener(){

			@Override
			public void requestCompleted(Object response) throws JSONException 
			{
				if(response==null)
				{
					dismissProgressDlg();
					return;
				}
				WxLoginDao wxLoginDao = (WxLoginDao)response;
				// Only status 0 continues to login. Other statuses, null responses and errors end
				// the chain here and close the progress dialog.
				if(wxLoginDao.getStatus() == 0 ){
					
					weixinLogin();
				}else{
					dismissProgressDlg();
				}
			}

			@Override
			public void requestEndedWithError(String error) 
			{
				Log.i("json",error);
				dismissProgressDlg();
			}});
	}
	
	/**
	 * Scales the saved head image with PictureUtil.scal and uploads that one file. On status 0 the
	 * local PNG is deleted, the first returned URL replaces the stored head, and registration runs
	 * with that URL.
	 */
	private void UpPice(String filess)
	{
		File scal = PictureUtil.scal(filess);
		List<String> files = new ArrayList<String>();
		files.add(scal.toString());
		HttpResponseUtils.getInstace(this).UploadFileRequest(HttpPath.updateHeadFile,files,null,UpLoadPicDAO.class,new PostCommentResponseListener(){
			
			@Override
			public void requestCompleted(Object response) throws JSONException 
			{
				// A null response, another status or an error ends the chain and closes the
				// progress dialog.
				if(response==null)
				{
					dismissProgressDlg();
					return;
				}
				Log.i("json", response.toString());
				UpLoadPicDAO upLoadPicDAO = (UpLoadPicDAO)response;
				if(upLoadPicDAO.getStatus()==0){
					Log.i("json", "注册");
					// Same path saveBitmap wrote, built from the stored name.
					new File(Contants.PICTURE_HEAD_PATH+sharedPreferences.getName()+".png").delete();
					sharedPreferences.setHead(upLoadPicDAO.getData().get(0));
					weixinRegist(sharedPreferences.getOpenId(),sharedPreferences.getHead(),sharedPreferences.getName());
				}else{
					dismissProgressDlg();
				}
			}

			@Override
			public void requestEndedWithError(String error) 
			{
				Log.i("json",error);
				dismissProgressDlg();
			}});
	}
	
	/**
	 * Loads the stored head URL with Universal Image Loader from a new thread; a loaded bitmap
	 * continues to saveBitmap, which leads on to upload and registration.
	 */
	public void savePic(){
		new Thread(){
			@Override
			public void run() {
				Log.i("json", sharedPreferences.getHead());
				// A null bitmap or a failed load skips saving and uploading and registers with the
				// head URL as stored. Cancelled loads are only logged.
				ImageLoader.getInstance().loadImage(sharedPreferences.getHead(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Log.i("json", "保存图片1");
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Log.i("json", "保存图片2");
						weixinRegist(sharedPreferences.getOpenId(), sharedPreferences.getHead(), sharedPreferences.getName());
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if(loadedImage != null)
							saveBitmap(loadedImage);
						else
							weixinRegist(sharedPreferences.getOpenId(), sharedPreferences.getHead(), sharedPreferences.getName());
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						Log.i("json", "保存图片3");
					}
				});
			}
		}.start();
	}
	
	/**
	 * Writes the bitmap to PICTURE_HEAD_PATH as the stored name plus .png, creating the folder and
	 * replacing any older file first.
	 */
	public void saveBitmap(Bitmap bm) {  
        File f = new File(Contants.PICTURE_HEAD_PATH, sharedPreferences.getName()+".png");  
        f.getParentFile().mkdirs();
        if (f.exists()) {  
            f.delete();  
        }  
        try {  
            FileOutputStream out = new FileOutputStream(f);  
            // PNG is lossless, so compress ignores the quality value 90.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);   
            out.flush();  
            out.close();  
            Log.i("json", "保存图片成功");  
            // Upload starts only after the stream closes without an exception; a failed write
            // prints the stack trace and nothing further runs.
            UpPice(Contants.PICTURE_HEAD_PATH+sharedPreferences.getName()+".png");
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
              e.printStackTrace();  
        }  
  } 
	
	/**
	 * Serves the views in pagers directly, so each page object is the View itself.
	 */
	private class IndexViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
		@SuppressWarnings("unused")
		private int page;
		private List<View> list;
 
		public IndexViewPagerAdapter(Context context,List<View> list) {
			this.list=list;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View view = list.get(position);
			((ViewPager) container).addView(list.get(position));
			return view;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the very view it added.
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			page=arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * Selecting a page pads the previously selected page back to 40dp by 25dp and clears
		 * padding on the new one. E.g. going from page 1 to 2 pads page 1, unpads page 2 and sets
		 * preposition to 2.
		 */
		@Override
		public void onPageSelected(int arg0) 
		{
			viewPager.setCurrentItem(arg0, true);
			setCurrentDot(arg0);
			list.get(preposition).setPadding(DensityUtils.dip2px(getApplicationContext(), 40), DensityUtils.dip2px(getApplicationContext(), 25),
	        		DensityUtils.dip2px(getApplicationContext(), 40), DensityUtils.dip2px(getApplicationContext(), 25));
			list.get(arg0).setPadding(0, 0, 0, 0);
			preposition = arg0;
		}
	}
	/**
	 * Index of the page currently unpadded; starts at 0 to match the first page, which initView
	 * builds without padding.
	 */
	private int preposition = 0;

	/**
	 * Called through BaseApplication after WeChat authorisation; weixinLogin reads the open id
	 * from preferences rather than from this argument.
	 */
	@Override
	public void loginSuccess(String openId) {
		showProgressDlg();
		weixinLogin();
		login_weixin.setClickable(true);
	}

	@Override
	public void loginFailed(String message) {
		dismissProgressDlg();
		login_weixin.setClickable(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		dismissProgressDlg();
		login_weixin.setClickable(true);
		
	}
}
