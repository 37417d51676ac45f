/*
 * Tests the main screen after a stored login. The unread-news dot follows the news count in prefs,
 * and back must be pressed twice to leave. The Mine tab and the route header show the user's name
 * and only the city part of a province-dash-city address.
 */
package com.quarinia.travelhelp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quarinia.travelhelp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Store;

public class MainScreenTest extends PersonalTestCase {

	@Test
	public void theDotShowsUnreadMessagesAndBackTwiceLeaves() throws Exception {
		Store.User u = Server.user("dot");
		Map<String, Object> news = new LinkedHashMap<>();
		news.put("tid", u.id);
		news.put("status", 0);
		// An unread news row with status 0, put straight into the store under a key unique to the
		// user; the main screen counts it into prefs.getNews.
		backend.store.table("news").put("i4-news-" + u.id, news);
		final Activity main = main(u);
		await(() -> main.findViewById(R.id.select_dian).getVisibility() == View.VISIBLE);
		assertEquals(1, prefs.getNews());
		// The dot is checked right after the count is set to zero, with no wait, so a prefs change
		// must reach the dot directly.
		prefs.setNews(0);
		assertEquals(View.GONE, main.findViewById(R.id.select_dian).getVisibility());

		// Back is sent straight to onKeyDown; the first press only shows a toast, and the second
		// finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void theMineTabShowsMyProfile() throws Exception {
		Store.User u = Server.user("小明");
		// The address holds a province and a city joined by a dash; only the city part must be
		// shown.
		u.address = "广东-广州";
		final Activity main = main(u);
		main.findViewById(R.id.home_account).performClick();
		await(() -> "小明".equals(((TextView) main.findViewById(R.id.mine_name)).getText().toString()));
		assertEquals("广州", ((TextView) main.findViewById(R.id.mine_addr)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.mine_counsletor).getVisibility());
	}

	@Test
	public void aProvinceWithoutACityShowsNoCity() throws Exception {
		Store.User u = Server.user("云南人");
		// Nothing follows the dash, so both the route header and the Mine tab must show an empty
		// city rather than the province.
		u.address = "云南-";
		final Activity main = main(u);
		await(() -> "云南人".equals(text(main, R.id.route_tv_name)));
		assertEquals("", text(main, R.id.route_tv_place));
		main.findViewById(R.id.home_account).performClick();
		await(() -> "云南人".equals(text(main, R.id.mine_name)));
		assertEquals("", text(main, R.id.mine_addr));
	}
}
