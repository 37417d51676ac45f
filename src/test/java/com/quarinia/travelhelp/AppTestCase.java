package com.quarinia.travelhelp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quarinia.travelhelp.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Backend;

/**
 * Base of the app's tests: the backend replacement, a fresh application with empty preferences,
 * waiting for what the app does on its own threads, and following the screen an activity opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** The backend replacement, started before any app class reads its address. */
	protected static final Backend backend = Backend.start();
	protected SharePreferenceUtil prefs;

	@Before
	public void freshPreferences() throws Exception {
		Field single = SharePreferenceUtil.class.getDeclaredField("preferenceUtil");
		single.setAccessible(true);
		single.set(null, null);
		prefs = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	public interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void await(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		await(new Condition() {
			public boolean holds() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Opens the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent
					.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
