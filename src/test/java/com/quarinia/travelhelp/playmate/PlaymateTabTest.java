/*
 * Tests the playmate tab's two pages. The player page lists everyone the user follows. The
 * counsellor page lists the followed counsellors, sorts them by success rate or bid count, can be
 * filtered to those who won a bid, and has a popup that opens the two searches. The counsellor
 * cases rest on bids made with Play.bid, where "1" means won. Two tests bind a row and then reuse
 * its view for another row, to check that stars and cities are set afresh.
 */
package com.quarinia.travelhelp.playmate;

import static com.quarinia.travelhelp.playmate.Play.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.fragment.Playmate;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfo;
import com.quarinia.travelhelp.playmate.counsletor.SearchCounsletor;
import com.quarinia.travelhelp.playmate.mateplay.PlaymateInfo;
import com.quarinia.travelhelp.playmate.mateplay.SearchPlaymate;

import org.junit.Test;

import java.util.Arrays;

import backend.Store;

public class PlaymateTabTest extends AppTestCase {

	@Test
	public void theTabListsMyPlayersAndMyCounsellorsSortedAndFiltered() throws Exception {
		Store.User me = user(backend, "看列表的人");
		Store.User mate = user(backend, "玩伴一号");
		Store.User many = counselor(backend, "多标顾问", "成都", "丽江", "蜜月", "古迹");
		Store.User sure = counselor(backend, "稳标顾问", "成都", "丽江", "蜜月", "古迹");
		Store.User none = counselor(backend, "未中顾问", "成都", "丽江", "蜜月", "古迹");
		// many gets one won bid and one other bid, sure one won bid, and none one bid not won.
		// These make the sort results below.
		bid(backend, many, "1");
		bid(backend, many, "0");
		bid(backend, sure, "1");
		bid(backend, none, "0");
		for (Store.User u : new Store.User[] { mate, many, sure, none }) {
			Play.follow(backend, me.id, u.id);
		}
		prefs.setID(me.id);
		Playmate tab = playmateTab();

		ListView players = rows((PullToRefreshListView) tab.playMateFragment.getView().findViewById(R.id.pull_listView), 4);
		// The player page lists every followed user, counsellors included, in the order they were
		// followed.
		assertEquals(Arrays.asList("玩伴一号", "多标顾问", "稳标顾问", "未中顾问"), names(players, R.id.fans_name));
		tapRow(players, 0);
		Intent profile = nextStarted(tab.getActivity());
		assertEquals(PlaymateInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals(mate.id, profile.getStringExtra("tid"));

		// tv_vp2 switches the tab to the counsellor page.
		tab.getView().findViewById(R.id.tv_vp2).performClick();
		View page = tab.counsletorFragment.getView();
		ListView counsellors = rows((PullToRefreshListView) page.findViewById(R.id.pull_listView), 3);
		assertEquals(Arrays.asList("多标顾问", "稳标顾问", "未中顾问"), names(counsellors, R.id.fans_name));
		// rl_lv sorts by success rate. sure has one won bid out of one, shows 100% and comes
		// before many, which has one won bid out of two.
		page.findViewById(R.id.rl_lv).performClick();
		await(() -> names(counsellors, R.id.fans_name).get(0).equals("稳标顾问"));
		assertEquals("100%", textOf(row(counsellors, 0), R.id.fans_fans));
		// rl_shu1 sorts by bid count: many has two bids and the others one each.
		page.findViewById(R.id.rl_shu1).performClick();
		await(() -> names(counsellors, R.id.fans_name).get(0).equals("多标顾问"));
		assertEquals("2", textOf(row(counsellors, 0), R.id.fans_playmate));
		// only the counsellors who won a bid
		((CheckBox) page.findViewById(R.id.btn_all)).setChecked(false);
		// The list is read right after unchecking btn_all, with no wait, so the filter must take
		// effect at once. It keeps the bid-count order, leaving sure at index 1.
		assertEquals(Arrays.asList("多标顾问", "稳标顾问"), names(counsellors, R.id.fans_name));
		tapRow(counsellors, 1);
		Intent info = nextStarted(tab.getActivity());
		assertEquals(CounsletorInfo.class.getName(), info.getComponent().getClassName());
		// The counsellor screen receives both the counsellor id and the user id.
		assertEquals(sure.cid, info.getStringExtra("id"));
		assertEquals(sure.id, info.getStringExtra("tid"));

		// the popup opens the two searches
		tab.getView().findViewById(R.id.rl_right).performClick();
		// Robolectric keeps the last popup window the application showed, which is how the menu's
		// content view is reached.
		View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.popuw_editer).performClick();
		assertEquals(SearchPlaymate.class.getName(), nextStarted(tab.getActivity()).getComponent().getClassName());
		// Opens the popup again for the second item.
		tab.getView().findViewById(R.id.rl_right).performClick();
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popuw_detel).performClick();
		assertEquals(SearchCounsletor.class.getName(), nextStarted(tab.getActivity()).getComponent().getClassName());
	}

	@Test
	public void aCounsellorRowShowsItsOwnStarsAfterSorting() throws Exception {
		Store.User me = user(backend, "看星级的人");
		Store.User five = counselor(backend, "五星顾问", "成都", "丽江", "蜜月", "古迹");
		// An empty city, so this counsellor's address field must be empty when drawn.
		Store.User two = counselor(backend, "二星顾问", "", "丽江", "蜜月", "古迹");
		synchronized (backend.store) {
			// Ratings are written straight into the counsellor rows, as strings in the start
			// field.
			backend.store.table("counselors").get(five.cid).put("start", "5");
			backend.store.table("counselors").get(two.cid).put("start", "2");
		}
		// two gets one bid and five none, so sorting by bid count moves two to the top.
		bid(backend, two, "0");
		Play.follow(backend, me.id, five.id);
		Play.follow(backend, me.id, two.id);
		prefs.setID(me.id);
		Playmate tab = playmateTab();
		tab.getView().findViewById(R.id.tv_vp2).performClick();
		View page = tab.counsletorFragment.getView();
		ListView counsellors = rows((PullToRefreshListView) page.findViewById(R.id.pull_listView), 2);
		// Reads the view on screen rather than a fresh binding, so that after the sort the same
		// view is rebound with the other counsellor.
		await(() -> shown(counsellors, 0) != null && "五星顾问".equals(textOf(shown(counsellors, 0), R.id.fans_name)));
		assertEquals(5, stars(shown(counsellors, 0)));
		// 投标数 puts the rated-2 counsellor into the row view that showed five stars
		page.findViewById(R.id.rl_shu1).performClick();
		await(() -> "二星顾问".equals(textOf(shown(counsellors, 0), R.id.fans_name)));
		assertEquals(2, stars(shown(counsellors, 0)));
		// The reused view must also drop the first counsellor's city.
		assertEquals("", textOf(shown(counsellors, 0), R.id.fans_addr));
	}

	@Test
	public void aReusedPlayerRowShowsOnlyItsOwnCity() throws Exception {
		Store.User me = user(backend, "看无城列表的人");
		Store.User dali = user(backend, "大理列表玩伴");
		Store.User dash = user(backend, "半城列表玩伴");
		Store.User none = user(backend, "无城列表玩伴");
		synchronized (backend.store) {
			dali.address = "云南-大理";
			dash.address = "云南-";
		}
		for (Store.User u : new Store.User[] { dali, dash, none }) {
			Play.follow(backend, me.id, u.id);
		}
		prefs.setID(me.id);
		ListView players = rows((PullToRefreshListView) playmateTab().playMateFragment.getView()
				.findViewById(R.id.pull_listView), 3);
		// i covers the second and third players. Each time, row 0 (the Dali player) is bound fresh
		// and its view is then reused for row i.
		for (int i = 1; i < 3; i++) {
			View reused = row(players, 0);
			assertEquals("大理", textOf(reused, R.id.fans_addr));
			assertEquals("", textOf(players.getAdapter().getView(i + players.getHeaderViewsCount(), reused, players),
					R.id.fans_addr));
		}
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView, and
	 * NullPointerException if the row has no view with this id.
	 */
	private static String textOf(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
