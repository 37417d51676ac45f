/*
 * Checks what a signed-in phone sees after the same account logs in elsewhere. A fresh main screen
 * is sent back to LoginActivity with a message, no back arrow, the number filled in and the
 * password empty, and signing in again reaches the main screen. It also checks that the password
 * is not kept as a plain preference value.
 */
package com.quarinia.travelhelp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ReLoginTest extends AppTestCase {

	@Test
	public void loggingInOnAnotherPhoneAsksAFreshPhoneToLogInAgain() throws Exception {
		String mobile = Steps.mobile();
		Steps.user(backend, mobile, "secret1");
		WXLoginActivity guide = Steps.guide();
		guide.findViewById(R.id.login_phone).performClick();
		LoginActivity login = follow(guide, LoginActivity.class);
		Steps.logIn(login, mobile, "secret1");
		assertFalse(login.getSharedPreferences("piaoba", 0).getAll().containsValue("secret1"));

		HttpURLConnection other = (HttpURLConnection) new URL(backend.url() + "web/app_login")
				.openConnection();
		// This login carries its own session cookie, separate from the phone's connection.
		other.setRequestProperty("Cookie", "JSESSIONID=" + mobile + "-there");
		other.setDoOutput(true);
		other.getOutputStream().write(("mobile=" + mobile + "&password=secret1")
				.getBytes(StandardCharsets.UTF_8));
		// getResponseCode sends the request and waits for the answer before the phone is checked.
		assertEquals(200, other.getResponseCode());

		// A new main screen asks the backend again and, when refused, hands over to LoginActivity.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		LoginActivity again = follow(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals("账号已在其他地方登陆", toast());
		assertEquals(View.GONE, again.getLeftImageView().getVisibility());
		assertEquals(mobile, ((EditText) again.findViewById(R.id.et_mobile)).getText().toString());
		EditText password = (EditText) again.findViewById(R.id.et_password);
		assertEquals("", password.getText().toString());
		password.setText("secret1");
		// The earlier screens are still resumed under Robolectric and each asks again on every
		// refused answer: not on a phone. Once every answer is in, their starts are dropped.
		awaitAnswers();
		while (shadowOf(again).getNextStartedActivity() != null) {
		}
		again.findViewById(R.id.btn_login).performClick();
		follow(again, MainActivity.class);
	}
}
