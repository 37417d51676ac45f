/*
 * Tests the Mine tab's profile header, fans list, info tab and liveness page against rows put
 * straight into the backend store. share writes an album and a share of it, so that the header and
 * the liveness count see one shared album. Fans are made by posting follows to the backend. Some
 * tests point HttpPath.MyFansList at a refused port or at another endpoint, to check failure
 * handling and fans without friendType.
 */
package com.quarinia.travelhelp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.net.HttpPath;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Store;

public class ProfileTest extends PersonalTestCase {

	/** A shared album day of the user's, as issue 6's tables keep it. */
	static void share(Store.User u, String albumName) {
		// The album gets a fresh store id; the share refers to it by paid, on day 1 and timed now,
		// and both rows are keyed by their own id.
		Map<String, Object> album = new LinkedHashMap<>();
		album.put("id", backend.store.nextId());
		album.put("tid", u.id);
		album.put("name", albumName);
		backend.store.table("albums").put((String) album.get("id"), album);
		Map<String, Object> share = new LinkedHashMap<>();
		share.put("id", backend.store.nextId());
		share.put("tid", u.id);
		share.put("paid", album.get("id"));
		share.put("p_day", "1");
		share.put("ctime", Store.now());
		backend.store.table("shares").put((String) share.get("id"), share);
	}

	@Test
	public void myHeaderSharesInfoActivityAndCard() throws Exception {
		Store.User u = Server.user("分享者");
		u.sex = "1";
		// A mobile derived from the id, for example id 12 gives 13710000012, so the info tab can
		// be searched for it.
		u.mobile = "137" + (10000000 + Integer.parseInt(u.id));
		share(u, "大理之行");
		Activity main = mine(u);
		shown(main, "大理之行");
		// One share gives a liveness of 1.
		assertEquals("1", text(main, R.id.mine_huoyue));

		main.findViewById(R.id.mine_info).performClick();
		shown(main, u.mobile);
		// Sex 1 is shown as male.
		assertEquals("男", text(main, R.id.mine_sex));

		main.findViewById(R.id.iv_pop_info).performClick();
		// The card is a popup window, so it is found as the application's latest popup rather than
		// through the activity.
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("1本", ((TextView) card.findViewById(R.id.travel_photo)).getText().toString());
		// Only checks that tapping the WeChat share button does not fail; nothing about it is
		// asserted.
		card.findViewById(R.id.iv_share_weixin).performClick();
		main.findViewById(R.id.ll_huoyue).performClick();
		Activity liveness = open(nextStarted(main));
		assertEquals("1", text(liveness, R.id.livenesscount));
		assertEquals("1", text(liveness, R.id.tv_share));
	}

	@Test
	public void myFansCanBeFollowedBackAndThenAreMyPlaymates() throws Exception {
		Store.User me = Server.user("被关注");
		Store.User fan = Server.user("粉丝" + me.id);
		// The fan follows me: followId is the user being followed and tid is the follower.
		Server.post("web/app_addCounselorAttention", "followId", me.id, "tid", fan.id);
		Activity main = mine(me);
		assertEquals("1", text(main, R.id.mine_fensi));
		main.findViewById(R.id.ll_fensi).performClick();
		Activity fans = open(nextStarted(main));
		near(shown(fans, fan.nickname), R.id.fans_follow).performClick();
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		boolean follows = false;
		// Following back must store the reverse row, with tid set to me and followId set to the
		// fan.
		for (Map<String, Object> f : backend.store.table("follows").values()) {
			follows |= me.id.equals(f.get("tid")) && fan.id.equals(f.get("followId"));
		}
		assertTrue(follows);

		// Once followed back, the fan must appear in the playmates list.
		main.findViewById(R.id.view_wanban).performClick();
		shown(open(nextStarted(main)), fan.nickname);
	}

	@Test
	public void aFailedFansLoadLeavesNoDialogAndAFanWithoutFriendTypeCanBeFollowed() throws Exception {
		Store.User me = Server.user("粉丝多");
		Store.User fan = Server.user("无类型" + me.id);
		Server.post("web/app_addCounselorAttention", "followId", me.id, "tid", fan.id);
		Activity main = mine(me);
		String fansList = HttpPath.MyFansList;
		try {
			// Port 1 refuses the connection, so the fans load fails and the progress dialog must
			// be closed afterwards; the static is restored in finally.
			HttpPath.MyFansList = "http://127.0.0.1:1/web/app_getMyFansList"; // the network is down
			main.findViewById(R.id.ll_fensi).performClick();
			open(nextStarted(main));
			awaitAnswers();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			// Points the list at an endpoint whose rows have no friendType; the follow button must
			// still work on them.
			HttpPath.MyFansList = backend.url() + "web/app_getCaseFansList"; // fans without friendType
			main.findViewById(R.id.ll_fensi).performClick();
			near(shown(open(nextStarted(main)), fan.nickname), R.id.fans_follow).performClick();
			await(() -> "关注成功".equals(toast()));
		} finally {
			HttpPath.MyFansList = fansList;
		}
	}

	@Test
	public void anEmptyBirthdayShowsBlankOnTheInfoTabAndTheEditScreen() throws Exception {
		Store.User u = Server.user("无生日");
		// With an empty birthday in the store, prefs, the editor and the info fragment must all
		// show blank.
		u.birthday = "";
		Activity main = mine(u);
		assertEquals("", prefs.getBirthday());
		main.findViewById(R.id.tv_edit).performClick();
		assertEquals("", text(open(nextStarted(main)), R.id.mine_set_brith));
		// The info fragment is added by hand, and executePendingTransactions runs the commit at
		// once, so its view exists before it is read.
		MineInfoFragment2 info = new MineInfoFragment2();
		((FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(info, "info").commit();
		((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
		assertEquals("", text(info.getView(), R.id.mine_birth));
	}

	@Test
	public void aRecycledFanRowShowsNoAddressOfTheFanBefore() throws Exception {
		Store.User me = Server.user("两个粉丝");
		Store.User near = Server.user("同城" + me.id);
		near.address = "杭州";
		Store.User far = Server.user("无城" + me.id);
		Server.post("web/app_addCounselorAttention", "followId", me.id, "tid", near.id);
		Server.post("web/app_addCounselorAttention", "followId", me.id, "tid", far.id);
		Activity main = mine(me);
		main.findViewById(R.id.ll_fensi).performClick();
		Activity fans = open(nextStarted(main));
		shown(fans, far.nickname);
		HeaderViewListAdapter list = (HeaderViewListAdapter) ((PullToRefreshListView) fans
				.findViewById(R.id.pull_listView)).getRefreshableView().getAdapter();
		// Rows are built straight from the wrapped adapter behind the list's header adapter; row 0
		// is the fan who has an address.
		View row = list.getWrappedAdapter().getView(0, null, null);
		assertEquals(near.nickname, text(row, R.id.fans_name));
		assertEquals("杭州", text(row, R.id.fans_addr));
		// Passing row 0 back as convertView reuses it for the fan without an address; the address
		// text must be cleared, not left over from the fan before.
		row = list.getWrappedAdapter().getView(1, row, null);
		assertEquals(far.nickname, text(row, R.id.fans_name));
		assertEquals("", text(row, R.id.fans_addr));
	}
}
