// A small working replacement of the app's server, for runs and tests: sign-in and sign-up
// endpoints (phone login, WeChat login and WeChat sign-up).
package backend;

import backend.Store.User;

final class Accounts {
	private Accounts() {
	}

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("web/app_login", call -> {
			User u = store.userByMobile(call.param("mobile"));
			if (u == null || !u.password.equals(call.param("password"))) {
				call.fail("账号或密码错误");
			} else {
				call.ok(u);
			}
		});
		backend.on("web/app_wxLogin", call -> {
			User u = store.userByWeixin(call.param("openId"));
			if (u == null) {
				call.fail("该微信尚未注册");
			} else {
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
}
