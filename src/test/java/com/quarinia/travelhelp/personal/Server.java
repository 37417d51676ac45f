/*
 * Sets up test data over HTTP through AppTestCase.postForm and parses the JSON reply. user signs
 * up through the WeChat endpoint and returns the stored user object, so tests can change its
 * fields directly.
 */
package com.quarinia.travelhelp.personal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarinia.travelhelp.AppTestCase;


import backend.Backend;
import backend.Store;

/** Posts to the backend replacement as another phone would, for setting up a test's data. */
final class Server {
	/**
	 * Appended to the clock in the WeChat id, so two calls in the same nanosecond still differ.
	 */
	private static int count;

	static JsonObject post(String path, String... keysAndValues) throws Exception {
		return JsonParser.parseString(AppTestCase.postForm(path, keysAndValues)).getAsJsonObject();
	}

	/** A new user signed up through WeChat sign-up; returns the stored user. */
	static Store.User user(String nickname) throws Exception {
		String id = post("web/app_wxRegist", "weixin", "wx-i4-" + System.nanoTime() + "-" + (++count), "head", "",
				"nickname", nickname, "sex", "1").getAsJsonObject("data").get("id").getAsString();
		return Backend.start().store.users.get(id);
	}
}
