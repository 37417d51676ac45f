/*
 * Tests the travel-needs list on the Mine tab: a need posted to the backend for the user shows up
 * there, and its delete button removes it from the store.
 */
package com.quarinia.travelhelp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.quarinia.travelhelp.R;

import org.junit.Test;

import java.util.Map;

import backend.Store;

public class NeedsTest extends PersonalTestCase {

	@Test
	public void myTravelNeedsAreListedAndOneCanBeDeleted() throws Exception {
		Store.User u = Server.user("出行者");
		// The end city carries the user id, so the row can be found among needs that other tests
		// posted.
		Server.post("web/app_setDemand", "tid", u.id, "startCity", "上海", "endCity", "拉萨" + u.id,
				"startTime", "2027-5-1", "endTime", "2027-5-7", "num", "2人", "money", "1千-3千元", "way", "1");
		String id = null;
		for (Map<String, Object> d : backend.store.table("demands").values()) {
			// Keeps the id of the last demand whose tid is this user's, which is the only one
			// posted here.
			id = u.id.equals(d.get("tid")) ? (String) d.get("id") : id;
		}
		Activity main = mine(u);
		main.findViewById(R.id.mine_info).performClick();
		main.findViewById(R.id.rl_mine_req).performClick();
		final Activity needs = open(nextStarted(main));
		near(shown(needs, "拉萨" + u.id), R.id.delete).performClick();
		// Waits for rl_customneed to show, which follows the delete of the only need.
		await(() -> needs.findViewById(R.id.rl_customneed).getVisibility() == View.VISIBLE);
		assertNull(backend.store.table("demands").get(id));
		assertEquals("删除成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
