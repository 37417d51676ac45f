/*
 * Base of the route-tab tests. It stores users, plans, albums and photos at the in-process
 * backend, either directly or by posting forms as another phone would. It logs a user in through
 * the splash screen with main(), keeping that screen's controller so backToMain can bring it back
 * to the front, and it offers lookups of stored rows and of the cover placeholder. Writes to
 * backend.store are made under its lock.
 */
package com.quarinia.travelhelp.routemanage;


import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.login.splash.LoginFirstActivity;
import com.quarinia.travelhelp.routemanage.fragment.TravePhoto;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Albums;
import backend.Store;

/** Tests of the route tab: they start from the app's start with a stored login. */
public abstract class Route extends AppTestCase {
	/**
	 * Shared by every test in the run, so nicknames stay distinct across tests.
	 */
	private static int count;

	/** A new traveller stored at the backend. */
	static Store.User user(String nickname) {
		synchronized (backend.store) {
			Store.User u = backend.store.newUser();
			// The counter suffix makes repeated nicknames unique.
			u.nickname = nickname + (++count);
			// Eight zero-padded digits after 137. For example, a value of 1234 gives 13700001234.
			u.mobile = "137" + String.format("%08d", (System.nanoTime() / 1000 + count) % 100000000);
			u.address = "广东-广州";
			return u;
		}
	}

	/**
	 * Set by main(); backToMain needs main() to have run first.
	 */
	private ActivityController<?> main;

	/** Logs the user in as a stored login does and opens the main screen (the route tab) from the app's start. */
	Activity main(Store.User u) throws Exception {
		prefs.setID(u.id);
		prefs.setLoginPassword("secret");
		// The splash screen, finding a stored id and password, starts the next screen. Its intent
		// decides which class is built here.
		Intent intent = nextStarted(Robolectric.setupActivity(LoginFirstActivity.class));
		// asSubclass throws if the started component is not an Activity.
		main = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		return (Activity) main.get();
	}

	/** The main screen comes back to the front (the screens opened over it are left). */
	void backToMain() {
		// Pausing and resuming makes the main screen run its resume steps again.
		main.pause().resume();
	}

	/** Follows the screen the activity opens, checking its class. */

	/** A PNG of this size, as bytes. */
	static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** In the picker that the activity opened, ticks the first n pictures and confirms; returns the picker. */
	static Activity pick(Activity caller, int n) {
		// Launches the picker that the caller started. Grid positions 0 to n-1 are ticked, and
		// photos_count confirms the choice.
		Activity picker = open(nextStarted(caller));
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		for (int i = 0; i < n; i++) {
			grid.performItemClick(null, i, i);
		}
		picker.findViewById(R.id.photos_count).performClick();
		return picker;
	}

	/** Posts to the backend replacement as another phone would; returns the answer's data. */
	static JsonElement post(String path, String... keysAndValues) throws Exception {
		// Returns the data member of the JSON answer, or null when the answer has none.
		return JsonParser.parseString(AppTestCase.postForm(path, keysAndValues)).getAsJsonObject().get("data");
	}

	/** An album of the user from 2026-06-01 over the days; returns its id. */
	static String album(Store.User u, String name, int days) throws Exception {
		String cover = "cover" + System.nanoTime();
		synchronized (backend.store) {
			backend.store.objects.put(cover, png(80, 60));
		}
		// The end date is built by appending days to a fixed prefix, so it forms a valid date only
		// for 1 to 9 days.
		return post("web/app_addAlbum", "tid", u.id, "image", cover, "name", name, "purpose", "桂林", "beginDate",
				"2026-06-01", "endDate", "2026-06-0" + days, "days", "" + days).getAsString();
	}

	/** A 40x30 photo with this caption in the album's day; returns its id. */
	static String photo(String albumId, int day, String content) throws Exception {
		String key = "k" + System.nanoTime();
		synchronized (backend.store) {
			backend.store.objects.put(key, png(40, 30));
		}
		return post("web/app_addPhoto", "albumId", albumId, "day", "" + day, "image", key, "content", content, "time",
				"2026-06-01 10:00:00").getAsString();
	}

	/** From the route tab, the first album, once its days are loaded. */
	static CreatTrave openAlbum(final Activity main) {
		await(() -> ((ListView) main.findViewById(R.id.route_album_lv)).getCount() > 0);
		ListView list = (ListView) main.findViewById(R.id.route_album_lv);
		list.performItemClick(null, 0, 0);
		final CreatTrave album = follow(main, CreatTrave.class);
		// Waits until the day fragments exist and the first day's list has an adapter.
		await(() -> album.listfragment != null && day(album, 0).trave_lv.getAdapter() != null);
		return album;
	}

	static TravePhoto day(CreatTrave album, int i) {
		return (TravePhoto) album.listfragment.get(i);
	}

	/** A plan by a new counsellor; fields in pairs. */
	static String plan(Store.User counsellor, String... fields) {
		Map<String, Object> m = new LinkedHashMap<>();
		// Fields come in name/value pairs; an odd count throws at the missing value.
		for (int i = 0; i < fields.length; i += 2) {
			m.put(fields[i], fields[i + 1]);
		}
		return Albums.addScheme(backend.store, counsellor, m);
	}

	/** Whether the image view shows the cover placeholder (while loading, or for no cover). */
	static boolean placeholder(ImageView v) {
		// Compares bitmaps pixel by pixel with sameAs, so the holder drawable must be a
		// BitmapDrawable.
		Drawable holder = RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.holder_bg);
		return v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().sameAs(((BitmapDrawable) holder).getBitmap());
	}

	static Map<String, Object> row(String table, String id) {
		synchronized (backend.store) {
			// Returns null when the table has no row with this id.
			return backend.store.table(table).get(id);
		}
	}

}
