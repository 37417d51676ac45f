/*
 * Checks the plan screens end to end: recommended plans on the route tab and in the inland and
 * foreign lists, bidding on a demand, the counsellor panel with calling and rating, sending a plan
 * to fans, deleting it, and making an album from it. Each test first stores users, plans and
 * demands in the in-process backend through the helpers of Route and the two below. It then drives
 * the screens by tapping rows and buttons, and checks both the views and the stored records.
 * clickPlan is used inside await as a polling condition, so it both waits for a row to appear and
 * taps it. Reads of backend.store are made under its lock.
 */
package com.quarinia.travelhelp.routemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.playmate.counsletor.CounsletorInfo;
import com.quarinia.travelhelp.playmate.counsletor.CustomPlan;
import com.quarinia.travelhelp.trends.activity.PlanAll;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Store;

public class PlanTest extends Route {

	/** Taps the plan of this name in the plan list (a ListView or a pull-to-refresh one); false while it is not listed. */
	static boolean clickPlan(Activity a, int listId, String name) {
		// Returns false while the list is not yet in the layout, so await keeps polling until the
		// screen has inflated it.
		View v = a.findViewById(listId);
		if (v == null) {
			return false;
		}
		// A pull-to-refresh list wraps a ListView, and the adapter and its rows live on that inner
		// list.
		ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		ListAdapter adapter = list.getAdapter();
		// A null adapter ends the loop and returns false, which await treats as not loaded yet.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is bound fresh, with no recycled view. The click listener is set while
			// binding, so clicking this detached row acts like tapping the one on screen.
			View row = adapter.getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.itme_recommend);
			if (title != null && name.equals(title.getText().toString())) {
				// A true return means the tap has already started the next screen, so callers read
				// it next with follow or nextStarted.
				row.findViewById(R.id.recommend_itme_ll).performClick();
				return true;
			}
		}
		return false;
	}

	/** A user who becomes a counsellor with his first plan. */
	static Store.User counsellor(String name) {
		return user(name);
	}

	/** A demand of the traveller, open to every counsellor; returns its id. */
	static String demand(Store.User traveller) throws Exception {
		// Posts as the traveller, matched to every counsellor. The backend's answer is not read;
		// the stored id is looked up below instead.
		post("web/app_setDemand", "tid", traveller.id, "startTime", "2026-08-01", "endTime", "2026-08-05", "endCity",
				"厦门", "matchWay", "1", "way", "1", "num", "2人", "money", "1千-3千元");
		synchronized (backend.store) {
			String id = null;
			for (Map<String, Object> d : backend.store.table("demands").values()) {
				// Keeps the last demand of this traveller that it sees, and stays null if the post
				// stored none. Each test's traveller is new, so at most one matches.
				id = traveller.id.equals(d.get("tid")) ? (String) d.get("id") : id;
			}
			return id;
		}
	}

	private static PlanDetill openPlan(Activity from) {
		// Waits for the name field to fill, so callers read a plan the backend has already
		// answered for.
		final PlanDetill plan = follow(from, PlanDetill.class);
		await(() -> ((TextView) plan.findViewById(R.id.plan_tv_name)).length() > 0);
		return plan;
	}

	@Test
	public void recommendedPlansAreBrowsedInlandAndAbroad() throws Exception {
		Store.User c = counsellor("顾问甲");
		// Two recommended plans of types 1 and 2, plus one plan that is not recommended and must
		// appear in no recommended list.
		plan(c, "name", "丽江慢游", "type", "1", "endCity", "丽江", "num", "4", "recommend", "1");
		plan(c, "name", "东京美食", "type", "2", "endCity", "东京", "num", "5", "recommend", "1");
		plan(c, "name", "不推荐的", "type", "1", "num", "2");
		final Activity main = main(user("游客"));
		// The route tab lists recommended plans, and tapping one opens the detail with the
		// is_recommend flag set.
		await(() -> clickPlan(main, R.id.route_zhong_plus, "丽江慢游"));
		assertTrue(follow(main, PlanDetill.class).getIntent().getBooleanExtra("is_recommend", false));

		main.findViewById(R.id.route_puls_lr).performClick();
		final PlanCreatPhoto plans = follow(main, PlanCreatPhoto.class);
		// The inland list shows only the recommended plan of type 1.
		await(() -> clickPlan(plans, R.id.inland_pv, "丽江慢游"));
		// clickPlan is true when a row matches, so this asserts that neither the type 2 plan nor
		// the unrecommended one is listed inland.
		assertFalse(clickPlan(plans, R.id.inland_pv, "东京美食") || clickPlan(plans, R.id.inland_pv, "不推荐的"));
		plans.findViewById(R.id.foreign_tv).performClick();
		// After the foreign tab is chosen, its list shows the type 2 plan.
		await(() -> clickPlan(plans, R.id.freign_pv, "东京美食"));
		PlanDetill plan = openPlan(plans);
		assertEquals("东京美食", ((TextView) plan.findViewById(R.id.plan_tv_name)).getText().toString());
		// The num field of 5 is shown as the day count with its suffix.
		assertEquals("5天", ((TextView) plan.findViewById(R.id.plan_tv_day)).getText().toString());
		// The counsellor panel stays hidden for a plan opened from this list.
		assertEquals(View.GONE, plan.findViewById(R.id.special_info).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures that decode, as on a phone
	public void aRecycledPlanRowWithoutAPictureShowsThePlaceholder() throws Exception {
		Store.User c = counsellor("顾问己");
		synchronized (backend.store) {
			// A 60x40 picture stored under the key that the plans below name, so their rows can
			// load it.
			backend.store.statics.put("upload/i21-plan.png", png(60, 40));
		}
		// Type 1 lands in the inland list and type 2 in the foreign one. In each pair the plan
		// with a picture is stored second, so it is listed first.
		for (String type : new String[] { "1", "2" }) {
			plan(c, "name", "无图" + type, "type", type, "num", "2", "recommend", "1");
			plan(c, "name", "有图" + type, "type", type, "num", "2", "image", "upload/i21-plan.png", "recommend", "1");
		}
		Activity main = main(user("看图"));
		main.findViewById(R.id.route_puls_lr).performClick();
		final PlanCreatPhoto plans = follow(main, PlanCreatPhoto.class);
		// Each list is checked on its own tab; the foreign list only after its tab is chosen.
		recycle(plans, R.id.inland_pv, "1");
		plans.findViewById(R.id.foreign_tv).performClick();
		recycle(plans, R.id.freign_pv, "2");
	}

	/** Binds the row of the plan with a picture, then reuses it for the plan without one. */
	private static void recycle(Activity plans, int listId, String type) {
		final ListView list = ((PullToRefreshListView) plans.findViewById(listId)).getRefreshableView();
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		// Newest first, after the header: the plan with a picture, then the one without.
		int at = list.getHeaderViewsCount();
		// Bound with no recycled view, so this row starts empty.
		View row = list.getAdapter().getView(at, null, list);
		assertEquals("有图" + type, ((TextView) row.findViewById(R.id.itme_recommend)).getText().toString());
		final ImageView picture = (ImageView) row.findViewById(R.id.itme_bg);
		// Waits until the loaded picture has replaced the placeholder shown while loading.
		await(() -> picture.getDrawable() != null && !placeholder(picture));
		// Rebinds the same row to the next plan down, the one without a picture. A row that kept
		// the old bitmap would fail the check below.
		list.getAdapter().getView(at + 1, row, list);
		assertEquals("无图" + type, ((TextView) row.findViewById(R.id.itme_recommend)).getText().toString());
		assertTrue(placeholder(picture));
	}

	@Test
	public void aCounsellorBidsWithAPlanAndTheTravellerSeesIt() throws Exception {
		Store.User traveller = user("旅客");
		String tdid = demand(traveller);
		Store.User c = counsellor("顾问乙");
		// Has no recommend field, so it reaches the traveller only through the bid.
		String sid = plan(c, "name", "鼓浪屿三日", "type", "1", "endCity", "厦门", "num", "3");

		// The counsellor's plans, opened for the demand as NeedDetill opens them.
		prefs.setID(c.id);
		// The screens below run as the counsellor, whose user and counsellor ids are put in the
		// preferences first.
		prefs.setCid(c.cid);
		// tdid ties the plan list to the demand, which is why the detail screen offers the bid
		// button.
		Intent intent = new Intent().putExtra("tdid", tdid).putExtra("cid", c.cid);
		final Activity all = Robolectric.buildActivity(PlanAll.class, intent).setup().get();
		await(() -> clickPlan(all, R.id.freign_pv, "鼓浪屿三日"));
		PlanDetill plan = openPlan(all);
		assertEquals("投标", ((TextView) plan.findViewById(R.id.plandetill_button)).getText().toString());
		plan.findViewById(R.id.plandetill_button).performClick();
		// The detail closes itself once the bid succeeds.
		await(plan::isFinishing);
		assertEquals("投标成功", toast());
		// The closed detail leaves RESULT_OK for the screen that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
		synchronized (backend.store) {
			Map<String, Object> news = null;
			// Keeps the last news row addressed to the traveller. If there is none, news stays
			// null and the next check throws.
			for (Map<String, Object> n : backend.store.table("news").values()) {
				news = traveller.id.equals(n.get("tid")) ? n : news;
			}
			assertEquals(2, news.get("type"));
		}

		// The traveller: on the route tab and in "my customised plans".
		final Activity main = main(traveller);
		// The bid plan shows in the traveller's route tab. Its row starts a screen whose id extra
		// is the plan id as a number.
		await(() -> clickPlan(main, R.id.route_end_lv, "鼓浪屿三日"));
		assertEquals(Integer.parseInt(sid), nextStarted(main).getIntExtra("id", 0));
		main.findViewById(R.id.routem_custom_rl).performClick();
		final PlanCreatPhoto plans = follow(main, PlanCreatPhoto.class);
		// Opened from the custom plans entry, the right-hand tab is preselected.
		assertTrue(plans.findViewById(R.id.title_radion_right).isSelected());
		await(() -> clickPlan(plans, R.id.custom_pv, "鼓浪屿三日"));
		// Takes the intent started by the tap above, so the next nextStarted reads the one started
		// by plan_right_vi.
		nextStarted(plans);
		plans.findViewById(R.id.plan_right_vi).performClick();
		assertEquals(CustomPlan.class.getName(), nextStarted(plans).getComponent().getClassName());
		ListView custom = ((PullToRefreshListView) plans.findViewById(R.id.custom_pv)).getRefreshableView();
		// Header count minus one is the last header row. Binding and clicking it also opens
		// CustomPlan.
		custom.getAdapter().getView(custom.getHeaderViewsCount() - 1, null, custom).performClick();
		assertEquals(CustomPlan.class.getName(), nextStarted(plans).getComponent().getClassName());
		// A second bid by the same counsellor is refused.
		assertNull(post("web/app_addBid", "tdid", tdid, "sid", sid));
	}

	@Test
	public void aPlanShowsItsCounsellorWhoIsCalledAndRated() throws Exception {
		Store.User traveller = user("评价者");
		String tdid = demand(traveller);
		Store.User c = counsellor("顾问丙");
		// Set before the detail opens, so the call button dials this number.
		c.mobile = "13500001111";
		// The detail field holds HTML, which is shown in the web view below.
		String sid = plan(c, "name", "青岛海边", "num", "2", "detail", "<p>第一天：栈桥</p>");
		// The bid is posted directly, so the traveller sees this plan on his route tab.
		post("web/app_addBid", "tdid", tdid, "sid", sid);
		final Activity main = main(traveller);
		await(() -> clickPlan(main, R.id.route_end_lv, "青岛海边"));
		final PlanDetill plan = openPlan(main);
		await(() -> plan.findViewById(R.id.webView).getVisibility() == View.VISIBLE);
		// With the web view shown, the expand-all row stays hidden.
		assertEquals(View.GONE, plan.findViewById(R.id.ll_down_all).getVisibility());
		assertEquals(c.nickname, ((TextView) plan.findViewById(R.id.counsletor_name)).getText().toString());

		plan.findViewById(R.id.creatr_phone_iv).performClick();
		Intent call = nextStarted(plan);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent carries the counsellor's mobile as a tel URI.
		assertEquals("tel:13500001111", call.getDataString());
		plan.findViewById(R.id.special_info).performClick();
		Intent profile = nextStarted(plan);
		assertEquals(CounsletorInfo.class.getName(), profile.getComponent().getClassName());
		// The profile screen receives the counsellor's cid, not his user id.
		assertEquals(c.cid, profile.getStringExtra("id"));

		plan.findViewById(R.id.creatr_more_iv).performClick();
		// The menu is a popup window. Robolectric keeps only the latest one, so it is read
		// straight after the click.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.plan_score).performClick();
		android.app.Dialog rating = ShadowDialog.getLatestDialog();
		((RatingBar) rating.findViewById(R.id.indicator_ratingbar)).setRating(4);
		// Setting four stars shows the matching wording at once, before anything is submitted.
		assertEquals("符合预期，基本满意", ((TextView) rating.findViewById(R.id.tv_content)).getText().toString());
		rating.findViewById(R.id.dialog_pland_tv).performClick();
		await(() -> "评价成功".equals(toast()));
		// The score is stored as the string 4 under start in the counsellor's record.
		assertEquals("4", row("counselors", c.cid).get("start"));
	}

	@Test
	public void aCounsellorSendsHisPlanToAFanThenDeletesIt() throws Exception {
		Store.User c = counsellor("顾问丁");
		Store.User fan = user("粉丝");
		// This fan has a province and a city; the second fan below has nothing after the dash.
		fan.address = "福建-厦门";
		Map<String, Object> follow = new LinkedHashMap<>();
		follow.put("id", "i6-follow-" + fan.id);
		follow.put("tid", fan.id);
		follow.put("followId", c.id);
		synchronized (backend.store) {
			backend.store.table("follows").put((String) follow.get("id"), follow);
		}
		Store.User fan2 = user("粉丝");
		fan2.address = "福建-";
		// Copied from the first follow, so followId stays the same counsellor and only id and tid
		// change.
		Map<String, Object> follow2 = new LinkedHashMap<>(follow);
		follow2.put("id", "i21-follow-" + fan2.id);
		follow2.put("tid", fan2.id);
		synchronized (backend.store) {
			backend.store.table("follows").put((String) follow2.get("id"), follow2);
		}
		String sid = plan(c, "name", "武夷山", "num", "3");

		// His plans, as his profile page opens them.
		prefs.setID(c.id);
		prefs.setCid(c.cid);
		Intent intent = new Intent().putExtra("cid", c.cid);
		final Activity all = Robolectric.buildActivity(PlanAll.class, intent).setup().get();
		await(() -> clickPlan(all, R.id.freign_pv, "武夷山"));
		final PlanDetill plan = openPlan(all);
		plan.findViewById(R.id.creatr_more_iv).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The owner's menu hides the scoring entry.
		assertEquals(View.GONE, menu.findViewById(R.id.plan_score).getVisibility());
		menu.findViewById(R.id.pland_fenfa).performClick();
		final likepeope fans = follow(plan, likepeope.class);
		final ListView list = (ListView) fans.findViewById(R.id.like_pv);
		// Waits until both fans are listed.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The row whose address has nothing after the dash shows an empty city.
		assertEquals("", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.like_content)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		// The first row is the first fan, and it shows the part of his address after the dash.
		assertEquals("厦门", ((TextView) row.findViewById(R.id.like_content)).getText().toString());
		row.findViewById(R.id.like_fenfa).performClick();
		await(() -> "分发成功".equals(toast()));
		synchronized (backend.store) {
			Map<String, Object> news = null;
			// Keeps the last news row for the fan. The test expects type 5, with targetid holding
			// the plan id as a number.
			for (Map<String, Object> n : backend.store.table("news").values()) {
				news = fan.id.equals(n.get("tid")) ? n : news;
			}
			assertEquals(5, news.get("type"));
			assertEquals(Integer.parseInt(sid), news.get("targetid"));
		}

		plan.findViewById(R.id.creatr_more_iv).performClick();
		// Delete sits in the same popup menu and asks for confirmation, which btn_pos gives.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.plan_detele).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		await(plan::isFinishing);
		// row returns null once the plan is gone from schemes.
		assertNull(row("schemes", sid));
	}

	@Test
	public void aPlanWhosePictureIsGoneLeavesTheFormUsable() throws Exception {
		// The picture key names nothing in statics, so loading the picture fails.
		plan(counsellor("顾问庚"), "name", "失图", "type", "1", "num", "2", "image", "upload/i21-gone.png", "recommend", "1");
		final Activity main = main(user("失图者"));
		await(() -> clickPlan(main, R.id.route_zhong_plus, "失图"));
		PlanDetill plan = openPlan(main);
		// For a plan opened without a demand, the button leads to the album form.
		plan.findViewById(R.id.plandetill_button).performClick();
		final NewsPhotoAlbum form = follow(plan, NewsPhotoAlbum.class);
		// The form becomes usable and its wait dialog is gone, even though the picture never
		// loaded.
		await(() -> form.findViewById(R.id.creat_photo_sure).isClickable());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		form.findViewById(R.id.creat_photo_sure).performClick();
		// Without a cover, confirming only shows a toast asking for one.
		assertEquals("请选择相册封皮", toast());
	}

	@Test
	public void anAlbumIsMadeFromAPlan() throws Exception {
		Store.User c = counsellor("顾问戊");
		synchronized (backend.store) {
			backend.store.statics.put("upload/i6-plan.png", png(60, 40));
		}
		plan(c, "name", "苏州园林", "type", "1", "endCity", "苏州", "num", "2", "image", "upload/i6-plan.png", "recommend", "1");
		Store.User u = user("做相册");
		final Activity main = main(u);
		await(() -> clickPlan(main, R.id.route_zhong_plus, "苏州园林"));
		PlanDetill plan = openPlan(main);
		plan.findViewById(R.id.plandetill_button).performClick();
		final NewsPhotoAlbum form = follow(plan, NewsPhotoAlbum.class);
		// The album name is prefilled from the plan name.
		assertEquals("苏州园林", ((TextView) form.findViewById(R.id.creat_photo_name)).getText().toString());
		await(() -> form.findViewById(R.id.creat_photo_sure).isClickable());
		((TextView) form.findViewById(R.id.start_time)).setText("2026-09-01");
		((TextView) form.findViewById(R.id.end_time)).setText("2026-09-02");
		// With both times set, confirming stores the album and opens it; photoID names the stored
		// row.
		form.findViewById(R.id.creat_photo_sure).performClick();
		CreatTrave album = follow(form, CreatTrave.class);
		Map<String, Object> stored = row("albums", String.valueOf(album.getIntent().getIntExtra("photoID", 0)));
		// The purpose is taken from the plan's end city.
		assertEquals("苏州", stored.get("purpose"));
		assertEquals(2, stored.get("day"));
		// The stored image key is present in objects, so a cover was stored along with the album.
		assertTrue(backend.store.objects.containsKey(stored.get("image")));
	}

	@Test
	public void aRecycledPlanRowWithoutPictureShowsNone() throws Exception {
		Store.User c = counsellor("顾问己");
		synchronized (backend.store) {
			backend.store.statics.put("upload/i23-plan.png", png(60, 40));
		}
		// Stored in this order, so the plan without a picture is newest and is listed first.
		plan(c, "name", "有图的", "num", "2", "image", "upload/i23-plan.png");
		plan(c, "name", "无图的", "num", "2");
		prefs.setID(c.id);
		prefs.setCid(c.cid);
		Activity all = Robolectric.buildActivity(PlanAll.class, new Intent().putExtra("cid", c.cid)).setup().get();
		final ListView list = ((PullToRefreshListView) all.findViewById(R.id.freign_pv)).getRefreshableView();
		final int first = list.getHeaderViewsCount();
		// Counts only the plan rows, leaving out headers and footers.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() - first - list.getFooterViewsCount() == 2);
		// first + 1 is the older plan, the one with the picture.
		View row = list.getAdapter().getView(first + 1, null, list);
		assertEquals("有图的", ((TextView) row.findViewById(R.id.itme_recommend)).getText().toString());
		final ImageView picture = (ImageView) row.findViewById(R.id.itme_bg);
		await(() -> picture.getDrawable() != null);
		// Rebinds that row to the plan without a picture, after which no drawable is left.
		list.getAdapter().getView(first, row, list);
		assertEquals("无图的", ((TextView) row.findViewById(R.id.itme_recommend)).getText().toString());
		assertNull(picture.getDrawable());
	}
}
