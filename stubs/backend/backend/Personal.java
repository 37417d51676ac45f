// A small working replacement of the app's server, for runs and tests: the "Mine" area (profile,
// follows, my shares, my demands, becoming a counsellor, account and phone, feedback, version and
// the unread message count).
package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Store.User;

final class Personal {
	/** The version this backend offers; the app compares its own version code with it. */
	static final String VERSION_CODE = "2", APK = "app/travelhelp.apk";

	private Personal() {
	}

	/** Whether tid follows followId. */
	static boolean follows(Store store, String tid, String followId) {
		for (Map<String, Object> f : store.table("follows").values()) {
			if (tid.equals(f.get("tid")) && followId.equals(f.get("followId"))) {
				return true;
			}
		}
		return false;
	}

	static void register(Backend backend) {
		Store store = backend.store;
		Map<String, Object> version = new LinkedHashMap<>();
		version.put("id", 1);
		version.put("vtype", "android");
		version.put("code", VERSION_CODE);
		version.put("path", APK);
		version.put("ctime", Store.now());
		version.put("note", "更新内容");
		store.table("versions").put("1", version);
		store.statics.put(APK, "travelhelp apk".getBytes());

		backend.on("web/app_getTravelerDetail", call -> userCall(call, store, u -> call.ok(u)));
		backend.on("web/app_checkCounseorCondition", call -> userCall(call, store, u -> call.ok(u)));
		backend.on("web/app_getMyFansList", call -> {
			String tid = call.param("tid");
			List<User> list = new ArrayList<>();
			for (Map<String, Object> f : store.table("follows").values()) {
				User fan = store.users.get(f.get("tid"));
				if (tid.equals(f.get("followId")) && fan != null) {
					list.add(counted(store, fan, follows(store, tid, fan.id) ? "2" : "1"));
				}
			}
			call.ok(page(call, list));
		});
		backend.on("web/app_getMyPlayerList", call -> {
			String tid = call.param("tid");
			List<User> list = new ArrayList<>();
			for (Map<String, Object> f : store.table("follows").values()) {
				User player = store.users.get(f.get("followId"));
				if (tid.equals(f.get("tid")) && player != null) {
					list.add(counted(store, player, "2"));
				}
			}
			call.ok(page(call, list));
		});
		backend.on("web/app_addCounselorAttention", call -> {
			String tid = call.param("tid"), followId = call.param("followId");
			if (store.users.get(tid) == null || store.users.get(followId) == null || tid.equals(followId)) {
				call.fail("关注失败");
			} else if (follows(store, tid, followId)) {
				call.fail("已经关注");
			} else {
				Map<String, Object> f = new LinkedHashMap<>();
				f.put("id", store.nextId());
				f.put("tid", tid);
				f.put("followId", followId);
				f.put("ctime", Store.now());
				store.table("follows").put((String) f.get("id"), f);
				call.ok(null);
			}
		});
		backend.on("web/app_deleteCounselorAttention", call -> {
			boolean removed = store.table("follows").values().removeIf(f -> call.param("tid").equals(f.get("tid"))
					&& call.param("followId").equals(f.get("followId")));
			if (removed) {
				call.ok(null);
			} else {
				call.fail("尚未关注");
			}
		});
		backend.on("web/app_getSharesByTraveler", call -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> share : store.table("shares").values()) {
				if (call.param("tid").equals(String.valueOf(share.get("tid")))) {
					list.add(0, Trends.share(store, share));
				}
			}
			call.ok(page(call, list));
		});
		backend.on("web/app_updateTraveller", call -> userCall(call, store, u -> {
			u.nickname = or(call.param("nickname"), u.nickname);
			u.head = or(call.param("head"), u.head);
			u.birthday = or(call.param("birthday"), u.birthday);
			u.address = or(call.param("address"), u.address);
			u.sex = or(call.param("sex"), u.sex);
			u.updateTime = Store.now();
			call.ok(u);
		}));
		backend.on("web/app_travellerToCounseor", call -> userCall(call, store, u -> {
			if (u.head.isEmpty() || Integer.parseInt(u.fanNumber) < 20 || Integer.parseInt(u.shareNumber) < 5
					|| u.mobile.isEmpty()) {
				call.fail("您的条件不满足");
			} else {
				Playmates.counselor(store, u);
				call.ok(null);
			}
		}));
		backend.on("web/app_findMyTravelDemand", call -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> d : store.table("demands").values()) {
				if (call.param("tid").equals(String.valueOf(d.get("tid")))) {
					list.add(0, d);
				}
			}
			call.ok(list);
		});
		backend.on("web/app_deleteDemand", call -> {
			if (store.table("demands").remove(call.param("tdid")) == null) {
				call.fail("需求不存在");
			} else {
				call.ok(null);
			}
		});
		backend.on("web/app_setSuggestion", call -> {
			if (or(call.param("content"), "").trim().isEmpty()) {
				call.fail("请输入反馈内容");
				return;
			}
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("id", store.nextId());
			s.put("tid", call.param("tid"));
			s.put("content", call.param("content"));
			s.put("qq", call.param("qq"));
			s.put("ctime", Store.now());
			store.table("suggestions").put((String) s.get("id"), s);
			call.ok(null);
		});
		backend.on("web/app_changePhone", call -> userCall(call, store, u -> {
			if (phoneRefused(call, store)) {
				return;
			}
			u.mobile = call.param("mobile");
			call.ok(null);
		}));
		backend.on("web/app_bangmobile", call -> userCall(call, store, u -> {
			if (phoneRefused(call, store)) {
				return;
			}
			u.mobile = call.param("mobile");
			u.password = call.param("password");
			call.ok(null);
		}));
		backend.on("web/app_bangwx", call -> userCall(call, store, u -> {
			User other = store.userByWeixin(call.param("openId"));
			if (other != null && other != u) {
				call.fail("该微信已绑定其他账号");
			} else {
				u.weixin = call.param("openId");
				call.ok(u);
			}
		}));
		backend.on("web/app_jBangwx", call -> userCall(call, store, u -> {
			if (u.mobile.isEmpty()) {
				call.fail("解绑请先添加手机");
			} else {
				u.weixin = "";
				call.ok(null);
			}
		}));
		backend.on("web/app_checkVersion", call -> call.ok(store.table("versions").get("1")));
		backend.on("web/app_getNewsCount", call -> {
			int unread = 0;
			for (Map<String, Object> n : store.table("news").values()) {
				if (call.param("tid").equals(String.valueOf(n.get("tid"))) && "0".equals(String.valueOf(n.get("status")))) {
					unread++;
				}
			}
			call.ok(String.valueOf(unread));
		});
	}

	interface UserAction {
		void run(User u) throws IOException;
	}

	/** Runs the action on the user named by tid, with the counts brought up to date. */
	private static void userCall(Call call, Store store, UserAction action) throws IOException {
		User u = store.users.get(call.param("tid"));
		if (u == null) {
			call.fail("用户不存在");
		} else {
			action.run(counted(store, u, u.friendType));
		}
	}

	/** Sets the counts that come from the other tables (follows, albums, shares, praises, comments). */
	static User counted(Store store, User u, String friendType) {
		int fans = 0, players = 0, shares = 0, praises = 0, comments = 0;
		for (Map<String, Object> f : store.table("follows").values()) {
			fans += u.id.equals(f.get("followId")) ? 1 : 0;
			players += u.id.equals(f.get("tid")) ? 1 : 0;
		}
		int albums = 0;
		for (Map<String, Object> a : store.table("albums").values()) {
			albums += u.id.equals(String.valueOf(a.get("tid"))) ? 1 : 0;
		}
		List<String> mine = new ArrayList<>();
		for (Map<String, Object> s : store.table("shares").values()) {
			if (u.id.equals(String.valueOf(s.get("tid")))) {
				mine.add(String.valueOf(s.get("id")));
			}
		}
		shares = mine.size();
		for (Map<String, Object> p : store.table("praises").values()) {
			praises += mine.contains(String.valueOf(p.get("sid"))) ? 1 : 0;
		}
		for (Map<String, Object> c : store.table("comments").values()) {
			comments += mine.contains(String.valueOf(c.get("sid"))) ? 1 : 0;
		}
		u.fanNumber = String.valueOf(fans);
		u.playerNumber = String.valueOf(players);
		u.shareNumber = String.valueOf(shares);
		u.albumNumber = String.valueOf(albums);
		u.sharePraiseNumber = String.valueOf(praises);
		u.shareCommentNumber = String.valueOf(comments);
		u.liveness = String.valueOf(shares + praises + comments);
		u.friendType = friendType;
		return u;
	}

	/** Refuses a new phone that is taken or whose SMS code is wrong (answering the failure). */
	private static boolean phoneRefused(Call call, Store store) throws IOException {
		String mobile = or(call.param("mobile"), "");
		Map<String, Object> code = store.table("codes").get(mobile);
		if (code == null || !String.valueOf(code.get("code")).equals(call.param("code"))) {
			call.fail("验证码错误");
		} else if (store.userByMobile(mobile) != null) {
			call.fail("该手机号已注册");
		} else {
			store.table("codes").remove(mobile);
			return false;
		}
		return true;
	}


	/** {totalRecords, currentPage, pageSize, data} of the page named by pageNo and pageSize. */
	static Map<String, Object> page(Call call, List<?> all) {
		int size = Integer.parseInt(or(call.param("pageSize"), "10"));
		int no = Integer.parseInt(or(call.param("pageNo"), "1"));
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("totalRecords", all.size());
		page.put("currentPage", no);
		page.put("pageSize", size);
		page.put("data", all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size)));
		return page;
	}

	private static String or(String value, String fallback) {
		return value == null || value.isEmpty() ? fallback : value;
	}
}
