package com.quarinia.travelhelp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.utils.SaveLoginInfoUtil;
import com.quarinia.travelhelp.wxapi.WXEntryActivity;

import org.junit.Test;

import backend.Store;

public class WeixinLoginTest extends AppTestCase {

	/** From the app's start, 微信登录 on the guide, through WeChat, to the main screen. */
	private static void weixinLogin() {
		WXLoginActivity guide = Steps.guide();
		guide.findViewById(R.id.login_weixin).performClick();
		follow(guide, WXEntryActivity.class);
		follow(guide, MainActivity.class);
	}

	@Test
	public void aNewWeixinAccountIsSignedUpWithItsProfileAndLogsInAgainAfterLogout() {
		String openId = "o" + Steps.mobile();
		System.setProperty("weixin.openid", openId);
		weixinLogin();
		Store.User user = backend.store.userByWeixin(openId);
		assertEquals("微信旅人", user.nickname);
		assertEquals("2", user.sex);
		assertTrue(user.head, backend.store.statics.containsKey(user.head));
		assertEquals(user.id, prefs.getID());

		SaveLoginInfoUtil.clearLoginInfo(prefs);
		int users = backend.store.users.size();
		weixinLogin();
		assertEquals(user.id, prefs.getID());
		assertEquals(users, backend.store.users.size());
	}
}
