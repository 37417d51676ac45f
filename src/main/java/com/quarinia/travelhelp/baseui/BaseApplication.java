/*
 * Sets up process-wide services when the app starts. onCreate publishes the instance through a
 * static getter, reads the package version, configures the shared image loader, creates a Volley
 * request queue, prepares the database folder, registers the crash handler and copies the bundled
 * china database into that folder. Other code reaches the queue, a lazily fetched
 * NotificationManager, the top-activity slot and the login broadcasts through getInstance(), so
 * they are only usable after onCreate has run. Login results travel either as local broadcasts or
 * through the single static WeixinLoginNotification listener.
 */
package com.quarinia.travelhelp.baseui;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.global.Contants;
import com.quarinia.travelhelp.utils.CopyDataBase;
import com.quarinia.travelhelp.utils.CrashHandler;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class BaseApplication extends Application {
	/**
	 * Set at the start of onCreate; getInstance returns null before then.
	 */
	private static BaseApplication application;
	private RequestQueue queue;
	private NotificationManager mNotificationManager;
	/**
	 * Written only by setTop and read only by getTop; it keeps a strong reference to the activity
	 * until it is replaced.
	 */
	private BaseFragmentActivity mTopActivity;
	/**
	 * Holds one listener at a time: setNotifitionListener overwrites whatever was stored before.
	 */
	public static WeixinLoginNotification notifition;
	private int mnTabIndex;
	/**
	 * 1000 * 2 + 500 = 2500 milliseconds; the field is public and not final, so any code can
	 * change it.
	 */
	public static int EXIT_TIMEOUT = 1000 * 2 + 500;
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the rest of setup, so getInstance() already returns this object to any
		// code that runs during the remaining steps.
		application = this;
		try {
			PackageInfo packageInfo = getApplicationContext()
					.getPackageManager().getPackageInfo(getPackageName(), 0);
			// versionCode is an int widened into this double; if NameNotFoundException is thrown,
			// both fields keep their defaults of 0 and null.
			currentVersionCode = packageInfo.versionCode;
			currentVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		initImageLoader(getApplicationContext());
		queue = Volley.newRequestQueue(this);

		// The folder is created before the copy below because the china.db target sits inside it;
		// the mkdirs result is not checked.
		File file = new File(Contants.databaseDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		final CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		CopyDataBase.copyDataBase(getApplicationContext(), Contants.databaseDir
				+ "/china.db", R.raw.china);
	}

	/**
	 * Static, so it can run with any Context; it configures the process-wide ImageLoader singleton
	 * that later ImageLoader.getInstance() callers use.
	 */
	public static void initImageLoader(Context context) {

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"travelhelp/Cache");

		// 3 loader threads at NORM_PRIORITY - 2 = 3, a 2 * 1024 * 1024 = 2 MiB memory cache and a
		// 50 * 1024 * 1024 = 50 MiB, 100-file disc cache in cacheDir. LIFO loads the latest request
		// first, and only one size per image is kept in memory.
		DiskCache discCache;
		try {
			discCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			// The limited cache cannot open its journal: keep images cached without the limits.
			discCache = new UnlimitedDiscCache(cacheDir);
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(discCache)// 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// connectTimeout (5 s), readTimeout (30 s)超时时间
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();// 开始构建
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Created once in onCreate and shared by every caller; null if requested before onCreate.
	 */
	public RequestQueue getRequestQueue() {
		return queue;
	}

	public NotificationManager getNotificationManager() {
		// Looked up on the first call and cached for all later calls.
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	public static BaseApplication getInstance() {
		return application;
	}

	public void onLoginSuccess() {
		Intent intent = new Intent();
		intent.setAction("com.login.success");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Sends the same action as onLoginError, and only the FLAG_ACTIVITY_NO_USER_ACTION flag
	 * differs, so receivers that match on the action alone handle both the same way.
	 */
	public void onLoginOut() {
		Intent intent = new Intent();
		intent.setAction("com.login.out");
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public void onLoginError() {
		Intent intent = new Intent();
		intent.setAction("com.login.out");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private String currentVersionName;
	private double currentVersionCode;

	@SuppressWarnings("unused")
	public void setTop(BaseFragmentActivity aty) {
		mTopActivity = aty;
	}

	public BaseFragmentActivity getTop() {
		return mTopActivity;
	}
	public static void setNotifitionListener(WeixinLoginNotification notifi){
		notifition = notifi;
	}
	public interface WeixinLoginNotification{
		public void loginSuccess(String status);
		public void loginFailed(String status);
		
	}
	
}
