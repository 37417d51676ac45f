/*
 * Drives the route tab's travel albums end to end against the in-process backend: creating an
 * album, changing its settings, shortening it, adding photos to a day, captioning and deleting a
 * photo, sharing a day and deleting the album. The tests use the helpers inherited from Route to
 * make users, albums and photos and to follow each started screen. They then check both the
 * screens and the backend's tables, objects and static pages. Most waits are on a field that only
 * the backend's answer fills, because every screen loads asynchronously.
 */
package com.quarinia.travelhelp.routemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.bean.manage.Photo;
import com.quarinia.travelhelp.home.fragment.PhotoList;
import com.quarinia.travelhelp.routemanage.bean.AlbumPhoto;
import com.quarinia.travelhelp.routemanage.fragment.TravePhoto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import backend.Store;

/** Real pictures (native graphics), so that what the app uploads has a size the picture store can read. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest extends Route {

	/** From the route tab: new album with a picked cover, name, destination and three days. */
	private CreatTrave createAlbum(Activity main, String name) throws Exception {
		// One picture in the gallery, for the cover.
		gallery(1);
		main.findViewById(R.id.route_ll_creat).performClick();
		NewsPhotoAlbum form = follow(main, NewsPhotoAlbum.class);
		form.findViewById(R.id.creat_photo_iv).performClick();
		// Picks the cover, then calls onResume by hand, as happens when the form comes back from
		// the picker.
		pick(form, 1);
		form.onResume();
		((EditText) form.findViewById(R.id.creat_photo_name)).setText(name);
		((EditText) form.findViewById(R.id.creat_photo_place)).setText("大理");
		((TextView) form.findViewById(R.id.start_time)).setText("2026-05-01");
		((TextView) form.findViewById(R.id.end_time)).setText("2026-05-03");
		form.findViewById(R.id.creat_photo_sure).performClick();
		final CreatTrave album = follow(form, CreatTrave.class);
		// The album screen fills from the backend, and showing the name is the sign it has loaded.
		await(() -> name.equals(text(album, R.id.creat_name)));
		return album;
	}

	@Test
	public void aNewAlbumIsStoredWithItsCoverAndListed() throws Exception {
		Store.User u = user("小红");
		Activity main = main(u);
		CreatTrave album = createAlbum(main, "云南之旅");
		// The start and end dates set in createAlbum span three days inclusive, and none has
		// photos yet.
		assertEquals("已完成0/3天", text(album, R.id.create_compelet));
		assertEquals("2026-05-01~2026-05-03", text(album, R.id.creat_startime));
		// The album screen gets the album id as an int extra, while the table is keyed by the id's
		// string form.
		Map<String, Object> stored = row("albums", String.valueOf(album.getIntent().getIntExtra("photoID", 0)));
		assertEquals(u.id, stored.get("tid"));
		// The cover was uploaded: the album's image key names an object in the store.
		assertNotNull(backend.store.objects.get(stored.get("image")));

		// Back on the route tab, then in "my albums".
		backToMain();
		await(() -> main.findViewById(R.id.route_aleum_ll).getVisibility() == View.VISIBLE);
		// The route tab now counts one album.
		assertEquals("1", text(main, R.id.route_tv_ben));
		main.findViewById(R.id.route_photo_rl).performClick();
		final PhotoList list = follow(main, PhotoList.class);
		await(() -> ((ListView) list.findViewById(R.id.photo_pv)).getCount() == 1);
	}

	@Test
	public void aRecycledAlbumRowWithoutACoverShowsThePlaceholder() throws Exception {
		Store.User u = user("封面");
		album(u, "有封面", 2);
		// Added straight through the endpoint with an empty image key, so this album has no cover.
		post("web/app_addAlbum", "tid", u.id, "image", "", "name", "无封面", "purpose", "桂林", "beginDate",
				"2026-06-01", "endDate", "2026-06-02", "days", "2");
		Activity main = main(u);
		await(() -> main.findViewById(R.id.route_aleum_ll).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.route_photo_rl).performClick();
		final ListView list = (ListView) follow(main, PhotoList.class).findViewById(R.id.photo_pv);
		await(() -> list.getCount() == 2);
		// Which position holds the covered album is found by name, giving 0 or 1.
		int covered = "有封面".equals(((Photo) list.getAdapter().getItem(0)).name) ? 0 : 1;
		View row = list.getAdapter().getView(covered, null, list);
		final ImageView cover = (ImageView) row.findViewById(R.id.create_bg_iv_itme);
		// The cover loads asynchronously, so this waits until a real picture has replaced the
		// placeholder.
		await(() -> cover.getDrawable() != null && !placeholder(cover));
		// Rebinding the same row view for the album without a cover must reset its image to the
		// placeholder, not keep the old cover.
		list.getAdapter().getView(1 - covered, row, list);
		assertTrue(placeholder(cover));
	}

	/** Taps before the album's details arrive do nothing; the system then recreates the screen. */
	@Test
	public void theAlbumScreenBeforeItLoadsAndWhenRecreated() throws Exception {
		String id = album(user("早"), "未载入", 2);
		ActivityController<CreatTrave> screen;
		// While the test holds the store's lock the backend cannot answer, so these taps land on a
		// screen that has no details yet.
		synchronized (backend.store) { // the backend answers once the taps are done
			screen = Robolectric.buildActivity(CreatTrave.class,
					new Intent().putExtra("photoID", Integer.parseInt(id))).setup();
			CreatTrave album = screen.get();
			album.findViewById(R.id.creatr_share_iv).performClick();
			album.myphone_iv_right.performClick();
			album.findViewById(R.id.creatr_more_iv).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popuw_editer).performClick();
			// None of the taps may start a screen or finish this one while the details are
			// missing.
			assertNull(shadowOf(album).getNextStartedActivity());
			assertFalse(album.isFinishing());
		}
		// Once the lock is released, this waits until the day pages exist, up to day index 1,
		// before recreating.
		await(() -> screen.get().listfragment != null && day(screen.get(), 1).isAdded());
		// Recreates the activity as after a configuration change; screen.get() then returns the
		// new instance, which must load again.
		screen.recreate();
		await(() -> "未载入".equals(text(screen.get(), R.id.creat_name)));
	}

	@Test
	public void anAlbumWithoutANameIsRefused() throws Exception {
		gallery(1);
		Activity main = main(user("无名"));
		main.findViewById(R.id.route_ll_creat).performClick();
		NewsPhotoAlbum form = follow(main, NewsPhotoAlbum.class);
		form.findViewById(R.id.creat_photo_iv).performClick();
		pick(form, 1);
		form.onResume();
		((EditText) form.findViewById(R.id.creat_photo_place)).setText("大理");
		form.findViewById(R.id.creat_photo_sure).performClick();
		// The missing name is refused with a toast, and the confirm button stays clickable for
		// another try.
		assertEquals("缺少相册名称", toast());
		assertTrue(form.findViewById(R.id.creat_photo_sure).isClickable());
	}

	@Test
	public void photosAddedToADayAreUploadedOnceAndListed() throws Exception {
		Store.User u = user("小李");
		String id = album(u, "桂林山水", 2);
		gallery(2);
		CreatTrave album = openAlbum(main(u));
		ListView day1 = day(album, 0).trave_lv;
		// In an empty day, row 0 is the add-photo row, and its button opens the picker.
		day1.getAdapter().getView(0, null, day1).findViewById(R.id.creat_myphoto_sure).performClick();
		// Two pictures are picked, and the started intent opens EditAlbum with both pending.
		final EditAlbum edit = (EditAlbum) open(nextStarted(pick(album, 2)));
		await(() -> "桂林山水".equals(text(edit, R.id.creat_name)));
		assertEquals(2, edit.imagedata.size());
		ListView pending = (ListView) edit.findViewById(R.id.edit_photo_list);
		// Tapping the first pending picture opens its caption screen.
		pending.performItemClick(null, 0, 0);
		Activity caption = open(nextStarted(edit));
		((EditText) caption.findViewById(R.id.edit_et)).setText("漓江");
		caption.findViewById(R.id.creat_photo_sure).performClick();
		// The caption screen's result is handed back by hand, as the system would do when the
		// screen returns.
		shadowOf(edit).receiveResult(caption.getIntent(), shadowOf(caption).getResultCode(),
				shadowOf(caption).getResultIntent());
		assertEquals("漓江", edit.imagedata.get(0).content);
		// Saving uploads the pictures and goes back to the album, opened on day 1.
		edit.getRightButton().performClick();
		final CreatTrave back = follow(edit, CreatTrave.class);
		assertEquals("1", back.getIntent().getStringExtra("onday"));
		// photoNumber reaching "2" shows that both uploads arrived.
		await(() -> u.photoNumber.equals("2"));
		awaitAnswers();
		// A second started activity here would mean that one save opened the album twice.
		assertNull("one save opens the album once", shadowOf(edit).getNextStartedActivity());

		await(() -> back.listfragment != null && day(back, 0).getImageSize() == 2);
		// The sizes come from the decoded pictures: the second photo is 40 wide and the first 30
		// high.
		await(() -> ((AlbumPhoto) day(back, 0).trave_lv.getAdapter().getItem(1)).width == 40);
		assertEquals(30, ((AlbumPhoto) day(back, 0).trave_lv.getAdapter().getItem(0)).height);
		assertEquals("2张", text(back, R.id.createa_total));
		assertEquals("2", u.photoNumber);
		assertEquals(2, row("albums", id).get("day"));
		synchronized (backend.store) {
			// The caption reached the stored photo row.
			assertTrue(backend.store.table("photos").values().stream().anyMatch(p -> "漓江".equals(p.get("content"))));
		}
	}

	@Test
	public void aFullDayTakesNoMorePhotos() throws Exception {
		Store.User u = user("满");
		String id = album(u, "满满", 1);
		// Fourteen photos on day 1 leave room for one more.
		for (int i = 0; i < 14; i++) {
			photo(id, 1, "p" + i);
		}
		gallery(2);
		CreatTrave album = openAlbum(main(u));
		final TravePhoto day1 = day(album, 0);
		await(() -> day1.getImageSize() == 14);
		// Position 14, just after the 14 photos, is the add-photo row.
		day1.trave_lv.getAdapter().getView(14, null, day1.trave_lv).findViewById(R.id.creat_myphoto_sure).performClick();
		Activity picker = open(nextStarted(album));
		android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		// A second pick goes beyond the one place left, so it is refused with the toast.
		grid.performItemClick(null, 1, 1);
		assertEquals("最多还能选择1张图片", toast());
		// This 15th photo fills the day, so the endpoint answers the next add with null.
		photo(id, 1, "the 15th");
		assertNull(post("web/app_addPhoto", "albumId", id, "day", "1", "image", "k", "content", "", "time", ""));
	}

	@Test
	public void theAlbumSettingsChangeThenTheAlbumIsDeleted() throws Exception {
		Store.User u = user("改");
		String id = album(u, "旧名字", 3);
		CreatTrave album = openAlbum(main(u));
		album.findViewById(R.id.creatr_more_iv).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popuw_editer).performClick();
		NewsPhotoAlbum form = follow(album, NewsPhotoAlbum.class);
		// Opening the settings finishes the album screen; saving opens a new one.
		assertTrue(album.isFinishing());
		assertEquals("旧名字", text(form, R.id.creat_photo_name));
		form.findViewById(R.id.newphone_ll_start).performClick();
		// The start date is locked, and only the end date can change.
		assertEquals("只能修改结束时间", toast());
		((EditText) form.findViewById(R.id.creat_photo_name)).setText("新名字");
		((TextView) form.findViewById(R.id.end_time)).setText("2026-06-02");
		form.findViewById(R.id.creat_photo_sure).performClick();
		final CreatTrave changed = follow(form, CreatTrave.class);
		await(() -> "新名字".equals(text(changed, R.id.creat_name)));
		// Moving the end date one day earlier shortens the album to two days.
		assertEquals("已完成0/2天", text(changed, R.id.create_compelet));

		changed.findViewById(R.id.creatr_more_iv).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popuw_detel).performClick();
		// btn_pos confirms the delete dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		await(changed::isFinishing);
		assertNull(row("albums", id));
		// The user's album count drops back to 0.
		assertEquals("0", u.albumNumber);
	}

	@Test
	public void anAlbumShortenedToTwoDaysPagesTwoDays() throws Exception {
		Store.User u = user("缩短");
		album(u, "三天", 3);
		CreatTrave album = openAlbum(main(u));
		album.findViewById(R.id.creatr_more_iv).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popuw_editer).performClick();
		NewsPhotoAlbum form = follow(album, NewsPhotoAlbum.class);
		((TextView) form.findViewById(R.id.end_time)).setText("2026-06-02");
		form.findViewById(R.id.creat_photo_sure).performClick();
		final CreatTrave changed = follow(form, CreatTrave.class);
		// Waits for both the page counter and the pager's adapter to show two days.
		await(() -> "/2".equals(text(changed, R.id.myphon_totle)) && changed.myphone_vp.getAdapter() != null
				&& changed.myphone_vp.getAdapter().getCount() == 2);
		// After the move to the last page, the right arrow is hidden.
		changed.myphone_iv_right.performClick();
		assertEquals("2", text(changed, R.id.myphon_ye));
		assertEquals("2026-06-02", text(changed, R.id.create_time1));
		assertEquals(View.INVISIBLE, changed.myphone_iv_right.getVisibility());
		// The page for day index 1, the last of the two, is added.
		assertTrue(day(changed, 1).isAdded());
	}

	@Test
	public void aDayWithPhotosIsSharedToWeixin() throws Exception {
		Store.User u = user("分享");
		String id = album(u, "海南", 2);
		photo(id, 1, "海边");
		final CreatTrave album = openAlbum(main(u));
		await(() -> day(album, 0).getImageSize() == 1);
		// The second day has no photos, so sharing it is refused.
		album.myphone_vp.setCurrentItem(1);
		album.findViewById(R.id.creatr_share_iv).performClick();
		assertEquals("当天没有照片不能分享", toast());
		album.myphone_vp.setCurrentItem(0);
		album.findViewById(R.id.creatr_share_iv).performClick();
		// Sharing day 1 from the dialog writes a share row for the album.
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin_iv).performClick();
		await(() -> share(id) != null);
		assertEquals("1", share(id).get("p_day"));
		// The share's generated page, stored under its htmlCode, contains the photo's caption.
		assertTrue(new String(backend.store.statics.get("shares/" + share(id).get("htmlCode") + ".html"), "UTF-8").contains("海边"));
	}

	/** A share goes out without a thumbnail when the cover does not load, and one of an album deleted elsewhere stops. */
	@Test
	public void aShareEndsItsWaitWithoutTheCoverOrTheAlbum() throws Exception {
		Store.User u = user("删了");
		// The image key "gone" names no stored object, so the cover cannot load.
		String id = post("web/app_addAlbum", "tid", u.id, "image", "gone", "name", "已删", "purpose", "桂林",
				"beginDate", "2026-06-01", "endDate", "2026-06-01", "days", "1").getAsString();
		photo(id, 1, "照片");
		final CreatTrave album = openAlbum(main(u));
		await(() -> day(album, 0).getImageSize() == 1);
		album.findViewById(R.id.creatr_share_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin_iv).performClick();
		// The first share still goes out, and its dialog closes when it ends.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The album is deleted through the endpoint while its screen stays open.
		post("web/app_deleteAlbum", "albumId", id);
		album.findViewById(R.id.creatr_share_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin_iv).performClick();
		await(() -> "相册不存在".equals(toast()));
		// The second share stops with a toast and leaves no dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Returns the first share row whose paid field is the album id, or null if there is none,
	 * scanned under the store's lock.
	 */
	private static Map<String, Object> share(String albumId) {
		synchronized (backend.store) {
			for (Map<String, Object> s : backend.store.table("shares").values()) {
				if (albumId.equals(s.get("paid"))) {
					return s;
				}
			}
			return null;
		}
	}

	@Test
	public void aPhotoCaptionIsEditedThenThePhotoDeleted() throws Exception {
		Store.User u = user("描述");
		String id = album(u, "西湖", 1);
		String pid = photo(id, 1, "旧描述");
		final CreatTrave album = openAlbum(main(u));
		final TravePhoto day1 = day(album, 0);
		await(() -> day1.getImageSize() == 1);
		// Tapping the photo opens its edit screen.
		day1.trave_lv.getAdapter().getView(0, null, day1.trave_lv).findViewById(R.id.travephoto_iv).performClick();
		Intent editing = nextStarted(album);
		final EditPhoto edit = (EditPhoto) open(editing);
		assertEquals("旧描述", text(edit, R.id.edit_et));
		((EditText) edit.findViewById(R.id.edit_et)).setText("新描述");
		edit.findViewById(R.id.creat_photo_sure).performClick();
		await(edit::isFinishing);
		// The new caption is already stored by the time the screen finishes.
		assertEquals("新描述", row("photos", pid).get("content"));
		// Delivering the result updates the day's list without reloading it.
		shadowOf(album).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("新描述", ((AlbumPhoto) day1.trave_lv.getAdapter().getItem(0)).content);

		day1.trave_lv.getAdapter().getView(0, null, day1.trave_lv).findViewById(R.id.travephoto_iv).performClick();
		editing = nextStarted(album);
		final EditPhoto delete = (EditPhoto) open(editing);
		// The right image button asks for the delete, and btn_pos confirms it.
		delete.getRightImageView().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		await(delete::isFinishing);
		assertNull(row("photos", pid));
		shadowOf(album).receiveResult(editing, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
		// Delivering the delete result empties the day.
		assertEquals(0, day1.getImageSize());
	}
}
