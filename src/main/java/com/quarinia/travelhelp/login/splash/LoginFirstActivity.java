/*
 * Shows a splash layout, starts Bugly crash reporting and registers the app with the WeChat SDK,
 * then waits one second on a worker thread before picking the next screen: MainActivity if a saved
 * ID and login password both exist, otherwise WXLoginActivity, finishing itself either way.
 */
package com.quarinia.travelhelp.login.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.login.WXLoginActivity;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.tencent.bugly.Bugly;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LoginFirstActivity extends Activity {

	private SharePreferenceUtil preferenceUtil;

	// 微信登陆
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false); // bugly
		
		preferenceUtil = SharePreferenceUtil.getInstance(this);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");

		// The one-second pause runs here rather than on the main thread, so onCreate returns and
		// the layout can draw while waiting.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1 * 1000L);
					// 判断用户是否已经註冊. 選取登錄頁面還是開啓程序
					if ((!TextUtils.isEmpty(preferenceUtil.getID()) && !TextUtils
							.isEmpty(preferenceUtil.getLoginPassword()))) {
						Intent intent = new Intent(LoginFirstActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(LoginFirstActivity.this,
								WXLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
