// Stand-in for the app's own server (hulibang API, web pages and mall), over an in-memory store seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	/** The port the app's URL strings (res/values/strings.xml) name. */
	static final int PORT = 18080;
	private static HttpServer server;
	static Store store;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		if (store == null) {
			store = new Store();
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot bind port " + PORT, e);
		}
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		}));
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		Thread starter = new Thread(new Runnable() {
			public void run() {
				server.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.out.println("[stub] listening on http://127.0.0.1:" + PORT + "/");
	}

	public static synchronized void reset() {
		if (store == null) {
			store = new Store();
		} else {
			store.load();
		}
	}

	public static String lastSmsCode(String tel) {
		synchronized (StubServer.class) {
			return store == null ? null : store.sms.get(tel);
		}
	}

	/** The amount a payment log was last prepaid at, which the app never shows. */
	public static String prepaidMoney(int logId) {
		synchronized (StubServer.class) {
			return Store.S(store.byId("logs", logId), "payMoney");
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** One request: its method and the merged path pairs, query and form parameters. */
	static final class Req {
		final Map<String, String> p = new HashMap<String, String>();

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int d) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return d;
			}
		}

		boolean has(String k) {
			return p.containsKey(k);
		}
	}

	/** A reply: status, content type and body. */
	static final class Res {
		final int code;
		final String type;
		final byte[] body;

		Res(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	static Res json(Object o) {
		return new Res(200, "application/json; charset=utf-8", utf8(GSON.toJson(o)));
	}

	static Res raw(String s) {
		return new Res(200, "application/json; charset=utf-8", utf8(s));
	}

	static Res html(String title, String body) {
		return new Res(200, "text/html; charset=utf-8", utf8("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>"));
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void addPairs(Map<String, String> p, String q) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String kv : q.split("&")) {
			int eq = kv.indexOf('=');
			if (eq < 0) {
				p.put(decode(kv), "");
			} else {
				p.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
			}
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		Res res;
		try {
			res = route(ex);
		} catch (Exception e) {
			e.printStackTrace();
			res = new Res(500, "application/json; charset=utf-8", utf8("{\"msg\":\"error\",\"data\":\"服务器错误\"}"));
		}
		System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.code);
		ex.getResponseHeaders().set("Content-Type", res.type);
		ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(res.body);
		out.close();
	}

	private static Res route(HttpExchange ex) throws IOException {
		String[] seg = ex.getRequestURI().getRawPath().split("/", -1);
		// Any path whose second segment is Upload gets the same fixed PNG, whatever file it names,
		// while the app's own server returns the file that was uploaded.
		if (seg.length > 2 && "Upload".equals(seg[2])) return new Res(200, "image/png", PNG);
		if (seg.length < 4 || !"index.php".equals(seg[2])) return new Res(404, "text/plain", utf8("not found"));
		String[] head = new String[3];
		int i = 3;
		for (int h = 0; h < 3 && i < seg.length; i++) {
			if (!seg[i].isEmpty()) {
				head[h++] = seg[i];
			}
		}
		Req r = new Req();
		for (; i < seg.length; i += 2) {
			if (!seg[i].isEmpty()) {
				r.p.put(decode(seg[i]), i + 1 < seg.length ? decode(seg[i + 1]) : "");
			}
		}
		addPairs(r.p, ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			addPairs(r.p, new String(buf.toByteArray(), "UTF-8"));
		}
		String action = head[2] == null ? "" : head[2].replace(".html", "");
		String key = seg[1] + "/" + head[0] + "/" + head[1] + "/" + action;
		synchronized (StubServer.class) {
			Res res = Api.handle(store, key, r);
			if (res == null) {
				res = Pages.handle(store, key, r);
			}
			return res != null ? res : new Res(404, "application/json; charset=utf-8",
					utf8("{\"msg\":\"error\",\"data\":\"no such action: " + key + "\"}"));
		}
	}
}
