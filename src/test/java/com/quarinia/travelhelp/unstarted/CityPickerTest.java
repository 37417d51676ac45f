/*
 * Drives the city picker dialog under Robolectric. Once the database file exists, it opens the
 * dialog on an InfomationInput screen bound to its place text view, checks the province list,
 * drags the province wheel three items up and the city wheel two, then taps the confirm view and
 * expects the joined province-city text.
 */
package com.quarinia.travelhelp.unstarted;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.global.Contants;
import com.quarinia.travelhelp.login.InfomationInput;
import com.quarinia.travelhelp.utils.viewwheel.AddressUtils;
import com.quarinia.travelhelp.utils.viewwheel.AreaView;
import com.quarinia.travelhelp.utils.viewwheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityPickerTest extends AppTestCase {

	@Test
	public void turningTheProvinceWheelShowsItsCitiesAndThePickLandsInTheTextView() {
		// the dialog is opened from a screen, well after the start-up copy of china.db has ended
		await(new Condition() {
			public boolean holds() {
				// File.length is 0 for a missing or still empty file, so this waits until the copy
				// has written data.
				return new File(Contants.databaseDir, "china.db").length() > 0;
			}
		});
		Activity screen = Robolectric.setupActivity(InfomationInput.class);
		TextView place = (TextView) screen.findViewById(R.id.input_place);
		AddressUtils.getInstance().initCityDialog(screen, place, "");
		AreaView area = AddressUtils.getInstance().getAreaView();
		WheelView province = (WheelView) area.findViewById(R.id.province);
		WheelView city = (WheelView) area.findViewById(R.id.city);
		Touch.idle(100);
		assertEquals(Arrays.asList("北京市", "上海市", "浙江省", "湖南省", "广东省", "四川省", "云南省"), items(province));

		// three items up (an item is twice the 55 px text size that AreaView sets): 湖南省
		float x = province.getWidth() / 2;
		float y = province.getHeight() / 2;
		// 3 × 110 = 330 px moves the selection from index 0 (北京市) to index 3 (湖南省).
		Touch.drag(province, x, y, x, y - 3 * 110);
		// The long idle lets the wheel settle on an item before its city list is read.
		Touch.idle(1000);
		assertEquals("湖南省", province.getAdapter().getItem(province.getCurrentItem()));
		assertEquals(Arrays.asList("长沙市", "株洲市", "岳阳市", "张家界市"), items(city));
		// Two items up from 长沙市 at index 0 lands on index 2, 岳阳市.
		Touch.drag(city, x, y, x, y - 2 * 110);
		Touch.idle(1000);
		area.getView().findViewById(R.id.showChoose).performClick();
		assertEquals("湖南省-岳阳市", place.getText().toString());
	}

	/**
	 * Reads every adapter entry by index, not only the visible rows.
	 */
	private static List<String> items(WheelView wheel) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
			items.add(wheel.getAdapter().getItem(i));
		}
		return items;
	}
}
