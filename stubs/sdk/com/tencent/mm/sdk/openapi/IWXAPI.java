/*
 * Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk), a sign-in and share service that
 * cannot be had here. It answers as a phone whose WeChat is installed and signed in to one
 * account; only the members the app calls exist.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	/** Hands the response that the intent carries (see BaseResp.toBundle) to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
