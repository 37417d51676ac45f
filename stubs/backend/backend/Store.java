// A small working replacement of the app's server, for runs and tests: everything it keeps, in
// memory. Each area adds what it needs here.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Store {
	/** Users by id. */
	public final Map<String, User> users = new LinkedHashMap<>();
	/** Uploaded files by their path under static/ (e.g. "upload/3.png"). */
	public final Map<String, byte[]> statics = new HashMap<>();
	/** Qiniu objects by key. */
	public final Map<String, byte[]> objects = new HashMap<>();
	/** The other areas' records: table name, then id, then field name to value. */
	private final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<>();
	private int lastId;

	/** The table of this name, created empty on first use; records keep their insertion order. */
	public Map<String, Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	/** A new id, unique over everything stored. */
	public String nextId() {
		return String.valueOf(++lastId);
	}

	/** A record's field as text, "" when absent. */
	public static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	/** A record's field as a number: its leading digits, 0 when there are none. */
	public static int num(Object o) {
		String s = str(o).replaceAll("^(\\d*).*$", "$1");
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A new traveller with no counts yet, stored under a new id. */
	public User newUser() {
		User u = new User();
		u.id = nextId();
		u.createTime = u.regTime = u.updateTime = u.firstLoginTime = now();
		users.put(u.id, u);
		return u;
	}

	/** The user bound to this WeChat openId, or null. */
	public User userByWeixin(String openId) {
		for (User u : users.values()) {
			if (!u.weixin.isEmpty() && u.weixin.equals(openId)) {
				return u;
			}
		}
		return null;
	}

	/** The user with this mobile number, or null. */
	public User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (!u.mobile.isEmpty() && u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * The fields of the app's bean.User, all strings; a birthday not given is null (not sent) and
	 * password is never sent.
	 */
	public static final class User {
		public String id, nickname = "", head = "", mobile = "", birthday, address = "",
				type = "", weixin = "", sex = "0", status = "0", firstLoginTime, updateTime,
				createTime, regTime, tenderDemand = "0", photoNumber = "0", dayNumber = "0",
				albumNumber = "0", shareNumber = "0", playerNumber = "0", cid = "",
				shareCommentNumber = "0", fanNumber = "0", liveness = "0", sharePraiseNumber = "0",
				schemeNum = "0", travelersStatus = "0", company = "", friendType = "", guid = "";
		public transient String password = "";
	}
}
