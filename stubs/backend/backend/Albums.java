// A small working replacement of the app's server, for runs and tests: the route tab's endpoints
// (trip albums and their photos by day, shared days, plans, ratings of counsellors, plans sent to
// fans, bids). Tables: albums, photos, shares, schemes, bids, scheme_sends, counselor_comments.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.num;
import static backend.Store.str;

import backend.Store.User;

public final class Albums {
	/** Photos one album day holds. */
	static final int PHOTOS_A_DAY = 15;
	private static final String[] LISTS = { "recommendAttractions", "recommendHotel", "recommendFood",
			"recommendShopping", "recommendSchedule", "recommendOther" };

	private Albums() {
	}

	/**
	 * A plan written by the counsellor u (the app has no screen that writes one), stored with the
	 * given fields (name, type "1"/"2", endCity, num, recommend "1"…, and the recommend* lists) and
	 * the missing ones empty; returns its id.
	 */
	public static String addScheme(Store store, User u, Map<String, Object> fields) {
		synchronized (store) {
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("id", store.nextId());
			s.put("cid", Playmates.counselor(store, u).get("id"));
			s.put("tid", u.id);
			for (String key : new String[] { "type", "name", "mode", "endCity", "theme", "largeClass", "num",
					"money", "image", "description", "detail", "recommend", "tdid" }) {
				s.put(key, "");
			}
			for (String key : LISTS) {
				s.put(key, new ArrayList<Object>());
			}
			s.putAll(fields);
			s.put("status", "0");
			s.put("createTime", Store.now());
			s.put("updateTime", Store.now());
			store.table("schemes").put((String) s.get("id"), s);
			return (String) s.get("id");
		}
	}

	static void register(Backend backend) {
		Store store = backend.store;
		Map<String, Map<String, Object>> albums = store.table("albums");
		Map<String, Map<String, Object>> photos = store.table("photos");
		Map<String, Map<String, Object>> schemes = store.table("schemes");
		backend.on("web/app_getData", call -> {
			User u = store.users.get(call.param("tid"));
			if (u == null) {
				call.fail("用户不存在");
				return;
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("travelers", u);
			data.put("albumList", albumsOf(store, u.id));
			data.put("customCaseList", customCases(store, u.id));
			List<Map<String, Object>> recommended = new ArrayList<>();
			for (Map<String, Object> s : schemes.values()) {
				if ("1".equals(s.get("recommend"))) {
					recommended.add(0, plan(s));
				}
			}
			data.put("recommandCaseList", recommended);
			call.ok(data);
		});
		backend.on("web/app_getAlbumList", call -> call.ok(Personal.page(call, albumsOf(store, call.param("tid")))));
		backend.on("web/app_addAlbum", call -> {
			User u = store.users.get(call.param("tid"));
			if (u == null || isEmpty(call.param("name")) || isEmpty(call.param("beginDate"))) {
				call.fail(u == null ? "用户不存在" : "缺少相册名称或时间");
				return;
			}
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("id", store.nextId());
			a.put("tid", u.id);
			a.put("ctime", Store.now());
			albums.put((String) a.get("id"), a);
			setAlbum(a, call.param("image"), call.param("name"), call.param("purpose"), call.param("beginDate"),
					call.param("endDate"));
			recount(store, u);
			call.ok(Integer.parseInt((String) a.get("id")));
		});
		backend.on("web/app_addAlbumByScheme", call -> {
			User u = store.users.get(call.param("tid"));
			Map<String, Object> s = schemes.get(call.param("sid"));
			if (u == null || s == null) {
				call.fail("该方案不存在");
				return;
			}
			// The plan's picture (under static/) becomes the album's cover in the picture store.
			String key = "scheme" + s.get("id") + "-" + store.nextId();
			byte[] picture = store.statics.get(str(s.get("image")));
			if (picture != null) {
				store.objects.put(key, picture);
			}
			int days = Math.max(1, num(s.get("num")));
			String begin = Store.now().substring(0, 10);
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("id", store.nextId());
			a.put("tid", u.id);
			a.put("ctime", Store.now());
			albums.put((String) a.get("id"), a);
			setAlbum(a, picture == null ? "" : key, str(s.get("name")), str(s.get("endCity")), begin,
					new SimpleDateFormat("yyyy-MM-dd").format(date(begin).getTime() + (days - 1) * 86400000L));
			recount(store, u);
			call.ok(Integer.parseInt((String) a.get("id")));
		});
		backend.on("web/app_getAlbumDetail", call -> {
			Map<String, Object> a = albums.get(call.param("albumId"));
			if (a == null) {
				call.fail("相册不存在");
			} else {
				call.ok(album(store, a));
			}
		});
		backend.on("web/app_updateAlbum", call -> {
			Map<String, Object> a = albums.get(call.param("albumId"));
			if (a == null || isEmpty(call.param("name"))) {
				call.fail(a == null ? "相册不存在" : "缺少相册名称");
				return;
			}
			setAlbum(a, isEmpty(call.param("image")) ? str(a.get("image")) : call.param("image"), call.param("name"),
					call.param("purpose"), call.param("beginDate"), call.param("endDate"));
			recount(store, store.users.get(str(a.get("tid"))));
			call.ok(null);
		});
		backend.on("web/app_deleteAlbum", call -> {
			Map<String, Object> a = albums.remove(call.param("albumId"));
			if (a == null) {
				call.fail("相册不存在");
				return;
			}
			photos.values().removeIf(p -> a.get("id").equals(p.get("paid")));
			store.table("shares").values().removeIf(s -> a.get("id").equals(s.get("paid")));
			recount(store, store.users.get(str(a.get("tid"))));
			call.ok(null);
		});
		backend.on("web/app_getAlbumPhoto", call -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> p : photos.values()) {
				if (p.get("paid").equals(call.param("albumId")) && String.valueOf(p.get("day")).equals(call.param("day"))) {
					list.add(photo(p));
				}
			}
			call.ok(list);
		});
		backend.on("web/app_addPhoto", call -> {
			Map<String, Object> a = albums.get(call.param("albumId"));
			int day = num(call.param("day"));
			if (a == null || day < 1 || day > (Integer) a.get("day") || isEmpty(call.param("image"))) {
				call.fail(a == null ? "相册不存在" : "没有这一天或缺少照片");
				return;
			}
			int inDay = 0;
			for (Map<String, Object> p : photos.values()) {
				inDay += a.get("id").equals(p.get("paid")) && day == (Integer) p.get("day") ? 1 : 0;
			}
			if (inDay >= PHOTOS_A_DAY) {
				call.fail("这天最多" + PHOTOS_A_DAY + "张照片");
				return;
			}
			String time = str(call.param("time"));
			Map<String, Object> p = new LinkedHashMap<>();
			p.put("id", store.nextId());
			p.put("paid", a.get("id"));
			p.put("day", day);
			p.put("image", call.param("image"));
			p.put("content", str(call.param("content")));
			p.put("time", time.length() > 19 ? time.substring(0, 19) : time);
			p.put("ctime", Store.now());
			photos.put((String) p.get("id"), p);
			recount(store, store.users.get(str(a.get("tid"))));
			call.ok(p.get("id"));
		});
		backend.on("web/app_editPhoto", call -> {
			Map<String, Object> p = photos.get(call.param("pid"));
			if (p == null) {
				call.fail("照片不存在");
			} else {
				p.put("content", str(call.param("content")));
				call.answer(0, "修改成功", null);
			}
		});
		backend.on("web/app_deletePhoto", call -> {
			Map<String, Object> p = photos.remove(call.param("pid"));
			if (p == null) {
				call.fail("照片不存在");
				return;
			}
			Map<String, Object> a = albums.get(p.get("paid"));
			recount(store, a == null ? null : store.users.get(str(a.get("tid"))));
			call.ok(null);
		});
		backend.on("web/app_shareAlbum", call -> {
			Map<String, Object> a = albums.get(call.param("albumId"));
			if (a == null) {
				call.fail("相册不存在");
				return;
			}
			Map<String, Object> share = null;
			for (Map<String, Object> s : store.table("shares").values()) {
				share = a.get("id").equals(s.get("paid")) && str(call.param("day")).equals(s.get("p_day")) ? s : share;
			}
			if (share == null) {
				share = new LinkedHashMap<>();
				share.put("id", store.nextId());
				share.put("tid", a.get("tid"));
				share.put("paid", a.get("id"));
				share.put("p_day", str(call.param("day")));
				share.put("htmlCode", "album" + a.get("id") + "-" + call.param("day"));
				share.put("status", "0");
				share.put("ctime", Store.now());
				store.table("shares").put((String) share.get("id"), share);
			}
			share.put("type", str(call.param("type")));
			// The page the WeChat link opens: the day's photos with their captions.
			StringBuilder page = new StringBuilder("<html><body><h1>" + a.get("name") + " 第" + share.get("p_day") + "天</h1>");
			for (Map<String, Object> p : photos.values()) {
				if (a.get("id").equals(p.get("paid")) && share.get("p_day").equals(String.valueOf(p.get("day")))) {
					page.append("<p><img src=\"../../qiniu/").append(p.get("image")).append("\"/><br/>").append(p.get("content")).append("</p>");
				}
			}
			store.statics.put("shares/" + share.get("htmlCode") + ".html", page.append("</body></html>").toString().getBytes("UTF-8"));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("htmlCode", share.get("htmlCode"));
			call.ok(data);
		});
		backend.on("web/app_getRecommandCase", call -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> s : schemes.values()) {
				if ("1".equals(s.get("recommend")) && str(call.param("type")).equals(s.get("type"))) {
					list.add(0, plan(s));
				}
			}
			call.ok(Personal.page(call, list));
		});
		backend.on("web/app_getMyDemandCase", call -> call.ok(Personal.page(call, customCases(store, call.param("tid")))));
		backend.on("web/app_getCaseDetail", call -> {
			Map<String, Object> s = schemes.get(call.param("sid"));
			if (s == null) {
				call.fail("该方案不存在");
				return;
			}
			Map<String, Object> j = new LinkedHashMap<>(s);
			Map<String, Object> c = store.table("counselors").get(str(s.get("cid")));
			if (c != null) {
				Map<String, Object> counselor = Playmates.counsletor(store, c);
				counselor.put("moble", counselor.get("mobile"));
				j.put("counselor", counselor);
			}
			call.ok(j);
		});
		backend.on("web/app_addCounselorComment", call -> {
			Map<String, Object> s = schemes.get(call.param("sid"));
			int stars = num(call.param("remark"));
			if (s == null || stars < 1 || stars > 5) {
				call.fail(s == null ? "该方案不存在" : "请选择评分");
				return;
			}
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("id", store.nextId());
			r.put("tid", call.param("tid"));
			r.put("sid", s.get("id"));
			r.put("cid", s.get("cid"));
			r.put("remark", stars);
			r.put("createTime", Store.now());
			store.table("counselor_comments").put((String) r.get("id"), r);
			// The counsellor's stars: the rounded mean of all his ratings.
			int sum = 0, n = 0;
			for (Map<String, Object> o : store.table("counselor_comments").values()) {
				if (s.get("cid").equals(o.get("cid"))) {
					sum += (Integer) o.get("remark");
					n++;
				}
			}
			Map<String, Object> c = store.table("counselors").get(str(s.get("cid")));
			if (c != null) {
				c.put("start", String.valueOf(Math.round((float) sum / n)));
			}
			call.answer(0, "评价成功", null);
		});
		backend.on("web/app_deleteCase", call -> {
			Map<String, Object> s = schemes.remove(call.param("sid"));
			if (s == null) {
				call.fail("该方案不存在");
				return;
			}
			store.table("bids").values().removeIf(b -> s.get("id").equals(b.get("sid")));
			call.answer(0, "删除成功", null);
		});
		backend.on("web/app_getCaseFansList", call -> {
			List<Map<String, Object>> fans = new ArrayList<>();
			for (Map<String, Object> f : store.table("follows").values()) {
				User fan = store.users.get(str(f.get("tid")));
				if (fan != null && str(call.param("tid")).equals(str(f.get("followId")))) {
					Map<String, Object> j = new LinkedHashMap<>();
					j.put("id", num(fan.id));
					j.put("nickname", fan.nickname);
					j.put("head", fan.head);
					j.put("address", fan.address);
					j.put("travelersStatus", fan.travelersStatus);
					j.put("cid", num(fan.cid));
					j.put("hyd", num(fan.liveness));
					j.put("fansnum", num(fan.fanNumber));
					j.put("friendsnum", num(fan.playerNumber));
					j.put("schemeNum", sent(store, call.param("sid"), fan.id) ? 1 : 0);
					fans.add(j);
				}
			}
			call.ok(Personal.page(call, fans));
		});
		backend.on("web/app_sendCase", call -> {
			Map<String, Object> s = schemes.get(call.param("sid"));
			if (s == null || store.users.get(call.param("uid")) == null) {
				call.fail("该方案或用户不存在");
				return;
			}
			if (!sent(store, str(s.get("id")), call.param("uid"))) {
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("id", store.nextId());
				r.put("sid", s.get("id"));
				r.put("uid", call.param("uid"));
				r.put("tid", s.get("tid"));
				r.put("createTime", Store.now());
				store.table("scheme_sends").put((String) r.get("id"), r);
				Trends.message(store, call.param("uid"), 5, str(s.get("tid")), str(s.get("id")), str(s.get("name")), "");
			}
			call.answer(0, "分发成功", null);
		});
		backend.on("web/app_addBid", call -> {
			Map<String, Object> d = store.table("demands").get(call.param("tdid"));
			Map<String, Object> s = schemes.get(call.param("sid"));
			if (d == null || s == null) {
				call.fail("该需求或方案不存在");
				return;
			}
			for (Map<String, Object> b : store.table("bids").values()) {
				if (d.get("id").equals(b.get("tdid")) && s.get("cid").equals(b.get("cid"))) {
					call.fail("您已投标该需求");
					return;
				}
			}
			if (!str(d.get("bidWinTime")).isEmpty()) {
				call.fail("该需求已有中标方案");
				return;
			}
			Map<String, Object> b = new LinkedHashMap<>();
			b.put("id", store.nextId());
			b.put("tdid", d.get("id"));
			b.put("sid", s.get("id"));
			b.put("cid", s.get("cid"));
			b.put("tid", s.get("tid"));
			b.put("status", "0");
			b.put("createTime", Store.now());
			store.table("bids").put((String) b.get("id"), b);
			Trends.message(store, str(d.get("tid")), 2, str(s.get("tid")), str(d.get("id")), str(s.get("name")), "");
			call.answer(0, "投标成功", null);
		});
	}

	/** Name, cover, destination and dates of the album; its day count follows from the dates. */
	private static void setAlbum(Map<String, Object> a, String image, String name, String purpose, String begin,
			String end) {
		a.put("image", str(image));
		a.put("name", name);
		a.put("purpose", str(purpose));
		a.put("beginDate", Trends.full(str(begin)));
		a.put("endDate", Trends.full(isEmpty(end) ? str(begin) : end));
		long from = date((String) a.get("beginDate")).getTime(), to = date((String) a.get("endDate")).getTime();
		a.put("day", (int) Math.max(1, Math.round((to - from) / 86400000.0) + 1));
	}

	/** The album as PhotoPlan reads it: its photo count and the number of days that hold photos. */
	private static Map<String, Object> album(Store store, Map<String, Object> a) {
		Map<String, Object> j = new LinkedHashMap<>(a);
		j.put("id", num(a.get("id")));
		j.put("tid", num(a.get("tid")));
		List<Object> days = new ArrayList<>();
		int n = 0;
		for (Map<String, Object> p : store.table("photos").values()) {
			if (a.get("id").equals(p.get("paid"))) {
				n++;
				if (!days.contains(p.get("day"))) {
					days.add(p.get("day"));
				}
			}
		}
		j.put("photoNum", n);
		j.put("days", days.size());
		return j;
	}

	/** The user's albums, newest first. */
	private static List<Map<String, Object>> albumsOf(Store store, String tid) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> a : store.table("albums").values()) {
			if (a.get("tid").equals(tid)) {
				list.add(album(store, a));
			}
		}
		Collections.reverse(list);
		return list;
	}

	/** Plans made for the user: those bid on his demands, newest first. */
	private static List<Map<String, Object>> customCases(Store store, String tid) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> b : store.table("bids").values()) {
			Map<String, Object> d = store.table("demands").get(str(b.get("tdid")));
			Map<String, Object> s = store.table("schemes").get(str(b.get("sid")));
			if (d != null && s != null && str(d.get("tid")).equals(tid)) {
				list.add(0, plan(s));
			}
		}
		return list;
	}

	/** A plan as the plan lists read it (plusplan, plandeillbean). */
	private static Map<String, Object> plan(Map<String, Object> s) {
		Map<String, Object> j = new LinkedHashMap<>();
		j.put("id", num(s.get("id")));
		for (String key : new String[] { "name", "endCity", "theme", "largeClass", "image", "description" }) {
			j.put(key, s.get(key));
		}
		j.put("num", num(s.get("num")));
		return j;
	}

	private static Map<String, Object> photo(Map<String, Object> p) {
		Map<String, Object> j = new LinkedHashMap<>(p);
		j.put("id", num(p.get("id")));
		j.put("paid", num(p.get("paid")));
		return j;
	}

	/** Keeps the user's counters (albums, photos, days with photos) in step with the tables. */
	private static void recount(Store store, User u) {
		if (u == null) {
			return;
		}
		int albums = 0, photos = 0, days = 0;
		for (Map<String, Object> a : albumsOf(store, u.id)) {
			albums++;
			photos += (Integer) a.get("photoNum");
			days += (Integer) a.get("days");
		}
		u.albumNumber = String.valueOf(albums);
		u.photoNumber = String.valueOf(photos);
		u.dayNumber = String.valueOf(days);
	}

	private static boolean sent(Store store, String sid, String uid) {
		for (Map<String, Object> r : store.table("scheme_sends").values()) {
			if (str(r.get("sid")).equals(sid) && str(r.get("uid")).equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private static java.util.Date date(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(time);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date: " + time);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
