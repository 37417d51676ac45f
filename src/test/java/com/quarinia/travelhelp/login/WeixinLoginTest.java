/*
 * Tests WeChat login through WXEntryActivity, with the WeChat answer taken from system properties:
 * weixin.openid selects the account and weixin.headimgurl sets where the head picture is fetched.
 * A first login signs up a user in the backend store and saves its id in prefs. A second login
 * with the same openid must find that user again without adding a new one. System properties
 * outlive a test, so each test builds a fresh openid from Steps.mobile.
 */
package com.quarinia.travelhelp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class WeixinLoginTest extends AppTestCase {

	/** From the app's start, 微信登录 on the guide, through WeChat, to the main screen. */
	private static MainActivity weixinLogin() {
		WXLoginActivity guide = Steps.guide();
		guide.findViewById(R.id.login_weixin).performClick();
		follow(guide, WXEntryActivity.class);
		return follow(guide, MainActivity.class);
	}

	@Test
	public void aNewWeixinAccountIsSignedUpWithItsProfileAndLogsInAgainAfterLogout() {
		String openId = "o" + Steps.mobile();
		System.setProperty("weixin.openid", openId);
		MainActivity main = weixinLogin();
		Store.User user = backend.store.userByWeixin(openId);
		assertEquals("微信旅人", user.nickname);
		assertEquals("2", user.sex);
		// The head must have been copied into the backend's static files; the key is passed as the
		// message so that a failure shows it.
		assertTrue(user.head, backend.store.statics.containsKey(user.head));
		assertEquals(user.id, prefs.getID());

		main.findViewById(R.id.home_account).performClick();
		await(() -> "微信旅人".equals(text(main, R.id.mine_name)));
		main.findViewById(R.id.iv_right_set).performClick();
		Activity set = open(nextStarted(main));
		set.findViewById(R.id.btn_exit).performClick();
		// Logging out must lead to LoginActivity; the user count is taken only now, so the second
		// login can be checked not to add a duplicate.
		assertEquals(LoginActivity.class.getName(), nextStarted(set).getComponent().getClassName());
		int users = backend.store.users.size();
		weixinLogin();
		assertEquals(user.id, prefs.getID());
		assertEquals(users, backend.store.users.size());
	}

	@Test
	public void aNewWeixinAccountWhoseHeadDoesNotLoadIsStillSignedUp() {
		String openId = "o" + Steps.mobile();
		System.setProperty("weixin.openid", openId);
		// A head URL the backend does not serve, so fetching the head fails; the sign-up must
		// still go through.
		System.setProperty("weixin.headimgurl", backend.url() + "weixin/gone.png");
		try {
			weixinLogin();
		} finally {
			// Cleared in finally so that later tests fetch heads normally even when this one
			// fails.
			System.clearProperty("weixin.headimgurl");
		}
		assertEquals(backend.store.userByWeixin(openId).id, prefs.getID());
	}

	@Test
	public void aWeixinSignUpThatFailsClosesTheProgressDialog() {
		System.setProperty("weixin.openid", "o" + Steps.mobile());
		String regist = HttpPath.wxRegist;
		try {
			// Port 1 on the loopback address refuses connections, so the sign-up request fails
			// quickly; the static is restored in finally because every later test shares it.
			HttpPath.wxRegist = "http://127.0.0.1:1/web/app_wxRegist"; // the network is down
			WXLoginActivity guide = Steps.guide();
			guide.findViewById(R.id.login_weixin).performClick();
			follow(guide, WXEntryActivity.class);
			// the head is uploaded, then the sign-up is sent
			await(() -> prefs.getHead().startsWith("upload/"));
			// The dialog is checked only after pending answers are awaited, so a close made in the
			// failure handling is seen.
			awaitAnswers();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			HttpPath.wxRegist = regist;
		}
	}
}
