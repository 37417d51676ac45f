/*
 * Shows the about-us screen: a title bar whose back icon returns to the previous screen, and a
 * WebView that displays an HTML page bundled with the app.
 */
package com.quarinia.travelhelp.personal.systermset;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;

public class AboutusActivity extends BaseActivity {

	public WebView aboutus_wv;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_aboutus);
		
		setTitle("关于我们");
		getLeftImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.back));
		
		initView();
	}
	 protected void onLeftImageViewClick(View v) {
	 super.onLeftImageViewClick(v);
	 onBackPressed();
	 }

	private void initView() {
		aboutus_wv = (WebView) findViewById(R.id.aboutus_wv);
		aboutus_wv.loadUrl("file:///android_asset/useragreement.html");
	}



}
