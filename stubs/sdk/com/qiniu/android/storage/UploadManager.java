// A small working replacement for the Qiniu cloud storage SDK: it stores the bytes at the
// backend replacement (stubs/backend), which serves them back at HttpPath.QiniuIP + key.
// The upload address is the system property "qiniu.upload" (default http://upload.qiniu.com/).
package com.qiniu.android.storage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

public final class UploadManager {

	/**
	 * Posts data as a multipart form (fields token, key and file, as Qiniu's form upload does) on
	 * a background thread, then calls the handler on the main thread with the server's JSON.
	 */
	public void put(final byte[] data, final String key, final String token,
			final UpCompletionHandler handler, Object options) {
		// options is ignored, and a null token just leaves its field out. Qiniu applies
		// UploadOptions and answers an invalid token without uploading.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String error = null;
				JSONObject json = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty(
							"qiniu.upload", "http://upload.qiniu.com/")).openConnection();
					String boundary = "qiniu" + System.nanoTime();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					if (token != null) {
						field(out, boundary, "token", null, token.getBytes("UTF-8"));
					}
					// A null key fails here with code -1. Qiniu accepts a null key and names the
					// file by its hash.
					field(out, boundary, "key", null, key.getBytes("UTF-8"));
					field(out, boundary, "file", key, data);
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; in != null && (n = in.read(buf)) != -1;) {
						body.write(buf, 0, n);
					}
					if (code == 200) {
						json = new JSONObject(body.toString("UTF-8"));
					} else {
						error = body.toString("UTF-8");
					}
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				final ResponseInfo info = new ResponseInfo(code, error);
				final JSONObject response = json;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, info, response);
					}
				});
			}
		}).start();
	}

	private static void field(OutputStream out, String boundary, String name, String fileName,
			byte[] value) throws java.io.IOException {
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName != null ? "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream" : "")
				+ "\r\n\r\n";
		out.write(head.getBytes("UTF-8"));
		out.write(value);
		out.write("\r\n".getBytes("UTF-8"));
	}
}
