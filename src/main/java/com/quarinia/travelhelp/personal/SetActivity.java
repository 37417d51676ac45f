package com.quarinia.travelhelp.personal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.baseui.BaseApplication;
import com.quarinia.travelhelp.bean.CheckVersionDao;
import com.quarinia.travelhelp.global.Contants;
import com.quarinia.travelhelp.login.LoginActivity;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.personal.systermset.AboutusActivity;
import com.quarinia.travelhelp.personal.systermset.FeedBackActivity;
import com.quarinia.travelhelp.utils.SaveLoginInfoUtil;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.UpdateService;
import com.quarinia.travelhelp.widget.AlertDialog;
import com.quarinia.travelhelp.wxapi.SafeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 设置: account and security, clear cache, feedback, about, version check and log out.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_clear;
	private SharePreferenceUtil prefs;
	private int versionCode;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set);
		setTitle("设置");
		getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));
		prefs = SharePreferenceUtil.getInstance(this);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setText(size(cacheDirs()));
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			((TextView) findViewById(R.id.app_code)).setText("v"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		for (int id : new int[] { R.id.rl_safe, R.id.rl_cache, R.id.rl_feedback, R.id.rl_aboutus,
				R.id.rl_version, R.id.btn_exit }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onLeftImageViewClick(View view) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_safe:
			startActivity(new Intent(this, SafeActivity.class));
			break;
		case R.id.rl_cache:
			ImageLoader.getInstance().clearMemoryCache();
			for (File dir : cacheDirs()) {
				delete(dir, false);
			}
			tv_clear.setText(size(cacheDirs()));
			showToast("清除成功");
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.rl_aboutus:
			startActivity(new Intent(this, AboutusActivity.class));
			break;
		case R.id.rl_version:
			checkVersion();
			break;
		case R.id.btn_exit:
			SaveLoginInfoUtil.clearLoginInfo(prefs);
			BaseApplication.getInstance().onLoginOut();
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/** Asks for the version the server offers; a newer one may be downloaded and installed. */
	private void checkVersion() {
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJson(HttpPath.app_checkVersion,
				HttpPostParams.getInstance(this).getActiveInfo(), CheckVersionDao.class,
				new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response) {
						dismissProgressDlg();
						final CheckVersionDao dao = (CheckVersionDao) response;
						if (dao == null || dao.getStatus() != 0 || dao.data == null || dao.data.code <= versionCode) {
							showToast("已是最新版本");
						} else if (prefs.getUpdate()) {
							showToast("正在下载新版本");
						} else {
							new AlertDialog(SetActivity.this).builder().setTitle("发现新版本")
									.setMsg(dao.data.note == null ? "" : dao.data.note)
									.setPositiveButton("立即更新", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Contants.UPDATE_URL = HttpPath.Head_PhotoIP + dao.data.path;
											startService(new Intent(SetActivity.this, UpdateService.class));
										}
									}).setNegativeButton("以后再说", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
						showToast(error);
					}
				});
	}

	/** The app's cache folder and the image loader's disc cache. */
	private File[] cacheDirs() {
		return new File[] { getCacheDir(), ImageLoader.getInstance().getDiscCache().getDirectory() };
	}

	private static long bytes(File f) {
		long total = f.isFile() ? f.length() : 0;
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			total += bytes(children[i]);
		}
		return total;
	}

	private static String size(File[] dirs) {
		long total = 0;
		for (File dir : dirs) {
			total += bytes(dir);
		}
		return total < 1024 * 1024 ? String.format("%.1fK", total / 1024f) : String.format("%.1fM", total / 1024f / 1024f);
	}

	private static void delete(File f, boolean self) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i], true);
		}
		if (self) {
			f.delete();
		}
	}
}
