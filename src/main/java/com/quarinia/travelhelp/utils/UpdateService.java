/*
 * Downloads an update package from Contants.UPDATE_URL into Contants.downloadPath on a worker
 * thread, then starts the system installer. onStartCommand must run first: it fills url, fileName
 * and updateDir, which downloadUpdateFile and the handler read. The worker posts progress
 * notifications itself and reports the outcome to updateHandler, which runs on the main looper.
 * The handler then shows the final notice, clears the preference update flag and stops the
 * service. Every notification uses id 101, so each one replaces the one before.
 */
package com.quarinia.travelhelp.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.global.Contants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新apk
 * 
 */
@SuppressLint("HandlerLeak")
public class UpdateService extends Service {

	private SharePreferenceUtil preferenceUtil;
	private String url = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private String appName = null;
	private String fileName = null;
	private String updateDir = null;
	// 定义更新UI
	private Handler updateHandler = new Handler() {
		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent nullIntent = new Intent();
				PendingIntent pendingIntent = PendingIntent.getActivity(
						UpdateService.this.getApplicationContext(), 0,
						nullIntent, 0);
				updateNotificationManager = (NotificationManager) UpdateService.this
						.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				updateNotification = new Notification.Builder(UpdateService.this
						.getApplicationContext()).setContentTitle(
						"下载完成" +appName)
						.setSmallIcon(R.drawable.ic_launcher)
						.build();
			
				updateNotification.contentIntent = pendingIntent;
			
				updateNotificationManager.notify(101, updateNotification);
				// The path is built the same way as in downloadUpdateFile, so it points at the
				// file just written.
				installApk(updateDir + File.separator + fileName);
				preferenceUtil.setUpdate(false);
				stopSelf();
				break;
			case 1:
				Intent errorIntent = new Intent();
				PendingIntent pendingErrorIntent = PendingIntent.getActivity(UpdateService.this, 10, errorIntent,
						0);
				updateNotificationManager = (NotificationManager) UpdateService.this
						.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				updateNotification = new Notification.Builder(UpdateService.this
						.getApplicationContext())
						.setContentTitle("网络连接不正常，下载失败！" + appName)
						.setSmallIcon(R.drawable.ic_launcher).build();
				
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotificationManager.notify(101, updateNotification);
				preferenceUtil.setUpdate(false);
				stopSelf();
				break;
			default:
				stopSelf();
			}
		}
	};
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("json", "startcommand");
		preferenceUtil = com.quarinia.travelhelp.utils.SharePreferenceUtil
				.getInstance(getApplicationContext());
		url = Contants.UPDATE_URL;
		appName = getApplication().getResources().getText(R.string.app_name)
				.toString();
	
		// Nothing is downloaded and no thread starts when url is null.
		if (url != null) {
			// Takes the text after the last '/'. For ".../pkg/app.apk" this gives "app.apk". With
			// no '/', lastIndexOf gives -1, so the whole url is used.
			fileName = url.substring(url.lastIndexOf("/") + 1);
			updateDir = Contants.downloadPath;
			new File(updateDir).mkdirs();
			File file = new File(updateDir, fileName);
			// Removes a copy left by an earlier run before the new download starts.
			if (file.exists()) {
				file.delete();

			}
			
			Intent nullIntent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, nullIntent, 0);
			updateNotificationManager = (NotificationManager) UpdateService.this
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			updateNotification = new Notification.Builder(
					getApplicationContext()).setContentTitle("正在更新" + appName)
					.setSmallIcon(R.drawable.ic_launcher)					
					.build();	
			updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
			updateNotification.contentIntent = pendingIntent;
			updateNotificationManager.notify(101, updateNotification);
			// The runnable's message is obtained here on the main thread. The download itself runs
			// off it.
			new Thread(new updateRunnable()).start();
		}
		return super.onStartCommand(intent, 0, 0);
	}

	/**
	 * 下载更新文件
	 * 
	 * @param url 下载地址
	 * @return 最后一次通知的下载百分比
	 * @throws Exception
	 */
	@SuppressLint("WorldReadableFiles")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public long downloadUpdateFile(String url) throws Exception {
		int totalTemp = 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// This is -1 when the server sends no length. Progress is then never shown, and the
			// loop below is skipped.
			int updateTotalSize = conn.getContentLength();
			// Only 404 is rejected here. For other error codes, getInputStream throws an
			// IOException. Either way the failure reaches updateRunnable's catch.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = conn.getInputStream();
			fos = new FileOutputStream(updateDir + File.separator + fileName);
			byte[] buffer = new byte[1024];
			int count = 0;
			long allCount = 0;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
				allCount = allCount + count;
				// A notification is posted while the percentage is still 0, when it has moved on
				// by at least 2, and at the last byte. Example with 1,000,000 bytes: every
				// 1024-byte chunk notifies until 1% is reached. After 10% is shown, the next post
				// comes only at 12%.
				if (updateTotalSize > 0 && (totalTemp == 0
						|| (int) (allCount * 100 / updateTotalSize) - 1 > totalTemp
						|| allCount == updateTotalSize)) {
					preferenceUtil.setUpdate(true);
					totalTemp = (int) (allCount * 100 / updateTotalSize);
					Intent nullIntent = new Intent();
					PendingIntent pendingIntent = PendingIntent.getActivity(
							getApplicationContext(), 0, nullIntent, 0);
					updateNotificationManager = (NotificationManager) UpdateService.this
							.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
					updateNotification = new Notification.Builder(
							getApplicationContext())
							.setContentTitle(
									appName
											+ "已下载" + totalTemp + "%")
							.setSmallIcon(R.drawable.ic_launcher)
							.build();
					
					updateNotification.contentIntent = pendingIntent;
					updateNotificationManager.notify(101,
							updateNotification);
				}

			}
			// Without a content length the download is whole when the stream ends.
			if (updateTotalSize <= 0) {
				totalTemp = 100;
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// Returns 100 only when every expected byte arrived, or when the length was unknown.
		return totalTemp;
	}

	private class updateRunnable implements Runnable {
		/**
		 * Each runnable sends its message once: either what=0 or what=1.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = 0;
			try {
				long downloadSize = downloadUpdateFile(url);
				Log.i("cai", downloadSize / 1024 + "");
				// Message 0 is sent only for a return of exactly 100.
				if (downloadSize == 100) {
					updateHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 1;
				updateHandler.sendMessage(message);
			}

		}
	}

	/**
	 * 安装新的应用
	 * 
	 * @param filename apk文件路径
	 */
	private void installApk(String filename) {
		File file = new File(filename);
		Intent intent = new Intent();
		// Needed because the activity is started from a Service context, not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
