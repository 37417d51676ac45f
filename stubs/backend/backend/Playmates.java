// A small working replacement of the app's server, for runs and tests: the "playmate" endpoints
// (cities, counsellors and their lists, recommended and searched players, friend state, custom
// trip requests and the counsellor's main items).
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import backend.Store.User;

public final class Playmates {
	private static final Gson GSON = new Gson();
	/** name, type ("1" domestic, "2" foreign), attribute (letter group and region), ishot, isspecials. */
	private static final String[][] CITIES = {
			{ "北京", "1", "ABCDE", "1", "0" }, { "成都", "1", "ABCDE", "1", "0" },
			{ "重庆", "1", "ABCDE", "0", "0" }, { "大理", "1", "ABCDE", "0", "1" },
			{ "福州", "1", "FGHJ", "0", "0" }, { "广州", "1", "FGHJ", "1", "0" },
			{ "桂林", "1", "FGHJ", "0", "1" }, { "杭州", "1", "FGHJ", "1", "0" },
			{ "哈尔滨", "1", "FGHJ", "0", "1" }, { "昆明", "1", "KLMNP", "0", "0" },
			{ "拉萨", "1", "KLMNP", "0", "1" }, { "丽江", "1", "KLMNP", "1", "1" },
			{ "南京", "1", "KLMNP", "0", "0" }, { "青岛", "1", "QRSTW", "0", "0" },
			{ "三亚", "1", "QRSTW", "1", "1" }, { "上海", "1", "QRSTW", "1", "0" },
			{ "苏州", "1", "QRSTW", "0", "0" }, { "武汉", "1", "QRSTW", "0", "0" },
			{ "厦门", "1", "XYZ", "1", "0" }, { "西安", "1", "XYZ", "1", "0" },
			{ "西宁", "1", "XYZ", "0", "0" }, { "银川", "1", "XYZ", "0", "0" },
			{ "张家界", "1", "XYZ", "0", "1" },
			{ "巴厘岛", "2", "ABCDE,海岛", "1", "1" }, { "曼谷", "2", "KLMNP,东南亚", "1", "0" },
			{ "清迈", "2", "QRSTW,东南亚", "0", "1" }, { "新加坡", "2", "XYZ,东南亚", "1", "0" },
			{ "普吉岛", "2", "KLMNP,海岛", "1", "0" }, { "马尔代夫", "2", "KLMNP,海岛", "0", "1" },
			{ "东京", "2", "ABCDE,亚洲", "1", "0" }, { "京都", "2", "FGHJ,亚洲", "0", "1" },
			{ "首尔", "2", "QRSTW,亚洲", "1", "0" }, { "巴黎", "2", "ABCDE,欧洲", "1", "0" },
			{ "伦敦", "2", "KLMNP,欧洲", "0", "0" }, { "罗马", "2", "KLMNP,欧洲", "0", "1" },
			{ "纽约", "2", "KLMNP,美洲", "1", "0" }, { "洛杉矶", "2", "KLMNP,美洲", "0", "0" },
			{ "温哥华", "2", "QRSTW,美洲", "0", "0" }, { "悉尼", "2", "XYZ,大洋洲", "1", "0" },
			{ "墨尔本", "2", "KLMNP,大洋洲", "0", "0" }, { "奥克兰", "2", "ABCDE,大洋洲", "0", "1" },
			{ "开罗", "2", "KLMNP,非洲", "0", "0" }, { "开普敦", "2", "KLMNP,非洲", "0", "1" },
			{ "内罗毕", "2", "KLMNP,非洲", "0", "0" } };

	private Playmates() {
	}

	/**
	 * The counsellor record of the user (table counselors, keyed by the user's cid), made on first
	 * use: the user then has a cid and travelersStatus "2".
	 */
	public static Map<String, Object> counselor(Store store, User u) {
		Map<String, Object> c = u.cid.isEmpty() ? null : store.table("counselors").get(u.cid);
		if (c == null) {
			u.cid = store.nextId();
			c = new LinkedHashMap<>();
			c.put("id", u.cid);
			c.put("tid", u.id);
			for (String key : new String[] { "goodEndCity", "goodTheme", "goodLargeClass", "propaganda",
					"realname", "company", "tourGuideIdcard" }) {
				c.put(key, "");
			}
			c.put("currentCity", u.address.substring(u.address.indexOf('-') + 1));
			c.put("identityAuth", "0");
			c.put("start", "3");
			c.put("createTime", Store.now());
			store.table("counselors").put(u.cid, c);
		}
		u.travelersStatus = "2";
		return c;
	}

	/** The counsellor as bean.Counsletor reads him, with his bid figures counted from bids. */
	static Map<String, Object> counsletor(Store store, Map<String, Object> c) {
		Map<String, Object> json = new LinkedHashMap<>(c);
		User u = store.users.get(String.valueOf(c.get("tid")));
		json.put("nickname", u.nickname);
		json.put("head", u.head);
		json.put("mobile", u.mobile);
		int total = 0, won = 0, open = 0;
		for (Map<String, Object> b : store.table("bids").values()) {
			if (c.get("id").equals(String.valueOf(b.get("cid")))) {
				total++;
				won += "1".equals(String.valueOf(b.get("status"))) ? 1 : 0;
				Map<String, Object> d = store.table("demands").get(String.valueOf(b.get("tdid")));
				open += d != null && "".equals(d.get("bidWinTime")) ? 1 : 0;
			}
		}
		json.put("totalBid", String.valueOf(total));
		json.put("sendBid", String.valueOf(won));
		json.put("attendBid", String.valueOf(open));
		json.put("bidRate", String.valueOf(total == 0 ? 0 : won * 100.0 / total));
		json.put("isSelected", won > 0 ? "1" : "0");
		return json;
	}

	/** Every counsellor but the asking user, as Counsletor JSON. */
	private static List<Map<String, Object>> counsletors(Store store, String tid) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> c : store.table("counselors").values()) {
			if (!String.valueOf(c.get("tid")).equals(tid)) {
				all.add(counsletor(store, c));
			}
		}
		return all;
	}

	private static Comparator<Map<String, Object>> by(String key) {
		return Comparator.comparing((Map<String, Object> c) -> Double.parseDouble((String) c.get(key))).reversed();
	}

	/** A user as list rows show him, with friendType "2" when tid follows him, else "1". */
	private static User player(Store store, User u, String tid) {
		return Personal.counted(store, u, Personal.follows(store, tid, u.id) ? "2" : "1");
	}

	/** The user's latest shared day, as bean.lastShare reads it, or null. */
	private static Map<String, Object> lastShare(Store store, User u) {
		Map<String, Object> last = null;
		for (Map<String, Object> s : store.table("shares").values()) {
			last = u.id.equals(String.valueOf(s.get("tid"))) ? s : last;
		}
		if (last == null) {
			return null;
		}
		Map<String, Object> album = store.table("albums").get(String.valueOf(last.get("paid")));
		StringBuilder photos = new StringBuilder();
		for (Map<String, Object> p : store.table("photos").values()) {
			if (String.valueOf(last.get("paid")).equals(String.valueOf(p.get("paid")))
					&& String.valueOf(last.get("p_day")).equals(String.valueOf(p.get("day")))) {
				photos.append(photos.length() == 0 ? "" : ",").append(p.get("image"));
			}
		}
		int praises = 0, comments = 0;
		for (Map<String, Object> p : store.table("praises").values()) {
			praises += String.valueOf(last.get("id")).equals(String.valueOf(p.get("sid"))) ? 1 : 0;
		}
		for (Map<String, Object> c : store.table("comments").values()) {
			comments += String.valueOf(last.get("id")).equals(String.valueOf(c.get("sid"))) ? 1 : 0;
		}
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("p_name", album == null ? "" : album.get("name"));
		json.put("p_day", last.get("p_day"));
		json.put("praiseNum", String.valueOf(praises));
		json.put("commentCount", String.valueOf(comments));
		json.put("photos", photos.toString());
		return json;
	}

	private static boolean matches(String filter, Object value) {
		if (filter == null || filter.isEmpty()) {
			return true;
		}
		for (String part : filter.split("[ ,]")) {
			if (!part.isEmpty() && String.valueOf(value).contains(part)) {
				return true;
			}
		}
		return false;
	}

	private static String or(String value, String fallback) {
		return value == null ? fallback : value;
	}

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("web/app_getCitys", call -> {
			List<Map<String, String>> cities = new ArrayList<>();
			for (String[] c : CITIES) {
				Map<String, String> city = new LinkedHashMap<>();
				city.put("name", c[0]);
				city.put("type", c[1]);
				city.put("attribute", c[2]);
				city.put("ishot", c[3]);
				city.put("isspecials", c[4]);
				cities.add(city);
			}
			call.ok(cities);
		});
		// The counsellors I follow; order "1" by win rate, "2" by number of bids.
		backend.on("web/app_getMyCounselorList", call -> {
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> c : counsletors(store, call.param("tid"))) {
				if (Personal.follows(store, call.param("tid"), String.valueOf(c.get("tid")))) {
					mine.add(c);
				}
			}
			if ("1".equals(call.param("order")) || "2".equals(call.param("order"))) {
				mine.sort(by("1".equals(call.param("order")) ? "bidRate" : "totalBid"));
			}
			call.ok(Personal.page(call, mine));
		});
		// Every other counsellor, most bids first.
		backend.on("web/app_getRecommandCounselorList", call -> {
			List<Map<String, Object>> all = counsletors(store, call.param("tid"));
			all.sort(by("totalBid"));
			call.ok(Personal.page(call, all));
		});
		// Each filter that is set narrows the list; a destination may name two cities.
		backend.on("web/app_getCounselorList", call -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> c : counsletors(store, call.param("tid"))) {
				if (matches(call.param("currentCity"), c.get("currentCity"))
						&& matches(call.param("goodEndCity"), c.get("goodEndCity"))
						&& matches(call.param("goodTheme"), c.get("goodTheme"))
						&& matches(call.param("goodLargeClass"), c.get("goodLargeClass"))) {
					found.add(c);
				}
			}
			call.ok(Personal.page(call, found));
		});
		backend.on("web/app_getCounselorDetail", call -> {
			Map<String, Object> c = store.table("counselors").get(call.param("cid"));
			if (c == null) {
				call.fail("咨询师不存在");
			} else {
				call.ok(counsletor(store, c));
			}
		});
		backend.on("web/app_updateCounselor", call -> {
			User u = store.users.get(call.param("tid"));
			if (u == null || u.cid.isEmpty()) {
				call.fail("您还不是咨询师");
				return;
			}
			Map<String, Object> c = counselor(store, u);
			for (String key : new String[] { "goodEndCity", "goodLargeClass", "goodTheme", "propaganda" }) {
				c.put(key, or(call.param(key), (String) c.get(key)));
			}
			call.ok(null);
		});
		// "4" myself, "3" we follow each other, "2" I follow him, "1" I don't.
		backend.on("web/app_getFriendType", call -> {
			String me = or(call.param("tid"), ""), other = or(call.param("taId"), "");
			boolean mine = Personal.follows(store, me, other), his = Personal.follows(store, other, me);
			Map<String, String> type = new LinkedHashMap<>();
			type.put("typeStr", me.equals(other) ? "4" : mine && his ? "3" : mine ? "2" : "1");
			call.ok(type);
		});
		// Every other player, those followed by the players I follow first.
		backend.on("web/app_getRecommandPlayerListReal", call -> {
			String tid = or(call.param("tid"), "");
			List<JsonObject> first = new ArrayList<>(), rest = new ArrayList<>();
			for (User u : store.users.values()) {
				if (u.id.equals(tid)) {
					continue;
				}
				User via = null;
				for (User f : store.users.values()) {
					if (via == null && Personal.follows(store, tid, f.id) && Personal.follows(store, f.id, u.id)) {
						via = f;
					}
				}
				JsonObject json = GSON.toJsonTree(player(store, u, tid)).getAsJsonObject();
				if (via != null) {
					JsonObject travelers = new JsonObject();
					travelers.addProperty("nickname", via.nickname);
					json.add("playerTravelers", travelers);
				}
				Map<String, Object> last = lastShare(store, u);
				if (last != null) {
					json.add("lastShare", GSON.toJsonTree(List.of(last)));
				}
				(via == null ? rest : first).add(json);
			}
			first.addAll(rest);
			call.ok(Personal.page(call, first));
		});
		backend.on("web/app_searchePlayers", call -> {
			String tid = or(call.param("tid"), ""), keyword = or(call.param("keyword"), "").trim();
			List<User> found = new ArrayList<>();
			for (User u : store.users.values()) {
				if (!u.id.equals(tid) && !keyword.isEmpty() && u.nickname.contains(keyword)) {
					found.add(player(store, u, tid));
				}
			}
			call.ok(Personal.page(call, found));
		});
		backend.on("web/app_setDemand", call -> {
			User u = store.users.get(call.param("tid"));
			if (u == null) {
				call.fail("用户不存在");
				return;
			}
			Map<String, Object> d = new LinkedHashMap<>();
			String id = store.nextId();
			d.put("id", id);
			d.put("tid", u.id);
			d.put("nickname", or(call.param("nickname"), u.nickname));
			d.put("moble", or(call.param("mobile"), u.mobile));
			for (String key : new String[] { "cid", "matchWay", "flag", "way", "startCity", "endCity",
					"startTime", "endTime", "num", "money", "theme", "largeClass", "specialNeeds" }) {
				d.put(key, or(call.param(key), ""));
			}
			d.put("wayStr", "2".equals(d.get("way")) ? "跟团" : "自由行");
			d.put("days", days((String) d.get("startTime"), (String) d.get("endTime")));
			String name = (String) d.get("endCity");
			name = name.isEmpty() ? (String) d.get("theme") : name;
			d.put("demandName", name.isEmpty() ? d.get("largeClass") : name);
			d.put("ctime", Store.now());
			d.put("bidCount", 0);
			d.put("maxBidCount", 5);
			d.put("bidWinTime", "");
			d.put("overTime", d.get("startTime"));
			d.put("isYqIndex", "3".equals(d.get("matchWay")) ? "1" : "0");
			store.table("demands").put(id, d);
			call.ok(null);
		});
	}

	/** Days from start to end, both counted; 0 when a date can't be read. */
	private static int days(String start, String end) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
		try {
			return (int) ((f.parse(end).getTime() - f.parse(start).getTime()) / 86400000L) + 1;
		} catch (ParseException e) {
			return 0;
		}
	}
}
