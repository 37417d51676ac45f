package com.quarinia.travelhelp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseApplication;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The screen WeChat calls back after an authorization request (WXLoginActivity, SafeActivity).
 * The auth code of the answer is kept as the openId; the name, head and sex stay as stored. The
 * result goes to the screen registered in BaseApplication.notifition.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		BaseApplication.WeixinLoginNotification listener = BaseApplication.notifition;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			if (resp instanceof SendAuth.Resp) {
				String openId = ((SendAuth.Resp) resp).code;
				SharePreferenceUtil.getInstance(this).setOpenId(openId);
				if (listener != null) {
					listener.loginSuccess(openId);
				}
			}
		} else {
			int message = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? R.string.errcode_cancel
					: resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED ? R.string.errcode_deny
							: R.string.errcode_unknown;
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			if (listener != null) {
				listener.loginFailed(getString(message));
			}
		}
		finish();
	}
}
