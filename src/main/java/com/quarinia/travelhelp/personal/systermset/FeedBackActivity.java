/*
 * Collects feedback text and an optional QQ number and posts them together with the stored user
 * ID. A TextWatcher caps the text at 140 characters and keeps a counter label in step. Submission
 * requires non-empty trimmed feedback, and a status 0 response closes the screen.
 */
package com.quarinia.travelhelp.personal.systermset;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.quarinia.travelhelp.utils.SharePreferenceUtil;

import org.json.JSONException;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	private EditText et_feedback;
	private EditText et_qq;
	private Button btn_up;
	
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		setTitle("意见反馈");
		getLeftImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.back));
		initView();
	}

	@Override
	protected void onLeftImageViewClick(View v) {
		super.onLeftImageViewClick(v);
		onBackPressed();
	}

	private SharePreferenceUtil preferenceUtil;
	
	private void initView() {
		
		preferenceUtil = SharePreferenceUtil.getInstance(this);
		
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_qq = (EditText) findViewById(R.id.et_qq);
		btn_up = (Button) findViewById(R.id.btn_up);
		btn_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//提交出去
				String feedback = et_feedback.getText().toString().trim();
				String qq = et_qq.getText().toString().trim();
				
				// Only the feedback is required; an empty qq string is sent as is.
				if (TextUtils.isEmpty(feedback)) {
					showToast("请输入反馈内容");
				}else {
					feedback(feedback,qq);
				}
			}
		});
		
		// tip is assigned before the watcher is added because afterTextChanged writes to it on
		// every edit.
		tip= (TextView) findViewById(R.id.tv_tip);
		tip.setText("0/140");
		et_feedback.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Worked case: pasting text that makes 145 characters triggers the toast and cuts
				// the text to its first 140. That setText fires this watcher again with 140
				// characters, which passes the check, so the counter shows 140/140.
				if (s.toString().length()> 140) {
					showToast("字数过多，请限制在140个字以内");
					et_feedback.setText(et_feedback.getText().toString().substring(0, 140));
				}
				// The length counts the untrimmed field text, so leading and trailing spaces count
				// toward the 140 limit even though submission trims them.
				tip.setText(et_feedback.getText().toString().length()+"/140");
			}
		});
	}

	private TextView tip;
	
	private void feedback(String msg,String qq) {
		showProgressDlg();
		
		HttpResponseUtils
		.getInstace(this)
		.postJson(
				HttpPath.Suggestion,
				HttpPostParams.getInstance(this).setSuggestion(msg,qq,preferenceUtil.getID()),
				BaseModel.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						// A null response or a non-zero status keeps the screen open with no
						// message, and requestEndedWithError only dismisses the dialog, so
						// failures show nothing.
						dismissProgressDlg();
						if (response != null) {
							BaseModel baseModel = (BaseModel) response;
							if (baseModel.getStatus() == 0) {
								showToast("反馈成功");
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

}
