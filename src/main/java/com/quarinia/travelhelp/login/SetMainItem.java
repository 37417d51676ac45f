/*
 * Screen where a counselor edits their specialty settings: destination, theme, large class and a
 * slogan of at most 50 characters. initView loads saved values from SharePreferenceUtil into the
 * views. Theme and class are picked in wheel dialogs, and the destination comes back from
 * DestinationGood through onActivityResult. The finish button checks the input and posts it to the
 * update endpoint. getCounselorInfo fetches counselor detail into the counsletor field and posts
 * message 0 to handler, which copies each non-empty value into both the views and the preferences.
 */
package com.quarinia.travelhelp.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.Counsletor;
import com.quarinia.travelhelp.bean.CounsletorDao;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.utils.viewwheel.SimpleWheelView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class SetMainItem extends BaseActivity implements View.OnClickListener {

	private RelativeLayout set_destination;
	private EditText et_intro;
	private RelativeLayout rl_lei;
	private RelativeLayout rl_theme;
	private TextView tv_theme;
	private TextView tv_lei;
	private TextView intro_tip;
	private Button btn_finish;
	private TextView good_des;
	private ArrayList<String> citylist;
	private SharePreferenceUtil preferenceUtil;
	/**
	 * Holds the last theme the wheel reported; it is copied into tv_theme only when the dialog is
	 * confirmed. Its default equals TARGET[0], the item a fresh wheel starts on.
	 */
	private String theme = "探索";
	/**
	 * Same role as theme for the large-class wheel; the default equals TARGET2[0].
	 */
	private String bigclass = "城市";
	private Counsletor counsletor;
	/**
	 * Items for the theme wheel, in display order.
	 */
	private static final String[] TARGET ={"探索","休闲","蜜月","亲子","购物","团建","驴行","自驾","其他"};
	/**
	 * Items for the large-class wheel.
	 */
	private static final String[] TARGET2 = {"城市","古迹","海岛","沙漠","名山","湖泊","小镇","周边","其他"};
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setmainitem);
		setTitle("条件设置");
		getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));
		
		initView();
	}
	@Override
	protected void onLeftImageViewClick(View view) {
		super.onLeftImageViewClick(view);
		// The back icon set in localOnCreate leads here and closes the screen the same way as the
		// system back key.
		onBackPressed();
	}
	private void initView() {
		preferenceUtil = SharePreferenceUtil.getInstance(this);
		tv_lei = (TextView) findViewById(R.id.tv_lei);
		tv_theme = (TextView) findViewById(R.id.tv_theme);
		intro_tip = (TextView) findViewById(R.id.intro_tip);
		intro_tip.setText("0/50");
		set_destination = (RelativeLayout) findViewById(R.id.set_destination);
		set_destination.setOnClickListener(this);
		rl_theme = (RelativeLayout) findViewById(R.id.rl_theme);
		rl_theme.setOnClickListener(this);
		rl_lei = (RelativeLayout) findViewById(R.id.rl_lei);
		rl_lei.setOnClickListener(this);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
		good_des = (TextView) findViewById(R.id.good_des);
		et_intro = (EditText) findViewById(R.id.et_intro);
		et_intro.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 if(s.toString().length() > 50){   
					 showToast("字数过多，请限制在50个字以内");
					 // Cuts the text to its first 50 chars. setText fires afterTextChanged again,
					 // but the text is then exactly 50 long, so the nested call only updates the
					 // counter. For example, pasting 55 chars shows the toast, keeps 50, and the
					 // tip reads "50/50".
					 et_intro.setText(et_intro.getText().toString().substring(0, 50));
				 }
				 // Length counts UTF-16 chars, so each Chinese character counts as one.
				 intro_tip.setText(et_intro.getText().toString().length() + "/50");
			}
		});
		//先设置默认值
		tv_lei.setText(preferenceUtil.getGoodLargeClass());
		tv_theme.setText(preferenceUtil.getGoodTheme());
		// The watcher is already attached, so loading the stored slogan also sets the counter to
		// its length.
		et_intro.setText(preferenceUtil.getPropaganda());
		good_des.setText(preferenceUtil.getGoodEndCity());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_destination:
			/**选择城市*/
			Intent intent2 = new Intent(this,DestinationGood.class);
			// Request code 0 is not checked on return; onActivityResult reads only the result
			// code.
			startActivityForResult(intent2, 0);
			break;
		case R.id.rl_theme:
			/**选择主题*/
			View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);  
			
			final SimpleWheelView wv = (SimpleWheelView) outerView.findViewById(R.id.wheel_view_wv);  
			wv.setOffset(1);  
			wv.setItems(Arrays.asList(TARGET));
			
			final AlertDialog create = new AlertDialog.Builder(this).create();
			// A new dialog and wheel are built on every tap. The theme field keeps its value
			// between openings.
			create.setView(outerView);  
			create.show();
			
			TextView sure = (TextView) outerView.findViewById(R.id.sure);
			sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_theme.setText(theme);
					create.dismiss();
				}
			});
			
			TextView cancle = (TextView) outerView.findViewById(R.id.cancle);
			cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					create.dismiss();
				}
			});
			//如果标题为初始值，就让默认为第一个
			String targetString = tv_theme.getText().toString();
			// The wheel is placed on index 0 only while the label still shows its placeholder.
			// Otherwise no selection is set here.
			if("擅长主题".equals(targetString)){
				wv.setSeletion(0);
			}
			wv.setOnWheelViewListener(new SimpleWheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					// Runs on each wheel change. If the user confirms without scrolling, the
					// previous value of the field is used (initially TARGET[0]).
					theme = item;
				}
			});
			break;
		case R.id.rl_lei:
			/**选择大类*/
			View outerView2 = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);  
			// From this line to the end of the switch, the name theme refers to this TextView, not
			// the String field. The listeners below use bigclass, so they are unaffected.
			TextView theme = (TextView) outerView2.findViewById(R.id.theme);
			theme.setText("擅长大类");
			final SimpleWheelView wv2 = (SimpleWheelView) outerView2.findViewById(R.id.wheel_view_wv);  
			wv2.setOffset(1);  
			wv2.setItems(Arrays.asList(TARGET2));
			
			final AlertDialog create2 = new AlertDialog.Builder(this).create();
			create2.setView(outerView2);  
			create2.show();
			
			TextView sure2 = (TextView) outerView2.findViewById(R.id.sure);
			sure2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_lei.setText(bigclass);
					create2.dismiss();
				}
			});
			
			TextView cancle2 = (TextView) outerView2.findViewById(R.id.cancle);
			cancle2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					create2.dismiss();
				}
			});
			//如果标题为初始值，就让默认为第一个
			String lei = tv_lei.getText().toString();
			if("擅长大类".equals(lei)){
				wv2.setSeletion(0);
			}
			wv2.setOnWheelViewListener(new SimpleWheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					bigclass = item;
				}
			});
			break;
		case R.id.btn_finish:
			//上传数据
			if("".equals(good_des.getText().toString().trim())){
				showToast("请选择擅长目的地");
				return;
			}else if("".equals(et_intro.getText().toString().trim())){
				showToast("请填写您的签名");
				return;
			}else{
				// Values are read from the views and trimmed. The preferences are not written on
				// this path.
				setCounselorItem(preferenceUtil.getID(), good_des.getText().toString().trim(), tv_lei.getText().toString().trim(), tv_theme.getText().toString().trim(), et_intro.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the progress dialog and dismisses it in both callbacks. The screen closes only on a
	 * non-null response with status 0. Any other status, a null response or an error leaves it
	 * open, and only status 0 shows a message.
	 */
	private void setCounselorItem(String tid,String goodEndCity,String goodLargeClass,String goodTheme,String propaganda){
		showProgressDlg();
		HttpResponseUtils.getInstace(SetMainItem.this).postJson(HttpPath.updateCounselor,
				HttpPostParams.getInstance(SetMainItem.this).setCounsletorItemParam(tid,goodEndCity,goodLargeClass,goodTheme,propaganda), 
				BaseModel.class, new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						if(response != null){
							BaseModel baseModel = (BaseModel)response;
							if(baseModel.getStatus() == 0){
								showToast("设置成功");
								onBackPressed();
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the "citylist" extra only on RESULT_OK. One city is shown as is, two are joined as
		// "A,B", and any other count leaves good_des unchanged.
		switch (resultCode) {
		case RESULT_OK:
			citylist = data.getStringArrayListExtra("citylist");
			if(citylist.size() == 1){
				good_des.setText(citylist.get(0));
			}else if(citylist.size() == 2){
				good_des.setText(citylist.get(0)+","+citylist.get(1));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created during construction, so it is bound to the thread that builds the activity. Only
	 * what == 0 is handled; counsletor must be set before that message is sent.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				dismissProgressDlg();
				// Each of the four values is applied only if it is non-empty. An empty server
				// value keeps both the current view text and the stored preference.
				if(!StringUtils.isEmpty(counsletor.getGoodEndCity())){ //设置擅长的目的地
					good_des.setText(counsletor.getGoodEndCity());
					preferenceUtil.setGoodEndCity(counsletor.getGoodEndCity());
				}
				if(!StringUtils.isEmpty(counsletor.getGoodTheme())){ //设置擅长的主题
					tv_theme.setText(counsletor.getGoodTheme());
					preferenceUtil.setGoodTheme(counsletor.getGoodTheme());
				}
				if(!StringUtils.isEmpty(counsletor.getGoodLargeClass())){ //设置擅长的大类
					tv_lei.setText(counsletor.getGoodLargeClass());
					preferenceUtil.setGoodLargeClass(counsletor.getGoodLargeClass());;
				}
				if(!StringUtils.isEmpty(counsletor.getPropaganda())){ //设置宣传语
					et_intro.setText(counsletor.getPropaganda());
					preferenceUtil.setPropaganda(counsletor.getPropaganda());;
				}
			}
		};
	};
	/** 查询顾问信息*/
	private void getCounselorInfo(String cid) {
		showProgressDlg();
		String jsonData = null;
		// postJsonnew both returns a string and reports through the listener. Both paths assign
		// counsletor and send message 0, so the handler can run twice for one query.
		jsonData = HttpResponseUtils.getInstace(this).postJsonnew(HttpPath.getCounselorDetail,
				HttpPostParams.getInstance(this).getCounsletorParams(cid), CounsletorDao.class,
				new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						if(response != null){
							CounsletorDao counsletorDao = (CounsletorDao) response;
							counsletor = counsletorDao.getData();
							handler.sendEmptyMessage(0);
						}
							
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}
				});
		// A non-empty returned string is parsed directly with Gson into CounsletorDao. Its data
		// then takes the same route to the handler as a listener response.
		if (!"".equals(jsonData.trim())) {
			Gson gson = new Gson();
			CounsletorDao counsletorDao = gson.fromJson(jsonData.trim(), CounsletorDao.class);
			if (counsletorDao != null) {
				counsletor = counsletorDao.getData();
				handler.sendEmptyMessage(0);
			}
		}
	}
}
