/*
 * Builds backend fixtures for the playmate tests and drives the app's screens under Robolectric.
 * The fixture helpers either go through the app's own endpoints via AppTestCase.postForm, or read
 * and write rows in backend.store's tables while holding the store's monitor, the same lock the
 * tests take around every direct store access. The list helpers share one convention: a row index
 * counts data rows from 0, and the list's header count is added to get the adapter position. Lists
 * and fragments fill asynchronously, so the helpers wait through AppTestCase.await before reading
 * them.
 */
package com.quarinia.travelhelp.playmate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.home.fragment.Playmate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;
import backend.Playmates;
import backend.Store;

/** Helpers of the playmate tests: users in the backend, and driving lists, dialogs and results. */
final class Play {
	/**
	 * Counter mixed into each sign-up's open id next to System.nanoTime, so two users created
	 * within the same clock tick still get different ids.
	 */
	private static int serial;

	private Play() {
	}

	/** Posts the fields (key, value, ...) to the backend path and returns the answer's text. */
	static String post(Backend backend, String path, String... fields) throws Exception {
		// Fields alternate name and value, for example ("tid", "7", "pageNo", "1"), and are handed
		// to AppTestCase.postForm as given.
		return AppTestCase.postForm(path, fields);
	}

	/** A new user signed up through the backend (WeChat sign-up), with a name unique to the run. */
	static Store.User user(Backend backend, String name) throws Exception {
		// An open id looks like "i5-<nanos>-<serial>". The clock part keeps users from separate
		// runs apart, and the serial keeps users from the same run apart.
		String openId = "i5-" + System.nanoTime() + "-" + (++serial);
		// Signs up through the same endpoint the app uses, with an empty head image and sex "1".
		// After that the store holds the user under this open id.
		post(backend, "web/app_wxRegist", "weixin", openId, "head", "", "nickname", name, "sex", "1");
		// The user is looked up by the open id just registered, so the answer's text is never
		// parsed.
		return backend.store.userByWeixin(openId);
	}

	/** A new counsellor with the given main items. */
	static Store.User counselor(Backend backend, String name, String city, String endCity, String theme,
			String largeClass) throws Exception {
		Store.User u = user(backend, name);
		// The user and its counsellor row are changed under the store's lock, which the other
		// helpers also hold for direct store access.
		synchronized (backend.store) {
			// The address is stored as province, a dash, then the city. The city tests build
			// "云南-大理" and "云南-" and expect the screens to show only the part after the dash.
			u.address = "省-" + city;
			// Makes u a counsellor and writes its specialities and signature into the map that
			// Playmates.counselor returns.
			Map<String, Object> c = Playmates.counselor(backend.store, u);
			c.put("goodEndCity", endCity);
			c.put("goodTheme", theme);
			c.put("goodLargeClass", largeClass);
			c.put("propaganda", name + "的签名");
		}
		return u;
	}

	/** tid follows followId, through the app's endpoint. */
	static void follow(Backend backend, String tid, String followId) throws Exception {
		// Goes through the app's endpoint so the backend applies its own follow handling. The
		// follows helper below, by contrast, reads the table directly.
		post(backend, "web/app_addCounselorAttention", "followId", followId, "tid", tid);
	}

	/** Whether tid follows followId (issue 4's follows table). */
	static boolean follows(Backend backend, String tid, String followId) {
		synchronized (backend.store) {
			// Scans every follow row and returns true on the first row where both tid and followId
			// match, so duplicate rows make no difference.
			for (Map<String, Object> f : backend.store.table("follows").values()) {
				if (tid.equals(f.get("tid")) && followId.equals(f.get("followId"))) {
					return true;
				}
			}
			return false;
		}
	}

	/** Whether the view's background is the drawable of this id. */
	static boolean shows(View view, int drawableId) {
		// A view with no background counts as not showing. Otherwise Robolectric's shadow of the
		// drawable records the resource id it was created from, and that id is compared with
		// drawableId.
		return view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == drawableId;
	}

	/** A bid of the counsellor on a new demand; won when status is "1". */
	static void bid(Backend backend, Store.User counselor, String status) {
		synchronized (backend.store) {
			// A bid that belongs to no particular demand (empty tdid). It is tied to the
			// counsellor through both the counsellor id and the user id.
			Map<String, Object> b = new java.util.LinkedHashMap<>();
			// The value from nextId is stored as the row's id field and is also used as the table
			// key below.
			b.put("id", backend.store.nextId());
			b.put("tdid", "");
			b.put("cid", counselor.cid);
			b.put("tid", counselor.id);
			// The counsellor tests count the "1" rows as won bids and every row as a bid.
			b.put("status", status);
			backend.store.table("bids").put((String) b.get("id"), b);
		}
	}

	/** Day 1 of a new album of the user, shared; returns the share's id. */
	static String share(Backend backend, Store.User u, String albumName) {
		synchronized (backend.store) {
			// The album is created first because the share row points at it through paid.
			Map<String, Object> a = new java.util.LinkedHashMap<>();
			a.put("id", backend.store.nextId());
			a.put("tid", u.id);
			a.put("name", albumName);
			a.put("image", "");
			a.put("day", 1);
			a.put("ctime", Store.now());
			backend.store.table("albums").put((String) a.get("id"), a);
			Map<String, Object> s = new java.util.LinkedHashMap<>();
			s.put("id", backend.store.nextId());
			s.put("tid", u.id);
			s.put("paid", a.get("id"));
			// p_day is the string "1" here, while the album's day field holds the integer 1.
			s.put("p_day", "1");
			s.put("status", "0");
			s.put("ctime", Store.now());
			backend.store.table("shares").put((String) s.get("id"), s);
			// The share's id is returned, not the album's. The share detail screen receives this
			// value as its sid extra.
			return (String) s.get("id");
		}
	}

	/** The main screen, as a stored login opens it, showing the playmate tab. */
	static Playmate playmateTab() {
		// setupActivity runs create, start and resume. The login the screen sees is whatever prefs
		// id the test set beforehand.
		FragmentActivity main = Robolectric.setupActivity(MainActivity.class);
		// Clicking home_message switches the main screen to the playmate tab.
		main.findViewById(R.id.home_message).performClick();
		// The nested player page gets its view only after the click, so this waits until the tab
		// is visible and that page has a view.
		AppTestCase.await(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof Playmate && f.isVisible() && ((Playmate) f).playMateFragment.getView() != null) {
					return true;
				}
			}
			return false;
		});
		// Returns the first Playmate fragment the manager holds, or null if it holds none.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof Playmate) {
				return (Playmate) f;
			}
		}
		return null;
	}

	/** The fragment of this class in the activity or nested in its fragments, once it has a view. */
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		// A one-slot array lets the lambda keep what it found, because a local variable cannot be
		// assigned from inside a lambda.
		final Object[] found = new Object[1];
		// Repeats the whole tree search until a matching fragment that has a view turns up.
		AppTestCase.await(() -> (found[0] = find(activity.getSupportFragmentManager().getFragments(), type)) != null);
		return type.cast(found[0]);
	}

	/**
	 * Depth-first search: each fragment is checked before its children, and the first match in
	 * list order wins.
	 */
	private static Fragment find(java.util.List<Fragment> fragments, Class<?> type) {
		// A null list from a fragment manager is treated as empty.
		for (Fragment f : fragments == null ? java.util.Collections.<Fragment>emptyList() : fragments) {
			if (f != null && type.isInstance(f) && f.getView() != null) {
				return f;
			}
			// Null entries in the list are skipped, and the search does not descend into them.
			Fragment inner = f == null ? null : find(f.getChildFragmentManager().getFragments(), type);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** The names shown by the rows of a list (view id of the name in a row). */
	static java.util.List<String> names(ListView lv, int nameId) {
		java.util.List<String> names = new java.util.ArrayList<>();
		// Counts only data rows. The adapter count includes headers and footers, so with one
		// header and four players the count is 5 and the loop runs 4 times.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
			// Each row is bound afresh through the adapter, so rows that are off screen are read
			// too.
			names.add(((TextView) row(lv, i).findViewById(nameId)).getText().toString());
		}
		return names;
	}

	/** Waits until the pull list holds at least n rows. */
	static ListView rows(final PullToRefreshListView list, final int n) {
		// The pull list wraps a plain ListView, and all the list helpers work on that inner view.
		final ListView lv = list.getRefreshableView();
		// The adapter can still be null before the first answer arrives, hence the check before
		// counting.
		AppTestCase.await(() -> lv.getAdapter() != null
				&& lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n);
		return lv;
	}

	/** The bound view of row index (0 = the first data row). */
	static View row(ListView lv, int index) {
		// Turns a data index into an adapter position. For example, index 0 with one header gives
		// position 1.
		int p = index + lv.getHeaderViewsCount();
		// A null convertView asks the adapter for a new row rather than one of the views on
		// screen.
		return lv.getAdapter().getView(p, null, lv);
	}

	/** The view that the list shows on screen for row index (0 = the first data row). */
	static View shown(ListView lv, int index) {
		// Only visible rows have child views, so the result is null for a row scrolled out of
		// view. For example, index 0 with one header and first visible position 0 gives child 1.
		return lv.getChildAt(index + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** How many of the row's five stars are visible. */
	static int stars(View row) {
		int n = 0;
		for (int id : new int[] { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 }) {
			// A star counts only when it is VISIBLE. INVISIBLE and GONE both count as hidden.
			n += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/** Taps row index (0 = the first data row) as the list would. */
	static void tapRow(ListView lv, int index) {
		int p = index + lv.getHeaderViewsCount();
		// Passes a freshly bound row, the adapter position and that position's item id, the same
		// arguments a real tap passes to the item click listener.
		lv.performItemClick(row(lv, index), p, lv.getAdapter().getItemId(p));
	}

	/** The first view under root that shows exactly this text. */
	static TextView withText(View root, String text) {
		// The whole text must match; a text that only contains it does not count.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		// Children are searched in order, depth first, so the first match in layout order is
		// returned, or null if there is none.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** In the wheel dialog shown last, taps the item and then the confirm button. */
	static void pickInWheel(String item, int sureId) {
		// Only the most recent dialog is searched, so the wheel has to be the last dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		// Throws a NullPointerException if no view in the dialog shows exactly the item's text.
		withText(root, item).performClick();
		root.findViewById(sureId).performClick();
	}

	/** Hands the result that the screen set to the activity that started it. */
	static void returnResult(Activity caller, Intent started, Activity screen) {
		// The screen must have finished itself before its result code and result intent are handed
		// to the caller through the caller's shadow.
		assertEquals(true, screen.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}
}
