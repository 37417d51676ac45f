/*
 * Exercises a counsellor's profile screen, CounsletorInfo, against the test backend: its header,
 * its shares tab, its info tab, the follow toggle and the request image that opens CustomPlan.
 * profileFromMyCounsellors is the route other tests reuse: it opens the counsellor list in the
 * Playmate tab, taps the first row and waits for the profile's name to load. Backend rows are
 * created through Play helpers before the user id goes into prefs. A second test builds the
 * activity straight from an intent to cover missing data.
 */
package com.quarinia.travelhelp.playmate;

import static com.quarinia.travelhelp.playmate.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.home.fragment.Playmate;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfo;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfoFragment;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorShareFragment;
import com.quarinia.travelhelp.playmate.counsletor.CustomPlan;
import com.quarinia.travelhelp.trends.FindDetill;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class CounsellorProfileTest extends AppTestCase {

	/** The profile of the counsellor, opened from my counsellors (the only one I follow). */
	static Activity profileFromMyCounsellors(Store.User counsellor) {
		Playmate tab = playmateTab();
		// tv_vp2 shows the counsellor page; that fragment's view exists only once the page is
		// created, hence the wait that follows.
		tab.getView().findViewById(R.id.tv_vp2).performClick();
		await(() -> tab.counsletorFragment.getView() != null);
		// rows is given 1, matching the single counsellor the caller follows.
		ListView mine = rows((PullToRefreshListView) tab.counsletorFragment.getView().findViewById(R.id.pull_listView), 1);
		tapRow(mine, 0);
		Activity info = open(nextStarted(tab.getActivity()));
		TextView name = (TextView) info.findViewById(R.id.counsletor_info_name);
		// The profile loads its data after opening, so it is returned only once the name shows the
		// counsellor's nickname, and callers can read the header right away.
		await(() -> counsellor.nickname.equals(name.getText().toString()));
		return info;
	}

	@Test
	public void theProfileShowsHeaderSharesAndInfoAndFollowsAndOpensTheRequest() throws Exception {
		Store.User me = user(backend, "看顾问的人");
		Store.User adviser = counselor(backend, "资料顾问", "成都", "丽江", "蜜月", "古迹");
		String sid = share(backend, adviser, "丽江三日");
		// Following before opening puts the adviser in my counsellors and gives the fans count of
		// 1 checked below.
		Play.follow(backend, me.id, adviser.id);
		prefs.setID(me.id);
		Activity info = profileFromMyCounsellors(adviser);
		assertEquals(View.VISIBLE, info.findViewById(R.id.identity_v).getVisibility());
		assertEquals("成都", text(info, R.id.counsletor_info_addr));
		assertEquals("1", text(info, R.id.counsletor_info_fensi));

		// shares tab
		ListView shares = rows((PullToRefreshListView) fragment((FragmentActivity) info, CounsletorShareFragment.class)
				.getView().findViewById(R.id.pull_listView), 1);
		assertEquals("丽江三日", text(row(shares, 0), R.id.mate_date));
		// Tapping the share opens FindDetill with the share id and a day value as extras.
		tapRow(shares, 0);
		Intent detail = nextStarted(info);
		assertEquals(FindDetill.class.getName(), detail.getComponent().getClassName());
		assertEquals(sid, detail.getStringExtra("sid"));
		assertEquals("1", detail.getStringExtra("day"));

		// info tab
		info.findViewById(R.id.counsletor_info_info).performClick();
		View page = fragment((FragmentActivity) info, CounsletorInfoFragment.class).getView();
		// The info tab loads on its own, so the first field is awaited and the rest are read after
		// it.
		await(() -> "丽江".equals(text(page, R.id.good_des)));
		assertEquals("蜜月", text(page, R.id.good_theme));
		assertEquals("古迹", text(page, R.id.good_type));
		assertEquals("资料顾问的签名", text(page, R.id.good_intro));
		// someone else's items are not kept as mine
		assertEquals("", prefs.getGoodEndCity());

		// unfollow, then follow again
		info.findViewById(R.id.counsletor_follow).performClick();
		// The first tap unfollows, since the viewer already follows; after each tap both the toast
		// and the backend's follow record are checked.
		await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows(backend, me.id, adviser.id));
		info.findViewById(R.id.counsletor_follow).performClick();
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(backend, me.id, adviser.id));

		((BaseActivity) info).getRightImageView().performClick();
		// The right image of the title bar starts CustomPlan with the counsellor's nickname and
		// cid as extras.
		Intent plan = nextStarted(info);
		assertEquals(CustomPlan.class.getName(), plan.getComponent().getClassName());
		assertEquals("资料顾问", plan.getStringExtra("name"));
		assertEquals(adviser.cid, plan.getStringExtra("cid"));
	}

	@Test
	public void aProfileWithNoCityAfterTheDashNoAuthFieldOrNoHeaderYetOpens() throws Exception {
		Store.User me = user(backend, "看无城顾问的人");
		Store.User adviser = counselor(backend, "无城顾问", "", "丽江", "蜜月", "古迹");
		// The counsellor was created with an empty start city, and removing identityAuth under the
		// store's lock leaves its record without that key.
		synchronized (backend.store) {
			backend.store.table("counselors").get(adviser.cid).remove("identityAuth");
		}
		prefs.setID(me.id);
		// The profile is built straight from an intent carrying the cid as id and the user id as
		// tid.
		Activity info = Robolectric.buildActivity(CounsletorInfo.class,
				new Intent().putExtra("id", adviser.cid).putExtra("tid", adviser.id)).setup().get();
		await(() -> "无城顾问".equals(text(info, R.id.counsletor_info_name)));
		assertEquals("", text(info, R.id.counsletor_info_addr));
		info.findViewById(R.id.counsletor_info_info).performClick();
		View page = fragment((FragmentActivity) info, CounsletorInfoFragment.class).getView();
		await(() -> "丽江".equals(text(page, R.id.good_des)));
		// A record with no identityAuth must still open, with the renzheng_view hidden.
		assertEquals(View.GONE, page.findViewById(R.id.renzheng_view).getVisibility());

		// without a tid no header comes, and the request button opens nothing
		Activity bare = Robolectric.buildActivity(CounsletorInfo.class, new Intent().putExtra("id", adviser.cid))
				.setup().get();
		((BaseActivity) bare).getRightImageView().performClick();
		// With only the id extra, a tap on the request image must start no activity.
		assertEquals(null, org.robolectric.Shadows.shadowOf(bare).getNextStartedActivity());
	}
}
