/*
 * Lets a user bind a phone number or unbind WeChat. On start it reads the stored mobile from
 * SharePreferenceUtil: with none stored, the bind icon becomes clickable; otherwise the number is
 * displayed. Unbinding WeChat is allowed only when a mobile exists, and without one a dialog sends
 * the user to AddPhone instead. Both paths to AddPhone finish this activity, so AddPhone
 * relaunches it when the user goes back.
 */
package com.quarinia.travelhelp.personal.systermset;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.quarinia.travelhelp.widget.AlertDialog;

import org.json.JSONException;

/**
 * 账户管理界面
 */
public class AccountManage extends BaseActivity implements View.OnClickListener {

	private ImageView bind_phone;
	private TextView safe_bind;
	private TextView safe_phone;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.account_manage);
		setTitle("账户管理");
		getLeftImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.back));

		initView();

	}

	@Override
	protected void onLeftImageViewClick(View v) {
		super.onLeftImageViewClick(v);
		onBackPressed();
	}
	
	/**
	 * Set in initView before any click listener is attached, so onClick and jiebangWX can rely on
	 * it being non-null.
	 */
	private SharePreferenceUtil sharePreferenceUtil;

	private void initView() {
		bind_phone = (ImageView) findViewById(R.id.bind_phone);
		safe_bind = (TextView) findViewById(R.id.safe_bind);
		safe_phone = (TextView) findViewById(R.id.safe_phone);
		sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
		// The listener is attached only when no mobile is stored, so a user who already has a
		// phone cannot open the bind screen from this icon.
		if (StringUtils.isEmpty(sharePreferenceUtil.getMobile())) {
			bind_phone.setOnClickListener(this);
		}else{
			safe_phone.setText(sharePreferenceUtil.getMobile());
		}
		safe_bind.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_phone:// 绑定手机号
			Intent intent = new Intent(this, AddPhone.class);
			// The iswx flag makes AddPhone's title-bar back button reopen this screen; the dialog
			// path in showDalog does not set it.
			intent.putExtra("iswx", true);
			startActivity(intent);
			finish();
			break;
		case R.id.safe_bind:// 解绑微信
			// The mobile is re-read at click time rather than cached, so it reflects any value
			// saved since initView ran.
			if (!StringUtils.isEmpty(sharePreferenceUtil.getMobile())) {
				jiebangWX();
			}else{
				showDalog();
			}
			break;
		}
	}
	public void showDalog() {
		new AlertDialog(this).builder()
				.setTitle("  ")
				.setMsg("第三方账号正在使用中，解绑请先添加手机")
				.setPositiveButton("添加手机", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 添加手机

						Intent intent = new Intent(
								AccountManage.this,
								AddPhone.class);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();
	}
	/**
	 * 解除微信绑定
	 * */
	public void jiebangWX() {
		// Both callbacks dismiss this progress dialog first; a null response or a non-zero status
		// leaves the screen open with no message.
		showProgressDlg();
		String id = sharePreferenceUtil.getID();
		HttpResponseUtils
				.getInstace(this)
				.postJsonNO(HttpPath.app_jBangwx,
						HttpPostParams.getInstance(this).wxJieBangParam(id,"1"),
						BaseModel.class, new PostCommentResponseListener() {
							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								if (response != null) {
									BaseModel wxLoginDao = (BaseModel) response;
									// Status 0 means success, and only then is the local WeChat
									// value cleared and phone login made the default.
									if (wxLoginDao.getStatus() == 0) {
										showToast("微信解绑成功");
										safe_bind.setBackgroundResource(R.drawable.nobinding_btn);
										//微信解绑成功后,下次登陆应当以手机登录为主
										sharePreferenceUtil.setWeixin("");
										sharePreferenceUtil.setIsPhoneLogin(true);
										finish();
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

}
