/*
 * Signs in through the phone-number path of the guide. An empty account is refused before any
 * request, and a wrong password only after the backend answers. The right password opens the main
 * screen, stores the user's id and number, and closes the guide. The second test checks that two
 * back presses on the main screen finish it and both sign-in screens.
 */
package com.quarinia.travelhelp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.MainActivity;

import org.junit.Test;

import backend.Store;

public class LoginTest extends AppTestCase {

	@Test
	public void logsInWithPhoneAndPasswordOnlyWhenBothAreRight() {
		String mobile = Steps.mobile();
		Store.User user = Steps.user(backend, mobile, "secret1");
		WXLoginActivity guide = Steps.guide();
		guide.findViewById(R.id.login_phone).performClick();
		LoginActivity login = follow(guide, LoginActivity.class);

		login.findViewById(R.id.btn_login).performClick();
		// This is checked right away, without await, because the empty-account message comes from
		// the form itself.
		assertEquals("账号不能为空", toast());
		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText("wrong1");
		login.findViewById(R.id.btn_login).performClick();
		// The wrong-password message needs the backend's answer, so the test polls for it.
		await(() -> "账号或密码错误".equals(toast()));

		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		follow(login, MainActivity.class);
		assertEquals(user.id, prefs.getID());
		assertEquals(mobile, prefs.getMobile());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void backTwiceOnTheMainScreenLeavesNoScreenOfTheApp() {
		String mobile = Steps.mobile();
		Steps.user(backend, mobile, "secret1");
		WXLoginActivity guide = Steps.guide();
		guide.findViewById(R.id.login_phone).performClick();
		LoginActivity login = follow(guide, LoginActivity.class);
		MainActivity main = Steps.logIn(login, mobile, "secret1");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
		assertTrue(guide.isFinishing());
	}
}
