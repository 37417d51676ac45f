/*
 * Receives WeChat's answer to an authorization request and turns a granted one into a stored
 * account through two chained HTTP GETs. The auth code buys an access token and openId, and those
 * in turn buy the profile. Each GET's reply goes through WeixinAnswer, which routes WeChat error
 * objects and network errors to failed(). The success path stores the profile, notifies
 * BaseApplication.notifition and finishes. Answers that are not authorizations, and requests from
 * WeChat, close the screen at once.
 */
package com.quarinia.travelhelp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseApplication;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen WeChat calls back after an authorization request (WXLoginActivity, SafeActivity).
 * The auth code of the answer is good for one call: WeChat's web API gives for it an access token
 * and the openId, and for those the user's nickname, sex and head picture URL, which are stored as
 * the openId, name, sex and head. The result goes to the screen registered in
 * BaseApplication.notifition.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// A false from handleIntent closes the screen instead of leaving it open to wait for a
		// callback.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is stored so that getIntent() returns the new call when WeChat reopens this
		// screen while it is still running.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			if (resp instanceof SendAuth.Resp) {
				// Finishes once the account is stored.
				getAccessToken(((SendAuth.Resp) resp).code);
			} else {
				finish();
			}
		} else {
			// Cancel and deny get their own messages; every other error code falls back to the
			// unknown one.
			failed(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? R.string.errcode_cancel
					: resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED ? R.string.errcode_deny
							: R.string.errcode_unknown);
		}
	}

	private void getAccessToken(String code) {
		HttpResponseUtils.getInstace(this).getJson(HttpPath.wxAccessToken + "?appid=YOUR_WX_APP_ID"
				+ "&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code", new WeixinAnswer() {
			@Override
			void answered(JSONObject json) throws JSONException {
				// Both fields must be in the reply: a missing one throws JSONException out of
				// requestCompleted instead of reaching failed().
				getUserInfo(json.getString("access_token"), json.getString("openid"));
			}
		});
	}

	private void getUserInfo(String accessToken, String openId) {
		HttpResponseUtils.getInstace(this).getJson(HttpPath.wxUserInfo + "?access_token=" + accessToken
				+ "&openid=" + openId, new WeixinAnswer() {
			@Override
			void answered(JSONObject json) throws JSONException {
				SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(WXEntryActivity.this);
				// The openId is read again from the user-info reply rather than from the token
				// reply, and it is the value loginSuccess receives.
				prefs.setOpenId(json.getString("openid"));
				prefs.setName(json.getString("nickname"));
				// WeChat's sex is 1 (male) or 2 (female), as the app stores it.
				prefs.setSex(String.valueOf(json.getInt("sex")));
				prefs.setHead(json.getString("headimgurl"));
				if (BaseApplication.notifition != null) {
					BaseApplication.notifition.loginSuccess(prefs.getOpenId());
				}
				finish();
			}
		});
	}

	/** An answer of WeChat's web API; an error ({errcode, errmsg}) or no answer fails the sign-in. */
	private abstract class WeixinAnswer implements PostCommentResponseListener {
		abstract void answered(JSONObject json) throws JSONException;

		@Override
		public void requestCompleted(Object response) throws JSONException {
			JSONObject json = new JSONObject((String) response);
			// WeChat reports errors as a JSON object carrying errcode, so the key alone marks a
			// failure whatever its value. A body that is not JSON throws JSONException to the
			// caller instead.
			if (json.has("errcode")) {
				failed(R.string.errcode_unknown);
			} else {
				answered(json);
			}
		}

		@Override
		public void requestEndedWithError(String error) {
			failed(R.string.errcode_unknown);
		}
	}

	/** Shows the message, tells the registered screen and closes. */
	private void failed(int message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		if (BaseApplication.notifition != null) {
			BaseApplication.notifition.loginFailed(getString(message));
		}
		finish();
	}
}
