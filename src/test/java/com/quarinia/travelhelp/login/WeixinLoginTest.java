package com.quarinia.travelhelp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseApplication;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import backend.Store;

public class WeixinLoginTest extends AppTestCase {

	/** What WeChat sends back to its callback screen. */
	private static Intent answer(String code, int errCode) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
	}

	/** The guide with its WeChat button tapped; as where WeChat is installed, it waits for the answer. */
	private static WXLoginActivity guideWaitingForWeixin() {
		WXLoginActivity guide = Steps.guide();
		guide.findViewById(R.id.login_weixin).performClick();
		assertEquals("请安装微信", toast());
		BaseApplication.setNotifitionListener(guide);
		return guide;
	}

	@Test
	public void aNewWeixinUserIsSignedUpWithItsHeadUploadedThenLoggedIn() throws Exception {
		WXLoginActivity guide = guideWaitingForWeixin();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		String head = "wx/" + Steps.mobile() + ".png";
		synchronized (backend.store) {
			backend.store.statics.put(head, png.toByteArray());
		}
		prefs.setHead(backend.url() + "static/" + head);
		prefs.setName("微信用户");
		String openId = "o" + Steps.mobile();

		Robolectric.buildActivity(WXEntryActivity.class, answer(openId, BaseResp.ErrCode.ERR_OK)).setup();
		follow(guide, MainActivity.class);
		Store.User user = backend.store.userByWeixin(openId);
		assertEquals("微信用户", user.nickname);
		assertNotEquals(head, user.head);
		assertTrue(user.head, backend.store.statics.containsKey(user.head));
		assertEquals(user.id, prefs.getID());
	}

	@Test
	public void aCancelledAuthorizationKeepsTheGuide() {
		WXLoginActivity guide = guideWaitingForWeixin();
		Robolectric.buildActivity(WXEntryActivity.class, answer(null, BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
		assertEquals("已取消微信授权", toast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertTrue(guide.findViewById(R.id.login_weixin).isClickable());
	}
}
