package com.quarinia.travelhelp.personal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.Backend;
import backend.Store;

/** Posts to the backend replacement as another phone would, for setting up a test's data. */
final class Server {
	private static int count;

	static JsonObject post(String path, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.start().url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** A new user signed up through WeChat sign-up; returns the stored user. */
	static Store.User user(String nickname) throws Exception {
		String id = post("web/app_wxRegist", "weixin", "wx-i4-" + System.nanoTime() + "-" + (++count), "head", "",
				"nickname", nickname, "sex", "1").getAsJsonObject("data").get("id").getAsString();
		return Backend.start().store.users.get(id);
	}
}
