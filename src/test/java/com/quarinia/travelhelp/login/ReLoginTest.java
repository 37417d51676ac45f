package com.quarinia.travelhelp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.baseui.BaseApplication;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.login.splash.LoginFirstActivity;
import com.quarinia.travelhelp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

public class ReLoginTest extends AppTestCase {

	@Test
	public void aLoginErrorAsksForTheLoginAgainWithTheAccountFilledIn() {
		String mobile = Steps.mobile();
		Store.User user = Steps.user(backend, mobile, "secret1");
		prefs.setID(user.id);
		prefs.setMobile(mobile);
		prefs.setLoginPassword("secret1");
		Activity splash = Robolectric.setupActivity(LoginFirstActivity.class);
		MainActivity main = Steps.follow(splash, MainActivity.class);

		BaseApplication.getInstance().onLoginError();
		LoginActivity login = Steps.follow(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals("账号已在其他地方登陆", Steps.toast());
		assertEquals(View.GONE, login.getLeftImageView().getVisibility());
		assertEquals(mobile, ((EditText) login.findViewById(R.id.et_mobile)).getText().toString());
		assertEquals("secret1", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
		login.findViewById(R.id.btn_login).performClick();
		Steps.follow(login, MainActivity.class);
		assertEquals(user.id, prefs.getID());
	}
}
