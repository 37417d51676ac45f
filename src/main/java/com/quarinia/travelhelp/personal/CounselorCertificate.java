/*
 * Shows whether the signed-in traveler meets four conditions for becoming a counselor, and lets
 * them apply once all four are met. On creation it posts the stored user id to the condition
 * check. The user in the response goes through the handler to filldata, which reveals one check
 * mark per condition and sets the matching full flag. The apply button reads those four flags:
 * with all set it posts the application, otherwise it only shows a toast. A successful application
 * returns RESULT_OK with an extra to the caller and closes the screen.
 */
package com.quarinia.travelhelp.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.LoginDAO;
import com.quarinia.travelhelp.bean.User;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;

import org.json.JSONException;

public class CounselorCertificate extends BaseActivity {
	private ImageView adopt1, adopt2, adopt3, adopt4;
	private Button btn_apply;
	private SharePreferenceUtil preferenceUtil;
	public User user;
	/**
	 * One flag per condition, set to 1 by filldata and never cleared. Until the check response
	 * arrives all four are 0, so an early tap on apply only shows the toast.
	 */
	private int full1 = 0, full2 = 0, full3 = 0, full4 = 0;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.certificateativity);
		setTitle("认证");
		getLeftImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.back));
		initView();
		// Must come after initView, which is where preferenceUtil is assigned.
		CheckCondition(preferenceUtil.getID());
	}

	/**
	 * Created while the activity is constructed, so filldata runs on that thread's looper, the
	 * same thread that made the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				filldata();
			}
		};
	};

	private void filldata() {
		if (!StringUtils.isEmpty(user.getHead())) {
			adopt1.setVisibility(View.VISIBLE);
			full1 = 1;
		}
		if (!StringUtils.isEmpty(user.getFanNumber())
				&& Integer.parseInt(user.getFanNumber()) >= 20) {
			adopt2.setVisibility(View.VISIBLE);
			full2 = 1;
		}
		if (!StringUtils.isEmpty(user.getShareNumber())
				&& Integer.parseInt(user.getShareNumber()) >= 5) {
			adopt3.setVisibility(View.VISIBLE);
			full3 = 1;
		}
		if (!StringUtils.isEmpty(user.getMobile())) {
			adopt4.setVisibility(View.VISIBLE);
			full4 = 1;
		}
	}

	@Override
	protected void onLeftImageViewClick(View v) {
		super.onLeftImageViewClick(v);
		onBackPressed();
	}

	private void initView() {
		preferenceUtil = SharePreferenceUtil.getInstance(this);
		btn_apply = (Button) findViewById(R.id.btn_apply);
		adopt1 = (ImageView) findViewById(R.id.adopt1);
		adopt2 = (ImageView) findViewById(R.id.adopt2);
		adopt3 = (ImageView) findViewById(R.id.adopt3);
		adopt4 = (ImageView) findViewById(R.id.adopt4);
		btn_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (full1 == 1 && full2 == 1 && full3 == 1 && full4 == 1) {
					travelerToCounselor(preferenceUtil.getID());
				}else {
					showToast("您的条件不满足");
				}
			}
		});
	}

	/**
	 * 判断游客是否满足转向问导的条件
	 */
	private void CheckCondition(String tid) {
		HttpResponseUtils.getInstace(this).postJson(
				HttpPath.checkCounseorCondition,
				HttpPostParams.getInstance(this).CheckConditionParams(tid),
				LoginDAO.class, new PostCommentResponseListener() {
					@Override
					public void requestEndedWithError(String error) {
					}

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						// On a null response or an error, user stays unset and every flag stays at
						// 0.
						if (response != null) {
							LoginDAO loginInfo = (LoginDAO) response;
							user = loginInfo.getData();
							handler.sendEmptyMessage(0);
						}
					}
				});
	}

	/**
	 * 申请成为认证问导
	 * 
	 * @param tid
	 */
	private void travelerToCounselor(String tid) {
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJson(
				HttpPath.travellerToCounseor,
				HttpPostParams.getInstance(this).ToCounselorParams(tid),
				BaseModel.class, new PostCommentResponseListener() {
					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						if (response != null) {
							BaseModel baseModel = (BaseModel) response;
							// Only status 0 counts as success. Any other status just closes the
							// dialog, with no message.
							if (baseModel.getStatus() == 0) {
								showToast("申请成功");
								Intent intent = new Intent();
								intent.putExtra("isToCounsletor", "ok");
								// The caller receives RESULT_OK with "isToCounsletor" set to "ok"
								// before the screen closes.
								setResult(RESULT_OK, intent);
								onBackPressed();
							}
						}
					}
				});
	}

}
