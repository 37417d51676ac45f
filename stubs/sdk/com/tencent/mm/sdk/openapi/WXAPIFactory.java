/*
 * Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk), a sign-in and share service that
 * cannot be had here. It answers as a phone whose WeChat is installed and signed in to one
 * account; only the members the app calls exist.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			/**
			 * A share is accepted. An auth request is granted at once: WeChat opens the app's
			 * wxapi.WXEntryActivity with an OK answer carrying a fresh auth code.
			 */
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req)) {
					// Shares get no answer intent and no argument check, unlike WeChat.
					return req instanceof SendMessageToWX.Req;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				resp.code = UUID.randomUUID().toString().replace("-", "");
				resp.state = ((SendAuth.Req) req).state;
				resp.transaction = req.transaction;
				Bundle extras = new Bundle();
				resp.toBundle(extras);
				context.startActivity(new Intent().setClassName(context, context.getPackageName()
						+ ".wxapi.WXEntryActivity").putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
					return false;
				}
				// Every answer is read as SendAuth.Resp whatever its command type. WeChat's SDK
				// picks the response class by that type.
				BaseResp resp = new SendAuth.Resp();
				resp.fromBundle(extras);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
