/*
 * Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk), a sign-in and share service that
 * cannot be had here. It answers as a phone whose WeChat is installed and signed in to one
 * account; only the members the app calls exist.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendAuth {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;

		public int getType() {
			return TYPE;
		}

		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString("_wxapi_sendauth_resp_token", code);
			bundle.putString("_wxapi_sendauth_resp_state", state);
		}

		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			code = bundle.getString("_wxapi_sendauth_resp_token");
			state = bundle.getString("_wxapi_sendauth_resp_state");
		}
	}
}
