/*
 * Gives each test a clean SharePreferenceUtil and a clock at the current time, then offers polling
 * helpers built on await. Await idles the main looper and sleeps until a condition holds. The
 * other helpers build on it to wait for answers or started screens. open and follow turn a started
 * intent into a running activity, postForm talks to the backend as an outside client, and gallery
 * installs a media-store provider that answers with freshly made pictures.
 */
package com.quarinia.travelhelp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.provider.MediaStore;

import com.android.volley.RequestQueue;
import com.quarinia.travelhelp.baseui.BaseApplication;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import backend.Backend;

/**
 * Base of the app's tests: the backend replacement, a fresh application with empty preferences
 * on a phone whose clock shows the current time, waiting for what the app does on its own
 * threads, and following the screen an activity opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** The backend replacement, started before any app class reads its address. */
	protected static final Backend backend = Backend.start();
	protected SharePreferenceUtil prefs;

	@Before
	public void freshPreferences() throws Exception {
		// SharePreferenceUtil keeps its instance in the static field preferenceUtil. Clearing it
		// by reflection makes getInstance build a new one on this test's application instead of
		// reusing the previous test's.
		Field single = SharePreferenceUtil.class.getDeclaredField("preferenceUtil");
		single.setAccessible(true);
		single.set(null, null);
		prefs = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	public interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void await(Condition condition) {
		// Each pass idles the main looper so posted callbacks run, then sleeps 20 ms to let the
		// app's worker threads and the backend make progress.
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

	/** Waits until every request the app has sent is answered and its answer handled. */
	public static void awaitAnswers() {
		final RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
		await(() -> {
			final int[] open = new int[1];
			// Volley's cancelAll offers every request the queue still holds to the filter. A
			// request leaves the queue only once it is finished, after its answer was delivered.
			queue.cancelAll(request -> {
				open[0]++;
				return false; // counts the request, cancels none
			});
			return open[0] == 0;
		});
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		await(new Condition() {
			public boolean holds() {
				// getNextStartedActivity removes the intent it returns, so each started screen is
				// handed out once and a later call sees only newer ones.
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
			// The intent must name an explicit component. Its class is loaded, and Robolectric
			// runs the activity through create, start, resume and visible with that intent.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent
					.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}



	/** Follows the screen the activity opens, checking its class. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		// Comparing class names first gives a readable failure when another screen was started,
		// before the cast could fail.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return type.cast(open(next));
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of the TextView with this id in the activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id in the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
	/** Posts the form (key, value, ...) to the backend replacement as another phone would. */
	public static String postForm(String path, String... keysAndValues) throws IOException {
		StringBuilder form = new StringBuilder();
		// Pairs are read two at a time, so an odd count throws at keysAndValues[i + 1]. Values are
		// URL-encoded and keys are not, so ("a", "x y") becomes a=x+y.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
		// setDoOutput makes the connection a POST; getInputStream throws IOException if the
		// backend answers with an error status.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
	/** The phone's gallery, holding n pictures of 40x30 (all it holds). */
	public static void gallery(int n) throws IOException {
		String[] paths = new String[n];
		for (int i = 0; i < n; i++) {
			File file = File.createTempFile("pic", ".png");
			// Each picture is a real PNG of 40x30 pixels in a temp file, all black because a new
			// BufferedImage holds zeros.
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
			paths[i] = file.getAbsolutePath();
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE");
		// Registered under MediaStore.AUTHORITY, the provider answers every media-store query of
		// the app. paths is set after create, so it is non-null only once gallery() has run.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY).get().paths = paths;
	}

	/** The phone's gallery: the pictures gallery() puts there. */
	public static class Gallery extends ContentProvider {
		String[] paths;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Rows are filled by position, so the query's projection must list exactly three
			// columns with the file path first, since MatrixCursor rejects rows of another length.
			// Uri, selection and order are ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				cursor.addRow(new Object[] { path, null, 1700000000L });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
