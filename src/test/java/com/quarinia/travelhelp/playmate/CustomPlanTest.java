/*
 * Follows a custom travel request from a counsellor's profile to the demand stored in the backend,
 * and checks the validation order on an empty form. The first test fills CustomPlan through its
 * real pickers: StartCountry and DestinationSelect by typed search, MyCalendar by tapping day
 * cells, and option wheels for theme, group size and budget. It then posts and reads the demand
 * row back. The second test supplies one field at a time and checks which missing field the toast
 * names next. pickDay finds a month page in the calendar and taps a day in it.
 */
package com.quarinia.travelhelp.playmate;

import static com.quarinia.travelhelp.playmate.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.calendar.DayPickerView;
import com.quarinia.travelhelp.playmate.counsletor.CustomPlan;
import com.quarinia.travelhelp.playmate.counsletor.DestinationSelect;
import com.quarinia.travelhelp.playmate.counsletor.StartCountry;
import com.quarinia.travelhelp.routemanage.MyCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import backend.Store;

public class CustomPlanTest extends AppTestCase {

	@Test
	public void aFilledRequestIsPostedAsADemandToTheNamedCounsellor() throws Exception {
		Store.User me = user(backend, "定制者");
		// The mobile is written under the store lock; the second test shows that without one a
		// phone dialog appears instead of a request.
		synchronized (backend.store) {
			me.mobile = "13900000005";
		}
		Store.User adviser = counselor(backend, "顾问甲", "成都", "丽江", "蜜月", "古迹");
		Play.follow(backend, me.id, adviser.id);
		prefs.setID(me.id);
		Activity info = CounsellorProfileTest.profileFromMyCounsellors(adviser);
		((BaseActivity) info).getRightImageView().performClick();
		Activity plan = open(nextStarted(info));
		// The plan screen names the counsellor it was started for.
		assertEquals(adviser.nickname, text(plan, R.id.invite_name));

		plan.findViewById(R.id.rl_start_country).performClick();
		Intent started = nextStarted(plan);
		Activity cities = open(started);
		assertEquals(StartCountry.class.getName(), started.getComponent().getClassName());
		android.widget.GridView hot = (android.widget.GridView) cities.findViewById(R.id.remen_city);
		await(() -> hot.getAdapter().getCount() > 0);
		((TextView) cities.findViewById(R.id.search_city)).setText("杭");
		ListView found = (ListView) cities.findViewById(R.id.swipe_listview);
		await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		row(found, 0).findViewById(R.id.tv_city_item).performClick();
		returnResult(plan, started, cities);
		assertEquals("杭州", text(plan, R.id.tv_start_country));

		plan.findViewById(R.id.rl_des).performClick();
		started = nextStarted(plan);
		Activity des = open(started);
		assertEquals(DestinationSelect.class.getName(), started.getComponent().getClassName());
		// DestinationSelect fills a container of pages rather than a hot grid, so the wait is on
		// its child count.
		android.view.ViewGroup pages = (android.view.ViewGroup) des.findViewById(R.id.city_creat_container);
		await(() -> pages.getChildCount() > 0);
		((TextView) des.findViewById(R.id.search_city)).setText("丽江");
		ListView desFound = (ListView) des.findViewById(R.id.swipe_listview);
		await(() -> desFound.getAdapter() != null && desFound.getAdapter().getCount() == 1);
		row(desFound, 0).findViewById(R.id.tv_city_item).performClick();
		returnResult(plan, started, des);
		assertEquals("丽江", text(plan, R.id.tv_des));

		// dates of next year: the calendar reaches past the current year
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		plan.findViewById(R.id.creat_select_rl).performClick();
		started = nextStarted(plan);
		Activity calendar = open(started);
		assertEquals(MyCalendar.class.getName(), started.getComponent().getClassName());
		Calendar today = Calendar.getInstance();
		// Today is refused: the toast appears and the month pager stays on its first page.
		pickDay((DayPickerView) calendar.findViewById(R.id.pickerView), today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		assertEquals("选择日期必须大于今天", toast());
		assertEquals(0, ((MyCalendar) calendar).calendar_vp.getCurrentItem());
		// Month is 0-based, so 4 is May; pickerView takes the start and pickerView1 the end,
		// giving 1 to 5 May, which counts as 5 days inclusive.
		pickDay((DayPickerView) calendar.findViewById(R.id.pickerView), year, 4, 1);
		pickDay((DayPickerView) calendar.findViewById(R.id.pickerView1), year, 4, 5);
		returnResult(plan, started, calendar);
		// The start date is shown as year-M-D without zero padding, followed by a weekday.
		assertTrue(text(plan, R.id.start_time).startsWith(year + "-5-1 周"));

		// rl_step1_2 is tapped with no wheel after it; the demand below carries way "2".
		plan.findViewById(R.id.rl_step1_2).performClick();
		plan.findViewById(R.id.rl_step3).performClick();
		pickInWheel("亲子", R.id.sure);
		plan.findViewById(R.id.rl_step4).performClick();
		pickInWheel("3人", R.id.sure);
		plan.findViewById(R.id.rl_step4_2).performClick();
		pickInWheel("1千-3千元", R.id.sure);
		((TextView) plan.findViewById(R.id.extra_need)).setText("想看雪山");
		plan.findViewById(R.id.raise_need).performClick();

		// The dialog is awaited until its positive button exists; by then the demand is in the
		// backend, and it is checked before the dialog is dismissed.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
		Map<String, Object> demand = null;
		// Keeps the last demand whose tid is this user; if there were none, demand stays null and
		// the next assertion throws.
		for (Map<String, Object> d : backend.store.table("demands").values()) {
			demand = me.id.equals(d.get("tid")) ? d : demand;
		}
		assertEquals("杭州", demand.get("startCity"));
		assertEquals("丽江", demand.get("endCity"));
		assertEquals(year + "-5-1", demand.get("startTime"));
		assertEquals(year + "-5-5", demand.get("endTime"));
		assertEquals(5, demand.get("days"));
		assertEquals("2", demand.get("way"));
		assertEquals("亲子", demand.get("theme"));
		assertEquals("", demand.get("largeClass"));
		assertEquals("3人", demand.get("num"));
		assertEquals("1千-3千元", demand.get("money"));
		assertEquals("想看雪山", demand.get("specialNeeds"));
		// matchWay "3" and the cid tie the demand to the named counsellor; the mobile is stored
		// under the key moble.
		assertEquals("3", demand.get("matchWay"));
		assertEquals(adviser.cid, demand.get("cid"));
		assertEquals("13900000005", demand.get("moble"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// Pressing the positive button finishes the plan screen.
		assertTrue(plan.isFinishing());
		// it shows in my travel needs and to the counsellor
		String id = "\"id\":\"" + demand.get("id") + "\"";
		assertTrue(post(backend, "web/app_findMyTravelDemand", "tid", me.id).contains(id));
		assertTrue(post(backend, "web/app_getCounselorDemandList", "tid", adviser.id, "pageNo", "1",
				"pageSize", "10").contains(id));
	}

	@Test
	public void eachMissingFieldIsNamedInTurnAndNothingIsPosted() throws Exception {
		Store.User me = user(backend, "空表者");
		prefs.setID(me.id);
		Activity plan = Robolectric.setupActivity(CustomPlan.class);
		// no address stored: the start city stays empty
		plan.findViewById(R.id.raise_need).performClick();
		assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());
		((TextView) plan.findViewById(R.id.tv_start_country)).setText("杭州");
		plan.findViewById(R.id.raise_need).performClick();
		assertEquals("请选择出发时间", ShadowToast.getTextOfLatestToast());
		((CustomPlan) plan).startTime = "2030-1-1";
		plan.findViewById(R.id.raise_need).performClick();
		assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
		((CustomPlan) plan).endTime = "2030-1-3";
		plan.findViewById(R.id.raise_need).performClick();
		assertEquals("请填写出发人数", ShadowToast.getTextOfLatestToast());
		plan.findViewById(R.id.rl_step4).performClick();
		pickInWheel("2人", R.id.sure);
		plan.findViewById(R.id.raise_need).performClick();
		assertEquals("请选择预算金额", ShadowToast.getTextOfLatestToast());
		plan.findViewById(R.id.rl_step4_2).performClick();
		pickInWheel("500元以下", R.id.sure);
		plan.findViewById(R.id.raise_need).performClick();
		// Only one of destination, theme or large class is needed, and the large class 海岛 picked
		// next satisfies it.
		assertEquals("目的地、主题、主题大类请选择一项", ShadowToast.getTextOfLatestToast());
		plan.findViewById(R.id.rl_step3_2).performClick();
		pickInWheel("海岛", R.id.sure);
		// no mobile stored: the phone dialog instead of a request
		plan.findViewById(R.id.raise_need).performClick();
		// Without a stored mobile, the tap opens a dialog asking for phone verification instead of
		// posting.
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
		assertEquals("方案定制需要验证您的手机信息，以便中标后咨询师能为您服务。", msg.getText().toString());
		// After all the refused taps, no demand may belong to this user.
		for (Map<String, Object> d : backend.store.table("demands").values()) {
			assertTrue(!me.id.equals(d.get("tid")));
		}
	}

	/** Taps the day (month 0-based) in the calendar's list of months. */
	static void pickDay(DayPickerView picker, int year, int month, int day) {
		// Each month page is built fresh with a null convertView and matched on its heading, e.g.
		// year Y with month 4 matches Y年5月.
		for (int i = 0; i < picker.getAdapter().getCount(); i++) {
			android.view.View monthView = picker.getAdapter().getView(i, null, picker);
			if (withText(monthView, year + "年" + (month + 1) + "月") != null) {
				// The day cell is found by its text within that month's view only.
				withText(monthView, String.valueOf(day)).performClick();
				return;
			}
		}
		// A month the calendar does not reach fails the test, naming the year and 1-based month
		// asked for.
		throw new AssertionError("no month " + year + "/" + (month + 1));
	}
}
