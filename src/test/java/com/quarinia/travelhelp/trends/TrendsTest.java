/*
 * Drives the trends tab end to end: the featured activity and shares feed, the followed page,
 * share details with likes, comments, reports and WeChat sharing, messages, and the bid flow
 * between traveller and counsellor. Each test stores its records through Data or Trends, logs in
 * with trends(), then taps rows and buttons and checks both the screens and backend.store. Rows
 * are found by record id with position(), which reads a public field of each adapter item by
 * reflection, and are tapped with click(). wechat() swaps a screen's API for one that captures the
 * request it sends.
 */
package com.quarinia.travelhelp.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.bean.Shara;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.login.splash.LoginFirstActivity;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfo;
import com.quarinia.travelhelp.playmate.counsletor.CustomPlan;
import com.quarinia.travelhelp.routemanage.CreatTrave;
import com.quarinia.travelhelp.routemanage.PlanDetill;
import com.quarinia.travelhelp.trends.activity.MessageDetill;
import com.quarinia.travelhelp.trends.activity.NeedDetill;
import com.quarinia.travelhelp.trends.activity.PlanAll;
import com.quarinia.travelhelp.trends.activity.SelectMessageDetil;
import com.quarinia.travelhelp.trends.activity.SystemMessage;
import com.quarinia.travelhelp.trends.bean.NewsList;
import com.quarinia.travelhelp.trends.fragment.TouBiaoPlanFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import backend.Store.User;
import backend.Trends;

public class TrendsTest extends AppTestCase {

	/** Logs the user in, starts the app and opens the trends tab on the given page (0..2). */
	private Activity trends(User u, int page) {
		// The stored id, password, name and cid make the splash screen treat this as a stored
		// login.
		prefs.setID(u.id);
		prefs.setLoginPassword("secret");
		prefs.setName(u.nickname);
		prefs.setCid(u.cid);
		// Opens the screen the splash started, which is the main one.
		final Activity main = open(nextStarted(Robolectric.setupActivity(LoginFirstActivity.class)));
		main.findViewById(R.id.home_event).performClick();
		// page selects the tab button; a page outside 0 to 2 throws from the array.
		main.findViewById(new int[] { R.id.vp1, R.id.vp2, R.id.vp3 }[page]).performClick();
		final int shown = new int[] { R.id.find_gv, R.id.attemtion_pv, R.id.message_lv }[page];
		await(() -> main.findViewById(shown) != null);
		return main;
	}

	/** Replaces the screen's WeChat API by one that keeps the request sent in the returned array. */
	private static BaseReq[] wechat(FindDetill d) {
		// A single slot that sendReq writes, so the test can read the request after the click.
		final BaseReq[] sent = new BaseReq[1];
		// Every method answers false; only sendReq records anything.
		d.api = new IWXAPI() {
			public boolean registerApp(String appId) {
				return false;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				sent[0] = req;
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
		return sent;
	}

	private static void click(AdapterView<?> list, int position) {
		// getChildAt counts visible children, so the view passed matches the position only while
		// the list shows its top, and it may be null.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static int position(final android.widget.Adapter adapter, Object id, String field) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			try {
				// Both sides go through String.valueOf, so an int id field matches a String record
				// id: 12 and "12" compare equal. getField sees only public fields, and a missing
				// field fails the test.
				if (item != null && String.valueOf(item.getClass().getField(field).get(item)).equals(String.valueOf(id))) {
					return i;
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		// -1 when no item matches.
		return -1;
	}

	@Test
	public void theFeedShowsTheNewestSharesUnderTheFeaturedActivity() {
		User author = Data.user(backend, "阿山");
		Map<String, Object> share = Data.share(backend, author, "丽江七日");
		synchronized (backend.store) {
			Trends.activity(backend.store, "古镇徒步", "云南-丽江", "2030-03-01 08:00:00", "", "三天走完古道", "<p>路线</p>");
		}
		final Activity main = trends(Data.user(backend, "读者"), 0);
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.find_gv);
		// Waits until both the grid and the featured activity's title have loaded.
		await(() -> grid.getAdapter().getCount() > 0 && "古镇徒步".equals(text(main, R.id.find_fragment_title)));
		Shara first = (Shara) grid.getAdapter().getItem(0);
		// The newest share comes first, and its id is compared as text.
		assertEquals(share.get("id"), first.id + "");
		assertEquals("丽江七日", first.p_name);
		// Shows only the date part of the stored start time.
		assertEquals("2030-03-01", text(main, R.id.find_fragment_day));

		main.findViewById(R.id.route_plan_tuijian).performClick();
		// Tapping the featured activity opens its detail.
		final Activity detail = open(nextStarted(main));
		await(() -> "三天走完古道".equals(text(detail, R.id.recommend_descript)));
		assertEquals("云南-丽江", text(detail, R.id.route_tv_plase));
	}

	@Test
	public void theFollowedPageShowsOnlyTheSharesOfFollowedPlayers() {
		User followed = Data.user(backend, "关注的人"), other = Data.user(backend, "路人"), me = Data.user(backend, "我");
		Map<String, Object> shown = Data.share(backend, followed, "西湖一日");
		// Stored for a player who is not followed, so it must not appear.
		Data.share(backend, other, "不该出现");
		Data.put(backend, "follows", "tid", me.id, "followId", followed.id, "ctime", "2026-01-01 00:00:00");
		Activity main = trends(me, 1);
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.attemtion_pv)).getRefreshableView();
		await(() -> list.getAdapter() != null && position(list.getAdapter(), shown.get("id"), "id") >= 0);
		// Counts MyPlayer items in the list; only the followed player's share should be one of
		// them.
		int rows = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows += list.getAdapter().getItem(i) instanceof MyPlayer ? 1 : 0;
		}
		assertEquals(1, rows);

		Activity lonely = trends(Data.user(backend, "没关注"), 1);
		// A user who follows nobody sees the empty view.
		await(() -> lonely.findViewById(R.id.tv_noshare).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aReaderLikesCommentsRepliesAndReportsAShare() {
		User author = Data.user(backend, "作者");
		Map<String, Object> share = Data.share(backend, author, "大理");
		// Eleven comments, one more than the first page holds.
		for (int i = 0; i < 11; i++) {
			Data.put(backend, "comments", "sid", share.get("id"), "tid", author.id, "content", "第" + i + "条", "c_time",
					"2026-01-01 10:00:00");
		}
		final Activity main = trends(Data.user(backend, "读者"), 0);
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.find_gv);
		await(() -> position(grid.getAdapter(), share.get("id"), "id") >= 0);
		click(grid, position(grid.getAdapter(), share.get("id"), "id"));
		Intent intent = nextStarted(main);
		assertEquals(FindDetill.class.getName(), intent.getComponent().getClassName());
		final Activity d = open(intent);
		final AdapterView<?> photos = (AdapterView<?>) d.findViewById(R.id.finddetillfragment_lv);
		final AdapterView<?> comments = (AdapterView<?>) d.findViewById(R.id.finddetill_lv);
		await(() -> photos.getAdapter() != null && comments.getAdapter() != null);
		assertEquals("大理", text(d, R.id.finddetill_title_tv));
		// The photo's height matches the stored 40x30 picture.
		assertEquals(30, ((Photolist) photos.getAdapter().getItem(0)).height);
		// The first page shows ten comments. More loads the eleventh and, with none left, hides
		// itself.
		assertEquals(10, comments.getAdapter().getCount());
		d.findViewById(R.id.more_button).performClick();
		assertEquals(11, comments.getAdapter().getCount());
		assertEquals(View.GONE, d.findViewById(R.id.more_button).getVisibility());

		d.findViewById(R.id.finddeill_zan).performClick();
		await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// Liking disables the like button.
		assertFalse(d.findViewById(R.id.finddeill_zan).isEnabled());

		d.findViewById(R.id.pinglun_iv).performClick();
		PopupWindow box = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		box.getContentView().findViewById(R.id.send_msg).performClick();
		// An empty comment is refused with a toast that names the request.
		await(() -> "评论内容不能为空app_setComment".equals(ShadowToast.getTextOfLatestToast()));
		// Tapping the first comment makes the next one a reply to it.
		click(comments, 0);
		((EditText) box.getContentView().findViewById(R.id.reply)).setText("同去");
		box.getContentView().findViewById(R.id.send_msg).performClick();
		await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, comments.getAdapter().getCount());
		synchronized (backend.store) {
			boolean found = false;
			for (Map<String, Object> c : backend.store.table("comments").values()) {
				// A reply is stored with @ and the replied author's nickname before the text.
				found |= "@作者同去%2".equals(c.get("content"));
			}
			assertTrue(found);
			// Exactly one praise is stored for this share.
			assertEquals(1, backend.store.table("praises").values().stream().filter(p -> share.get("id").equals(p.get("sid"))).count());
		}

		((com.quarinia.travelhelp.baseui.BaseActivity) d).getRightImageView().performClick();
		PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A reader who does not own the share gets no delete entry.
		assertEquals(View.GONE, menu.getContentView().findViewById(R.id.plan_detele).getVisibility());
		menu.getContentView().findViewById(R.id.plan_score1).performClick();
		android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		report.getWindow().findViewById(R.id.textview2).performClick();
		await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

		// The API is swapped before the share button is tapped.
		final BaseReq[] sent = wechat((FindDetill) d);
		d.findViewById(R.id.share_iv).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.penyou_iv).performClick();
		await(() -> sent[0] != null);
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent[0];
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("大理", req.message.description);
		// The page link ends with the share's htmlCode, which Data.share builds from the album id
		// kept in paid.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/h" + share.get("paid") + ".html"));
	}

	@Test
	public void theOwnerDeletesHisShareAndTheFeedDropsIt() {
		User author = Data.user(backend, "删除者");
		Map<String, Object> share = Data.share(backend, author, "要删的");
		final Activity main = trends(author, 0);
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.find_gv);
		await(() -> position(grid.getAdapter(), share.get("id"), "id") >= 0);
		int at = position(grid.getAdapter(), share.get("id"), "id");
		click(grid, at);
		Intent intent = nextStarted(main);
		// Built here so its shadow can be read for the result below.
		Activity d = Robolectric.buildActivity(FindDetill.class, intent).setup().get();
		await(() -> "要删的".equals(text(d, R.id.finddetill_title_tv)));
		((com.quarinia.travelhelp.baseui.BaseActivity) d).getRightImageView().performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.plan_detele).performClick();
		await(d::isFinishing);
		synchronized (backend.store) {
			assertFalse(backend.store.table("shares").containsKey(share.get("id")));
		}
		// The result names the row's position in the feed.
		assertEquals(at, shadowOf(d).getResultIntent().getIntExtra("position", -1));
		// Handing that result back to main removes the row at that position from the grid.
		shadowOf(main).receiveResult(intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(-1, position(grid.getAdapter(), share.get("id"), "id"));
	}

	@Test
	public void aShareTheReaderLikedOpensAsLiked() {
		User author = Data.user(backend, "被赞者"), reader = Data.user(backend, "赞过的人");
		Map<String, Object> share = Data.share(backend, author, "赞过的");
		// A praise stored in advance, so the detail opens already liked.
		Data.put(backend, "praises", "sid", share.get("id"), "tid", reader.id, "c_time", "2026-01-01 10:00:00");
		final Activity main = trends(reader, 0);
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.find_gv);
		await(() -> position(grid.getAdapter(), share.get("id"), "id") >= 0);
		click(grid, position(grid.getAdapter(), share.get("id"), "id"));
		final Activity d = open(nextStarted(main));
		await(() -> "赞过的".equals(text(d, R.id.finddetill_title_tv)));
		assertFalse(d.findViewById(R.id.finddeill_zan).isEnabled());
	}

	@Test
	public void readingAMessageMarksItReadAndASwipedOneIsDeleted() {
		User me = Data.user(backend, "收信人");
		Map<String, Object> sys, other;
		synchronized (backend.store) {
			// Type 1 opens the system message screen; type 6 is the one deleted later.
			sys = Trends.message(backend.store, me.id, 1, "", "0", null, "欢迎使用");
			other = Trends.message(backend.store, me.id, 6, "", "0", null, "别的");
		}
		// Two unread, matching the two messages above, so reading one should leave 1.
		prefs.setNews(2);
		Activity main = trends(me, 2);
		final AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.message_lv);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		int at = position(list.getAdapter(), sys.get("id"), "id");
		click(list, at);
		Intent intent = nextStarted(main);
		assertEquals(SystemMessage.class.getName(), intent.getComponent().getClassName());
		// Opening the message marks the stored record read with status 1 and lowers the unread
		// count from 2 to 1.
		await(() -> Integer.valueOf(1).equals(sys.get("status")) && prefs.getNews() == 1);
		assertEquals("欢迎使用", text(open(intent), R.id.sys_content));

		View row = list.getChildAt(position(list.getAdapter(), other.get("id"), "id"));
		// item_right deletes the row and its record.
		row.findViewById(R.id.item_right).performClick();
		await(() -> list.getAdapter().getCount() == 1);
		synchronized (backend.store) {
			assertFalse(backend.store.table("news").containsKey(other.get("id")));
		}
	}

	/** Opens the traveller's message about a bid on his demand. */
	private Activity bidMessage(User traveller, Map<String, Object> demand, String schemeName) {
		Activity main = trends(traveller, 2);
		final AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.message_lv);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		click(list, 0);
		Intent intent = nextStarted(main);
		assertEquals(MessageDetill.class.getName(), intent.getComponent().getClassName());
		// The message opens the detail for its demand, with the plan name as title.
		assertEquals(demand.get("id"), intent.getStringExtra("tdid"));
		assertEquals(schemeName, intent.getStringExtra("ttitle"));
		return open(intent);
	}

	@Test
	public void theTravellerPicksTheWinningBidAndFollowsItsCounsellor() {
		User traveller = Data.user(backend, "旅人"), counsellor = Data.user(backend, "顾问甲"), loser = Data.user(backend, "顾问乙");
		Map<String, Object>[] won = Data.bid(backend, traveller, counsellor, "丽江慢游");
		Map<String, Object>[] lost = Data.bid(backend, traveller, loser, "丽江快游");
		Map<String, Object> demand = won[0];
		// Two open bids on the same demand, the loser's stored first.
		Data.put(backend, "bids", "tdid", demand.get("id"), "sid", lost[1].get("id"), "cid", loser.cid, "tid", loser.id, "status", "0");
		Data.put(backend, "bids", "tdid", demand.get("id"), "sid", won[1].get("id"), "cid", counsellor.cid, "tid", counsellor.id, "status", "0");
		synchronized (backend.store) {
			// The traveller's message names the winning plan.
			Trends.message(backend.store, traveller.id, 2, counsellor.id, (String) demand.get("id"), "丽江慢游", "");
		}
		final Activity d = bidMessage(traveller, demand, "丽江慢游");
		// Waits for the page counter of the two bids.
		await(() -> "2/2".equals(text(d, R.id.page_num)));
		// The two bids are shown against the maxBidCount of 5 that Data.bid stores.
		assertEquals("2/5", text(d, R.id.msg_head_biaoshu_tv));
		await(() -> d.findViewById(R.id.special_info).isShown());
		d.findViewById(R.id.special_info).performClick();
		Intent card = nextStarted(d);
		assertEquals(CounsletorInfo.class.getName(), card.getComponent().getClassName());
		// The card belongs to whichever bid is shown, so either counsellor's id is accepted.
		assertTrue(card.getStringExtra("tid").equals(counsellor.id) || card.getStringExtra("tid").equals(loser.id));
		d.findViewById(R.id.select_plan).performClick();
		await(d::isFinishing);
		assertEquals("选标成功", ShadowToast.getTextOfLatestToast());
		synchronized (backend.store) {
			// demand is the stored record itself, so the win time the backend writes can be read
			// here.
			assertFalse(((String) demand.get("bidWinTime")).isEmpty());
			int types = 0;
			for (Map<String, Object> n : backend.store.table("news").values()) {
				// Weighted counts: one type 3 news for the winner adds 1 and one type 7 news for
				// the loser adds 10, so 11 means one of each, whereas two winner news and none for
				// the loser would give 2.
				types += counsellor.id.equals(n.get("tid")) && Integer.valueOf(3).equals(n.get("type")) ? 1 : 0;
				types += loser.id.equals(n.get("tid")) && Integer.valueOf(7).equals(n.get("type")) ? 10 : 0;
			}
			assertEquals(11, types);
			boolean follows = false;
			for (Map<String, Object> f : backend.store.table("follows").values()) {
				// Picking the winner also makes the traveller follow its counsellor.
				follows |= traveller.id.equals(f.get("tid")) && counsellor.id.equals(f.get("followId"));
			}
			assertTrue(follows);
		}
	}

	@Test
	public void aDemandWithNoBidsShowsNoSchemeAndNoButton() {
		User traveller = Data.user(backend, "没人投"), counsellor = Data.user(backend, "顾问丙");
		// Data.bid stores no bid, so the demand has none.
		Map<String, Object> demand = Data.bid(backend, traveller, counsellor, "无")[0];
		synchronized (backend.store) {
			Trends.message(backend.store, traveller.id, 2, counsellor.id, (String) demand.get("id"), "无", "");
		}
		final Activity d = bidMessage(traveller, demand, "无");
		await(() -> d.findViewById(R.id.tv_noshare).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.select_plan).getVisibility());
	}

	@Test
	public void anExpiredDemandWithNoWinnerOffersANewRequest() {
		User traveller = Data.user(backend, "过期了"), counsellor = Data.user(backend, "顾问戊");
		Map<String, Object> demand = Data.bid(backend, traveller, counsellor, "迟了")[0];
		// Changing the returned map changes the stored demand, since it is the same map; its
		// overTime now lies in the past.
		demand.put("overTime", "2020-1-5");
		Activity main = trends(traveller, 2);
		final AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.message_lv);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// No message was stored, yet the list shows one row of type 4 for this demand.
		assertEquals(4, ((NewsList) list.getAdapter().getItem(0)).type);
		click(list, 0);
		final Activity d = open(nextStarted(main));
		await(() -> "云南-丽江".equals(text(d, R.id.msg_head_country_tv)));
		// The countdown reads as ended.
		assertEquals("已结束", text(d, R.id.msg_head_Countdown_tv));
		assertTrue(d.findViewById(R.id.messge_not_plan).isShown());
		d.findViewById(R.id.route_ll_creat).performClick();
		assertEquals(CustomPlan.class.getName(), nextStarted(d).getComponent().getClassName());
	}

	@Test
	public void theCounsellorFindsADemandBidsWithAPlanAndSeesHisWin() {
		User traveller = Data.user(backend, "求方案"), counsellor = Data.user(backend, "顾问丁");
		Map<String, Object>[] pair = Data.bid(backend, traveller, counsellor, "洱海环线");
		Activity main = trends(counsellor, 2);
		main.findViewById(R.id.messgae_need).performClick();
		Intent intent = nextStarted(main);
		assertEquals(NeedDetill.class.getName(), intent.getComponent().getClassName());
		Activity need = open(intent);
		final ListView demands = ((PullToRefreshListView) need.findViewById(R.id.need_lv)).getRefreshableView();
		await(() -> demands.getAdapter() != null && position(demands.getAdapter(), pair[0].get("id"), "id") >= 0);
		int at = demands.getHeaderViewsCount() + position(demands.getAdapter(), pair[0].get("id"), "id") - 1;
		// The bid button on the demand's row opens the counsellor's plans for that demand.
		demands.getChildAt(at).findViewById(R.id.need_tubiao).performClick();
		intent = nextStarted(need);
		assertEquals(PlanAll.class.getName(), intent.getComponent().getClassName());
		Activity plans = open(intent);
		final ListView list = ((PullToRefreshListView) plans.findViewById(R.id.freign_pv)).getRefreshableView();
		await(() -> list.getAdapter() != null && position(list.getAdapter(), pair[1].get("id"), "id") >= 0);
		int row = position(list.getAdapter(), pair[1].get("id"), "id");
		list.getChildAt(row).findViewById(R.id.recommend_itme_ll).performClick();
		intent = nextStarted(plans);
		assertEquals(PlanDetill.class.getName(), intent.getComponent().getClassName());
		// The demand id is passed on to the plan detail.
		assertEquals(pair[0].get("id"), intent.getStringExtra("tdid"));
		Activity plan = open(intent);
		// Bidding closes the plan detail.
		plan.findViewById(R.id.plandetill_button).performClick();
		await(plan::isFinishing);

		final Activity pick = bidMessage(traveller, pair[0], "洱海环线");
		// One bid only, so the counter reads 1/1 before the traveller picks it.
		await(() -> "1/1".equals(text(pick, R.id.page_num)));
		pick.findViewById(R.id.select_plan).performClick();
		await(pick::isFinishing);

		// A fresh login as the counsellor, so the message list is loaded again and includes the
		// win.
		main = trends(counsellor, 2);
		final AdapterView<?> news = (AdapterView<?>) main.findViewById(R.id.message_lv);
		await(() -> news.getAdapter() != null && news.getAdapter().getCount() > 1);
		// The second row opens the win screen.
		click(news, 1);
		intent = nextStarted(main);
		assertEquals(SelectMessageDetil.class.getName(), intent.getComponent().getClassName());
		final Activity won = open(intent);
		await(() -> "洱海环线".equals(text(won, R.id.plan_tv_name)));
		assertEquals("中标时间：", text(won, R.id.daojishi));
	}

	@Test
	public void aShareWhosePicturesAreGoneStillShowsItsPhotosAndSharesWithoutThumbnail() {
		User author = Data.user(backend, "丢图的");
		Map<String, Object> share = Data.share(backend, author, "缺图");
		synchronized (backend.store) {
			// Both pictures are removed, so the cover and the photo fail to load.
			backend.store.objects.remove("cover" + share.get("paid"));
			backend.store.objects.remove("photo" + share.get("paid"));
		}
		prefs.setID(Data.user(backend, "看图的").id);
		FindDetill d = Robolectric.buildActivity(FindDetill.class,
				new Intent().putExtra("sid", (String) share.get("id")).putExtra("day", "1")).setup().get();
		final AdapterView<?> photos = (AdapterView<?>) d.findViewById(R.id.finddetillfragment_lv);
		await(() -> photos.getAdapter() != null);
		// The photo is still listed without its picture.
		assertEquals(1, photos.getAdapter().getCount());
		final BaseReq[] sent = wechat(d);
		d.findViewById(R.id.share_iv).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.weixin_iv).performClick();
		await(() -> sent[0] != null);
		// With no cover, the request carries no thumbnail.
		assertNull(((SendMessageToWX.Req) sent[0]).message.thumbData);

		// A share that is gone loads nothing, and tapping share then sends nothing.
		FindDetill gone = Robolectric.buildActivity(FindDetill.class,
				new Intent().putExtra("sid", "0").putExtra("day", "1")).setup().get();
		final BaseReq[] none = wechat(gone);
		// Waits for the pending requests to be answered, so the tap comes after loading has ended.
		awaitAnswers();
		gone.findViewById(R.id.share_iv).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.weixin_iv).performClick();
		// Nothing was loaded, so nothing is sent.
		assertNull(none[0]);
	}

	/** Whether the image view shows a loaded picture rather than a drawable of the app. */
	private static boolean loaded(ImageView view) {
		// Robolectric records -1 as the resource id of a drawable not made from a resource, so
		// this holds only for decoded pictures.
		return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
	}

	@Test
	public void aRecycledFeedCardShowsItsOwnAuthorPictureAndCity() {
		Map<String, Object> pictured = Data.share(backend, Data.pictured(backend, "有头像的作者"), "有封面");
		User author = Data.user(backend, "没选城市");
		Map<String, Object> share = Data.share(backend, author, "无封面");
		// Nothing after the dash, so the card's city is empty. It is set after the share is stored
		// and read when the card is bound.
		author.address = "云南-";
		synchronized (backend.store) {
			// An empty image key leaves the album without a cover.
			backend.store.table("albums").get(share.get("paid")).put("image", "");
		}
		try {
			Activity main = trends(Data.user(backend, "读者"), 0);
			final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.find_gv);
			await(() -> position(grid.getAdapter(), share.get("id"), "id") >= 0);
			// The pictured author's card is bound first, with no recycled view.
			View row = grid.getAdapter().getView(position(grid.getAdapter(), pictured.get("id"), "id"), null, grid);
			final ImageView head = (ImageView) row.findViewById(R.id.find_time_head), cover = (ImageView) row.findViewById(R.id.find_iv);
			// Waits until both the head and the cover have loaded.
			await(() -> loaded(head) && loaded(cover));
			// Rebinds that view to the share that has no pictures.
			grid.getAdapter().getView(position(grid.getAdapter(), share.get("id"), "id"), row, grid);
			assertEquals("", text(row, R.id.find_itme_country));
			assertEquals(R.drawable.default_avatar, shadowOf(head.getDrawable()).getCreatedFromResId());
			// The old cover must be cleared, not kept.
			assertNull(cover.getDrawable());
		} finally {
			// Puts back the address set by Data.user, even when an assertion fails.
			author.address = "浙江-杭州";
		}
	}

	@Test
	public void aRecycledMessageRowShowsItsOwnSendersAvatar() {
		User me = Data.user(backend, "收信的"), plain = Data.user(backend, "无头像的");
		Map<String, Object> first, second;
		synchronized (backend.store) {
			// The first sender has a head picture and the second has none.
			first = Trends.message(backend.store, me.id, 6, Data.pictured(backend, "有头像的").id, "", null, "你好");
			second = Trends.message(backend.store, me.id, 6, plain.id, "", null, "再见");
		}
		Activity main = trends(me, 2);
		final AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.message_lv);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(position(list.getAdapter(), first.get("id"), "id"), null, list);
		final ImageView head = (ImageView) row.findViewById(R.id.message_iv_head);
		await(() -> loaded(head));
		// Rebinds the row holding the loaded head to the sender without one.
		list.getAdapter().getView(position(list.getAdapter(), second.get("id"), "id"), row, list);
		assertEquals(R.drawable.default_avatar, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRecycledDemandRowShowsItsOwnPanelAvatarAndCity() {
		User pictured = Data.pictured(backend, "有头像"), plain = Data.user(backend, "无头像"), counsellor = Data.user(backend, "顾问庚");
		Map<String, Object> first = Data.bid(backend, pictured, counsellor, "看头像")[0];
		Map<String, Object> second = Data.bid(backend, plain, counsellor, "无出发城市")[0];
		// Nothing after the dash, so the start city shown is empty.
		second.put("startCity", "浙江-");
		Activity main = trends(counsellor, 2);
		main.findViewById(R.id.messgae_need).performClick();
		Activity need = open(nextStarted(main));
		final ListView list = ((PullToRefreshListView) need.findViewById(R.id.need_lv)).getRefreshableView();
		await(() -> list.getAdapter() != null && position(list.getAdapter(), second.get("id"), "id") >= 0);
		View row = list.getAdapter().getView(position(list.getAdapter(), first.get("id"), "id"), null, list);
		// Opens this row's detail panel.
		row.findViewById(R.id.open_selete).performClick();
		final ImageView head = (ImageView) row.findViewById(R.id.need_route_iv_head);
		await(() -> loaded(head));
		// The adapter reuses the view it is given rather than making a new one.
		assertEquals(row, list.getAdapter().getView(position(list.getAdapter(), second.get("id"), "id"), row, list));
		// The open panel belongs to the first demand, not to the view: binding the second demand
		// closes it, and binding the first again below reopens it.
		assertEquals(View.GONE, row.findViewById(R.id.need_ll_detill).getVisibility());
		assertEquals(R.drawable.default_avatar, shadowOf(head.getDrawable()).getCreatedFromResId());
		assertEquals("", text(row, R.id.need_itme_piace));
		list.getAdapter().getView(position(list.getAdapter(), first.get("id"), "id"), row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.need_ll_detill).getVisibility());
	}

	@Test
	public void aMessageWhoseDemandIsGoneEndsTheWaitWithTheServersWord() {
		prefs.setID(Data.user(backend, "需求没了").id);
		// flag 4 with tdid 0, which names no demand.
		Robolectric.buildActivity(MessageDetill.class, new Intent().putExtra("flag", "4").putExtra("tdid", "0")).setup();
		final Dialog expired = ShadowDialog.getLatestDialog();
		// The wait dialog closes when the server answers, and its message is toasted.
		await(() -> !expired.isShowing());
		assertEquals("该需求不存在", toast());
		// Cleared so the next check cannot pass on the toast above.
		ShadowToast.reset();
		Robolectric.buildActivity(SelectMessageDetil.class, new Intent().putExtra("tdid", "0")).setup();
		final Dialog won = ShadowDialog.getLatestDialog();
		await(() -> !won.isShowing());
		assertEquals("该需求不存在", toast());
		// A plan message (flag 5) loads nothing here and leaves no wait behind.
		Robolectric.buildActivity(MessageDetill.class, new Intent().putExtra("flag", "5").putExtra("sid", "1")).setup();
		// flag 5 loads nothing here, so no wait dialog is left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anAlbumMadeFromABidPlanIsMadeFromThatPlan() {
		User traveller = Data.user(backend, "做相册的"), counsellor = Data.user(backend, "顾问辛");
		Map<String, Object>[] pair = Data.bid(backend, traveller, counsellor, "玉龙雪山");
		Data.put(backend, "bids", "tdid", pair[0].get("id"), "sid", pair[1].get("id"), "cid", counsellor.cid, "tid", counsellor.id, "status", "0");
		synchronized (backend.store) {
			Trends.message(backend.store, traveller.id, 2, counsellor.id, (String) pair[0].get("id"), "玉龙雪山", "");
		}
		final Activity d = bidMessage(traveller, pair[0], "玉龙雪山");
		await(() -> "1/1".equals(text(d, R.id.page_num)));
		TouBiaoPlanFragment plan = null;
		// Keeps the last TouBiaoPlanFragment among the attached fragments.
		for (android.support.v4.app.Fragment f : ((BaseActivity) d).getmFragmentManager().getFragments()) {
			plan = f instanceof TouBiaoPlanFragment ? (TouBiaoPlanFragment) f : plan;
		}
		// Called directly rather than through a button.
		plan.requestCreatPhoto();
		Intent album = nextStarted(d);
		assertEquals(CreatTrave.class.getName(), album.getComponent().getClassName());
		synchronized (backend.store) {
			// The album is named after the bid plan.
			assertEquals("玉龙雪山", backend.store.table("albums").get(String.valueOf(album.getIntExtra("photoID", 0))).get("name"));
		}
	}
}
