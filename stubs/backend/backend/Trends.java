// A small working replacement of the app's server, for runs and tests: the trends endpoints (the
// share feed and the featured activity, likes, comments, reports, messages) and a demand's bids
// (the traveller picks the winning scheme; counsellors find demands and their plans to bid with).
// Tables: comments, praises, reports, news, activities (read: shares, albums, photos, follows,
// demands, schemes, bids, counselors).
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

public final class Trends {
	private Trends() {
	}

	/**
	 * Stores a message for user toTid from user fromTid ("" for the system), titled with the
	 * sender's nickname, and returns it. type: 1 system, 2 a bid on my demand, 3 my scheme won,
	 * 4 my demand expired, 5 a plan sent to me, 7 the demand I bid on has a winner; targetId is
	 * the demand (2, 3, 4) or the scheme (5, 7).
	 */
	public static Map<String, Object> message(Store store, String toTid, int type, String fromTid,
			String targetId, String schemeName, String content) {
		User from = store.users.get(fromTid);
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("id", store.nextId());
		n.put("tid", toTid);
		n.put("type", type);
		n.put("head_tid", fromTid == null ? "" : fromTid);
		n.put("title", from == null ? "帮助手" : from.nickname);
		n.put("image", from == null ? "" : from.head);
		n.put("content", content == null ? "" : content);
		n.put("targetid", num(targetId));
		n.put("scheme_name", schemeName);
		n.put("ctime", Store.now());
		n.put("status", 0);
		store.table("news").put((String) n.get("id"), n);
		return n;
	}

	/** Makes the featured activity (the latest one is shown); startTime "yyyy-MM-dd HH:mm:ss". */
	public static Map<String, Object> activity(Store store, String name, String addr, String startTime,
			String picture, String note, String detail) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("id", store.nextId());
		a.put("name", name);
		a.put("addr", addr);
		a.put("startTime", startTime);
		a.put("picture", picture);
		a.put("note", note);
		a.put("detail", detail);
		store.table("activities").put((String) a.get("id"), a);
		return a;
	}

	/** A record of table shares as the feed shows it (trends.MyPlayer, home.bean.Shara). */
	public static Map<String, Object> share(Store store, Map<String, Object> s) {
		Map<String, Object> album = store.table("albums").get(str(s.get("paid")));
		User u = store.users.get(str(s.get("tid")));
		List<String> photos = new ArrayList<>();
		for (Map<String, Object> p : photos(store, s)) {
			photos.add(str(p.get("image")));
		}
		Map<String, Object> j = new LinkedHashMap<>();
		j.put("id", num(s.get("id")));
		j.put("tid", num(s.get("tid")));
		j.put("htmlCode", s.get("htmlCode"));
		j.put("t_head_real", u == null ? "" : u.head);
		j.put("t_nickname_real", u == null ? "" : u.nickname);
		j.put("t_location", u == null ? "" : u.address);
		j.put("t_location_real", u == null ? "" : u.address);
		j.put("p_name", album == null ? "" : album.get("name"));
		j.put("p_image", album == null ? "" : album.get("image"));
		j.put("p_daytotal", album == null ? 0 : num(album.get("day")));
		j.put("p_day", str(s.get("p_day")));
		j.put("p_id", num(s.get("paid")));
		j.put("paid", num(s.get("paid")));
		j.put("ctime", s.get("ctime"));
		j.put("status", s.get("status"));
		j.put("photos", String.join(",", photos));
		j.put("photoList", photos);
		j.put("praiseNum", of(store, "praises", s).size());
		j.put("commentCount", of(store, "comments", s).size());
		j.put("travelersStatus", u == null ? "0" : u.travelersStatus);
		j.put("travelers", u);
		return j;
	}

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("web/app_getActiveInfo", call -> {
			List<Map<String, Object>> all = new ArrayList<>(store.table("activities").values());
			if (all.isEmpty()) {
				call.fail("暂无推荐活动");
			} else {
				call.ok(all.get(all.size() - 1));
			}
		});
		backend.on("web/app_getShareList", call -> call.ok(Personal.page(call, shares(store, null))));
		backend.on("web/app_getMyPlayerShareList", call -> call.ok(Personal.page(call, shares(store, call.param("tid")))));
		backend.on("web/app_getShareData", call -> {
			Map<String, Object> s = findShare(store, call.param("sid"), call.param("day"));
			if (s == null) {
				call.fail("该分享已删除");
				return;
			}
			Map<String, Object> obj = share(store, s);
			// praiseIndex 1: the reader (tid) has liked the share
			obj.put("praiseIndex", of(store, "praises", s).stream().anyMatch(p -> str(p.get("tid")).equals(call.param("tid"))) ? 1 : 0);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("shareObj", obj);
			List<Map<String, Object>> praises = new ArrayList<>();
			for (Map<String, Object> p : of(store, "praises", s)) {
				User u = store.users.get(str(p.get("tid")));
				Map<String, Object> j = new LinkedHashMap<>(p);
				j.put("share_id", p.get("sid"));
				j.put("app_head", u == null ? "" : u.head);
				j.put("travelersStatus", u == null ? "0" : u.travelersStatus);
				praises.add(0, j);
			}
			data.put("sharepraiseList", praises);
			List<Map<String, Object>> comments = new ArrayList<>();
			for (Map<String, Object> c : of(store, "comments", s)) {
				comments.add(0, comment(store, c));
			}
			data.put("sharecommentList", comments);
			List<Map<String, Object>> photos = new ArrayList<>();
			for (Map<String, Object> p : photos(store, s)) {
				photos.add(p);
			}
			data.put("photoList", photos);
			call.ok(data);
		});
		backend.on("web/app_setPraise", call -> {
			Map<String, Object> s = store.table("shares").get(call.param("sid"));
			if (s == null || !store.users.containsKey(call.param("tid"))) {
				call.fail("该分享已删除");
				return;
			}
			for (Map<String, Object> p : of(store, "praises", s)) {
				if (call.param("tid").equals(p.get("tid"))) {
					call.fail("您已经赞过了");
					return;
				}
			}
			add(store, "praises", "sid", call.param("sid"), "tid", call.param("tid"), "c_time", Store.now());
			call.ok(null);
		});
		backend.on("web/app_setComment", call -> {
			String content = call.param("content");
			if (store.table("shares").get(call.param("sid")) == null) {
				call.fail("该分享已删除");
			} else if (content == null || content.trim().isEmpty()) {
				call.fail("评论内容不能为空");
			} else {
				add(store, "comments", "sid", call.param("sid"), "tid", call.param("tid"), "content", content,
						"c_time", Store.now());
				call.ok(null);
			}
		});
		backend.on("web/app_getCommentList", call -> {
			List<Map<String, Object>> comments = new ArrayList<>();
			for (Map<String, Object> c : store.table("comments").values()) {
				if (str(c.get("sid")).equals(call.param("sid"))) {
					comments.add(0, comment(store, c));
				}
			}
			call.ok(Personal.page(call, comments));
		});
		backend.on("web/app_reportShare", call -> {
			if (store.table("shares").get(call.param("sid")) == null) {
				call.fail("该分享已删除");
			} else {
				add(store, "reports", "sid", call.param("sid"), "reason", call.param("reason"), "c_time", Store.now());
				call.ok(null);
			}
		});
		backend.on("web/app_deleteShare", call -> {
			Map<String, Object> s = store.table("shares").get(call.param("sid"));
			if (s == null || !str(s.get("tid")).equals(call.param("tid"))) {
				call.fail("只能删除自己的分享");
				return;
			}
			store.table("shares").remove(call.param("sid"));
			for (String table : new String[] { "praises", "comments", "reports" }) {
				store.table(table).values().removeIf(r -> call.param("sid").equals(r.get("sid")));
			}
			call.ok(null);
		});
		backend.on("web/app_getMyNewsList", call -> {
			String tid = call.param("tid");
			expire(store, tid);
			List<Map<String, Object>> news = new ArrayList<>();
			for (Map<String, Object> n : store.table("news").values()) {
				if (tid.equals(n.get("tid"))) {
					Map<String, Object> j = new LinkedHashMap<>(n);
					User from = store.users.get(str(n.get("head_tid")));
					j.put("title_real", from == null ? "" : from.nickname);
					j.put("image_real", from == null ? "" : from.head);
					j.put("travelersStatus", from == null ? "0" : from.travelersStatus);
					news.add(0, j);
				}
			}
			call.ok(Personal.page(call, news));
		});
		backend.on("web/app_updateNews", call -> {
			Map<String, Object> n = store.table("news").get(call.param("nid"));
			if (n == null) {
				call.fail("该消息已删除");
				return;
			}
			n.put("status", num(call.param("status")));
			int unread = 0;
			for (Map<String, Object> m : store.table("news").values()) {
				unread += n.get("tid").equals(m.get("tid")) && num(m.get("status")) == 0 ? 1 : 0;
			}
			call.answer(0, String.valueOf(unread), null);
		});
		backend.on("web/app_deleteNews", call -> {
			if (store.table("news").remove(call.param("nid")) == null) {
				call.fail("该消息已删除");
			} else {
				call.ok(null);
			}
		});
		backend.on("web/app_getDemandInfo", call -> {
			Map<String, Object> d = store.table("demands").get(call.param("tdid"));
			if (d == null) {
				call.fail("该需求不存在");
			} else {
				call.ok(demand(store, d, null));
			}
		});
		backend.on("web/app_getBidSchemes", call -> {
			List<Map<String, Object>> schemes = new ArrayList<>();
			for (Map<String, Object> b : bids(store, call.param("tdid"))) {
				Map<String, Object> s = store.table("schemes").get(str(b.get("sid")));
				if (s != null) {
					schemes.add(scheme(store, s));
				}
			}
			call.ok(Personal.page(call, schemes));
		});
		backend.on("web/app_Bid", call -> {
			Map<String, Object> d = store.table("demands").get(call.param("tdid"));
			Map<String, Object> won = null;
			for (Map<String, Object> b : bids(store, call.param("tdid"))) {
				won = call.param("sid").equals(str(b.get("sid"))) ? b : won;
			}
			if (d == null || won == null) {
				call.fail("该方案没有投标这个需求");
				return;
			}
			if (!str(d.get("bidWinTime")).isEmpty()) {
				call.fail("该需求已有中标方案");
				return;
			}
			d.put("bidWinTime", Store.now());
			for (Map<String, Object> b : bids(store, call.param("tdid"))) {
				Map<String, Object> s = store.table("schemes").get(str(b.get("sid")));
				String name = s == null ? "" : str(s.get("name"));
				if (b == won) {
					b.put("status", "1");
					message(store, str(b.get("tid")), 3, str(d.get("tid")), str(d.get("id")), name, "");
				} else {
					message(store, str(b.get("tid")), 7, str(d.get("tid")), str(b.get("sid")), name, "");
				}
			}
			call.answer(0, "选标成功", null);
		});
		backend.on("web/app_getBidedCase", call -> {
			Map<String, Object> s = null;
			for (Map<String, Object> b : bids(store, call.param("tdid"))) {
				s = "1".equals(b.get("status")) ? store.table("schemes").get(str(b.get("sid"))) : s;
			}
			if (s == null) {
				call.fail("该需求还没有中标方案");
			} else {
				call.ok(scheme(store, s));
			}
		});
		backend.on("web/app_getCounselorDemandList", call -> {
			User u = store.users.get(call.param("tid"));
			List<Map<String, Object>> demands = new ArrayList<>();
			for (Map<String, Object> d : store.table("demands").values()) {
				boolean named = u != null && !u.cid.isEmpty() && u.cid.equals(d.get("cid"));
				boolean open = "1".equals(str(d.get("matchWay"))) || str(d.get("cid")).isEmpty();
				if (u != null && !u.cid.isEmpty() && !u.id.equals(str(d.get("tid")))
						&& str(d.get("bidWinTime")).isEmpty() && (named || open)) {
					demands.add(0, demand(store, d, named ? "1" : "0"));
				}
			}
			call.ok(Personal.page(call, demands));
		});
		backend.on("web/app_getMyCase", call -> {
			List<Map<String, Object>> plans = new ArrayList<>();
			for (Map<String, Object> s : store.table("schemes").values()) {
				if (str(s.get("cid")).equals(call.param("cid"))) {
					plans.add(0, s);
				}
			}
			call.ok(Personal.page(call, plans));
		});
	}

	private static void add(Store store, String table, String... fields) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("id", store.nextId());
		for (int i = 0; i < fields.length; i += 2) {
			r.put(fields[i], fields[i + 1]);
		}
		store.table(table).put((String) r.get("id"), r);
	}

	/** Shares newest first, all of them or those of the players that follower follows. */
	private static List<Map<String, Object>> shares(Store store, String follower) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> s : store.table("shares").values()) {
			if (follower == null || Personal.follows(store, follower, str(s.get("tid")))) {
				all.add(share(store, s));
			}
		}
		Collections.reverse(all);
		return all;
	}

	/** The share by its id, or else the share of album sid's day. */
	private static Map<String, Object> findShare(Store store, String sid, String day) {
		Map<String, Object> s = store.table("shares").get(sid);
		for (Map<String, Object> t : store.table("shares").values()) {
			s = s == null && str(t.get("paid")).equals(sid) && str(t.get("p_day")).equals(day) ? t : s;
		}
		return s;
	}

	/** The records of the table (praises, comments) that are about the share. */
	private static List<Map<String, Object>> of(Store store, String table, Map<String, Object> s) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> r : store.table(table).values()) {
			if (str(s.get("id")).equals(str(r.get("sid")))) {
				list.add(r);
			}
		}
		return list;
	}

	/** The photos of the shared album day. */
	private static List<Map<String, Object>> photos(Store store, Map<String, Object> s) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> p : store.table("photos").values()) {
			if (str(s.get("paid")).equals(str(p.get("paid"))) && str(s.get("p_day")).equals(str(p.get("day")))) {
				list.add(p);
			}
		}
		return list;
	}

	/** A comment as trends.bean.Comment reads it, with its author. */
	private static Map<String, Object> comment(Store store, Map<String, Object> c) {
		User u = store.users.get(str(c.get("tid")));
		Map<String, Object> j = new LinkedHashMap<>(c);
		j.put("share_id", c.get("sid"));
		j.put("t_nickname_real", u == null ? "" : u.nickname);
		j.put("t_head_real", u == null ? "" : u.head);
		j.put("t_travelers", u);
		return j;
	}

	private static List<Map<String, Object>> bids(Store store, String tdid) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> b : store.table("bids").values()) {
			if (str(b.get("tdid")).equals(tdid)) {
				list.add(b);
			}
		}
		return list;
	}

	/** A demand as trends.bean.DemandInfo reads it: times in full, bids counted, its poster. */
	private static Map<String, Object> demand(Store store, Map<String, Object> d, String invited) {
		Map<String, Object> j = new LinkedHashMap<>(d);
		for (String key : new String[] { "startTime", "endTime", "overTime" }) {
			j.put(key, full(str(d.get(key))));
		}
		j.put("bidCount", bids(store, str(d.get("id"))).size());
		j.put("travelers", store.users.get(str(d.get("tid"))));
		if (invited != null) {
			j.put("isYqIndex", invited);
		}
		return j;
	}

	/** A scheme with its counsellor, as trends.bean.Schemes and PlandDetill read it. */
	private static Map<String, Object> scheme(Store store, Map<String, Object> s) {
		Map<String, Object> j = new LinkedHashMap<>(s);
		j.put("num", num(s.get("num")));
		Map<String, Object> c = store.table("counselors").get(str(s.get("cid")));
		j.put("counselor", c == null ? null : Playmates.counsletor(store, c));
		return j;
	}

	/** Sends a type-4 message once for each of the user's demands whose bidding time is over with no winner. */
	private static void expire(Store store, String tid) {
		String now = Store.now();
		for (Map<String, Object> d : store.table("demands").values()) {
			if (tid.equals(str(d.get("tid"))) && str(d.get("bidWinTime")).isEmpty() && d.get("expired") == null
					&& full(str(d.get("overTime"))).compareTo(now) < 0) {
				d.put("expired", "1");
				message(store, tid, 4, "", str(d.get("id")), "", "");
			}
		}
	}

	/** A time as "yyyy-MM-dd HH:mm:ss", from that or from "yyyy-M-d". */
	static String full(String time) {
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-M-d" }) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat(f).parse(time));
			} catch (ParseException e) {
				// the next format
			}
		}
		return time;
	}
}
