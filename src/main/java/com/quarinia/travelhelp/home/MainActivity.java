package com.quarinia.travelhelp.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.baseui.BaseApplication;
import com.quarinia.travelhelp.bean.NewsBean;
import com.quarinia.travelhelp.home.fragment.MineFragment;
import com.quarinia.travelhelp.home.fragment.Playmate;
import com.quarinia.travelhelp.home.fragment.RouteManage;
import com.quarinia.travelhelp.home.fragment.TrendsFragment;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.ActivityManagerUtil;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen: a bottom tab bar over the container that shows the selected tab. The dot on
 * the trends tab shows while the stored count of unread messages is above 0; back pressed twice
 * within BaseApplication.EXIT_TIMEOUT leaves, closing the screens kept in ActivityManagerUtil too.
 */
public class MainActivity extends BaseActivity {
	private View select_dian;
	private SharePreferenceUtil prefs;
	private long backTime;
	private final SharePreferenceUtil.DataNotification newsNotification = new SharePreferenceUtil.DataNotification() {
		@Override
		public void dataChange() {
			showDot();
		}
	};
	/** Logging out (BaseApplication.onLoginOut) closes the main screen. */
	private final BroadcastReceiver loginOut = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		Button[] tabs = new Button[] { (Button) findViewById(R.id.home_book),
				(Button) findViewById(R.id.home_message),
				(Button) findViewById(R.id.home_event),
				(Button) findViewById(R.id.home_account) };
		// One fragment per tab, in the bar's order: route, playmate, trends, mine.
		List<Fragment> fragments = Arrays.<Fragment> asList(new RouteManage(), new Playmate(),
				new TrendsFragment(), new MineFragment());
		new FragmentTabAdapter(this, fragments, R.id.container, tabs, null);
		prefs = SharePreferenceUtil.getInstance(this);
		select_dian = findViewById(R.id.select_dian);
		SharePreferenceUtil.add(newsNotification);
		showDot();
		LocalBroadcastManager.getInstance(this).registerReceiver(loginOut, new IntentFilter("com.login.out"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNewsCount();
	}

	@Override
	protected void onDestroy() {
		SharePreferenceUtil.remove(newsNotification);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(loginOut);
		super.onDestroy();
	}

	private void showDot() {
		select_dian.setVisibility(prefs.getNews() > 0 ? View.VISIBLE : View.GONE);
	}

	/** Stores the number of unread messages, which shows or hides the dot. */
	private void getNewsCount() {
		HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.app_getNewsCount,
				HttpPostParams.getInstance(this).gettravlersParams(prefs.getID()), NewsBean.class,
				new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response) {
						NewsBean bean = (NewsBean) response;
						if (bean != null && bean.getStatus() == 0 && bean.data != null) {
							prefs.setNews(Integer.parseInt(bean.data));
						}
					}

					@Override
					public void requestEndedWithError(String error) {
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - backTime > BaseApplication.EXIT_TIMEOUT) {
				backTime = System.currentTimeMillis();
				showToast("再按一次退出程序");
			} else {
				ActivityManagerUtil.finishActivity();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
