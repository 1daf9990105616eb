// Part of the stand-in for the app's own server: the JSON endpoints of the app API and the mall API.
package stubserver;

import static stubserver.Store.I;
import static stubserver.Store.S;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/** The JSON endpoints of the app server and of the mall API. */
final class Api {

	static final String[] TYPES = { "", "月嫂", "老人/病患看护", "育儿嫂", "住家保姆", "不住家保姆", "钟点工", "管道疏通", "卫浴安装" };
	static final String[] WORKER_KEYS = { "id", "name", "sex", "price", "pingfen", "pingfenNum", "pic", "tel", "age", "video",
			"birth", "life", "type", "zIndex", "level" };
	static final int PAGE = 4;
	private static final Random RANDOM = new Random();

	static String base() {
		return "http://127.0.0.1:" + StubServer.PORT;
	}

	static Res handle(Store st, String key, Req r) {
		switch (key) {
		case "hulibang/Home/Index/checkVersion":
			return ok(st.obj("version"));
		case "hulibang/Home/Slide/getSlide": {
			JsonArray out = new JsonArray();
			for (JsonElement e : st.list("slides")) {
				if (S(e.getAsJsonObject(), "type").equals(r.s("type"))) {
					out.add(e);
				}
			}
			return ok(out);
		}
		case "hulibang/Home/Article/listAppNews": {
			JsonArray out = new JsonArray();
			for (JsonElement e : st.list("news")) {
				JsonObject n = e.getAsJsonObject(), o = pick(n, "title", "description", "updatetime");
				o.addProperty("pic", base() + "/hulibang/Upload/Slide/news" + I(n, "id") + ".png");
				o.addProperty("url", base() + "/hulibang/index.php/Home/Article/show/id/" + I(n, "id"));
				out.add(o);
			}
			return ok(out);
		}
		case "hulibang/Home/User/schoolUrl":
			return ok(base() + "/hulibang/index.php/Home/User/school");
		case "hulibang/Home/Book/getArea":
			return ok(st.list("cities"));
		case "hulibang/Home/Book/getHourInterval":
			return ok(st.list("intervals"));
		case "hulibang/Home/Book/countHourInterval":
			return ok(days(st, r.i("hour", 0), r.i("isVip", 0) == 1));
		case "hulibang/Home/Book/getInsuranceDesc":
			return ok(st.obj("insurance"));
		case "hulibang/Home/User/getYuesaoLevel":
			return ok(st.list("levels"));
		case "hulibang/Home/Client/doLogin": {
			JsonObject c = st.find("clients", "tel", r.s("tel"));
			if (c == null || !Store.md5(r.s("password")).equals(S(c, "password"))) return msg("userError");
			return msg(c.deepCopy());
		}
		case "hulibang/Home/Client/reg":
			return reg(st, r);
		case "hulibang/Home/Client/findPW": {
			JsonObject c = st.find("clients", "tel", r.s("tel"));
			if (c == null) return fail("error", "该手机号码未注册");
			if (r.s("code").isEmpty() || !r.s("code").equals(st.sms.get(r.s("tel")))) return fail("error", "验证码错误");
			if (r.s("password").isEmpty()) return fail("error", "请输入新密码");
			c.addProperty("password", Store.md5(r.s("password")));
			return ok("密码已重置");
		}
		case "hulibang/Home/Client/doPassword": {
			JsonObject c = st.byId("clients", r.i("id", 0));
			if (c == null || r.s("password").isEmpty()) return fail("error", "修改失败");
			if (!Store.md5(r.s("oldPassword")).equals(S(c, "password"))) return fail("passwordError", "原密码错误");
			c.addProperty("password", Store.md5(r.s("password")));
			return ok("修改成功");
		}
		case "hulibang/Home/Client/getClientInfo": {
			JsonObject c = st.byId("clients", r.i("id", 0));
			if (c == null) return fail("userError", "请重新登录");
			return ok(c.deepCopy());
		}
		case "hulibang/Home/Client/listLottery": {
			return ok(lotteries(st, r.i("userId", 0)));
		}
		case "hulibang/Home/Client/finishBook":
			return finishBook(st, r);
		case "hulibang/Home/Sms/getSmsCode":
			return getSmsCode(st, r);
		case "hulibang/Home/Sms/checkSmsCode": {
			String tel = r.s("tel");
			if (r.s("code").isEmpty() || !r.s("code").equals(st.sms.get(tel))) return fail("error", "验证码错误");
			st.verified.add(tel);
			return ok("验证成功");
		}
		case "hulibang/Home/User/listUser":
			return listUser(st, r);
		case "hulibang/Home/User/setDuty": {
			JsonObject c = st.byId("clients", r.i("id", 0));
			if (c == null) return msg("error");
			c.addProperty("busyTime", r.s("busyTime"));
			return msg(c.deepCopy());
		}
		case "hulibang/Home/Book/doBook":
			return doBook(st, r);
		case "hulibang/Home/Book/listWorksForClient": {
			List<JsonObject> mine = clientBookings(st, r.i("clientId", 0));
			int p = Math.max(1, r.i("p", 1));
			JsonArray books = new JsonArray();
			for (int i = (p - 1) * PAGE; i < mine.size() && i < p * PAGE; i++) {
				books.add(employ(st, mine.get(i)));
			}
			return list("books", books, false);
		}
		case "hulibang/Home/Book/listWorkers": {
			JsonArray users = new JsonArray();
			for (JsonElement e : st.list("applicants")) {
				JsonObject a = e.getAsJsonObject();
				if (I(a, "bookId") == r.i("bookId", 0)) {
					JsonObject w = pick(st.byId("workers", I(a, "workerId")), WORKER_KEYS);
					w.addProperty("workStatus", I(a, "workStatus"));
					users.add(w);
				}
			}
			return list("users", users, true);
		}
		case "hulibang/Home/Book/doTry": {
			int bookId = r.i("bookId", 0), workerId = r.i("workerId", 0);
			JsonObject a = st.applicant(bookId, workerId);
			if (a == null || I(a, "workStatus") > 1) return fail("error", "该护理员不在待处理的应聘列表中");
			for (JsonElement e : st.list("applicants")) {
				JsonObject o = e.getAsJsonObject();
				if (I(o, "bookId") == bookId && I(o, "workStatus") == 1) {
					o.addProperty("workStatus", 0);
				}
			}
			a.addProperty("workStatus", 1);
			System.out.println("[stub] notify worker " + workerId + ": interview for booking " + bookId);
			return ok("面试申请已发送");
		}
		case "hulibang/Home/Merchant/chooseWorker":
			return chooseWorker(st, r);
		case "hulibang/Home/Book/doHire":
			return doHire(st, r);
		case "hulibang/Home/Book/setStatusUser": {
			JsonObject b = st.byId("bookings", r.i("id", 0));
			if (b == null || r.i("status", 0) != -1 || I(b, "status") < 0 || I(b, "status") > 1) return fail("error", "当前订单不能取消");
			b.addProperty("status", -1);
			return msg(employ(st, b));
		}
		case "hulibang/Home/Book/getInfo": {
			JsonObject b = st.byId("bookings", r.i("id", 0));
			if (b == null) return fail("error", "订单不存在");
			JsonObject o = employ(st, b);
			o.addProperty("startTime", S(b, "startTime"));
			o.addProperty("endTime", S(b, "endTime"));
			o.addProperty("canFinish", I(b, "workerId") > 0 && I(b, "status") >= 1 && I(b, "status") < 7 ? 1 : 0);
			return ok(o);
		}
		case "hulibang/Home/Book/listBook": {
			JsonArray books = new JsonArray();
			for (JsonObject b : clientBookings(st, r.i("userId", 0))) {
				JsonObject w = st.byId("workers", I(b, "workerId"));
				JsonObject o = pick(b, "id", "workerId", "workerType", "tel", "address", "status", "count", "type");
				o.addProperty("workerName", S(w, "name"));
				o.addProperty("workerTel", S(w, "tel"));
				books.add(o);
			}
			return list("books", books, true);
		}
		case "hulibang/Home/Book/addPartTimeBook":
			return addPartTimeBook(st, r);
		case "hulibang/Home/Book/addPipeBook":
			return addPipeBook(st, r);
		case "hulibang/Home/Score/listScore": {
			JsonObject b = st.byId("bookings", r.i("bookId", 0));
			if (b == null) return fail("error", "订单不存在");
			return ok(cards(st, I(b, "workerType"), 0));
		}
		case "hulibang/Home/Score/readyToPay":
			return readyToPay(st, r);
		case "hulibang/Home/Pay/wxPrepay":
		case "mall/Api/Pay/wxPrepay":
			return wxPrepay(st, r);
		case "hulibang/Home/User/doPingjia":
			return doPingjia(st, r);
		case "hulibang/Home/Service/doService": {
			JsonObject b = st.byId("bookings", r.i("bookId", 0));
			if (b == null) return fail("error", "订单不存在");
			String[] noon = { "上午", "下午" };
			int h = r.i("hour", 0);
			JsonObject s = st.insert("services", obj("bookId", I(b, "id"), "clientId", I(b, "clientId"), "date", r.s("date"),
					"hour", h >= 0 && h < noon.length ? noon[h] : r.s("hour"), "tel", r.s("tel"), "name", r.s("name"),
					"address", r.s("address")));
			return ok(cards(st, 0, I(s, "id")));
		}
		case "mall/Api/Pay/getLogInfo": {
			JsonObject l = st.byId("logs", r.i("logId", 0));
			if (l == null) return msg("error");
			return msg(pick(l, "id", "name", "money", "backUrl", "itemId"));
		}
		case "mall/Api/Book/getBookInfo": {
			JsonObject m = st.byId("mallOrders", r.i("bookId", 0));
			return msg(obj("id", I(m, "id"), "name", S(m, "name"), "money", S(m, "money"), "rc", m != null && I(m, "paid") == 0 ? 1 : 0));
		}
		default:
			return null;
		}
	}

	/** An object from alternating keys and values. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.add(k, src.get(k));
		}
		return o;
	}

	static Res ok(Object data) {
		return StubServer.json(obj("msg", "ok", "data", data));
	}

	static Res fail(String code, String text) {
		return StubServer.json(obj("msg", code, "data", text));
	}

	static Res msg(Object m) {
		return StubServer.json(obj("msg", m));
	}

	/** A list reply in the older style: the bare body null when empty, else {"<key>":[..]}. */
	static Res list(String key, JsonArray a, boolean nullIfEmpty) {
		return nullIfEmpty && a.size() == 0 ? StubServer.raw("null") : StubServer.json(obj(key, a));
	}

	static String statusName(int s) {
		switch (s) {
		case -1: return "已取消";
		case 0: return "招聘中";
		case 1: return "待签约";
		case 2: return "已关闭";
		case 3: return "待上岗";
		case 4: return "已签约";
		case 5: return "服务中";
		case 6: return "待评价";
		default: return "已完成";
		}
	}

	static JsonObject employ(Store st, JsonObject b) {
		int id = I(b, "id");
		int count = 0;
		for (JsonElement e : st.list("applicants")) {
			if (I(e.getAsJsonObject(), "bookId") == id) {
				count++;
			}
		}
		JsonObject w = st.byId("workers", I(b, "workerId"));
		JsonObject o = pick(b, "id", "name", "workerType", "allToday", "status", "payMin", "payMax", "pay", "address", "workerId", "isComment");
		o.addProperty("workerTypeName", TYPES[I(b, "workerType")]);
		o.addProperty("time", S(b, "startTime").length() >= 10 ? S(b, "startTime") : S(b, "created"));
		o.addProperty("statusName", statusName(I(b, "status")));
		o.addProperty("workerCount", count);
		o.addProperty("workerName", S(w, "name"));
		o.addProperty("workerTel", S(w, "tel"));
		return o;
	}

	static List<JsonObject> clientBookings(Store st, int clientId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : st.list("bookings")) {
			if (clientId > 0 && I(e.getAsJsonObject(), "clientId") == clientId) {
				out.add(0, e.getAsJsonObject());
			}
		}
		return out;
	}

	static List<JsonObject> lotteries(Store st, int clientId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (JsonElement e : st.list("lotteries")) {
			JsonObject l = e.getAsJsonObject();
			if (clientId > 0 && I(l, "clientId") == clientId && I(l, "used") == 0 && S(l, "expiredtime").compareTo(today) >= 0) {
				out.add(l);
			}
		}
		return out;
	}

	static JsonArray cards(Store st, int type, int serviceId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : st.list("cards")) {
			JsonObject c = e.getAsJsonObject();
			if (c.getAsJsonArray("types").contains(new JsonPrimitive(type))) {
				JsonObject o = pick(c, "id", "name", "demo", "pic");
				if (serviceId > 0) {
					o.addProperty("serviceId", serviceId);
				}
				out.add(o);
			}
		}
		return out;
	}

	/** True when the filter text ("30-40岁", "3000以下", "5年以上", "…不限") admits the value. */
	static boolean inRange(String f, int v) {
		Matcher m = Pattern.compile("(\\d+)(?:-(\\d+))?").matcher(f);
		if (f.contains("不限") || !m.find()) return true;
		int a = Integer.parseInt(m.group(1));
		if (m.group(2) != null) return v >= a && v <= Integer.parseInt(m.group(2));
		return f.contains("以下") ? v < a : f.contains("以上") ? v >= a : v == a;
	}

	static boolean any(String f) {
		return f.isEmpty() || f.contains("不限");
	}

	static List<JsonObject> workersOf(Store st, int type, String city) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : st.list("workers")) {
			JsonObject w = e.getAsJsonObject();
			if (I(w, "type") == type && S(w, "city").equals(city)) {
				out.add(w);
			}
		}
		Collections.sort(out, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int z = I(b, "zIndex") - I(a, "zIndex");
				return z != 0 ? z : I(a, "id") - I(b, "id");
			}
		});
		return out;
	}

	static Res listUser(Store st, Req r) {
		int type = r.i("type", 0);
		String kw = r.s("kw"), birthDay = r.s("birthDay");
		String busy = birthDay.length() >= 10 ? birthDay.substring(2, 10) : "";
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonObject w : workersOf(st, type, r.s("city"))) {
			boolean ok = inRange(r.s("price"), I(w, "price")) && inRange(r.s("age"), I(w, "age"))
					&& inRange(r.s("life"), I(w, "life"))
					&& (type != 1 || any(r.s("level")) || r.s("level").equals(S(w, "level")))
					&& (any(r.s("athome")) || (I(w, "athome") == 1) == r.s("athome").equals("住家"))
					&& (any(r.s("address")) || r.s("address").equals(S(w, "district")))
					&& (type != 5 || r.s("allToday").isEmpty() || S(w, "allToday").equals(r.s("allToday")))
					&& (busy.isEmpty() || !S(w, "busyTime").contains(busy))
					&& (kw.isEmpty() || S(w, "name").contains(kw) || S(w, "birth").contains(kw)
							|| S(w, "district").contains(kw) || S(w, "id").equals(kw));
			if (ok) {
				hits.add(w);
			}
		}
		int p = Math.max(1, r.i("p", 1));
		if (hits.isEmpty() && p == 1) return StubServer.raw("null");
		JsonArray users = new JsonArray();
		for (int i = (p - 1) * PAGE; i < hits.size() && i < p * PAGE; i++) {
			users.add(pick(hits.get(i), WORKER_KEYS));
		}
		return list("users", users, false);
	}

	static Res reg(Store st, Req r) {
		String tel = r.s("tel");
		if (st.find("clients", "tel", tel) != null) return fail("telError", "该手机号码已注册");
		if (!st.verified.contains(tel)) return fail("error", "请先验证手机号码");
		if (r.s("password").isEmpty()) return fail("error", "请输入密码");
		st.insert("clients", obj("name", r.s("name"), "tel", tel, "password", Store.md5(r.s("password")), "address", "",
				"smp", 0, "mp", 0, "cmp", 0, "points", 0, "busyTime", ""));
		st.verified.remove(tel);
		return ok("注册成功");
	}

	static Res getSmsCode(Store st, Req r) {
		String tel = r.s("tel"), type = r.s("type");
		if (!tel.matches("1\\d{10}")) return fail("手机号码格式不正确", "手机号码格式不正确");
		boolean known = st.find("clients", "tel", tel) != null;
		if (type.equals("reg") && known) return fail("该手机号码已注册", "该手机号码已注册");
		if (type.startsWith("forgot") && !known) return fail("该手机号码未注册", "该手机号码未注册");
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		st.sms.put(tel, code);
		System.out.println("[stub] SMS to " + tel + " (" + type + "): code " + code);
		return ok("验证码已发送");
	}

	static Res finishBook(Store st, Req r) {
		JsonObject b = st.byId("bookings", r.i("bookId", 0));
		if (b == null || I(b, "clientId") != r.i("clientId", -1)) return fail("error", "订单不存在");
		int status = I(b, "status"), point = Math.max(0, Math.min(5, r.i("point", 0)));
		if (I(b, "workerId") == 0 || status < 1 || status >= 7) return fail("error", "当前订单不能结束服务");
		b.addProperty("status", 7);
		b.addProperty("point", point);
		b.addProperty("isComment", point > 0 ? 1 : 0);
		JsonObject w = st.byId("workers", I(b, "workerId"));
		if (w != null && point > 0) {
			int n = I(w, "pingfenNum");
			w.addProperty("pingfen", Math.round((I(w, "pingfen") * n + point) / (float) (n + 1)));
			w.addProperty("pingfenNum", n + 1);
		}
		return ok("服务已结束");
	}

	/** Records the booking's candidates: the favourites sent, plus the first workers told of it. */
	static void notifyWorkers(Store st, JsonObject b, String favourites) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String s : favourites.split(",")) {
			JsonObject w = s.trim().matches("\\d+") ? st.byId("workers", Integer.parseInt(s.trim())) : null;
			if (w != null && !ids.contains(I(w, "id"))) {
				ids.add(I(w, "id"));
			}
		}
		List<JsonObject> near = workersOf(st, I(b, "workerType"), S(b, "city"));
		for (int i = 0; i < near.size() && i < 3; i++) {
			if (!ids.contains(I(near.get(i), "id"))) {
				ids.add(I(near.get(i), "id"));
			}
		}
		for (Integer id : ids) {
			st.setApplicant(I(b, "id"), id, 0);
			System.out.println("[stub] notify worker " + id + ": new booking " + I(b, "id"));
		}
	}

	static JsonObject newBooking(int clientId, Req r, int type, String city) {
		JsonObject b = new JsonObject();
		b.addProperty("clientId", clientId);
		b.addProperty("name", r.s("name"));
		b.addProperty("tel", r.s("tel"));
		b.addProperty("workerType", type);
		b.addProperty("city", city);
		for (String k : new String[] { "allToday", "birthDay", "startTime", "endTime", "gpsx", "gpsy" }) {
			b.addProperty(k, r.s(k));
		}
		for (String k : new String[] { "status", "workerId", "isComment", "point", "count", "hour" }) {
			b.addProperty(k, 0);
		}
		b.addProperty("day", r.i("day", 1));
		b.addProperty("type", r.i("type", 0));
		b.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return b;
	}

	static Res doBook(Store st, Req r) {
		JsonObject c = st.byId("clients", r.i("userId", 0));
		int type = r.i("workerType", 0);
		if (c == null || type < 1 || type > 5 || r.s("name").isEmpty() || r.s("tel").isEmpty()) {
			return fail("error", c == null ? "请先登录" : "信息不完整");
		}
		JsonObject b = newBooking(I(c, "id"), r, type, r.s("city"));
		String address = StubServer.decode(r.s("address"));
		b.addProperty("address", address);
		b.addProperty("demo", StubServer.decode(r.s("demo")));
		Matcher m = Pattern.compile("\\d+").matcher(r.s("pay"));
		int min = m.find() ? Integer.parseInt(m.group()) : 0;
		b.addProperty("payMin", min);
		b.addProperty("payMax", m.find() ? Integer.parseInt(m.group()) : min);
		b.addProperty("pay", 0);
		b.addProperty("count", r.i("type", 0) == 1 ? r.i("day", 1) * 100 : 0);
		st.insert("bookings", b);
		notifyWorkers(st, b, r.s("workerIds") + "," + r.s("workIds") + "," + r.i("workerId", 0));
		if (!address.isEmpty()) {
			c.addProperty("address", address);
		}
		return msg(c.deepCopy());
	}

	static Res chooseWorker(Store st, Req r) {
		JsonObject b = st.byId("bookings", r.i("bookId", 0));
		if (b == null || I(b, "status") != 0) return fail("error", "该订单不能聘用");
		for (JsonElement e : st.list("applicants")) {
			JsonObject a = e.getAsJsonObject();
			if (I(a, "bookId") == I(b, "id") && I(a, "workStatus") == 1) {
				JsonObject w = st.byId("workers", I(a, "workerId"));
				a.addProperty("workStatus", 2);
				b.addProperty("workerId", I(w, "id"));
				b.addProperty("status", 1);
				if (I(b, "workerType") < 6) {
					b.addProperty("pay", I(w, "price"));
				}
				return ok(I(b, "workerType") < 6 ? "聘用成功，请尽快签约" : "聘用成功");
			}
		}
		return fail("error", "请先向护理员发送面试申请");
	}

	static Res doHire(Store st, Req r) {
		JsonObject b = st.byId("bookings", r.i("bookId", 0)), w = st.byId("workers", r.i("workerId", 0));
		if (b == null || w == null || I(b, "status") > 1 || r.s("truename").isEmpty() || r.s("idCard").isEmpty()) {
			return msg("error");
		}
		b.addProperty("truename", r.s("truename"));
		b.addProperty("idCard", r.s("idCard"));
		b.addProperty("startTime", r.s("startTime"));
		if (r.has("day")) {
			b.addProperty("day", r.i("day", 1));
		} else {
			b.addProperty("pay", r.i("pay", 0));
			b.addProperty("endTime", r.s("endTime"));
		}
		b.addProperty("contractDemo", r.s("demo"));
		b.addProperty("workerId", I(w, "id"));
		b.addProperty("status", 1);
		st.setApplicant(I(b, "id"), I(w, "id"), 2);
		return msg("ok");
	}

	static JsonArray days(Store st, int hour, boolean vip) {
		JsonObject hr = st.obj("hourRate");
		int rate = I(hr, vip ? "vip" : "normal");
		String[] week = { "", "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), label = new SimpleDateFormat("MM-dd");
		Calendar c = Calendar.getInstance();
		JsonArray out = new JsonArray();
		for (int d = 0; d < I(hr, "days") && hour > 0; d++) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			int wd = c.get(Calendar.DAY_OF_WEEK);
			String price = String.valueOf((rate + (wd == Calendar.SATURDAY || wd == Calendar.SUNDAY ? I(hr, "weekend") : 0)) * hour);
			String date = day.format(c.getTime());
			JsonArray slots = new JsonArray();
			for (JsonElement s : hr.getAsJsonArray("slots")) {
				int h0 = Integer.parseInt(s.getAsString().substring(0, 2));
				if (h0 + hour <= 20) {
					String from = String.format("%02d:00", h0), to = String.format("%02d:00", h0 + hour);
					slots.add(obj("price", price, "time", from + "-" + to, "startTime", date + " " + from, "endTime", date + " " + to));
				}
			}
			out.add(obj("week", week[wd], "name", label.format(c.getTime()), "price", price, "hours", slots));
		}
		return out;
	}

	static Res addPartTimeBook(Store st, Req r) {
		JsonObject c = st.byId("clients", r.i("clientId", 0));
		if (c == null) return fail("error", "请先登录");
		if (r.s("name").isEmpty() || r.s("tel").isEmpty() || r.s("address").isEmpty()) return fail("error", "请填写联系人、电话和地址");
		BigDecimal pay, plus = new BigDecimal(S(st.obj("insurance"), "plus"));
		try {
			pay = new BigDecimal(r.s("pay"));
		} catch (NumberFormatException e) {
			return fail("error", "订单金额有误");
		}
		boolean slot = false, priced = false;
		for (boolean vip : new boolean[] { false, true }) {
			for (JsonElement d : days(st, r.i("hour", 0), vip)) {
				for (JsonElement h : d.getAsJsonObject().getAsJsonArray("hours")) {
					JsonObject o = h.getAsJsonObject();
					if (S(o, "startTime").equals(r.s("startTime")) && S(o, "endTime").equals(r.s("endTime"))) {
						slot = true;
						priced |= new BigDecimal(S(o, "price")).add(plus).compareTo(pay) == 0;
					}
				}
			}
		}
		if (!slot || !priced) return fail("error", slot ? "订单金额有误，请重新选择" : "所选时间已不可预约");
		JsonObject b = newBooking(I(c, "id"), r, 6, r.s("cityCode"));
		b.addProperty("address", r.s("address"));
		b.addProperty("demo", "");
		b.addProperty("hour", r.i("hour", 0));
		b.addProperty("payMin", pay.intValue());
		b.addProperty("payMax", pay.intValue());
		b.addProperty("pay", pay);
		st.insert("bookings", b);
		notifyWorkers(st, b, "");
		return ok(I(b, "id"));
	}

	static Res addPipeBook(Store st, Req r) {
		int type = r.i("workerType", 0);
		String tel = r.s("tel");
		if (type != 7 && type != 8) return fail("error", "服务类型有误");
		if (!st.verified.contains(tel)) return fail("error", "请先验证手机号码");
		if (r.s("name").isEmpty() || r.s("address").isEmpty()) return fail("error", "请填写联系人和地址");
		String city = "";
		for (JsonElement e : st.list("cities")) {
			if (r.s("area").contains(S(e.getAsJsonObject(), "name"))) {
				city = S(e.getAsJsonObject(), "code");
			}
		}
		JsonObject c = st.find("clients", "tel", tel);
		JsonObject b = newBooking(c == null ? 0 : I(c, "id"), r, type, city);
		b.addProperty("address", r.s("address"));
		b.addProperty("demo", "");
		b.addProperty("area", r.s("area"));
		b.addProperty("payMin", 30);
		b.addProperty("payMax", 30);
		b.addProperty("pay", 30);
		st.insert("bookings", b);
		notifyWorkers(st, b, "");
		return ok(I(b, "id"));
	}

	static Res readyToPay(Store st, Req r) {
		JsonObject card = st.byId("cards", r.i("scoreId", 0)), svc = null, b;
		if (r.has("serviceId")) {
			svc = st.byId("services", r.i("serviceId", 0));
			b = svc == null ? null : st.byId("bookings", I(svc, "bookId"));
		} else {
			b = st.byId("bookings", r.i("bookId", 0));
		}
		if (b == null || card == null) return fail("error", "订单不存在");
		int type = svc != null ? 0 : I(b, "workerType");
		if (!card.getAsJsonArray("types").contains(new JsonPrimitive(type))) return fail("error", "该套餐不适用于此订单");
		BigDecimal money = I(card, "money") > 0 ? new BigDecimal(I(card, "money")) : new BigDecimal(S(b, "pay"));
		JsonObject log = st.insert("logs", obj("bookId", I(b, "id"), "serviceId", I(svc, "id"), "scoreId", I(card, "id"),
				"name", S(card, "name"), "money", money.toPlainString(), "itemId", String.valueOf(svc == null ? I(b, "id") : I(svc, "id")),
				"backUrl", "", "status", 0));
		JsonObject client = I(b, "clientId") > 0 ? st.byId("clients", I(b, "clientId")) : st.find("clients", "tel", S(b, "tel"));
		JsonArray coupons = new JsonArray();
		for (JsonObject l : lotteries(st, I(client, "id"))) {
			BigDecimal off = new BigDecimal(S(l, "money"));
			if (new BigDecimal(S(l, "payMin")).compareTo(money) <= 0) {
				coupons.add(obj("couponId", S(l, "id"), "money", S(l, "money"), "moneyPay", money.subtract(off).max(BigDecimal.ZERO).toPlainString()));
			}
		}
		return ok(obj("money", money.toPlainString(), "scoreName", S(card, "name"), "logId", S(log, "id"), "itemId", S(log, "itemId"),
				"coupons", coupons));
	}

	/** Prepay for a pending log (logId, or the mall order bookId), less the coupon; the WeChat order itself is not placed. */
	static Res wxPrepay(Store st, Req r) {
		JsonObject log = r.has("logId") ? st.byId("logs", r.i("logId", 0)) : st.find("logs", "mallOrderId", r.s("bookId"));
		if (log == null || I(log, "status") != 0) return fail("error", "支付记录不存在或已支付");
		BigDecimal money = new BigDecimal(S(log, "money"));
		if (!r.s("couponId").isEmpty()) {
			JsonObject l = st.byId("lotteries", r.i("couponId", 0));
			if (l == null || I(l, "used") != 0 || new BigDecimal(S(l, "payMin")).compareTo(money) > 0) return fail("error", "该抵扣券不可用");
			money = money.subtract(new BigDecimal(S(l, "money"))).max(BigDecimal.ZERO);
			log.addProperty("couponId", I(l, "id"));
		}
		// The sign is the upper-case MD5 of prepayId, nonce and time joined, with no merchant key.
		// WeChat Pay instead signs the sorted appid, partnerid, prepayid, package, noncestr and
		// timestamp pairs together with the merchant key.
		String prepayId = "wx" + System.currentTimeMillis() + I(log, "id"), nonce = Long.toHexString(RANDOM.nextLong());
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		log.addProperty("prepayId", prepayId);
		log.addProperty("payMoney", money.toPlainString());
		return ok(obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000000", "prepayid", prepayId, "package", "Sign=WXPay",
				"noncestr", nonce, "timestamp", time, "sign", Store.md5(prepayId + nonce + time).toUpperCase()));
	}

	/** The client's rating (1-5) of the worker of a finished booking, or, with no booking, of a worker from his page. */
	static Res doPingjia(Store st, Req r) {
		JsonObject b = st.byId("bookings", r.i("bookId", 0)), w = st.byId("workers", r.i("workerId", 0));
		int point = r.i("point", 0);
		if (point < 1 || point > 5) return fail("error", "请先评分");
		if (r.i("bookId", 0) == 0) {
			if (w == null || st.byId("clients", r.i("clientId", 0)) == null) return fail("error", "请先登录");
		} else if (b == null || w == null || I(b, "clientId") != r.i("clientId", -1) || I(b, "workerId") != I(w, "id")
				|| I(b, "status") < 6 || I(b, "isComment") == 1) {
			return fail("error", "该订单不能评价");
		} else {
			b.addProperty("status", 7);
			b.addProperty("point", point);
			b.addProperty("isComment", 1);
		}
		int n = I(w, "pingfenNum");
		w.addProperty("pingfen", Math.round((I(w, "pingfen") * n + point) / (float) (n + 1)));
		w.addProperty("pingfenNum", n + 1);
		return ok("评价成功");
	}
}
