/*
 * Tests the counsellor application screen, reached from the Mine tab through the profile editor. A
 * user set up to meet all four conditions, shown as the marks adopt1 to adopt4, can apply and then
 * has a non-empty cid in the store. A fresh user is refused with a toast, and the condition marks
 * stay hidden.
 */
package com.quarinia.travelhelp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.quarinia.travelhelp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class CounsellorTest extends PersonalTestCase {

	/** The counsellor application, from the "Mine" tab through editing my profile. */
	private Activity certificate(Store.User u) {
		Activity main = mine(u);
		main.findViewById(R.id.tv_edit).performClick();
		Activity edit = open(nextStarted(main));
		edit.findViewById(R.id.rl_apply).performClick();
		return open(nextStarted(edit));
	}

	@Test
	public void aTravellerWhoMeetsTheFourConditionsBecomesACounsellor() throws Exception {
		Store.User u = Server.user("准顾问");
		u.head = "upload/head.png";
		// A mobile derived from the id so it differs per user; for example, id 7 gives
		// 13610000007.
		u.mobile = "136" + (10000000 + Integer.parseInt(u.id));
		// Builds the data the conditions look at: a head, a mobile, twenty followers posted
		// through the follow endpoint, and five shared albums.
		for (int i = 0; i < 20; i++) {
			Server.post("web/app_addCounselorAttention", "followId", u.id, "tid", Server.user("粉" + i).id);
		}
		for (int i = 0; i < 5; i++) {
			ProfileTest.share(u, "游记" + i);
		}
		final Activity cert = certificate(u);
		// Waits for the fourth mark and then expects the first three to be visible as well.
		await(() -> cert.findViewById(R.id.adopt4).getVisibility() == View.VISIBLE);
		for (int id : new int[] { R.id.adopt1, R.id.adopt2, R.id.adopt3 }) {
			assertEquals(View.VISIBLE, cert.findViewById(id).getVisibility());
		}
		cert.findViewById(R.id.btn_apply).performClick();
		await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(backend.store.users.get(u.id).cid.isEmpty());
	}

	@Test
	public void aNewTravellerIsRefused() throws Exception {
		final Activity cert = certificate(Server.user("新人"));
		// Waits for the conditions to load before tapping, so the refusal comes from the loaded
		// data and not from an empty screen.
		awaitAnswers();
		cert.findViewById(R.id.btn_apply).performClick();
		assertEquals("您的条件不满足", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, cert.findViewById(R.id.adopt2).getVisibility());
	}
}
