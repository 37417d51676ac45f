/*
 * Shows one system message passed in by the launching intent, whose "time", "content" and
 * "imageview" string extras fill a time label, a text body and a head image. localOnCreate sets
 * the layout before initview because initview finds its views with findViewById.
 */
package com.quarinia.travelhelp.trends.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.net.HttpPath;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemMessage extends BaseActivity {
	private ImageView leftImageView;
	private TextView sys_time,sys_content;
	private ImageView sys_iv_head;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_systemmessage);
		initview();
	}
	private void initview() {
		setTitle("帮助手");
		// The left header image becomes a back button that just finishes the activity.
		leftImageView=getLeftImageView();
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获取ICon头像
		String time = getIntent().getStringExtra("time");
		String content = getIntent().getStringExtra("content");
		String imageview = getIntent().getStringExtra("imageview");
		sys_time = (TextView) findViewById(R.id.sys_time);
		sys_iv_head = (ImageView) findViewById(R.id.sys_iv_head);
		sys_content = (TextView) findViewById(R.id.sys_content);
		sys_time.setText(time);
		// Loads the image only when the extra is present, non-blank and not the literal text null,
		// so " null " is skipped; otherwise the value is appended to HttpPath.Head_PhotoIP.
		if ((imageview != null) && (!"null".equals(imageview.trim())) && (!"".equals(imageview.trim()))) {
			ImageLoader.getInstance().displayImage(HttpPath.Head_PhotoIP + imageview, sys_iv_head);
		}
		sys_content.setText(content);
	}
	
}
