/*
 * Builds the backend records that the trends tests start from: users, shares with their album,
 * cover and photo, and demands with a plan. Each record goes straight into a store table through
 * put, under the store's lock. The maps returned are the stored records themselves, so a test that
 * changes one changes the backend's data.
 */
package com.quarinia.travelhelp.trends;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import android.graphics.Bitmap;

import backend.Albums;
import backend.Backend;
import backend.Store;
import backend.Store.User;

/** Records of the backend's tables that the trends tests start from, as the other areas store them. */
final class Data {
	private Data() {
	}

	static User user(Backend b, String nickname) {
		synchronized (b.store) {
			User u = b.store.newUser();
			// Unlike Route's users, the nickname is kept exactly as given.
			u.nickname = nickname;
			u.address = "浙江-杭州";
			return u;
		}
	}

	/** A new user whose head picture (40x30) is stored at the backend. */
	static User pictured(Backend b, String nickname) {
		User u = user(b, nickname);
		synchronized (b.store) {
			// The head path is keyed by the user id, so each user gets his own picture.
			u.head = "upload/head" + u.id + ".png";
			b.store.statics.put(u.head, png());
		}
		return u;
	}

	private static byte[] png() {
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	static Map<String, Object> put(Backend b, String table, Object... fields) {
		synchronized (b.store) {
			Map<String, Object> r = new LinkedHashMap<>();
			// The id is put first and the table key is read after the pairs, so a pair naming id
			// replaces it. Keys are cast to String, and an odd count of fields throws.
			r.put("id", b.store.nextId());
			for (int i = 0; i < fields.length; i += 2) {
				r.put((String) fields[i], fields[i + 1]);
			}
			b.store.table(table).put((String) r.get("id"), r);
			return r;
		}
	}

	/** Day 1 of a new album of the user, shared, with its cover and one 40x30 photo stored on Qiniu. */
	static Map<String, Object> share(Backend b, User u, String name) {
		Map<String, Object> album = put(b, "albums", "tid", u.id, "name", name, "day", 3, "ctime", Store.now());
		synchronized (b.store) {
			// The cover and photo keys both end with the album id, which lets a test remove either
			// one later.
			album.put("image", "cover" + album.get("id"));
			b.store.objects.put("cover" + album.get("id"), png());
			b.store.objects.put("photo" + album.get("id"), png());
		}
		put(b, "photos", "paid", album.get("id"), "day", 1, "image", "photo" + album.get("id"), "content", "湖边",
				"time", "2026-05-01 09:30:00");
		// The share points at the album through paid, and its htmlCode is h followed by the album
		// id.
		return put(b, "shares", "tid", u.id, "paid", album.get("id"), "p_day", "1", "htmlCode", "h" + album.get("id"),
				"status", "0", "ctime", Store.now());
	}

	/** A new demand of the traveller and a new plan of the counsellor. Returns {demand, scheme}. */
	@SuppressWarnings("unchecked")
	static Map<String, Object>[] bid(Backend b, User traveller, User counsellor, String schemeName) {
		// Stores no bid record: tests that need one add it to bids themselves.
		Map<String, Object> demand = put(b, "demands", "tid", traveller.id, "cid", "", "matchWay", "1", "way", "1",
				"wayStr", "自由行", "startCity", "浙江-杭州", "endCity", "云南-丽江", "startTime", "2030-1-5",
				"endTime", "2030-1-9", "days", 5, "num", "2人", "money", "3千-5千元", "theme", "古镇",
				"largeClass", "休闲", "specialNeeds", "安静", "demandName", "云南-丽江", "ctime", Store.now(),
				"bidCount", 0, "maxBidCount", 5, "bidWinTime", "", "overTime", "2030-1-5", "isYqIndex", "0");
		Map<String, Object> fields = new LinkedHashMap<>();
		fields.put("type", "1");
		fields.put("name", schemeName);
		fields.put("endCity", "丽江");
		fields.put("theme", "古镇");
		fields.put("num", "5");
		fields.put("description", "慢游丽江");
		String sid = Albums.addScheme(b.store, counsellor, fields);
		synchronized (b.store) {
			// The second entry is the scheme's stored record, read back by the id that addScheme
			// returned.
			return new Map[] { demand, b.store.table("schemes").get(sid) };
		}
	}
}
