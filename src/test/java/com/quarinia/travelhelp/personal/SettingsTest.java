/*
 * Tests the settings screens reached from the Mine tab: feedback, version update, phone change,
 * account management, cache clearing with logout, WeChat unbinding and binding, and the about
 * page. settings and tap each click a view and open the activity that click started, so a chain
 * such as tap(tap(settings(u), rl_safe), re_phone) walks through several screens. The update tests
 * run UpdateService by hand and wait for the install activity it starts. Shared statics and store
 * rows that a test changes are put back in finally.
 */
package com.quarinia.travelhelp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.global.Contants;
import com.quarinia.travelhelp.login.LoginActivity;
import com.quarinia.travelhelp.personal.systermset.AccountManage;
import com.quarinia.travelhelp.personal.systermset.AddPhone;
import com.quarinia.travelhelp.personal.systermset.ModifyPassword;
import com.quarinia.travelhelp.utils.UpdateService;
import com.quarinia.travelhelp.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import java.util.Map;

import backend.Store;

public class SettingsTest extends PersonalTestCase {

	/** Settings, opened from the "Mine" tab. */
	private Activity settings(Store.User u) {
		Activity main = mine(u);
		main.findViewById(R.id.iv_right_set).performClick();
		return open(nextStarted(main));
	}

	/**
	 * Clicks the view and opens the activity that the click started.
	 */
	private static Activity tap(Activity from, int id) {
		from.findViewById(id).performClick();
		return open(nextStarted(from));
	}

	@Test
	public void feedbackIsSentOnlyWithText() throws Exception {
		Store.User u = Server.user("反馈者");
		final Activity feedback = tap(settings(u), R.id.rl_feedback);
		// The first tap, with empty text, must only show a toast.
		feedback.findViewById(R.id.btn_up).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("地图太慢 " + u.id);
		feedback.findViewById(R.id.btn_up).performClick();
		await(() -> feedback.isFinishing());
		boolean stored = false;
		for (Map<String, Object> s : backend.store.table("suggestions").values()) {
			stored |= u.id.equals(s.get("tid")) && ("地图太慢 " + u.id).equals(s.get("content"));
		}
		assertTrue(stored);
	}

	@Test
	public void aNewerVersionIsDownloadedAndAnOlderOneIsNot() throws Exception {
		Activity set = settings(Server.user("版本"));
		set.findViewById(R.id.rl_version).performClick();
		// Either the app starts the update service at once, or a confirmation dialog shows first;
		// clickUpdate taps its button and always returns false, so the wait goes on until the
		// service is started.
		await(() -> shadowOf(set).peekNextStartedService() != null || clickUpdate());
		Intent service = shadowOf(set).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// The service is built with the intent the app sent and started by hand, because
		// Robolectric does not run started services on its own.
		UpdateService update = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
		Intent install = await(update);
		// The install activity is recognised by the Android package archive MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());

		Map<String, Object> version = backend.store.table("versions").get("1");
		Object code = version.get("code");
		// Lowering the stored version code to 1 makes the app at least as new as the server, so it
		// must report that it is up to date; the old code is put back in finally.
		version.put("code", "1");
		try {
			// Clears earlier toasts so that the wait sees only the toast from this check.
			ShadowToast.reset();
			set.findViewById(R.id.rl_version).performClick();
			await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			version.put("code", code);
		}
	}

	@Test
	public void anUpdateOfUnknownLengthIsInstalledToo() throws Exception {
		HttpServer apk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		apk.createContext("/", x -> {
			// A length of 0 makes the JDK server send a chunked body with no Content-Length, so
			// the service must download without knowing the size.
			x.sendResponseHeaders(200, 0); // chunked: no content length
			x.getResponseBody().write("travelhelp apk".getBytes());
			x.close();
		});
		apk.start();
		try {
			// Port 0 above let the system choose a free port; the update URL points at that port.
			Contants.UPDATE_URL = "http://127.0.0.1:" + apk.getAddress().getPort() + "/travelhelp.apk";
			UpdateService update = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
			assertEquals("application/vnd.android.package-archive", await(update).getType());
		} finally {
			apk.stop(0);
		}
	}

	/** Taps "update" in the dialog once it shows. */
	private static boolean clickUpdate() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.findViewById(R.id.btn_pos) != null) {
			d.findViewById(R.id.btn_pos).performClick();
		}
		// Always false, so it is used only for its side effect inside the await condition.
		return false;
	}

	private static Intent await(final UpdateService update) {
		final Intent[] next = new Intent[1];
		// The service starts the install activity itself; the first started activity recorded on
		// its shadow is returned.
		await(() -> (next[0] = shadowOf(update).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void thePhoneChangesOnlyWithTheRightCode() throws Exception {
		Store.User u = Server.user("换号");
		// The old and new numbers are derived from the id; for example, id 42 gives 13910000042
		// and 13810000042.
		u.mobile = "139" + (10000000 + Integer.parseInt(u.id));
		String newMobile = "138" + (10000000 + Integer.parseInt(u.id));
		prefs.setMobile(u.mobile);
		Activity modify = tap(tap(settings(u), R.id.rl_safe), R.id.re_phone);
		assertEquals(u.mobile, ((TextView) modify.findViewById(R.id.mine_old_phone)).getText().toString());
		((EditText) modify.findViewById(R.id.code)).setText("123456");
		final Activity add = tap(modify, R.id.btn_modify_phone);
		assertEquals(AddPhone.class, add.getClass());
		((EditText) add.findViewById(R.id.putphone)).setText(newMobile);
		add.findViewById(R.id.get_code).performClick();
		// Waits until the backend has stored a code for the new number, then reads that code
		// directly.
		await(() -> backend.store.table("codes").get(newMobile) != null);
		String code = (String) backend.store.table("codes").get(newMobile).get("code");
		((EditText) add.findViewById(R.id.input_code)).setText(code.equals("000000") ? "111111" : "000000");
		add.findViewById(R.id.btn_add_phone).performClick();
		awaitAnswers();
		// After the wrong code, the screen stays open and the stored mobile is still the old one.
		assertTrue(!add.isFinishing());
		assertEquals(u.mobile, backend.store.users.get(u.id).mobile);
		((EditText) add.findViewById(R.id.input_code)).setText(code);
		add.findViewById(R.id.btn_add_phone).performClick();
		await(() -> add.isFinishing());
		assertEquals(newMobile, backend.store.users.get(u.id).mobile);
		// The new number must be written both to the store and to prefs.
		assertEquals(newMobile, prefs.getMobile());
	}

	@Test
	public void backFromAddingAPhoneLeadsToAccountManagementWhichUnbindsWeChat() throws Exception {
		Store.User u = Server.user("账户");
		u.mobile = "137" + (10000000 + Integer.parseInt(u.id));
		prefs.setMobile(u.mobile);
		Activity modify = tap(tap(settings(u), R.id.rl_safe), R.id.re_phone);
		((EditText) modify.findViewById(R.id.code)).setText("123456");
		Activity add = tap(modify, R.id.btn_modify_phone);
		// Back from AddPhone must start AccountManage, not just close the screen.
		add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity account = open(nextStarted(add));
		assertEquals(AccountManage.class, account.getClass());
		assertEquals(u.mobile, ((TextView) account.findViewById(R.id.safe_phone)).getText().toString());
		account.findViewById(R.id.safe_bind).performClick();
		// No dialog is confirmed here; the toast and an empty weixin in the store show that the
		// unbind went through.
		await(() -> "微信解绑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", backend.store.users.get(u.id).weixin);
		assertTrue(account.isFinishing());
	}

	@Test
	public void theCacheIsClearedAndLoggingOutLeavesForTheLogin() throws Exception {
		Store.User u = Server.user("清理");
		Activity main = mine(u);
		// A 4096-byte file in the cache dir makes the shown cache size nonzero.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(main.getCacheDir(), "i4-cache"))) {
			out.write(new byte[4096]);
		}
		main.findViewById(R.id.iv_right_set).performClick();
		Activity set = open(nextStarted(main));
		assertTrue(!"0.0K".equals(((TextView) set.findViewById(R.id.tv_clear)).getText().toString()));
		set.findViewById(R.id.rl_cache).performClick();
		assertEquals("0.0K", ((TextView) set.findViewById(R.id.tv_clear)).getText().toString());
		set.findViewById(R.id.btn_exit).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(set).getComponent().getClassName());
		// Logout must clear the stored ID and finish the main screen as well.
		assertEquals("", prefs.getID());
		assertTrue(main.isFinishing());
	}

	@Test
	public void weChatIsUnboundAndBoundAndAboutShowsTheAgreement() throws Exception {
		Store.User u = Server.user("微信");
		u.mobile = "135" + (10000000 + Integer.parseInt(u.id));
		Activity set = settings(u);
		Activity safe = tap(set, R.id.rl_safe);
		safe.findViewById(R.id.safe_bind).performClick();
		// Unbinding asks for confirmation, and btn_pos in the latest dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		await(() -> "微信解绑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", backend.store.users.get(u.id).weixin);
		// The openid the WeChat step will report, unique to this user.
		System.setProperty("weixin.openid", "o-bind-" + u.id);
		safe.findViewById(R.id.safe_bind).performClick();
		follow(safe, WXEntryActivity.class);
		await(() -> "微信绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("o-bind-" + u.id, backend.store.users.get(u.id).weixin);
		// re_password opens ModifyPassword, the same screen the forgot-password path uses.
		assertEquals(ModifyPassword.class, tap(safe, R.id.re_password).getClass());

		Activity about = tap(set, R.id.rl_aboutus);
		// The about page loads the user agreement from the app's assets.
		assertEquals("file:///android_asset/useragreement.html",
				shadowOf((WebView) about.findViewById(R.id.aboutus_wv)).getLastLoadedUrl());
	}
}
