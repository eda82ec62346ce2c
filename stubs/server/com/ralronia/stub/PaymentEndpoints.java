// Part of the API server stand-in (ApiServer): the endpoints of buying and paying: orders, wallet, deposits, traffic tickets, pending grants, pay password.
// Money is in cents. An order paid from the wallet (paytype 101) is paid at once (from the order screen only after a pay-password
// check of the same user); an order for WeChat (800/801), Alipay (239) or UnionPay (225) is paid when that service's notification
// comes to /notify/<service> (the app never tells). Goods come from AppEndpoints.goods().
package com.ralronia.stub;

import com.gl.app.AppConfig;
import com.gl.app.CipherUtil;
import com.gl.app.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentEndpoints {

	/** The goods id of a wallet top-up: its number is the amount in cents. */
	public static final String WALLET_TOPUP = "2017122508";
	/** The WeChat merchant key the order reply carries (encrypted with AppConfig.secretKey). */
	static final String WX_API_KEY = "standinwxapikey0123456789abcdefg";
	/** How long a pay-password check or an SMS code check stays good for the step that needs it. */
	static final long CHECK_VALID_MS = 10 * 60 * 1000L;

	/** One order: its lines, what it costs and what it takes from the user, and its state. */
	public static final class Order {
		public String id, uid, path, paytype, phone, status = "unpaid";
		public final List<String[]> lines = new ArrayList<>();
		public long amount;
		public long balance;
		public int integral;
		long created = System.currentTimeMillis();
	}

	/** A monthly grant still to come from a data pack bought for several months. */
	public static final class Grant {
		public String orderNo, ctime, t;
		public int months, remain, sizeMb;
	}

	/** Data (MB) still to be granted to uid: each pending grant's remaining months times its size. */
	static int pendingMb(String uid) {
		int mb = 0;
		for (Grant g : grants.getOrDefault(uid, new ArrayList<>())) {
			mb += g.remain * g.sizeMb;
		}
		return mb;
	}

	public static final Map<String, Order> orders = new ConcurrentHashMap<>();
	/** The last SMS code sent to each phone (what the phone received). */
	public static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
	public static final Map<String, String> payPasswords = new ConcurrentHashMap<>();
	static final Map<String, Long> payPasswordChecked = new ConcurrentHashMap<>();
	static final Map<String, Long> codeVerified = new ConcurrentHashMap<>();
	public static final Map<String, Long> deposits = new ConcurrentHashMap<>();
	static final Map<String, JSONObject> addresses = new ConcurrentHashMap<>();
	public static final Map<String, List<JSONObject>> coupons = new ConcurrentHashMap<>();
	static final Map<String, JSONObject> transfers = new ConcurrentHashMap<>();
	public static final Map<String, List<Grant>> grants = new ConcurrentHashMap<>();
	private static final Random random = new Random();
	private static int nextOrder = 1;
	private static int nextCoupon = 1;

	private PaymentEndpoints() {}

	static void register(ApiServer server) {
		server.onReset(() -> {
			orders.clear();
			nextOrder = 1;
			nextCoupon = 1;
			payPasswords.clear();
			sentCodes.clear();
			payPasswordChecked.clear();
			codeVerified.clear();
			deposits.clear();
			addresses.clear();
			coupons.clear();
			transfers.clear();
			grants.clear();
		});
		server.register("/flowapp3/order", call -> order(server, call));
		server.register("/order/pay_new", call -> webOrder(server, call));
		server.register("/mifi/order", call -> webOrder(server, call));
		server.register("/flow/order", call -> webOrder(server, call));
		server.registerRaw("/notify/", ex -> notified(server, ex));
		server.register("/paypwd/check", PaymentEndpoints::checkPayPassword);
		server.register("/paypwd/req_vcode", call -> {
			ApiServer.User u = user(call);
			if (!u.phone.equals(call.param("phone"))) {
				throw new ApiServer.Refusal("1", "手机号与当前账号不符");
			}
			sentCodes.put(u.phone, server.sendCode(u.phone, "paypwd"));
			return ApiServer.ok().put("reason", "验证码已发送，请注意查收");
		});
		server.register("/paypwd/check_vcode", call -> {
			ApiServer.User u = user(call);
			if (!u.phone.equals(call.param("phone")) || !server.checkCode(u.phone, "paypwd", call.param("code"))) {
				throw new ApiServer.Refusal("1", "验证码错误");
			}
			codeVerified.put(u.uid, System.currentTimeMillis());
			return ApiServer.ok();
		});
		server.register("/paypwd/set", PaymentEndpoints::setPayPassword);
		server.register("/flow/account", call -> {
			ApiServer.User u = user(call);
			return ApiServer.ok().put("data", new JSONObject().put("money_acct", new JSONObject().put("balance", u.wallet)));
		});
		server.register("/flowapp3/mifideposit", call -> {
			ApiServer.User u = user(call);
			long amount = deposits.getOrDefault(u.uid, 0L);
			return ApiServer.ok().put("amount", amount).put("has_deposit", amount > 0 ? "1" : "0")
					.put("dev_number", String.valueOf(u.devices.size()));
		});
		server.register("/flowapp3/mifipending", call -> {
			ApiServer.User u = user(call);
			JSONArray data = new JSONArray();
			for (Grant g : grants.getOrDefault(u.uid, new ArrayList<>())) {
				data.put(new JSONObject().put("orderno", g.orderNo).put("total_months", g.months).put("pk_size", g.sizeMb)
						.put("ctime", g.ctime).put("remain_months", g.remain).put("t", g.t));
			}
			return ApiServer.ok().put("data", data);
		});
		server.register("/mifi/address", call -> {
			ApiServer.User u = user(call);
			JSONObject addr = addresses.get(u.uid);
			return ApiServer.ok().put("addr_info", addr == null ? "" : addr);
		});
		server.register("/flowapp3/couponlist", call -> {
			ApiServer.User u = user(call);
			JSONArray data = new JSONArray();
			for (JSONObject c : couponsOf(u.uid)) {
				data.put(new JSONObject(c.toString()).put("status", couponStatus(c)));
			}
			return ApiServer.ok().put("data", data);
		});
		server.register("/flowapp3/couponuse", call -> useCoupon(server, call));
		server.register("/flowapp3/coupontransfer", call -> {
			ApiServer.User u = user(call);
			JSONObject c = usableCoupon(u, call.param("coupon_id"));
			if (!"1".equals(c.optString("can_transfer"))) {
				throw new ApiServer.Refusal("1", "该流量券不能转赠");
			}
			String code = String.format("%08d", random.nextInt(100000000));
			couponsOf(u.uid).remove(c);
			transfers.put(code, c);
			return ApiServer.ok().put("data", new JSONObject().put("code", code));
		});
	}

	// ---- helpers a test uses to set up what other services (the address page, promotions) would ----

	/** The shipping address the address web page would have saved. */
	public static void setAddress(ApiServer.User u, String name, String tel, String area, String address) throws Exception {
		addresses.put(u.uid, new JSONObject().put("uname", name).put("tel", tel).put("area", area).put("address", address));
	}

	/** A traffic ticket of sizeMb for the user, valid for the given days (negative: already expired). */
	public static String giveCoupon(ApiServer.User u, String name, int sizeMb, int days, boolean canTransfer) throws Exception {
		String id = "c" + (nextCoupon++);
		long now = System.currentTimeMillis();
		couponsOf(u.uid).add(new JSONObject().put("id", id).put("name", name).put("t", "1").put("size", sizeMb)
				.put("ctime", time(now)).put("exp_time", time(now + days * 86400000L)).put("used_time", "")
				.put("used_phone", "").put("can_transfer", canTransfer ? "1" : "0").put("desc", name + "，可充值到任一手机号"));
		return id;
	}

	public static Order lastOrder() {
		Order last = null;
		for (Order o : orders.values()) {
			if (last == null || o.id.compareTo(last.id) > 0) {
				last = o;
			}
		}
		return last;
	}

	// ---- orders ----

	/** /flowapp3/order: param = {"balance":..,"integral":..,"phone":..,"goodsinfo":[{"goodsid":..,"number":..}]}. */
	private static JSONObject order(ApiServer server, ApiServer.Call call) throws Exception {
		ApiServer.User u = user(call);
		String paytype = payType(call);
		JSONObject param;
		try {
			// The app writes phone and goodsid unquoted, and nothing at all for an empty phone.
			param = new JSONObject(call.param("param").replaceAll(":\\s*(?=[,}])", ":\"\""));
		} catch (Exception e) {
			throw new ApiServer.Refusal("1", "订单参数错误");
		}
		Order o = newOrder(u, call.path, paytype);
		o.phone = param.optString("phone");
		JSONArray lines = param.optJSONArray("goodsinfo");
		if (lines == null || lines.length() == 0) {
			throw new ApiServer.Refusal("1", "请选择商品");
		}
		long total = 0, maxBalance = 0;
		int maxIntegral = 0, discount = 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			String goodsId = line.optString("goodsid");
			int number = line.optInt("number", 0);
			if (number < 1) {
				throw new ApiServer.Refusal("1", "购买数量错误");
			}
			if (WALLET_TOPUP.equals(goodsId)) {
				if ("101".equals(paytype) || lines.length() > 1) {
					throw new ApiServer.Refusal("1", "钱包充值请选择支付宝或微信支付");
				}
				total += number;
			} else {
				JSONObject goods = goods(goodsId);
				if (i > 0 && !"3".equals(goods.optString("t"))) {
					throw new ApiServer.Refusal("1", "订单商品错误");
				}
				if ("1".equals(goods.optString("t")) && !o.phone.matches("1\\d{10}")) {
					throw new ApiServer.Refusal("1", "请输入正确的手机号");
				}
				total += (long) goods.optInt("price") * number;
				maxBalance += goods.optInt("balance");
				maxIntegral += goods.optInt("integral");
				if (i == 0) {
					discount = goods.optInt("wallet_discount");
				}
			}
			o.lines.add(new String[] { goodsId, String.valueOf(number) });
		}
		// The deductions: balance in balance units x100, integral in points, each within the goods' caps and what the user has.
		o.balance = Math.round(param.optDouble("balance", 0));
		o.integral = param.optInt("integral", 0);
		if (o.balance < 0 || o.integral < 0 || o.balance > maxBalance || o.integral > maxIntegral) {
			throw new ApiServer.Refusal("1", "抵扣超出上限");
		}
		if (o.balance > u.balance || o.integral > u.integral) {
			throw new ApiServer.Refusal("1", "余额或积分不足");
		}
		// In yuan, as the order screens reckon it, then to cents as they round it.
		double yuan = total / 100.0 - o.balance / 100.0 / ratio("balance") - o.integral / ratio("integral");
		if ("101".equals(paytype) && discount > 0 && discount < 100) {
			yuan = discount / 100.0 * yuan;
		}
		long amount = new BigDecimal(yuan).setScale(2, RoundingMode.HALF_DOWN).movePointRight(2).longValue();
		if (amount < 0) {
			throw new ApiServer.Refusal("1", "抵扣金额超过订单金额");
		}
		o.amount = amount;
		return place(server, u, o);
	}

	/** /order/pay_new, /mifi/order, /flow/order: an order a web page asks for; money is the page's amount in yuan. */
	private static JSONObject webOrder(ApiServer server, ApiServer.Call call) throws Exception {
		ApiServer.User u = user(call);
		String paytype = payType(call);
		Order o = newOrder(u, call.path, paytype);
		JSONObject goods = goods(call.param("goodsid"));
		long money;
		try {
			money = Math.round(Double.parseDouble(call.param("money")) * 100);
		} catch (NumberFormatException e) {
			throw new ApiServer.Refusal("1", "订单金额错误");
		}
		if (money != goods.optInt("price")) {
			throw new ApiServer.Refusal("1", "订单金额与商品价格不符");
		}
		o.lines.add(new String[] { call.param("goodsid"), "1" });
		o.amount = money;
		o.phone = u.phone;
		return place(server, u, o);
	}

	private static Order newOrder(ApiServer.User u, String path, String paytype) {
		Order o = new Order();
		synchronized (PaymentEndpoints.class) {
			o.id = String.format("%s%06d", new SimpleDateFormat("yyyyMMdd").format(new Date()), nextOrder++);
		}
		o.uid = u.uid;
		o.path = path;
		o.paytype = paytype;
		return o;
	}

	/** Keeps the order; the wallet pays at once, the other pay types get what their SDK needs. */
	private static JSONObject place(ApiServer server, ApiServer.User u, Order o) throws Exception {
		JSONObject reply = ApiServer.ok().put("in_orderid", o.id);
		switch (o.paytype) {
		case "101":
			// The order screen checks the pay password just before; a web page's order confirms on the page itself.
			Long checked = payPasswordChecked.remove(u.uid);
			if ("/flowapp3/order".equals(o.path) && (checked == null || System.currentTimeMillis() - checked > CHECK_VALID_MS)) {
				throw new ApiServer.Refusal("1", "请先验证支付密码");
			}
			synchronized (u) {
				if (u.wallet < o.amount) {
					throw new ApiServer.Refusal("1", "钱包余额不足");
				}
				u.wallet -= o.amount;
				pay(u, o);
			}
			break;
		case "800":
		case "801":
			String nonce = Md5Util.md5(String.valueOf(random.nextLong()));
			// WeChat Pay's unified order gives the prepay id and keeps where to notify the payment.
			reply.put("prepay_id", WXAPIFactory.unifiedOrder(o.id, o.amount, server.url() + "/notify/wechat")).put("appid", AppConfig.wxAppId)
					.put("mch_id", "1900000109").put("api_key", CipherUtil.encrypt(WX_API_KEY, AppConfig.secretKey))
					.put("nonce_str", nonce).put("sign", Md5Util.md5(o.id + nonce + WX_API_KEY).toUpperCase());
			break;
		case "239":
			String info = "partner=\"2088000000000000\"&seller_id=\"pay@example.com\"&out_trade_no=\"" + o.id
					+ "\"&subject=\"订单" + o.id + "\"&body=\"订单" + o.id + "\"&total_fee=\"" + String.format("%.2f", o.amount / 100.0)
					+ "\"&notify_url=\"" + server.url() + "/notify/alipay\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			reply.put("order_info", info).put("sign", java.util.Base64.getEncoder().encodeToString(Md5Util.md5(info).getBytes("UTF-8")))
					.put("sign_type", "RSA").put("rsa_alipay_public", "");
			break;
		default: // 225: UnionPay's consume request gives the tn and keeps where to notify the payment.
			reply.put("orderid", UPPayAssistEx.consume(o.id, o.amount, server.url() + "/notify/unionpay"));
		}
		orders.put(o.id, o);
		return reply;
	}

	/** /notify/<service>: a pay service tells that an order is paid; the order is then paid as from the wallet. */
	private static void notified(ApiServer server, HttpExchange ex) throws IOException {
		String service = ex.getRequestURI().getPath().substring("/notify/".length());
		String body = new String(ApiServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		// Each service's names of the order id, the amount (Alipay's in yuan), the status and its paid value; its pay types.
		String[] k;
		Map<String, String> f;
		if ("wechat".equals(service)) {
			k = new String[] { "out_trade_no", "total_fee", "result_code", "SUCCESS", "800|801" };
			f = new HashMap<>();
			for (Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body); m.find();) {
				f.put(m.group(1), m.group(2));
			}
		} else if ("alipay".equals(service) || "unionpay".equals(service)) {
			k = "alipay".equals(service) ? new String[] { "out_trade_no", "total_fee", "trade_status", "TRADE_SUCCESS", "239" }
					: new String[] { "orderId", "txnAmt", "respCode", "00", "225" };
			f = ApiServer.parseForm(body);
		} else {
			ApiServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		boolean done = false;
		Order o = orders.get(String.valueOf(f.get(k[0])));
		ApiServer.User u = o == null ? null : server.users.get(o.uid);
		try {
			BigDecimal amount = new BigDecimal(String.valueOf(f.get(k[1])));
			long cents = ("alipay".equals(service) ? amount.movePointRight(2) : amount).longValueExact();
			if (u != null && k[3].equals(f.get(k[2])) && o.paytype.matches(k[4]) && cents == o.amount) {
				synchronized (u) {
					if ("unpaid".equals(o.status)) {
						pay(u, o);
					}
				}
				done = true;
			}
		} catch (Exception e) {
			e.printStackTrace(); // a notification that does not match its order is refused
		}
		server.record("/notify/" + service + " " + f);
		String reply = "wechat".equals(service) ? "<xml><return_code>" + (done ? "SUCCESS" : "FAIL") + "</return_code></xml>"
				: done ? "success" : "fail";
		ApiServer.send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	/** Marks the order paid and hands over what was bought. */
	private static void pay(ApiServer.User u, Order o) throws Exception {
		u.balance -= o.balance;
		u.integral -= o.integral;
		for (String[] line : o.lines) {
			if (WALLET_TOPUP.equals(line[0])) {
				u.wallet += Long.parseLong(line[1]);
				continue;
			}
			JSONObject goods = goods(line[0]);
			int number = Integer.parseInt(line[1]);
			String t = goods.optString("t");
			if ("3".equals(t)) {
				deposits.put(u.uid, (long) goods.optInt("price"));
			}
			if ("3".equals(t) || "4".equals(t) || "5".equals(t)) {
				u.boughtMifi = true;
			}
			// A MiFi data pack "…10G/月": the first month now, each further month ordered waits as a pending grant.
			Matcher size = Pattern.compile("(\\d+)G/月").matcher(goods.optString("name"));
			if ("2".equals(t) && size.find()) {
				int mb = Integer.parseInt(size.group(1)) * 1024;
				u.flowTotal += mb;
				if (number > 1) {
					Grant g = new Grant();
					g.orderNo = o.id;
					g.ctime = time(o.created);
					g.t = t;
					g.months = number;
					g.remain = number - 1;
					g.sizeMb = mb;
					grants.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(g);
				}
			}
		}
		o.status = "paid";
	}

	private static String payType(ApiServer.Call call) throws ApiServer.Refusal {
		String paytype = call.param("paytype");
		if (!paytype.matches("101|239|800|801|225")) {
			throw new ApiServer.Refusal("1", "不支持的支付方式");
		}
		return paytype;
	}

	/** The catalogue entry of goodsId (AppEndpoints keeps the catalogue). */
	private static JSONObject goods(String goodsId) throws Exception {
		JSONArray all = AppEndpoints.goods();
		for (int i = 0; i < all.length(); i++) {
			if (goodsId.equals(all.getJSONObject(i).optString("goodsid"))) {
				return all.getJSONObject(i);
			}
		}
		throw new ApiServer.Refusal("1", "商品不存在或已下架");
	}

	/** Balance units (or points) per yuan, as the pack list's package_discount_ratio says. */
	private static double ratio(String which) throws Exception {
		return Double.parseDouble(AppEndpoints.ratios.getJSONObject(which).getString("ratio"));
	}

	// ---- pay password ----

	/** query=1: has the user a pay password ("-1": none); pay_pwd=md5: is it the right one. */
	private static JSONObject checkPayPassword(ApiServer.Call call) throws Exception {
		ApiServer.User u = user(call);
		String kept = payPasswords.get(u.uid);
		if (kept == null) {
			throw new ApiServer.Refusal("-1", "您还未设置支付密码");
		}
		if ("1".equals(call.param("query"))) {
			return ApiServer.ok();
		}
		if (!kept.equalsIgnoreCase(call.param("pay_pwd"))) {
			payPasswordChecked.remove(u.uid);
			throw new ApiServer.Refusal("1", "支付密码错误，请重新输入");
		}
		payPasswordChecked.put(u.uid, System.currentTimeMillis());
		return ApiServer.ok();
	}

	/** oldpwd + pay_pwd: change it; pay_pwd alone: set it, after /paypwd/check_vcode. */
	private static JSONObject setPayPassword(ApiServer.Call call) throws Exception {
		ApiServer.User u = user(call);
		String pwd = call.param("pay_pwd");
		if (!pwd.matches("[0-9a-fA-F]{32}")) {
			throw new ApiServer.Refusal("1", "支付密码格式错误");
		}
		if (call.params.containsKey("oldpwd")) {
			String kept = payPasswords.get(u.uid);
			if (kept == null || !kept.equalsIgnoreCase(call.param("oldpwd"))) {
				throw new ApiServer.Refusal("1", "原支付密码错误");
			}
			payPasswords.put(u.uid, pwd.toLowerCase());
			return ApiServer.ok().put("reason", "支付密码修改成功");
		}
		Long verified = codeVerified.remove(u.uid);
		if (verified == null || System.currentTimeMillis() - verified > CHECK_VALID_MS) {
			throw new ApiServer.Refusal("1", "请先验证手机验证码");
		}
		payPasswords.put(u.uid, pwd.toLowerCase());
		return ApiServer.ok().put("reason", "支付密码设置成功");
	}

	// ---- traffic tickets ----

	private static JSONObject useCoupon(ApiServer server, ApiServer.Call call) throws Exception {
		ApiServer.User u = user(call);
		JSONObject c = usableCoupon(u, call.param("coupon_id"));
		String phone = call.param("phone");
		if (!phone.matches("1\\d{10}")) {
			throw new ApiServer.Refusal("1", "请输入正确的手机号");
		}
		ApiServer.User to = server.userByPhone(phone);
		if (to != null) {
			to.flowTotal += c.optInt("size");
		}
		c.put("used_time", time(System.currentTimeMillis())).put("used_phone", phone);
		return ApiServer.ok().put("reason", "流量券使用成功");
	}

	private static JSONObject usableCoupon(ApiServer.User u, String id) throws Exception {
		for (JSONObject c : couponsOf(u.uid)) {
			if (c.optString("id").equals(id)) {
				String status = couponStatus(c);
				if ("1".equals(status)) {
					throw new ApiServer.Refusal("1", "该流量券已使用");
				}
				if ("2".equals(status)) {
					throw new ApiServer.Refusal("1", "该流量券已过期");
				}
				return c;
			}
		}
		throw new ApiServer.Refusal("1", "流量券不存在");
	}

	/** "0" usable, "1" used, "2" expired. */
	private static String couponStatus(JSONObject c) throws Exception {
		if (c.optString("used_time").length() > 0) {
			return "1";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(c.optString("exp_time")).getTime() < System.currentTimeMillis() ? "2" : "0";
	}

	private static List<JSONObject> couponsOf(String uid) {
		return coupons.computeIfAbsent(uid, k -> new ArrayList<>());
	}

	// ---- common ----

	/** The signed-in user of the call; these endpoints serve no one else. */
	private static ApiServer.User user(ApiServer.Call call) throws ApiServer.Refusal {
		if (call.user == null) {
			throw new ApiServer.Refusal("-2", "请先登录");
		}
		return call.user;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
