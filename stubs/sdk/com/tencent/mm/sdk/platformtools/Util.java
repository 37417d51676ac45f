/*
 * Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk), a sign-in and share service that
 * cannot be had here. It answers as a phone whose WeChat is installed and signed in to one
 * account; only the members the app calls exist.
 */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
