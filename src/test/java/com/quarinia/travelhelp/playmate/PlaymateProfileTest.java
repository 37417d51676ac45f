/*
 * Checks another player's profile. The first test opens it from the tab and covers the header
 * fields, the list of shares, opening a share's detail and unfollowing with the follow button. The
 * second opens it straight from an intent and checks a player whose address has no city and an id
 * that matches no account.
 */
package com.quarinia.travelhelp.playmate;

import static com.quarinia.travelhelp.playmate.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.fragment.Playmate;
import com.quarinia.travelhelp.playmate.mateplay.PlaymateInfo;
import com.quarinia.travelhelp.trends.FindDetill;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class PlaymateProfileTest extends AppTestCase {

	@Test
	public void theProfileShowsHeaderAndSharesOpensAShareAndUnfollows() throws Exception {
		Store.User me = user(backend, "看玩伴的人");
		Store.User mate = user(backend, "被看的玩伴");
		synchronized (backend.store) {
			mate.address = "云南-大理";
			// travelersStatus "1" makes the profile show identity_b and hide identity_v, as
			// asserted below.
			mate.travelersStatus = "1";
		}
		String sid = share(backend, mate, "大理五日");
		// Following the player makes it the only row on the tab and makes the follow button show
		// its selected drawable.
		Play.follow(backend, me.id, mate.id);
		prefs.setID(me.id);
		Playmate tab = playmateTab();
		ListView players = rows((PullToRefreshListView) tab.playMateFragment.getView().findViewById(R.id.pull_listView), 1);
		tapRow(players, 0);
		Activity profile = open(nextStarted(tab.getActivity()));

		View follow = profile.findViewById(R.id.playmate_follow);
		// The header fills asynchronously. Waiting on both the name and the drawable ensures the
		// follow state has arrived as well.
		await(() -> "被看的玩伴".equals(text(profile, R.id.playmate_info_name)) && shows(follow, R.drawable.follow_large_sele));
		assertEquals("大理", text(profile, R.id.playmate_info_addr));
		// One fan: me, from the follow above.
		assertEquals("1", text(profile, R.id.playmate_info_fensi));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.identity_b).getVisibility());
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.identity_v).getVisibility());

		ListView shares = rows((PullToRefreshListView) profile.findViewById(R.id.pull_listView), 1);
		assertEquals("大理五日", ((TextView) row(shares, 0).findViewById(R.id.mate_date)).getText().toString());
		tapRow(shares, 0);
		Intent detail = nextStarted(profile);
		assertEquals(FindDetill.class.getName(), detail.getComponent().getClassName());
		// The detail screen is keyed by the id that share returned, which is the share's id, not
		// the album's.
		assertEquals(sid, detail.getStringExtra("sid"));

		follow.performClick();
		await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows(backend, me.id, mate.id));
		// Unfollowing switches the button back to the plain drawable.
		assertTrue(shows(follow, R.drawable.follow_large));
	}

	@Test
	public void aPlayerWithNoCityAfterTheDashOrNoLongerThereOpens() throws Exception {
		Store.User me = user(backend, "看无城玩伴的人");
		Store.User mate = user(backend, "无城玩伴");
		synchronized (backend.store) {
			mate.address = "云南-";
		}
		prefs.setID(me.id);
		// Opened straight from an intent that carries tid, without going through the tab.
		Activity profile = Robolectric.buildActivity(PlaymateInfo.class, new Intent().putExtra("tid", mate.id))
				.setup().get();
		await(() -> "无城玩伴".equals(text(profile, R.id.playmate_info_name)));
		assertEquals("", text(profile, R.id.playmate_info_addr));

		// an account that is gone: its detail comes back without data
		Activity gone = Robolectric.buildActivity(PlaymateInfo.class, new Intent().putExtra("tid", "gone" + me.id))
				.setup().get();
		// No text will appear to wait for, so the test waits for the pending answers and then
		// checks that the name stayed empty.
		awaitAnswers();
		assertEquals("", text(gone, R.id.playmate_info_name));
	}
}
