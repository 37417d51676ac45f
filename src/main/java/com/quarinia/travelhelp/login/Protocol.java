/*
 * Shows the user agreement by loading an HTML file bundled in the app's assets into a WebView; the
 * back icon just closes the screen.
 */
package com.quarinia.travelhelp.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;

public class Protocol extends BaseActivity {
	public WebView regist_wv;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.protocol);
		setTitle("用户协议");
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
		regist_wv = (WebView) findViewById(R.id.regist_wv);
		regist_wv.loadUrl("file:///android_asset/useragreement.html");

	}

}
