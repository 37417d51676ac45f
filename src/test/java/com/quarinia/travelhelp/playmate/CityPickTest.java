/*
 * Drives the city pickers through Robolectric: the start-city picker reached from the counsellor
 * search, the destination picker with its domestic and foreign tabs, and the hot-city grid of
 * StartCountry. Each flow taps a letter or region button, reads the city names from that page's
 * ListView, taps a row and returns the picker's result to the search screen, whose text views must
 * then show the picked city. The backend and prefs come from AppTestCase, so the user id is stored
 * before any activity opens. assertFits and list are the local helpers; the other calls come from
 * Play.
 */
package com.quarinia.travelhelp.playmate;

import static com.quarinia.travelhelp.playmate.Play.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.login.CountryInside;
import com.quarinia.travelhelp.login.CountryOutside;
import com.quarinia.travelhelp.login.DestinationGood;
import com.quarinia.travelhelp.playmate.counsletor.StartCountry;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentFeizhou;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentHaidao;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentK;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentStartF;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentX;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class CityPickTest extends AppTestCase {

	@Test
	public void citiesAreGroupedByLetterAndRegionAndThePickReturnsToTheSearch() throws Exception {
		prefs.setID(user(backend, "选城市的人").id);
		Activity search = CounsellorSearchTest.searchCounsellors();

		// start city: a letter page holds the cities of both kinds under its letters
		search.findViewById(R.id.search_country).performClick();
		// The intent the search launched is kept, because returnResult takes that same intent to
		// deliver the picker's answer back to the search.
		Intent started = nextStarted(search);
		Activity start = open(started);
		assertEquals("所在地", ((TextView) start.findViewById(R.id.text_title)).getText().toString());
		start.findViewById(R.id.fghj).performClick();
		// The page shown after the fghj letter button is a FragmentStartF fragment, and its rows
		// are read in list order.
		ListView fghj = list(fragment((FragmentActivity) start, FragmentStartF.class));
		assertEquals(Arrays.asList("福州", "广州", "桂林", "杭州", "哈尔滨", "京都"), names(fghj, R.id.tv_city_item));
		// Row 5 is the last entry, 京都, which is the name the search screen must show afterwards.
		row(fghj, 5).performClick();
		returnResult(search, started, start);
		assertEquals("京都", ((TextView) search.findViewById(R.id.search_c)).getText().toString());

		// destination: the domestic letter page holds domestic cities only, the foreign tab has
		// a page per region
		search.findViewById(R.id.search_destination).performClick();
		started = nextStarted(search);
		FragmentActivity des = (FragmentActivity) open(started);
		// The domestic tab is a CountryInside fragment; its klmnp button brings up the FragmentK
		// page.
		fragment(des, CountryInside.class).getView().findViewById(R.id.klmnp).performClick();
		ListView klmnp = list(fragment(des, FragmentK.class));
		assertEquals(Arrays.asList("昆明", "拉萨", "丽江", "南京"), names(klmnp, R.id.tv_city_item));
		// city_right switches to the foreign tab, whose CountryOutside fragment holds the region
		// buttons.
		des.findViewById(R.id.city_right).performClick();
		fragment(des, CountryOutside.class).getView().findViewById(R.id.feizhou).performClick();
		ListView africa = list(fragment(des, FragmentFeizhou.class));
		assertEquals(Arrays.asList("开罗", "开普敦", "内罗毕"), names(africa, R.id.tv_city_item));
		// Row 1 is 开普敦, the second of the three African cities listed above.
		row(africa, 1).performClick();
		returnResult(search, started, des);
		assertEquals("开普敦", ((TextView) search.findViewById(R.id.search_d)).getText().toString());
	}

	@Test
	public void aBlankSearchKeepsTheHotCitiesAndAReusedCellPicksItsOwnCity() throws Exception {
		prefs.setID(user(backend, "选热门城市的人").id);
		Activity start = Robolectric.setupActivity(StartCountry.class);
		((TextView) start.findViewById(R.id.search_city)).setText(" ");
		GridView hot = (GridView) start.findViewById(R.id.remen_city);
		assertEquals(View.VISIBLE, hot.getVisibility());
		// The adapter fills after the activity opens, so the test waits until it holds at least
		// two cities before building cell 1.
		await(() -> hot.getAdapter().getCount() > 1);
		// Cell 0's view is passed as the convertView for position 1, as a recycling grid would do;
		// the click must then report the city the cell now shows, not the one it was first built
		// for.
		TextView reused = (TextView) hot.getAdapter().getView(1, hot.getAdapter().getView(0, null, hot), hot)
				.findViewById(R.id.tese_item);
		String city = reused.getText().toString();
		reused.performClick();
		// The picked city comes back as a one-item string list under the citylist extra of the
		// activity's result intent.
		assertEquals(Arrays.asList(city), org.robolectric.Shadows.shadowOf(start).getResultIntent()
				.getStringArrayListExtra("citylist"));
	}

	@Test
	public void thePagerFitsTheLetterOrRegionPageChosen() {
		FragmentActivity des = Robolectric.setupActivity(DestinationGood.class);
		View inside = fragment(des, CountryInside.class).getView();
		inside.findViewById(R.id.xyz).performClick();
		assertFits(inside, fragment(des, FragmentX.class));
		des.findViewById(R.id.city_right).performClick();
		View outside = fragment(des, CountryOutside.class).getView();
		outside.findViewById(R.id.haidao).performClick();
		assertFits(outside, fragment(des, FragmentHaidao.class));
	}

	/**
	 * Measures the shown page with both MeasureSpecs 0, which is UNSPECIFIED, so it takes its
	 * natural content height; the tab's des_city_vp pager must have been sized to that height plus
	 * 400 pixels.
	 */
	private static void assertFits(View tab, Fragment page) {
		View shown = page.getView();
		shown.measure(0, 0);
		assertEquals(shown.getMeasuredHeight() + 400, tab.findViewById(R.id.des_city_vp).getLayoutParams().height);
	}

	/**
	 * Every letter and region page holds its cities in the view with id pull_listView.
	 */
	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.pull_listView);
	}
}
