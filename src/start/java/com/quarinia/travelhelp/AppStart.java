/*
 * Boots the app the way a launch would and follows it unattended. After setting up
 * LoginFirstActivity, it idles the main looper in 50 ms steps and opens each activity the current
 * screen starts, until 3 s pass with no new screen. It then prints the visible texts of the last
 * screen and renders its decor view into a PNG.
 */
package com.quarinia.travelhelp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinia.travelhelp.login.splash.LoginFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * The app's start under Robolectric, as a phone would run it: the backend replacement, then the
 * Application and the launcher, the clock set to the current time; it follows the screens the app
 * opens by itself, prints the one that shows and saves a picture of it as target/start.png. Not a
 * test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	static {
		// Runs once when the class is initialized, so the backend is up before the app sends its
		// first request.
		Backend.start();
	}

	@Test
	public void start() throws Exception {
		// Robolectric's clock otherwise starts from its own fixed value instead of the current
		// time.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Activity screen = Robolectric.setupActivity(LoginFirstActivity.class);
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = AppTestCase.open(next);
				// Each new screen restarts the 3 s quiet window, so a chain of redirects is
				// followed to its end.
				end = System.currentTimeMillis() + 3000;
			}
			Thread.sleep(50);
		}
		System.out.println("Screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Hidden views and everything under them are skipped, and only non-empty TextViews are
		// printed, depth first.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
