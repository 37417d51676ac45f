/*
 * Adds or changes the user's phone number, verified with an SMS code. The oldCode extra picks the
 * mode: without it, the screen binds a new phone and also asks for a password; with it, the
 * password field is hidden and submit changes the stored number. Requesting a code first asks the
 * server whether the number is usable (getcheckMobile) and only then sends the code (getAutoCode),
 * while TimeCount locks the code button for 60 seconds. A successful bind or change saves the new
 * values in SharePreferenceUtil and closes the screen.
 */
package com.quarinia.travelhelp.personal.systermset;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.routemanage.bean.loginbean;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;

import org.json.JSONException;

public class AddPhone extends BaseActivity {

	private EditText putphone;
	private EditText input_code;
	private EditText input_pass;
	private TextView get_code;
	private Button btn_add_phone;
	private ImageView leftImage;
	private String oldCode;
	
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addphone);
		// Null when the extra is absent, which StringUtils.isEmpty treats as bind mode both here
		// in setup and on submit.
		oldCode = getIntent().getStringExtra("oldCode");
		
		setTitle("添加手机号");
		leftImage = getLeftImageView();
		leftImage.setImageDrawable(getResources().getDrawable(
				R.drawable.back));

		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//如果来自账户管理的微信绑定手机,返回后回到账户管理
				if (getIntent().getBooleanExtra("iswx", false)) {
					Intent intent = new Intent(AddPhone.this,
							AccountManage.class);
					startActivity(intent);
				}
				finish();
			}
		});
		initView();

	}

	private TimeCount time;
	private SharePreferenceUtil preferenceUtil ;
	
	private void initView() {
		time = new TimeCount(60000, 1000);
		preferenceUtil = SharePreferenceUtil.getInstance(this);
		get_code = (TextView) findViewById(R.id.get_code);

		putphone = (EditText) findViewById(R.id.putphone);//手机号
		input_code = (EditText) findViewById(R.id.input_code);//验证码
		input_pass = (EditText) findViewById(R.id.input_pass);//密码
		
		if (!StringUtils.isEmpty(oldCode)) {
			input_pass.setVisibility(View.GONE);
		}
		
		// 获取验证码
		get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 申请网络获取验证码,然后修改验证码显示的数字

				getcheckMobile(putphone.getText().toString().trim());
				
				// The timer starts on every click whatever the check's outcome, and onTick then
				// disables the view so it cannot be clicked again until onFinish.
				time.start();
				
			}
		});

		// 提交内容
		btn_add_phone = (Button) findViewById(R.id.btn_add_phone);
		btn_add_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order phone, code, password, and the first empty one stops
				// submission with its own toast; the password is required only in bind mode.
				if (StringUtils.isEmpty(putphone.getText().toString().trim())) {
					showToast("请填写手机号");
				}else if(StringUtils.isEmpty(input_code.getText().toString().trim())){
					showToast("请填写验证码");
				}else{
					if (StringUtils.isEmpty(oldCode)) {
						if (StringUtils.isEmpty(input_pass.getText().toString().trim())) {
							showToast("请填写密码");
						}else{
							// 绑定手机号
							bangMobile(preferenceUtil.getID(), input_code.getText().toString().trim(), putphone.getText().toString().trim(),input_pass.getText().toString().trim());
						}
						
					}else{
						//更改手机号
						changePhone(preferenceUtil.getID(),input_code.getText().toString().trim(), putphone.getText().toString().trim());
					}
				}
			}
		});
	}
	
	/**
	 * The server check runs asynchronously, so the returned false never reflects its result. A
	 * data value of 0 is taken as the number being accepted; any other value shows the server's
	 * msg or a fallback toast.
	 */
	private Boolean getcheckMobile(String mobil) {
		HttpResponseUtils
		.getInstace(this)
		.postJsonNO(HttpPath.checkMobile,
				HttpPostParams.getInstance(this).checkMobileParam(mobil),
				loginbean.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						if (response != null) {
							loginbean baseModel = (loginbean) response;

							if (baseModel.data==0) {
								// The number is read again from the field at callback time rather
								// than taken from mobil, so an edit made while the check was
								// pending is the number that receives the code.
								getAutoCode(putphone.getText().toString().trim());
							}else{
								if (!StringUtils.isEmpty(baseModel.msg)) {
									showToast(baseModel.msg);
								}else{
									showToast("手机号验证失败");	
								}
								
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						showToast(error);
					}
				});
		return false;
	}

	/**
	 * 重写返回键方法
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always relaunches AccountManage before finishing, because AccountManage finishes
		// itself whenever it opens this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回后回到账户管理界面
			Intent intent = new Intent(AddPhone.this,
					AccountManage.class);
			startActivity(intent);
			finish();
		}
		// 默认返回值
		return false;

	}
	// 更改手机号
	private void changePhone(String tid,String checkcode,final String mobile) {
		HttpResponseUtils
		.getInstace(this)
		.postJsonNO(HttpPath.changePhone,
				HttpPostParams.getInstance(this).changePhone(tid, checkcode, mobile),
				BaseModel.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						// The progress dialog is dismissed on both outcomes. On status 0 only the
						// mobile is saved locally, unlike bangMobile, which also stores the
						// password and the phone-login flag.
						dismissProgressDlg();
						if (response != null) {
							BaseModel baseModel = (BaseModel) response;
							if (baseModel.getStatus()==0) {
								showToast("更换手机成功");
								preferenceUtil.setMobile(mobile);
								finish();
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						showToast(error);
						dismissProgressDlg();
					}
				});

	}

	// 绑定手机号
		private void bangMobile(String tid, String checkcode, final String mobile,final String password) {
			showProgressDlg();
			HttpResponseUtils
					.getInstace(this)
					.postJsonNO(HttpPath.app_bangmobile,
							HttpPostParams.getInstance(this).bangMobile(tid, checkcode, mobile,password),
							BaseModel.class, new PostCommentResponseListener() {
								@Override
								public void requestCompleted(Object response)
										throws JSONException {
									dismissProgressDlg();
									if (response != null) {
										BaseModel baseModel = (BaseModel) response;
										if (baseModel.getStatus()==0) {
											showToast("绑定手机成功");
											// All three values are written only after status 0, so
											// a failed bind leaves the saved mobile and password
											// unchanged.
											preferenceUtil.setMobile(mobile);
											preferenceUtil.setLoginPassword(password);
											preferenceUtil.setIsPhoneLogin(true);
											finish();
										}
									}
								}

								@Override
								public void requestEndedWithError(String error) {
									showToast(error);
									dismissProgressDlg();
								}
							});

		}
	// 获取验证码
	private void getAutoCode(String mobil) {
		showProgressDlg();
		String nicename;
		// Only a null name falls back to the default nickname; an empty stored name is sent as is.
		if (preferenceUtil.getName()!=null) {
			nicename = preferenceUtil.getName();
		}else{
			nicename = "旅行者";
		}
		HttpResponseUtils
				.getInstace(this)
				.postCookieJson(
						HttpPath.getCheckCode,
						null,
						HttpPostParams.getInstance(this).sendCode(mobil,
								"76352", nicename), BaseModel.class,
						new PostCommentResponseListener() {
							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								if (response != null) {
									BaseModel baseModel = (BaseModel) response;
									if (baseModel.getStatus()==0) {
										showToast("验证码已发送");
									}
								}
							}

							@Override
							public void requestEndedWithError(String error) {
								// Errors only close the progress dialog, so a failed send shows no
								// message and the countdown keeps running.
								dismissProgressDlg();
							}
						});

	}

	/**
	 * 倒计时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_code.setText("重新发送");
			get_code.setClickable(true);
			get_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick clears the background and disables the view; onFinish re-enables it and
			// changes the text, but sets no background.
			get_code.setBackgroundResource(0);
			get_code.setClickable(false);
			get_code.setEnabled(false);
			// Integer division truncates, so 59400 ms left shows "59秒", and the label drops by one
			// each second.
			get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
