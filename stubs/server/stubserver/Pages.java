// Part of the stand-in for the app's own server: the HTML pages the app's web views load.
package stubserver;

import static stubserver.Store.I;
import static stubserver.Store.S;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/** The HTML pages the app shows in its WebViews, including the mall shop. */
final class Pages {

	static Res handle(Store st, String key, Req r) {
		String mall = Api.base() + "/mall/index.php/Home/";
		switch (key) {
		case "hulibang/Home/User/typeInfo":
			return StubServer.html(Api.TYPES[Math.max(0, Math.min(8, r.i("type", 0)))] + "服务介绍",
					"<p>" + esc(S(st.obj("typeInfo"), r.s("type"))) + "</p><p>客服电话：<a href=\"tel:4000000000\">400-000-0000</a></p>");
		case "hulibang/Home/User/info": {
			JsonObject w = st.byId("workers", r.i("id", 0));
			if (w == null) return StubServer.html("护理员详情", "<p>未找到该护理员</p>");
			return StubServer.html(esc(S(w, "name")), row("工号", S(w, "id")) + row("类型", Api.TYPES[I(w, "type")])
					+ row("性别", I(w, "sex") == 1 ? "男" : "女") + row("年龄", I(w, "age") + "岁") + row("籍贯", S(w, "birth"))
					+ row("工龄", I(w, "life") + "年") + row("等级", S(w, "level")) + row("价格", S(w, "price"))
					+ row("评分", I(w, "pingfen") + "分（" + I(w, "pingfenNum") + "人评价）")
					+ "<p>电话：<a href=\"tel:" + S(w, "tel") + "\">" + S(w, "tel") + "</a></p>");
		}
		case "hulibang/Home/Book/info": {
			JsonObject b = st.byId("bookings", r.i("id", 0));
			if (b == null) return StubServer.html("订单详情", "<p>订单不存在</p>");
			JsonObject w = st.byId("workers", I(b, "workerId"));
			return StubServer.html("订单详情", row("订单号", S(b, "id")) + row("类型", Api.TYPES[I(b, "workerType")])
					+ row("状态", Api.statusName(I(b, "status"))) + row("雇主", S(b, "name")) + row("地址", S(b, "address"))
					+ row("时间", S(b, "startTime") + " ~ " + S(b, "endTime"))
					+ row("薪资", I(b, "payMin") + "~" + I(b, "payMax") + "元")
					+ (w == null ? row("护理员", "待选择") : row("护理员", S(w, "name"))
							+ "<p>护理员电话：<a href=\"tel:" + S(w, "tel") + "\">" + S(w, "tel") + "</a></p>")
					+ "<div>" + esc(S(b, "demo")).replace("&lt;br/&gt;", "<br/>") + "</div>");
		}
		case "hulibang/Home/Book/sign": {
			JsonObject b = st.byId("bookings", r.i("id", 0));
			if (b == null) return StubServer.html("服务合同", "<p>订单不存在</p>");
			JsonObject w = st.byId("workers", I(b, "workerId"));
			String body = "<p>甲方（雇主）：" + esc(S(b, "truename").isEmpty() ? S(b, "name") : S(b, "truename")) + "</p>"
					+ "<p>乙方（护理员）：" + esc(S(w, "name")) + "，工号" + I(w, "id") + "</p>"
					+ row("服务类型", Api.TYPES[I(b, "workerType")]) + row("服务地址", S(b, "address"))
					+ row("服务期间", S(b, "startTime") + " ~ " + S(b, "endTime")) + row("月薪", S(b, "pay") + "元")
					+ row("备注", S(b, "contractDemo"))
					+ "<p>双方遵守平台服务条款，服务期间如有问题请联系客服。</p>";
			if (!"1".equals(r.s("isHideStep"))) {
				body += "<p><b>请确认合同内容，点击下方按钮签约并支付服务费。</b></p>";
			}
			return StubServer.html("服务合同", body);
		}
		case "hulibang/Home/User/listPingjia": {
			StringBuilder sb = new StringBuilder();
			for (JsonObject b : Api.clientBookings(st, r.i("clientId", 0))) {
				if (I(b, "isComment") == 1) {
					sb.append("<li>").append(esc(S(st.byId("workers", I(b, "workerId")), "name"))).append("（")
							.append(Api.TYPES[I(b, "workerType")]).append("）：").append(I(b, "point")).append("星</li>");
				}
			}
			return StubServer.html("我的评价", sb.length() == 0 ? "<p>暂无评价</p>" : "<ul>" + sb + "</ul>");
		}
		case "hulibang/Home/User/school":
			return StubServer.html("护理学堂", "<p>月嫂、育儿嫂、护工岗前培训，每月开班。</p>");
		case "hulibang/Home/Article/show": {
			JsonObject n = st.byId("news", r.i("id", 0));
			return StubServer.html(n == null ? "资讯" : esc(S(n, "title")), n == null ? "<p>文章不存在</p>"
					: "<p>" + esc(S(n, "updatetime")) + "</p><p>" + esc(S(n, "body")) + "</p>");
		}
		case "mall/Home/User/bindUser": {
			JsonObject c = st.byId("clients", r.i("clientId", 0));
			StringBuilder sb = new StringBuilder(c == null ? "<p>未登录</p>" : "<p>欢迎，" + esc(S(c, "name")) + "</p>");
			for (JsonElement e : st.list("mallItems")) {
				JsonObject m = e.getAsJsonObject();
				sb.append("<p>").append(esc(S(m, "name"))).append(" ￥").append(S(m, "price")).append(" <a href=\"").append(mall)
						.append("Order/buy/itemId/").append(I(m, "id")).append("/clientId/").append(I(c, "id")).append("\">购买</a></p>");
			}
			return StubServer.html("会员商城", sb.toString());
		}
		case "mall/Home/Order/buy": {
			JsonObject item = st.byId("mallItems", r.i("itemId", 0));
			if (item == null) return StubServer.html("商城订单", "<p>商品不存在</p>");
			JsonObject o = st.insert("mallOrders", Api.obj("clientId", r.i("clientId", 0), "itemId", I(item, "id"),
					"name", S(item, "name"), "money", S(item, "price"), "paid", 0));
			JsonObject log = st.insert("logs", Api.obj("mallOrderId", I(o, "id"), "name", S(item, "name"), "money", S(item, "price"),
					"itemId", S(item, "id"), "backUrl", "M" + I(o, "id"), "status", 0));
			return order(o, "<p><a href=\"" + mall + "Order/pay?orderNo=M" + I(o, "id") + "&goto891=" + I(log, "id")
					+ "\">微信支付</a></p><p><a href=\"" + mall + "Order/detail/gotopay/" + I(o, "id") + "\">去支付</a></p>");
		}
		case "mall/Home/Order/pay":
		case "mall/Home/Order/detail": {
			String no = r.s("orderNo").replaceFirst("^M", "");
			return order(st.byId("mallOrders", r.has("gotopay") ? r.i("gotopay", 0) : no.matches("\\d+") ? Integer.parseInt(no) : 0), "");
		}
		default:
			return null;
		}
	}

	private static Res order(JsonObject o, String links) {
		if (o == null) return StubServer.html("商城订单", "<p>订单不存在</p>");
		return StubServer.html("商城订单", row("订单号", "M" + I(o, "id")) + row("商品", S(o, "name")) + row("金额", "￥" + S(o, "money"))
				+ row("状态", I(o, "paid") == 1 ? "已支付" : "待支付") + links);
	}

	private static String row(String label, String value) {
		return "<p>" + label + "：" + esc(value) + "</p>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
