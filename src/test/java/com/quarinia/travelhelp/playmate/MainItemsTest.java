/*
 * Covers the counsellor's main-items form, SetMainItem: choosing up to two destination cities in
 * DestinationGood, a theme, a large class and an intro. The form saves them to the counsellor
 * record, and the profile's info tab then shows them. tapCity drives the city grid by building
 * each cell and clicking the one showing the name. Other tests check that a city removed with its
 * cross is not returned, and that a recycled grid cell stores the city it now shows in prefs.
 */
package com.quarinia.travelhelp.playmate;

import static com.quarinia.travelhelp.playmate.Play.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.home.fragment.MineFragment;
import com.quarinia.travelhelp.login.CountryInside;
import com.quarinia.travelhelp.login.CountryOutside;
import com.quarinia.travelhelp.login.DestinationGood;
import com.quarinia.travelhelp.login.SetMainItem;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Store;

public class MainItemsTest extends AppTestCase {

	@Test
	public void aCounsellorSetsHisMainItemsAndHisInfoTabShowsThem() throws Exception {
		Store.User me = counselor(backend, "设置顾问", "成都", "", "", "");
		prefs.setID(me.id);
		prefs.setCid(me.cid);
		prefs.setTravelersStatus("2");
		FragmentActivity main = Robolectric.setupActivity(MainActivity.class);
		// home_account opens the mine tab; its tv_edit starts the settings screen, whose
		// counselor_set starts the main-items form.
		main.findViewById(R.id.home_account).performClick();
		fragment(main, MineFragment.class).getView().findViewById(R.id.tv_edit).performClick();
		Activity settings = open(nextStarted(main));
		settings.findViewById(R.id.counselor_set).performClick();
		Activity items = open(nextStarted(settings));

		items.findViewById(R.id.set_destination).performClick();
		Intent started = nextStarted(items);
		assertEquals(DestinationGood.class.getName(), started.getComponent().getClassName());
		FragmentActivity cities = (FragmentActivity) open(started);
		GridView hot = (GridView) fragment(cities, CountryInside.class).getView().findViewById(R.id.remen_city);
		await(() -> hot.getAdapter().getCount() > 0);
		tapCity(hot, "丽江");
		// Two cities are accepted; the tap on 北京 below is a third and is refused with a toast.
		tapCity(hot, "三亚");
		// a third is refused
		tapCity(hot, "北京");
		assertEquals("您只能选两个城市！", ShadowToast.getTextOfLatestToast());
		cities.findViewById(R.id.btn_city_sure).performClick();
		returnResult(items, started, cities);
		// The chosen cities come back joined by a comma, in the order they were tapped.
		assertEquals("丽江,三亚", text(items, R.id.good_des));

		items.findViewById(R.id.rl_theme).performClick();
		pickInWheel("蜜月", R.id.sure);
		items.findViewById(R.id.rl_lei).performClick();
		pickInWheel("海岛", R.id.sure);
		((TextView) items.findViewById(R.id.et_intro)).setText("带你看海");
		items.findViewById(R.id.btn_finish).performClick();
		// The save goes to the backend, so the toast is awaited before the counsellor record is
		// read by cid.
		await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> record = backend.store.table("counselors").get(me.cid);
		assertEquals("丽江,三亚", record.get("goodEndCity"));
		assertEquals("蜜月", record.get("goodTheme"));
		assertEquals("海岛", record.get("goodLargeClass"));
		assertEquals("带你看海", record.get("propaganda"));

		// the info tab of my profile shows them
		FragmentActivity again = Robolectric.setupActivity(MainActivity.class);
		again.findViewById(R.id.home_account).performClick();
		fragment(again, MineFragment.class).getView().findViewById(R.id.mine_counsletor).performClick();
		View tab = fragment(again, CounsletorInfoFragment.class).getView();
		await(() -> "丽江,三亚".equals(text(tab, R.id.good_des)));
		assertEquals("带你看海", text(tab, R.id.good_intro));
	}

	@Test
	public void aCityRemovedWithItsCrossIsNotReturned() throws Exception {
		prefs.setID(counselor(backend, "删城市的顾问", "成都", "", "", "").id);
		Activity items = Robolectric.setupActivity(SetMainItem.class);
		items.findViewById(R.id.set_destination).performClick();
		Intent started = nextStarted(items);
		FragmentActivity cities = (FragmentActivity) open(started);
		GridView hot = (GridView) fragment(cities, CountryInside.class).getView().findViewById(R.id.remen_city);
		await(() -> hot.getAdapter().getCount() > 0);
		tapCity(hot, "杭州");
		tapCity(hot, "上海");
		// dele_city2 is the cross on the second chosen city, so only 杭州 comes back.
		cities.findViewById(R.id.dele_city2).performClick();
		cities.findViewById(R.id.btn_city_sure).performClick();
		returnResult(items, started, cities);
		assertEquals("杭州", text(items, R.id.good_des));
	}

	@Test
	public void aRecycledCityCellStoresTheCityItNowShows() throws Exception {
		FragmentActivity cities = Robolectric.setupActivity(DestinationGood.class);
		View inside = fragment(cities, CountryInside.class).getView();
		cities.findViewById(R.id.city_right).performClick();
		View outside = fragment(cities, CountryOutside.class).getView();
		// Both tabs, and on each the remen_city and tese_city grids, get the same check.
		for (View tab : new View[] { inside, outside }) {
			for (int id : new int[] { R.id.remen_city, R.id.tese_city }) {
				GridView grid = (GridView) tab.findViewById(id);
				// Cell 0's view is reused for position 1, as a recycling grid would do.
				View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
				// The stored city is cleared first, so any value afterwards comes from this click
				// and must equal the text the reused cell now shows.
				prefs.setCityOne("");
				cell.findViewById(R.id.tese_item).performClick();
				assertEquals(text(cell, R.id.tese_item), prefs.getCityOne());
			}
		}
	}

	/**
	 * Builds each cell with a null convertView and clicks the view carrying the name; if no cell
	 * shows it, an AssertionError naming the city ends the test.
	 */
	private static void tapCity(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (withText(cell, name) != null) {
				withText(cell, name).performClick();
				return;
			}
		}
		throw new AssertionError(name);
	}
}
