// A small working replacement of the app's server, for runs and tests: file uploads (the app's
// common/uploadFile, served back under static/) and the Qiniu replacement's storage (uploaded to
// qiniu-upload, served under qiniu/<key>, with ?imageInfo giving the image's real size).
package backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

final class Uploads {
	private Uploads() {
	}

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("common/uploadFile", call -> {
			List<String> paths = new ArrayList<>();
			for (Map.Entry<String, byte[]> f : call.files()) {
				String name = f.getKey();
				String path = "upload/" + store.nextId()
						+ (name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "");
				store.statics.put(path, f.getValue());
				paths.add(path);
			}
			call.ok(paths);
		});
		backend.onPrefix("static/", call -> serve(call, store.statics.get(call.path.substring(7))));
		backend.on("qiniu-upload", call -> {
			// The token is never checked and only key is answered. Qiniu's form upload rejects a
			// bad token and also answers with hash.
			String key = call.param("key");
			store.objects.put(key, call.files().get(0).getValue());
			Map<String, String> answer = new LinkedHashMap<>();
			answer.put("key", key);
			call.json(answer);
		});
		backend.onPrefix("qiniu/", call -> {
			byte[] data = store.objects.get(call.path.substring(6));
			if (data == null || !"imageInfo".equals(call.query)) {
				serve(call, data);
				return;
			}
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image == null) {
				call.fail("not an image");
				return;
			}
			// Only width and height are given, where Qiniu's imageInfo also reports format and
			// colorModel.
			Map<String, Integer> size = new LinkedHashMap<>();
			size.put("width", image.getWidth());
			size.put("height", image.getHeight());
			call.json(size);
		});
	}

	private static void serve(Call call, byte[] data) throws IOException {
		if (data == null) {
			call.notFound();
		} else {
			String type = URLConnection.guessContentTypeFromName(call.path);
			if (type == null) {
				type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
			}
			call.bytes(data, type != null ? type : "application/octet-stream");
		}
	}
}
