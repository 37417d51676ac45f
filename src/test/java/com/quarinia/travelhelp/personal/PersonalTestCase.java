/*
 * Shared base for the Mine-area tests. main fakes a stored login in prefs and lets the splash
 * screen start the main screen; mine also opens the Mine tab and waits for the profile to load.
 * shown lays the window out at a fixed size and searches its views for visible text, retrying
 * until that text appears. near climbs from the found view to a nearby control with a given id.
 */
package com.quarinia.travelhelp.personal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.login.splash.LoginFirstActivity;

import org.robolectric.Robolectric;

import backend.Store;

/** Tests of the "Mine" area: they start from the app's start with a stored login. */
public abstract class PersonalTestCase extends AppTestCase {

	/** Logs the user in as a stored login does and opens the main screen from the app's start. */
	Activity main(Store.User u) {
		// An ID and a password in prefs are what the splash finds on start, so it goes on to the
		// main screen.
		prefs.setID(u.id);
		prefs.setLoginPassword("secret");
		return open(nextStarted(Robolectric.setupActivity(LoginFirstActivity.class)));
	}

	/** The main screen on the "Mine" tab, once the profile has loaded. */
	Activity mine(Store.User u) {
		final Activity main = main(u);
		main.findViewById(R.id.home_account).performClick();
		// prefs.getName matching the nickname is the sign that the profile load has finished.
		await(() -> u.nickname.equals(prefs.getName()));
		return main;
	}

	/** Waits until the window shows a view with this text, and returns it. */
	static View shown(Activity a, String text) {
		return shown(a.getWindow().getDecorView(), text);
	}

	static View shown(final View root, final String text) {
		final View[] found = new View[1];
		await(() -> (found[0] = find(layout(root), text)) != null);
		return found[0];
	}

	static View layout(View root) {
		// Measures and lays out at a fixed 480 by 1600 on every try, so views added since the last
		// try, such as list rows, exist before the search.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
		return root;
	}

	private static View find(View v, String text) {
		// Only a visible TextView with exactly this text counts; the search is depth first and
		// returns the first match.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View in = find(((ViewGroup) v).getChildAt(i), text);
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	/** The nearest ancestor (or the view itself) that holds a view with this id. */
	static View near(View v, int id) {
		// Climbs one parent at a time until the id is found somewhere below the current view.
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(id);
	}
}
