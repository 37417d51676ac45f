/*
 * Runs the password-reset screen, where the user resets a password with an SMS code. The phone
 * field is filled from stored preferences. Tapping get_code posts a code request and starts a
 * 60-second TimeCount that locks the button until the count ends. The submit button checks the
 * phone, the code and the new password, then posts the reset. A status of 0 in the response closes
 * the screen. Each request shows the progress dialog first, and both of its callbacks dismiss it.
 */
package com.quarinia.travelhelp.personal.systermset;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.quarinia.travelhelp.utils.ValidUtil;

import org.json.JSONException;

public class ModifyPassword extends BaseActivity {
	private EditText input_phone, input_code, code_type;
	private TimeCount time;
	private Button btn_re_pass;
	private TextView get_code;
	private SharePreferenceUtil preferenceUtil;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modify_password);
		setTitle("密码重置");
		getLeftImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.back));
		initView();
	}

	@Override
	protected void onLeftImageViewClick(View view) {
		super.onLeftImageViewClick(view);
		onBackPressed();
	}

	private void initView() {
		// The count runs 60000 ms in 1000 ms steps, so the label counts down from about 60秒 to 1秒
		// before onFinish restores it.
		time = new TimeCount(60000, 1000);
		preferenceUtil = SharePreferenceUtil.getInstance(this);
		get_code = (TextView) findViewById(R.id.get_code);
		btn_re_pass = (Button) findViewById(R.id.btn_re_pass);
		input_phone = (EditText) findViewById(R.id.input_phone);
		// The stored mobile is only a default; the submit handler and the code request both read
		// whatever the field holds at click time.
		input_phone.setText(preferenceUtil.getMobile());
		input_code = (EditText) findViewById(R.id.input_code);
		code_type = (EditText) findViewById(R.id.code_type);
		
		btn_re_pass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The checks run in order (phone, code, password) and stop at the first failure
				// with its own toast. The format check through ValidUtil.isValidPass only runs on
				// a non-empty password.
				String password=code_type.getText().toString().trim();
				String code=input_code.getText().toString().trim();
				String phone=input_phone.getText().toString().trim();
									
				if (StringUtils.isEmpty(phone)) {
					showToast("请填写手机号");
					return;
				}
				
				if (StringUtils.isEmpty(code)) {
					showToast("请填写验证码");
					return;
				}
				
				if (StringUtils.isEmpty(password)) {
					showToast("请填写密码");
					return;
				}
				
				if(!ValidUtil.isValidPass(password)){
					showToast("密码格式不正缺");
					return;
				}
				
				findPassword(phone, password, code);
			}
		});
		get_code.setOnClickListener( new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				String phone=input_phone.getText().toString().trim();
				// The request is asynchronous, so the countdown below starts at once, whatever the
				// server later answers.
				getAutoCode(phone);
				time.start();
			}
		});
	}
	
	/**
	 * 找回密码
	 * 
	 * @param password
	 */
	private void findPassword(String phone, String password, String code) {
		// Both callbacks dismiss this dialog, so the screen does not stay blocked after either
		// success or error.
		showProgressDlg();
		HttpResponseUtils
				.getInstace(ModifyPassword.this)
				.postJson(
						HttpPath.findPassword,
						HttpPostParams.getInstance(ModifyPassword.this)
								.resetPassword(phone, password,code),
						BaseModel.class, new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								// A null response, a nonzero status and an error callback all end
								// without a toast, so the user stays on the form.
								if (response == null) {
									return;
								}
								BaseModel baseModel = (BaseModel) response;
								// Only status 0 counts as success; the screen then shows a toast
								// and leaves through onBackPressed.
								if (baseModel.getStatus() == 0) {
									showToast("修改成功");
									onBackPressed();
								}
							}

							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();
							}
						});
	}

	private void getAutoCode(final String mobil) {
		showProgressDlg();
		String nicename;
		// The stored name is used as the nickname only when it is neither null nor empty;
		// otherwise the default 旅行者 is sent with the code request.
		if (preferenceUtil.getName() != null && !"".equals(preferenceUtil.getName())) {
			nicename = preferenceUtil.getName();
		} else {
			nicename = "旅行者";
		}
		
		HttpResponseUtils
				.getInstace(ModifyPassword.this)
				.postCookieJson(HttpPath.getCheckCode,null,
						HttpPostParams.getInstance(ModifyPassword.this)
								.sendCode(mobil,"76352",nicename),
						BaseModel.class, new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								if (response == null) {
									return;
								}
								BaseModel model = (BaseModel) response;
								if (model.getStatus()==0) {
									showToast("验证码已发送");
									
								}
							}

							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();					
							}
						});
	}
	
	/**
	 * Posts a mobile check. When the response's data is 0, it requests a code for the phone
	 * field's current text. Otherwise it toasts the server msg, or a fallback when msg is empty.
	 * The method returns false at once, before any response arrives.
	 */
	private Boolean getcheckMobile(String mobil){
		HttpResponseUtils
		.getInstace(ModifyPassword.this)
		.postJsonNO(HttpPath.checkMobile,
				HttpPostParams.getInstance(ModifyPassword.this)
						.checkMobileParam(mobil),
						loginbean.class,
				new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
			
						if (response == null) {
							return;
						}
						loginbean model = (loginbean) response;
						if (model.data==0) {
							
							getAutoCode(input_phone.getText().toString().trim());
							
						} else {
							if(!StringUtils.isEmpty(model.msg)){
								showToast(model.msg);
							}else{
								showToast("手机号验证失败");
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
	 * A countdown bound to get_code that keeps the button disabled while it runs and re-enables it
	 * with the label 重新发送 when it ends.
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
			// Each tick clears the background and turns clicks off again, so the button stays
			// locked for the whole count.
			get_code.setBackgroundResource(0);
			get_code.setClickable(false);
			get_code.setEnabled(false);
			// Integer division drops the remainder, e.g. 59400 ms left shows 59秒.
			get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
