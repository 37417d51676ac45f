/*
 * Drives InfomationInput for a user already stored in the backend. It picks a head picture from
 * the fake gallery, a birthday from the date dialog, a city from StartCountry's hot-city grid and
 * a sex, then submits and checks what the backend and the preferences hold. The counsellor link in
 * the bottom text leads to CompanyCertActivity, whose form is validated and sent with two uploaded
 * pictures. Without a birthday or a place nothing is sent.
 */
package com.quarinia.travelhelp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.playmate.counsletor.StartCountry;
import com.quarinia.travelhelp.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Store;

/** Completing the profile after sign-up (InfomationInput, as Regist2Activity opens it). */
public class ProfileTest extends AppTestCase {

	/**
	 * The stored id is the user the profile screen sends for, and the two gallery pictures are
	 * what the pickers in these tests choose from.
	 */
	private ActivityController<InfomationInput> profile() throws Exception {
		Store.User user = Steps.user(backend, Steps.mobile(), "secret1");
		prefs.setID(user.id);
		gallery(2);
		return Robolectric.buildActivity(InfomationInput.class).setup();
	}

	@Test
	public void storesHeadBirthdayPlaceAndSexThenOpensTheMainScreen() throws Exception {
		ActivityController<InfomationInput> controller = profile();
		InfomationInput info = controller.get();
		info.findViewById(R.id.mine_head).performClick();
		Steps.pickPicture(info, 0);
		// Pausing and resuming takes the activity through the same lifecycle as coming back from
		// the picker.
		controller.pause().resume();

		info.findViewById(R.id.rl_birth).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.showChoose).performClick();
		// The dialog's confirm button is pressed without changing the date, so the field shows
		// today.
		String today = DateUtils.getTodayString("yyyy-MM-dd");
		assertEquals(today, ((TextView) info.findViewById(R.id.input_birth)).getText().toString());

		info.findViewById(R.id.rl_place).performClick();
		Intent request = nextStarted(info);
		StartCountry places = (StartCountry) open(request);
		GridView hot = (GridView) places.findViewById(R.id.remen_city);
		// The grid fills asynchronously, so its adapter is polled until it holds a city.
		await(() -> hot.getAdapter().getCount() > 0);
		TextView city = (TextView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.tese_item);
		city.performClick();
		// StartCountry's result is handed back by hand with the original request intent, because
		// Robolectric does not return it to the caller by itself.
		shadowOf(info).receiveResult(request, shadowOf(places).getResultCode(),
				shadowOf(places).getResultIntent());
		assertEquals(city.getText().toString(),
				((TextView) info.findViewById(R.id.input_place)).getText().toString());

		info.findViewById(R.id.sex_woman).performClick();
		info.getRightButton().performClick();
		follow(info, MainActivity.class);
		Store.User user = backend.store.users.get(prefs.getID());
		// The head must name a file the backend received, and choosing woman is sent as "2".
		assertTrue(user.head, backend.store.statics.containsKey(user.head));
		assertEquals(today, user.birthday);
		assertEquals(city.getText().toString(), user.address);
		assertEquals("2", user.sex);
		assertEquals(user.head, prefs.getHead());
	}

	@Test
	public void becomingACounsellorSendsTheCompanyForm() throws Exception {
		InfomationInput info = profile().get();
		// birthday and place, as their pickers fill them: the link asks for them first
		((TextView) info.findViewById(R.id.input_birth)).setText("1990-01-01");
		((TextView) info.findViewById(R.id.input_place)).setText("杭州");
		TextView bottom = (TextView) info.findViewById(R.id.bottom_title);
		Spanned text = (Spanned) bottom.getText();
		// The link is a ClickableSpan inside the text, so the test clicks it by calling the first
		// span directly.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(bottom);
		Intent next = nextStarted(info);
		ActivityController<CompanyCertActivity> controller = Robolectric.buildActivity(
				CompanyCertActivity.class, next).setup();
		CompanyCertActivity cert = controller.get();

		cert.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("请填写真实姓名", toast());
		((EditText) cert.findViewById(R.id.et_v_name)).setText("王五");
		((EditText) cert.findViewById(R.id.et_v_code)).setText("110101199001011234");
		((EditText) cert.findViewById(R.id.et_c_name)).setText("快乐旅行社");
		cert.findViewById(R.id.add_photos).performClick();
		Steps.pickPicture(cert, 0);
		// Each picture needs its own pick and resume before the next button: the first picture for
		// the photos, the second for the licence.
		controller.pause().resume();
		cert.findViewById(R.id.add_zhizhao).performClick();
		Steps.pickPicture(cert, 1);
		controller.pause().resume();
		cert.findViewById(R.id.btn_tijiao).performClick();
		follow(cert, MainActivity.class);
		assertEquals("提交成功，请等待审核", toast());
		// The companyCerts table is keyed by the user's id.
		Map<String, Object> form = backend.store.table("companyCerts").get(prefs.getID());
		assertEquals("快乐旅行社", form.get("company"));
		assertTrue(backend.store.statics.containsKey((String) form.get("businessLicencePicture")));
	}

	@Test
	public void nothingIsSentWhileTheBirthdayOrThePlaceIsEmpty() throws Exception {
		InfomationInput info = profile().get();
		info.getRightButton().performClick();
		assertEquals("输入您的生日", toast());
		((TextView) info.findViewById(R.id.input_birth)).setText("1990-01-01");
		TextView bottom = (TextView) info.findViewById(R.id.bottom_title);
		Spanned text = (Spanned) bottom.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(bottom);
		assertEquals(View.VISIBLE, info.findViewById(R.id.input_tip).getVisibility());
		// Any request the link might have sent is answered and handled before the checks, so their
		// emptiness does not depend on timing.
		awaitAnswers();
		assertNull(shadowOf(info).getNextStartedActivity());
		assertNull(backend.store.users.get(prefs.getID()).birthday);
	}
}
