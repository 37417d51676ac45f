/*
 * Shows the liveness total and the praise, share and comment counts of a User passed in the
 * starting intent.
 */
package com.quarinia.travelhelp.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.User;

public class LiveNessActivity extends BaseActivity {
	private User user;
	private TextView livenesscount, tv_zan, tv_share, tv_commend;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_liveness);
		setTitle("活跃度");
		// The starter must put a User under "user", because filldata reads it with no null check.
		user = (User) getIntent().getSerializableExtra("user");
		getLeftImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.back));
		initView();
		filldata();
	}

	private void filldata() {
		livenesscount.setText(user.getLiveness());
		tv_zan.setText(user.getSharePraiseNumber());
		tv_share.setText(user.getShareNumber());
		tv_commend.setText(user.getShareCommentNumber());
	}

	@Override
	protected void onLeftImageViewClick(View v) {
		super.onLeftImageViewClick(v);
		onBackPressed();
	}

	private void initView() {
		livenesscount = (TextView) findViewById(R.id.livenesscount);
		// The paint draws the text in fake bold, so the count looks bold without needing a bold
		// typeface.
		livenesscount.getPaint().setFakeBoldText(true);
		tv_zan = (TextView) findViewById(R.id.tv_zan);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_commend = (TextView) findViewById(R.id.tv_commend);
	}

}
