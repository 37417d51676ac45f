/*
 * onCreate installs the base layout, finds the title bar's views and routes the left and right
 * clicks to the overridable hooks. It then calls localOnCreate, where subclasses fill the content
 * area. setContentView is overridden to inflate into that content area instead of replacing the
 * whole window. The log-in receiver is registered only between onResume and onPause, so only the
 * screen in front reacts.
 */
package com.quarinia.travelhelp.baseui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.login.LoginActivity;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.widget.CustomProgressDialog;

/**
 * Base of the app's screens: the title bar of layout_activity_base (shown once a title is set)
 * above the screen's own layout, the loading dialog and toasts. The screen in front answers
 * BaseApplication.onLoginError ("com.login.out" without the log-out flag) by asking for the login
 * again.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Holds the simple name of the runtime subclass, not of BaseActivity.
	 */
	protected final String TAG = getClass().getSimpleName();
	private View titleBar;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView rightButton;
	private TextView titleView;
	private ViewGroup content;
	private CustomProgressDialog progressDialog;
	private final BroadcastReceiver loginOut = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// onLoginOut (the user's own log-out) sets FLAG_ACTIVITY_NO_USER_ACTION; its caller
			// opens the next screen itself. The login screen itself is already where this leads.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_USER_ACTION) == 0
					&& !(BaseActivity.this instanceof LoginActivity)) {
				SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(context);
				Intent login = new Intent(BaseActivity.this, LoginActivity.class);
				login.putExtra("isReLogin", true);
				// The stored mobile number is handed over as the user name to fill in.
				login.putExtra("userName", prefs.getMobile());
				// Clearing the task drops every screen behind, so back cannot return to a
				// logged-out screen.
				login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(login);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super is needed here: this class's own setContentView inflates into the content area,
		// which does not exist yet.
		super.setContentView(R.layout.layout_activity_base);
		titleBar = findViewById(R.id.title_bar);
		content = (ViewGroup) findViewById(R.id.activity_content);
		titleView = (TextView) findViewById(R.id.txt_title_base);
		leftImageView = (ImageView) findViewById(R.id.iv_left);
		rightButton = (TextView) findViewById(R.id.btn_right_base);
		// The right image is found by its tag, not by an id.
		rightImageView = (ImageView) titleBar.findViewWithTag("right_image");
		findViewById(R.id.btn_left_base).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftImageViewClick(v);
			}
		});
		// One listener serves both the right text button and the right image, so both reach
		// onRightClick.
		View.OnClickListener right = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick(v);
			}
		};
		rightButton.setOnClickListener(right);
		rightImageView.setOnClickListener(right);
		// Called last, after every view is found, so subclasses may call setContentView and
		// setTitle in it; calling setContentView before this onCreate would meet a null content
		// area.
		localOnCreate(savedInstanceState);
	}

	protected void localOnCreate(Bundle savedInstanceState) {
	}

	@Override
	public void setContentView(int layoutResID) {
		// Removing the old views first makes a second call replace the content rather than add to
		// it.
		content.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, content, true);
	}

	public void setTitle(String title) {
		titleBar.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	public View getTitlebarView() {
		return titleBar;
	}

	public ImageView getLeftImageView() {
		return leftImageView;
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}

	public TextView getRightButton() {
		return rightButton;
	}

	protected void onLeftImageViewClick(View view) {
	}

	protected void onRightClick(View view) {
	}

	public FragmentManager getmFragmentManager() {
		return getSupportFragmentManager();
	}

	public void showProgressDlg() {
		// The dialog is created on first use and then reused. isFinishing keeps it from showing on
		// a window that is going away, and isShowing keeps it from showing twice.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this, "加载中...");
		}
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDlg() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(loginOut,
				new IntentFilter("com.login.out"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(loginOut);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog before destruction keeps it from outliving its window.
		dismissProgressDlg();
		super.onDestroy();
	}
}
