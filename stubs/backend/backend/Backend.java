// A small working replacement of the app's server, for runs and tests: an HTTP server on
// 127.0.0.1 that keeps its data in memory (Store) and answers the endpoints the app calls with
// the JSON its beans read. Each area registers its endpoints from its own class (Accounts, Uploads…).
package backend;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Backend {
	/** Answers one request; see Call for reading it and writing the answer. */
	public interface Endpoint {
		void handle(Call call) throws IOException;
	}

	private static Backend running;

	public final Store store = new Store();
	private final HttpServer server;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Map<String, Endpoint> prefixes = new LinkedHashMap<>();
	/** Session cookie to the user who logged in with it, and each user's latest session. */
	private final Map<String, String> sessionUser = new HashMap<>();
	private final Map<String, String> userSession = new HashMap<>();

	/**
	 * Starts the server of this class loader (or reuses it) and points the app at it through the
	 * system properties travelhelp.ip, travelhelp.qiniu, qiniu.upload and travelhelp.weixin.
	 */
	public static synchronized Backend start() {
		if (running == null) {
			try {
				running = new Backend();
			} catch (IOException e) {
				throw new IllegalStateException("backend did not start", e);
			}
			Accounts.register(running);
			Uploads.register(running);
			Albums.register(running);
			Trends.register(running);
			Personal.register(running);
			Playmates.register(running);
			Weixin.register(running);
			// Started from a daemon thread, so the server's own thread is a daemon too and never
			// keeps the JVM alive.
			Thread starter = new Thread(running.server::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		System.setProperty("travelhelp.ip", running.url());
		System.setProperty("travelhelp.qiniu", running.url() + "qiniu/");
		System.setProperty("qiniu.upload", running.url() + "qiniu-upload");
		System.setProperty("travelhelp.weixin", running.url() + "weixin/");
		return running;
	}

	private Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::dispatch);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT/ */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** Serves the path (e.g. "web/app_login", no leading slash). */
	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** Serves every path starting with prefix (e.g. "static/"). */
	public void onPrefix(String prefix, Endpoint endpoint) {
		prefixes.put(prefix, endpoint);
	}

	/**
	 * Binds the caller's session (the one the answer hands out if it brought none) to the user who
	 * just logged in; the user's older one ends.
	 */
	public void loggedIn(Call call, String userId) {
		sessionUser.put(call.cookie, userId);
		userSession.put(userId, call.cookie);
	}

	/**
	 * A session whose user has logged in elsewhere since; logging in again is always let through,
	 * and WeChat's web API (weixin/) is another server that knows no session of the app's.
	 */
	private boolean ended(Call call) {
		String user = sessionUser.get(call.cookie);
		return user != null && !call.cookie.equals(userSession.get(user))
				&& !call.path.equals("web/app_login") && !call.path.equals("web/app_wxLogin")
				&& !call.path.startsWith("weixin/");
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			Call call = new Call(exchange);
			Endpoint endpoint = endpoints.get(call.path);
			for (Map.Entry<String, Endpoint> e : prefixes.entrySet()) {
				if (endpoint == null && call.path.startsWith(e.getKey())) {
					endpoint = e.getValue();
				}
			}
			if (endpoint == null) {
				call.notFound();
				return;
			}
			synchronized (store) {
				if (ended(call)) {
					call.unauthorized();
					return;
				}
				endpoint.handle(call);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (exchange.getResponseCode() == -1) {
				exchange.sendResponseHeaders(500, -1);
			}
		} finally {
			exchange.close();
		}
	}
}
