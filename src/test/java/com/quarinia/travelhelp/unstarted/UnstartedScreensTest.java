package com.quarinia.travelhelp.unstarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.personal.MineInfoFragment2;
import com.quarinia.travelhelp.personal.MineSpecialNeed;
import com.quarinia.travelhelp.personal.systermset.ModifyPassword;
import com.quarinia.travelhelp.personal.systermset.ModifyPhone;
import com.quarinia.travelhelp.personal.systermset.SafeActivity;
import com.quarinia.travelhelp.routemanage.MyPhoneAlbum;
import com.quarinia.travelhelp.trends.activity.AttentionList;
import com.quarinia.travelhelp.trends.fragment.FindDetillFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UnstartedScreensTest extends AppTestCase {

	@Test
	public void phoneAlbumPagesAndDeleteConfirm() {
		Activity album = Robolectric.setupActivity(MyPhoneAlbum.class);
		assertEquals("我的相册", text(album, R.id.txt_title_base));
		ViewPager pager = (ViewPager) album.findViewById(R.id.myphone_vp);
		assertEquals(5, pager.getAdapter().getCount());
		album.findViewById(R.id.myphone_iv_right).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2", text(album, R.id.myphon_ye));
		assertTrue(album.findViewById(R.id.myphone_iv_left).isShown());

		((MyPhoneAlbum) album).getRightImageView().performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.popuw_detel).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals("您的相册即将被删除，要这样做吗?",
				((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
	}

	@Test
	public void likerListShowsItsFiveRows() {
		Activity likers = Robolectric.setupActivity(AttentionList.class);
		assertEquals("赞过的朋友", text(likers, R.id.txt_title_base));
		Touch.idle(100);
		assertEquals(5, ((ListView) likers.findViewById(R.id.attention_lv)).getChildCount());
	}

	@Test
	public void secondSafeActivityOpensPhoneAndPasswordScreens() {
		Activity safe = Robolectric.setupActivity(SafeActivity.class);
		assertEquals("账户与安全", text(safe, R.id.txt_title_base));
		safe.findViewById(R.id.re_phone).performClick();
		assertEquals(ModifyPhone.class.getName(), nextStarted(safe).getComponent().getClassName());
		safe.findViewById(R.id.re_password).performClick();
		assertEquals(ModifyPassword.class.getName(), nextStarted(safe).getComponent()
				.getClassName());
	}

	@Test
	public void mineInfoFragment2ShowsTheStoredProfile() {
		prefs.setBirthday("1990-05-06 00:00:00");
		prefs.setMobile("13800008888");
		prefs.setSex("1");
		prefs.setDayNumber("12");
		prefs.setPicNumber("34");
		FragmentActivity host = host(new MineInfoFragment2());
		assertEquals("1990-05-06", text(host, R.id.mine_birth));
		assertEquals("13800008888", text(host, R.id.mine_phone));
		assertEquals("男", text(host, R.id.mine_sex));
		assertEquals("12天", text(host, R.id.mine_travelday));
		assertEquals("34张", text(host, R.id.mine_travelphoto));
		host.findViewById(R.id.rl_mine_req).performClick();
		Intent next = nextStarted(host);
		assertEquals(MineSpecialNeed.class.getName(), next.getComponent().getClassName());

		assertNotNull(host(new FindDetillFragment()).getSupportFragmentManager()
				.findFragmentByTag("page").getView());
	}

	private static FragmentActivity host(Fragment page) {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "page")
				.commit();
		Touch.idle(100);
		return host;
	}
}
