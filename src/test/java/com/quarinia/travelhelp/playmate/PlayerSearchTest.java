/*
 * Tests searching for players from the playmate tab. One test covers the recommendation list,
 * following and unfollowing from a row, opening a profile, searching by name and a search with no
 * match. The other checks that a search result row reused for another player shows only that
 * player's city. Each test builds its players' names from a prefix unique to the run, so a name
 * search matches only users made in this test.
 */
package com.quarinia.travelhelp.playmate;

import static com.quarinia.travelhelp.playmate.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.fragment.Playmate;
import com.quarinia.travelhelp.playmate.mateplay.PlaymateInfo;
import com.quarinia.travelhelp.playmate.mateplay.PlaymateSearchResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Store;

public class PlayerSearchTest extends AppTestCase {

	@Test
	public void recommendedPlayersFollowAndUnfollowThenSearchByName() throws Exception {
		Store.User me = user(backend, "加玩伴的人");
		Store.User friend = user(backend, "我的朋友");
		Store.User hisFriend = user(backend, "朋友的朋友");
		// The prefix keeps users from earlier runs out of the name search, and the modulo keeps it
		// to at most five digits.
		String key = "寻人" + System.nanoTime() % 100000;
		Store.User target = user(backend, key + "甲");
		// hisFriend gets a share because the recommended row shows that player's latest album name
		// in mate_date.
		share(backend, hisFriend, "朋友的相册");
		Play.follow(backend, me.id, friend.id);
		// me follows friend and friend follows hisFriend, which makes hisFriend a friend of a
		// friend: the case the first recommended row covers.
		Play.follow(backend, friend.id, hisFriend.id);
		prefs.setID(me.id);
		Playmate tab = playmateTab();
		tab.playMateFragment.getView().findViewById(R.id.search_playmate).performClick();
		// Follows the intent the tab started into the search screen.
		Activity search = open(nextStarted(tab.getActivity()));

		// a player followed by a player I follow comes first
		ListView players = rows((PullToRefreshListView) search.findViewById(R.id.pull_listView), 1);
		View first = row(players, 0);
		assertEquals("朋友的朋友", text(first, R.id.mate_name));
		assertEquals("我的朋友也关注了他", text(first, R.id.tv_tip));
		assertEquals("朋友的相册", text(first, R.id.mate_date));
		first.findViewById(R.id.follow).performClick();
		// The follow is answered asynchronously, and the toast is the sign that the backend has
		// replied.
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(backend, me.id, hisFriend.id));
		// Checks the follow from the other side as well: me's id must appear in hisFriend's fan
		// list as the backend returns it.
		assertTrue(post(backend, "web/app_getMyFansList", "tid", hisFriend.id, "pageNo", "1", "pageSize", "10")
				.contains("\"id\":\"" + me.id + "\""));
		// The row is bound again so the checkbox reflects the adapter's data after the follow, not
		// just the view that was clicked.
		CheckBox box = (CheckBox) row(players, 0).findViewById(R.id.follow);
		assertTrue(box.isChecked());
		box.performClick();
		await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows(backend, me.id, hisFriend.id));
		// Tapping the row body opens the player's profile, with the player's user id as the tid
		// extra.
		row(players, 0).findViewById(R.id.ll_mate).performClick();
		Intent profile = nextStarted(search);
		assertEquals(PlaymateInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals(hisFriend.id, profile.getStringExtra("tid"));
		// inviting WeChat friends goes to the SDK, which has no WeChat here
		search.findViewById(R.id.search_weixin).performClick();

		search.findViewById(R.id.search_playmate2).performClick();
		Intent started = nextStarted(search);
		assertEquals(PlaymateSearchResult.class.getName(), started.getComponent().getClassName());
		Activity result = open(started);
		((TextView) result.findViewById(R.id.et_sraech_player)).setText(key);
		result.findViewById(R.id.search_button).performClick();
		// Waits for at least one result row before reading names.
		ListView found = rows((PullToRefreshListView) result.findViewById(R.id.pull_listView), 1);
		assertEquals(Arrays.asList(key + "甲"), names(found, R.id.fans_name));
		row(found, 0).findViewById(R.id.fans_follow).performClick();
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(backend, me.id, target.id));
		// Once followed, the player drops out of the results, leaving no data rows.
		assertEquals(0, names(found, R.id.fans_name).size());

		// a name nobody has
		((TextView) result.findViewById(R.id.et_sraech_player)).setText(key + "无此人");
		result.findViewById(R.id.search_button).performClick();
		// With no rows, the screen shows its not-found layout, rl_findno.
		await(() -> result.findViewById(R.id.rl_findno).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnPlayersCity() throws Exception {
		// The searcher's name lacks the key, so the search matches exactly the three players
		// below.
		prefs.setID(user(backend, "找城的人").id);
		String key = "城" + System.nanoTime() % 100000;
		Store.User dali = user(backend, key + "大理");
		Store.User dash = user(backend, key + "半城");
		user(backend, key + "无城");
		synchronized (backend.store) {
			dali.address = "云南-大理";
			// "云南-" has nothing after the dash and the third user has no address, so both must
			// show an empty city.
			dash.address = "云南-";
		}
		Activity result = Robolectric.setupActivity(PlaymateSearchResult.class);
		((TextView) result.findViewById(R.id.et_sraech_player)).setText(key);
		result.findViewById(R.id.search_button).performClick();
		ListView found = rows((PullToRefreshListView) result.findViewById(R.id.pull_listView), 3);
		List<String> names = names(found, R.id.fans_name);
		for (String other : new String[] { key + "半城", key + "无城" }) {
			// The Dali row is bound fresh on each pass, then its view is handed back as
			// convertView for another player's position, the way a scrolling list reuses rows.
			View reused = row(found, names.indexOf(key + "大理"));
			assertEquals("大理", text(reused, R.id.fans_addr));
			// names yields data indexes, and adding the header count turns them into adapter
			// positions.
			View again = found.getAdapter().getView(names.indexOf(other) + found.getHeaderViewsCount(), reused, found);
			assertEquals(other, text(again, R.id.fans_name));
			// The reused view must not keep the Dali row's city.
			assertEquals("", text(again, R.id.fans_addr));
		}
	}
}
