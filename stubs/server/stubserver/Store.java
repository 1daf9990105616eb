// Part of the stand-in for the app's own server: its in-memory store, seeded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The in-memory data: the seed's lists plus SMS codes; records are Gson objects. */
class Store {

	JsonObject db;
	final Map<String, String> sms = new HashMap<String, String>();
	final Set<String> verified = new HashSet<String>();

	Store() {
		load();
	}

	void load() {
		try {
			InputStream in = Store.class.getResourceAsStream("/seed.json");
			if (in == null) {
				File f = new File("stubs/server/seed.json");
				if (!f.exists()) {
					f = new File(System.getProperty("user.dir"), "seed.json");
				}
				in = Files.newInputStream(f.toPath());
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			db = JsonParser.parseString(buf.toString("UTF-8").replace("{base}", Api.base())).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read seed.json", e);
		}
		for (String k : new String[] { "logs", "services", "mallOrders" }) {
			if (!db.has(k)) {
				db.add(k, new JsonArray());
			}
		}
		sms.clear();
		verified.clear();
	}

	JsonArray list(String name) {
		return db.getAsJsonArray(name);
	}

	JsonObject obj(String name) {
		return db.getAsJsonObject(name);
	}

	JsonObject byId(String list, int id) {
		for (JsonElement e : list(list)) {
			if (I(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
		}
		return null;
	}

	JsonObject find(String list, String key, String value) {
		for (JsonElement e : list(list)) {
			if (value.equals(S(e.getAsJsonObject(), key))) return e.getAsJsonObject();
		}
		return null;
	}

	JsonObject insert(String list, JsonObject o) {
		int max = 0;
		for (JsonElement e : list(list)) {
			max = Math.max(max, I(e.getAsJsonObject(), "id"));
		}
		o.addProperty("id", max + 1);
		list(list).add(o);
		return o;
	}

	JsonObject applicant(int bookId, int workerId) {
		for (JsonElement e : list("applicants")) {
			JsonObject a = e.getAsJsonObject();
			if (I(a, "bookId") == bookId && I(a, "workerId") == workerId) return a;
		}
		return null;
	}

	void setApplicant(int bookId, int workerId, int workStatus) {
		JsonObject a = applicant(bookId, workerId);
		if (a == null) {
			a = new JsonObject();
			a.addProperty("bookId", bookId);
			a.addProperty("workerId", workerId);
			list("applicants").add(a);
		}
		a.addProperty("workStatus", workStatus);
	}

	static int I(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) return 0;
		try {
			return e.getAsInt();
		} catch (RuntimeException x) {
			return 0;
		}
	}

	static String S(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
