/*
 * Checks where the splash screen goes on its own. With nothing stored it opens the sign-in guide
 * with its WeChat and phone buttons; once a user id and password are stored it opens the main
 * screen with its bottom bar.
 */
package com.quarinia.travelhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.login.WXLoginActivity;
import com.quarinia.travelhelp.login.splash.LoginFirstActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTestCase {

	@Test
	public void withNothingStoredTheSplashOpensTheGuide() {
		Activity splash = Robolectric.setupActivity(LoginFirstActivity.class);
		Intent next = nextStarted(splash);
		assertEquals(WXLoginActivity.class.getName(), next.getComponent().getClassName());
		Activity guide = open(next);
		assertTrue(guide.findViewById(R.id.login_weixin).isShown());
		assertTrue(guide.findViewById(R.id.login_phone).isShown());
	}

	@Test
	public void withAStoredUserTheSplashOpensTheMainScreen() {
		// Locking the store keeps the new user from being seen half-made by requests the backend
		// serves meanwhile.
		synchronized (backend.store) {
			prefs.setID(backend.store.newUser().id);
		}
		prefs.setLoginPassword("secret");
		Activity splash = Robolectric.setupActivity(LoginFirstActivity.class);
		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(open(next).findViewById(R.id.main_bottom).isShown());
	}
}
