/*
 * Tests the counsellor search: the recommended list on SearchCounsletor, the four filters (start
 * city, destination, theme, large class) and the CounsletorSearchResult list they lead to.
 * searchCounsellors opens the search from the Playmate tab and is reused by other tests;
 * pickBySearch drives either city picker by typing a name and tapping the single match. The main
 * test creates one counsellor matching all four filters and four that each differ in one field,
 * then checks that only the first is found. Two more tests cover an empty result and row views
 * reused between counsellors.
 */
package com.quarinia.travelhelp.playmate;

import static com.quarinia.travelhelp.playmate.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.home.fragment.Playmate;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfo;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorSearchResult;
import com.quarinia.travelhelp.playmate.counsletor.SearchCounsletor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backend.Store;

public class CounsellorSearchTest extends AppTestCase {

	/** SearchCounsletor, opened from the search row of the counsellor tab. */
	static Activity searchCounsellors() {
		Playmate tab = playmateTab();
		tab.getView().findViewById(R.id.tv_vp2).performClick();
		// The counsellor page's view appears only after tv_vp2 is tapped, so the search row is
		// looked up once it exists.
		await(() -> tab.counsletorFragment.getView() != null);
		tab.counsletorFragment.getView().findViewById(R.id.search).performClick();
		return open(nextStarted(tab.getActivity()));
	}

	/** Types the name into the picker's search box and taps the one city found. */
	static void pickBySearch(Activity caller, Intent started, String name) {
		Activity picker = open(started);
		// The start picker fills a hot-city grid and the destination picker a container of pages;
		// typing waits until whichever of the two is present has content.
		await(() -> picker.findViewById(R.id.remen_city) != null
				&& ((android.widget.GridView) picker.findViewById(R.id.remen_city)).getCount() > 0
				|| ((android.view.ViewGroup) picker.findViewById(R.id.city_creat_container)) != null
				&& ((android.view.ViewGroup) picker.findViewById(R.id.city_creat_container)).getChildCount() > 0);
		((TextView) picker.findViewById(R.id.search_city)).setText(name);
		ListView found = (ListView) picker.findViewById(R.id.swipe_listview);
		// The name must match exactly one city; a query with several matches would keep this wait
		// from ending.
		await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		row(found, 0).findViewById(R.id.tv_city_item).performClick();
		// The picker's result is delivered to the caller as the answer to the intent it started.
		returnResult(caller, started, picker);
	}

	@Test
	public void recommendedCounsellorsThenEachFilterNarrowsTheSearch() throws Exception {
		Store.User me = user(backend, "找顾问的人");
		// The time-based prefix, e.g. 顾12345, keeps this run's names apart from rows other tests
		// left in the shared backend.
		String n = "顾" + System.nanoTime() % 100000;
		Store.User all = counselor(backend, n + "全中", "成都", "丽江", "蜜月", "古迹");
		// Each differs from the full match in exactly one field: large class, theme, destination,
		// start city.
		Store.User[] others = { counselor(backend, n + "类不同", "成都", "丽江", "蜜月", "海岛"),
				counselor(backend, n + "题不同", "成都", "丽江", "亲子", "古迹"),
				counselor(backend, n + "地不同", "成都", "三亚", "蜜月", "古迹"),
				counselor(backend, n + "城不同", "西安", "丽江", "蜜月", "古迹") };
		// Five bids of "1" are expected to put this counsellor first in the recommended list, as
		// the assertion below checks.
		for (int i = 0; i < 5; i++) {
			bid(backend, all, "1");
		}
		prefs.setID(me.id);
		Activity search = searchCounsellors();

		ListView recommended = rows((PullToRefreshListView) search.findViewById(R.id.pull_listView), 1);
		assertEquals(n + "全中", names(recommended, R.id.fans_name).get(0));
		tapRow(recommended, 0);
		Intent info = nextStarted(search);
		assertEquals(CounsletorInfo.class.getName(), info.getComponent().getClassName());
		// The profile is opened with the counsellor's cid as the id extra.
		assertEquals(all.cid, info.getStringExtra("id"));

		search.findViewById(R.id.search_country).performClick();
		pickBySearch(search, nextStarted(search), "成都");
		search.findViewById(R.id.search_destination).performClick();
		pickBySearch(search, nextStarted(search), "丽江");
		search.findViewById(R.id.search_theme).performClick();
		// Theme and large class come from a wheel confirmed with the sure button.
		pickInWheel("蜜月", R.id.sure);
		search.findViewById(R.id.search_lei).performClick();
		pickInWheel("古迹", R.id.sure);
		((BaseActivity) search).getRightImageView().performClick();
		Intent started = nextStarted(search);
		assertEquals(CounsletorSearchResult.class.getName(), started.getComponent().getClassName());
		Activity result = open(started);
		ListView found = rows((PullToRefreshListView) result.findViewById(R.id.pull_listView), 1);
		List<String> names = names(found, R.id.fans_name);
		assertTrue(names.contains(n + "全中"));
		// The nickname is the assertion message, so a failure names the counsellor that slipped
		// through.
		for (Store.User other : others) {
			assertTrue(other.nickname, !names.contains(other.nickname));
		}
	}

	@Test
	public void aSearchWithNoMatchShowsTheNothingFoundNote() throws Exception {
		prefs.setID(user(backend, "没找到的人").id);
		// Built directly from the four filter extras, with a destination and theme expected to
		// match nothing, so the note must replace the list.
		Activity result = Robolectric.buildActivity(CounsletorSearchResult.class, new Intent()
				.putExtra("currentCity", "").putExtra("goodEndCity", "开普敦")
				.putExtra("goodTheme", "团建").putExtra("goodLargeClass", "")).setup().get();
		View none = result.findViewById(R.id.rl_findno);
		await(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, result.findViewById(R.id.pull_listView).getVisibility());
	}

	@Test
	public void aReusedCounsellorRowShowsItsOwnStarsAndCity() throws Exception {
		prefs.setID(user(backend, "看星级城市的人").id);
		// A destination unique to this run keeps the filtered result down to the two counsellors
		// made here.
		String end = "星城" + System.nanoTime() % 100000;
		Store.User five = counselor(backend, "五星城顾问", "成都", end, "蜜月", "古迹");
		Store.User two = counselor(backend, "二星无城顾问", "", end, "蜜月", "古迹");
		synchronized (backend.store) {
			// The star level is written into each record's start field under the store lock.
			backend.store.table("counselors").get(five.cid).put("start", "5");
			backend.store.table("counselors").get(two.cid).put("start", "2");
		}
		// four bids put them on the first page of the recommended, after the counsellor with five
		for (int i = 0; i < 4; i++) {
			bid(backend, five, "0");
			bid(backend, two, "0");
		}
		Activity search = Robolectric.setupActivity(SearchCounsletor.class);
		// The same check runs on the recommended list and then on the result filtered by the
		// unique destination.
		fiveStarRowReusedForTwo(rows((PullToRefreshListView) search.findViewById(R.id.pull_listView), 2));
		Activity result = Robolectric.buildActivity(CounsletorSearchResult.class, new Intent()
				.putExtra("currentCity", "").putExtra("goodEndCity", end)
				.putExtra("goodTheme", "").putExtra("goodLargeClass", "")).setup().get();
		fiveStarRowReusedForTwo(rows((PullToRefreshListView) result.findViewById(R.id.pull_listView), 2));
	}

	/**
	 * Takes the view showing the five-star counsellor with a city and passes it as convertView for
	 * the two-star one without a city; the reused view must show 2 stars and an empty address, so
	 * nothing is left over from the earlier row.
	 */
	private static void fiveStarRowReusedForTwo(ListView list) {
		List<String> names = names(list, R.id.fans_name);
		View reused = row(list, names.indexOf("五星城顾问"));
		assertEquals(5, stars(reused));
		assertEquals("成都", text(reused, R.id.fans_addr));
		// names are indexed from the first data row, while getView counts the list's header views,
		// so the header count is added to reach the right adapter position.
		View again = list.getAdapter().getView(names.indexOf("二星无城顾问") + list.getHeaderViewsCount(), reused, list);
		assertEquals(2, stars(again));
		assertEquals("", text(again, R.id.fans_addr));
	}
}
