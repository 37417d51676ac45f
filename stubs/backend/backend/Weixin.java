// A plain stand-in for WeChat's web API (api.weixin.qq.com), for runs and tests, under weixin/: it
// answers the two calls of a WeChat sign-in for the one account the WeChat SDK stand-in is signed
// in to, and serves that account's head picture. An auth code is taken once (the SDK stand-in makes
// a fresh one per request). The account is plain values; the settings weixin.openid,
// weixin.nickname, weixin.sex and weixin.headimgurl change them.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Weixin {
	private Weixin() {
	}

	static void register(Backend backend) {
		Store store = backend.store;
		// a green square of 64x64
		backend.on("weixin/head.png", call -> {
			BufferedImage head = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64 * 64; i++) {
				head.setRGB(i % 64, i / 64, 0x07C160);
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(head, "png", png);
			call.bytes(png.toByteArray(), "image/png");
		});
		// code -> {access_token, expires_in, refresh_token, openid, scope}
		backend.on("weixin/sns/oauth2/access_token", call -> {
			// appid, secret and grant_type are ignored, and any unused non-empty code is taken.
			// WeChat rejects a wrong secret and codes it did not issue.
			String code = call.param("code");
			if (code == null || code.isEmpty() || store.table("weixinCodes").containsKey(code)) {
				error(call, 40163, "code been used");
				return;
			}
			store.table("weixinCodes").put(code, new LinkedHashMap<>());
			Map<String, Object> token = new LinkedHashMap<>();
			token.put("access_token", UUID.randomUUID().toString());
			token.put("expires_in", 7200);
			token.put("refresh_token", UUID.randomUUID().toString());
			token.put("openid", System.getProperty("weixin.openid", "oTravelhelpWeixinUser0001"));
			token.put("scope", "snsapi_userinfo");
			// Tokens stay valid for good, unlike WeChat's, which lapse after expires_in seconds.
			store.table("weixinTokens").put((String) token.get("access_token"), token);
			call.json(token);
		});
		// access_token, openid -> {openid, nickname, sex, province, city, country, headimgurl, unionid}
		backend.on("weixin/sns/userinfo", call -> {
			Map<String, Object> token = store.table("weixinTokens").get(call.param("access_token"));
			if (token == null || !token.get("openid").equals(call.param("openid"))) {
				error(call, 40001, "invalid credential, access_token is invalid or not latest");
				return;
			}
			Map<String, Object> user = new LinkedHashMap<>();
			user.put("openid", token.get("openid"));
			user.put("nickname", System.getProperty("weixin.nickname", "微信旅人"));
			user.put("sex", Integer.parseInt(System.getProperty("weixin.sex", "2")));
			// The places are fixed, where WeChat answers with the user's own.
			user.put("province", "Zhejiang");
			user.put("city", "Hangzhou");
			user.put("country", "CN");
			user.put("headimgurl", System.getProperty("weixin.headimgurl", backend.url() + "weixin/head.png"));
			user.put("unionid", "u" + token.get("openid"));
			call.json(user);
		});
	}

	private static void error(Call call, int errcode, String errmsg) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("errcode", errcode);
		answer.put("errmsg", errmsg);
		call.json(answer);
	}
}
