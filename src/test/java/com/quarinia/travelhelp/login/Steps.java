/*
 * Shared setup for the account tests. mobile, user and code read or write the backend's store
 * directly under its lock, while guide, logIn and pickPicture drive the app's screens through
 * AppTestCase's open, nextStarted and follow. Tests usually take a fresh number from mobile,
 * register it with user, and then reach the screens through guide.
 */
package com.quarinia.travelhelp.login;


import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.login.splash.LoginFirstActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.Store;

/** Steps the account tests share. */
final class Steps {
	/**
	 * Seeded from the clock so that separate runs are unlikely to start at the same number; the
	 * atomic increment keeps numbers distinct within one run, even across threads.
	 */
	private static final AtomicInteger numbers = new AtomicInteger((int) (System.nanoTime() % 10000000));

	/** A mobile number no other test uses. */
	static String mobile() {
		// The counter is cut to eight digits and zero-padded, so a counter of 1234567 gives
		// 13901234567; after 100000000 numbers the values repeat.
		return "139" + String.format("%08d", numbers.incrementAndGet() % 100000000);
	}

	/** A user with this number and password, registered at the backend. */
	static Store.User user(Backend backend, String mobile, String password) {
		// The lock is held while the new user's fields are filled, so other code that locks the
		// store never sees a half-built user.
		synchronized (backend.store) {
			Store.User u = backend.store.newUser();
			u.mobile = mobile;
			u.password = password;
			u.nickname = "n" + mobile;
			return u;
		}
	}

	/** The SMS code the backend made for the number, or null. */
	static String code(Backend backend, String mobile) {
		// The containsKey check turns a number with no code into null, instead of a failure from
		// reading "code" off a missing row.
		synchronized (backend.store) {
			return backend.store.table("codes").containsKey(mobile)
					? (String) backend.store.table("codes").get(mobile).get("code") : null;
		}
	}

	/** The app from its start to the guide screen. */
	static WXLoginActivity guide() {
		Activity splash = Robolectric.setupActivity(LoginFirstActivity.class);
		// The splash starts the next screen itself; the test opens that started activity and casts
		// it, so this fails with a ClassCastException if the splash leads anywhere other than
		// WXLoginActivity.
		return (WXLoginActivity) AppTestCase.open(AppTestCase.nextStarted(splash));
	}

	/** On the login screen, logs in with this number and password; the main screen it opens. */
	static MainActivity logIn(LoginActivity login, String mobile, String password) {
		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return AppTestCase.follow(login, MainActivity.class);
	}

	/** In the picker that the activity opened, picks the picture at this place and confirms. */
	static void pickPicture(Activity caller, int position) {
		Activity picker = AppTestCase.open(AppTestCase.nextStarted(caller));
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		grid.performItemClick(null, position, 0);
		// Clicking the item only selects the picture at that position; the photos_count view is
		// the confirm button that ends the pick.
		picker.findViewById(R.id.photos_count).performClick();
	}

}
