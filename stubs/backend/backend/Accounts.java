// A small working replacement of the app's server, for runs and tests: the account endpoints
// (phone and WeChat login and sign-up, SMS codes, password reset, the profile and the company
// counsellor form). It sends no SMS: the code made for a number is kept in the table "codes".
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import backend.Store.User;

final class Accounts {
	private Accounts() {
	}

	private static final Random RANDOM = new Random();

	static void register(Backend backend) {
		Store store = backend.store;
		// data 0: the number is free for sign-up; 1: it is registered already
		backend.on("web/app_checkMobile", call -> {
			boolean taken = store.userByMobile(call.param("mobile")) != null;
			call.answer(0, taken ? "该手机号已注册" : "", taken ? 1 : 0);
		});
		backend.on("web/app_getCheckCodeForRegist", call -> {
			String mobile = call.param("mobile");
			if (mobile == null || mobile.isEmpty()) {
				call.fail("请填写手机号");
				return;
			}
			Map<String, Object> record = new LinkedHashMap<>();
			record.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
			store.table("codes").put(mobile, record);
			call.answer(0, "验证码已发送", mobile);
		});
		backend.on("web/app_regist", call -> {
			String mobile = call.param("mobile");
			if (store.userByMobile(mobile) != null) {
				call.fail("该手机号已注册");
			} else if (!takeCode(store, mobile, call.param("code"))) {
				call.fail("验证码错误");
			} else {
				User u = store.newUser();
				u.mobile = mobile;
				u.nickname = call.param("nickname");
				u.password = call.param("password");
				call.ok(u);
			}
		});
		backend.on("web/app_findPassword", call -> {
			User u = store.userByMobile(call.param("mobile"));
			if (u == null) {
				call.fail("该手机号未注册");
			} else if (!takeCode(store, u.mobile, call.param("code"))) {
				call.fail("验证码错误");
			} else {
				u.password = call.param("password");
				u.updateTime = Store.now();
				call.ok(null);
			}
		});
		backend.on("web/app_improveTraveler", call -> {
			User u = store.users.get(call.param("tid"));
			if (u == null) {
				call.fail("用户不存在");
				return;
			}
			if (call.param("head") != null && !call.param("head").isEmpty()) {
				u.head = call.param("head");
			}
			u.birthday = call.param("birthday");
			u.address = call.param("address");
			u.sex = call.param("sex");
			u.updateTime = Store.now();
			call.ok(null);
		});
		// the form waits for review: status "0"
		backend.on("web/app_updateCompanyCounselor", call -> {
			User u = store.users.get(call.param("tid"));
			if (u == null) {
				call.fail("用户不存在");
				return;
			}
			Map<String, Object> cert = new LinkedHashMap<>();
			for (String key : new String[] { "realname", "idcard", "idcardPicture", "company",
					"businessLicencePicture", "tourGuideIdcard" }) {
				cert.put(key, call.param(key));
			}
			cert.put("status", "0");
			store.table("companyCerts").put(u.id, cert);
			u.company = call.param("company");
			call.ok(null);
		});
		backend.on("web/app_login", call -> {
			User u = store.userByMobile(call.param("mobile"));
			if (u == null || !u.password.equals(call.param("password"))) {
				call.fail("账号或密码错误");
			} else {
				backend.loggedIn(call, u.id);
				call.ok(u);
			}
		});
		backend.on("web/app_wxLogin", call -> {
			User u = store.userByWeixin(call.param("openId"));
			if (u == null) {
				call.fail("该微信尚未注册");
			} else {
				backend.loggedIn(call, u.id);
				call.ok(u);
			}
		});
		backend.on("web/app_wxRegist", call -> {
			if (store.userByWeixin(call.param("weixin")) != null) {
				call.fail("该微信已注册");
				return;
			}
			User u = store.newUser();
			u.weixin = call.param("weixin");
			u.head = call.param("head");
			u.nickname = call.param("nickname");
			u.sex = call.param("sex");
			call.ok(u);
		});
	}

	/** True when code is the one made for the number; that code is then used up. */
	private static boolean takeCode(Store store, String mobile, String code) {
		Map<String, Object> record = store.table("codes").get(mobile);
		if (record == null || code == null || !code.equals(record.get("code"))) {
			return false;
		}
		store.table("codes").remove(mobile);
		return true;
	}

}
