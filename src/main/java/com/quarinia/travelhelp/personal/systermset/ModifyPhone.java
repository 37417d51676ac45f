/*
 * Runs the first step of changing the phone number: it shows the stored mobile, sends a code to
 * it, and hands the typed code on to AddPhone. The code is not checked here. It only needs to be
 * non-empty, and it is passed in the Intent under the key oldCode, after which this screen
 * finishes. The code button is locked by the same 60-second TimeCount as the password screen.
 */
package com.quarinia.travelhelp.personal.systermset;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;

import org.json.JSONException;

public class ModifyPhone extends BaseActivity implements View.OnClickListener {
	private ImageView mLeftImage;
	private Button btn_modify_phone;
	private TextView mine_old_phone, getcode;
	private EditText code;
	private SharePreferenceUtil preferenceUtil;
	private TimeCount time;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modify_phone);
		setTitle("账户与安全");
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
		// 60000 ms total with 1000 ms ticks, shown as whole seconds on getcode.
		time = new TimeCount(60000, 1000);
		preferenceUtil = SharePreferenceUtil.getInstance(this);
		mine_old_phone = (TextView) findViewById(R.id.mine_old_phone);
		mine_old_phone.setText(preferenceUtil.getMobile());
		code = (EditText) findViewById(R.id.code);
		getcode = (TextView) findViewById(R.id.getcode);
		getcode.setOnClickListener(this);
		btn_modify_phone = (Button) findViewById(R.id.btn_modify_phone);
		btn_modify_phone.setOnClickListener(this);
		mLeftImage = (ImageView) findViewById(R.id.iv_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			// The code always goes to the stored mobile, not to any edited value, and the
			// countdown starts before the asynchronous reply arrives.
			getAutoCode(preferenceUtil.getMobile());
			time.start();
			break;
		case R.id.btn_modify_phone:
			// An empty or whitespace-only code stops here with a toast, and the screen stays open.
			if (StringUtils.isEmpty(code.getText().toString().trim())) {
				showToast("请填写验证码");
				return;
			} else {
				Intent intent = new Intent(this, AddPhone.class);
				intent.putExtra("oldCode", code.getText().toString().trim());
				startActivity(intent);
				// Finishing removes this screen from the back stack, so leaving AddPhone does not
				// return here.
				this.finish();
			}
			break;
		default:
			break;
		}

	}

	private void getAutoCode(final String mobil) {
		showProgressDlg();
		String nicename;
		// Only a null name falls back to 旅行者; an empty stored name is sent as it is.
		if (preferenceUtil.getName() != null) {

			nicename = preferenceUtil.getName();
		} else {
			nicename = "旅行者";
		}

		HttpResponseUtils
				.getInstace(ModifyPhone.this)
				.postCookieJson(
						HttpPath.getCheckCode,
						null,
						HttpPostParams.getInstance(ModifyPhone.this).sendCode(
								mobil, "76352", nicename), BaseModel.class,
						new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								// The dialog is dismissed before the null check, so a null
								// response still unblocks the screen.
								dismissProgressDlg();
								if (response == null) {
									return;
								}
								BaseModel model = (BaseModel) response;
								// Only status 0 produces the 验证码已发送 toast; other statuses pass
								// silently.
								if (model.getStatus() == 0) {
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
	 * Locks getcode for the length of the count and re-enables it with 重新发送 in onFinish.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getcode.setText("重新发送");
			getcode.setClickable(true);
			getcode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getcode.setBackgroundResource(0);
			getcode.setClickable(false);
			getcode.setEnabled(false);
			// Integer division truncates, e.g. 30999 ms left shows 30秒.
			getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
