// Part of the API server stand-in (ApiServer): the endpoints of start-up and home screen: config, ads, update, messages, notices, sign-in, install statistics, user info and status, packs, flow, file upload.
// Content (config, ads, goods, notices) is plain sample data served by this server itself: pages under
// /pages/<name>.html, pictures and the update APK under /files/. Operators' actions are methods here:
// release() publishes a new app version, postMessage() a rich message, deliver() marks a MiFi order
// as delivered.
package com.ralronia.stub;

import com.ralronia.stub.ApiServer.Refusal;
import com.ralronia.stub.ApiServer.User;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppEndpoints {

	private AppEndpoints() {}

	static final String PACKAGE = "com.ralronia";
	/** Version tags of the content; the app sends back the last one it got. */
	static final String CONFIG_FLAG = "cfg-1";
	static final String ADS_FLAG = "ads-1";
	/** Points a daily sign-in gives. */
	public static final int SIGN_IN_POINTS = 10;

	/**
	 * The pictures of each kind as plain placeholders, made once: one solid colour a kind, in the kind's shape. Ad
	 * banners are dark under the home's white top-bar labels; the MiFi card is white under its dark, grey and
	 * theme-coloured texts.
	 */
	private static final Map<String, byte[]> PICTURES = new LinkedHashMap<>();

	static {
		byte[] banner = png(220, 100, 0x1F3A5F);
		PICTURES.put("splash", png(90, 160, 0x3C6E47));
		PICTURES.put("banner1", banner);
		PICTURES.put("banner2", banner);
		PICTURES.put("banner3", banner);
		PICTURES.put("goods", png(60, 60, 0x2E8B57));
		PICTURES.put("mifi", png(180, 60, 0xFFFFFF));
		PICTURES.put("notice", png(175, 70, 0x6A4C93));
		PICTURES.put("sign", png(60, 60, 0xE0A800));
	}

	private static ApiServer server;
	private static JSONArray goods;
	/** uid → the day (yyyy-MM-dd) of the last sign-in. */
	static final Map<String, String> signIns = new ConcurrentHashMap<>();
	/** "device_id|uid" of each install reported. */
	public static final Set<String> installs = ConcurrentHashMap.newKeySet();
	/** uids whose MiFi order has been delivered (checked). */
	static final Set<String> delivered = ConcurrentHashMap.newKeySet();
	/** Rich messages, in posting order; sort_id grows. */
	static final List<JSONObject> messages = new ArrayList<>();
	/** The newest release: version, notes, mandatory mode; null while the app's own is the newest. */
	static String[] release;
	/** Whether the ad config carries the guide's ads (an operator may publish none). */
	public static boolean guideAds;
	/** Whether the config offers paying from the wallet (an operator may offer none). */
	public static boolean walletPay;
	/** Balance units and points per yuan of deduction, as the pack list serves them (package_discount_ratio). */
	static volatile JSONObject ratios;

	static void register(ApiServer s) {
		server = s;
		init();
		s.onReset(AppEndpoints::init);
		s.registerRaw("/pages/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/pages/".length());
			String html = "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
			ApiServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		});
		s.register("/config/app", AppEndpoints::appConfig);
		s.register("/inline/ad_config", AppEndpoints::adConfig);
		s.register("/config/update", AppEndpoints::update);
		s.register("/rnms/msg_list", AppEndpoints::messageList);
		s.register("/flowapp3/notification", c -> ApiServer.ok().put("data", notices()));
		s.register("/flowapp3/signin", AppEndpoints::signIn);
		s.register("/statistic/install", AppEndpoints::install);
		s.register("/flowapp3/userinfo", AppEndpoints::userInfo);
		s.register("/flowapp3/userstatus", AppEndpoints::userStatus);
		s.register("/flowapp3/packlist", c -> ApiServer.ok().put("data", goods()).put("package_discount_ratio", ratios));
		s.register("/flowapp3/mififlow", AppEndpoints::mifiFlow);
		s.register("/file/upload", AppEndpoints::upload);
	}

	private static synchronized void init() {
		signIns.clear();
		installs.clear();
		delivered.clear();
		synchronized (messages) {
			messages.clear();
		}
		release = null;
		guideAds = true;
		walletPay = true;
		setRatios("2.5", "10");
		PICTURES.forEach((name, png) -> server.storeFile(name + ".png", png));
		goods = null;
	}

	/** A width x height PNG of one colour. */
	static byte[] png(int width, int height, int rgb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** A page this server serves. */
	public static String page(String name) {
		return server.url() + "/pages/" + name + ".html";
	}

	static String picture(String name) {
		return server.url() + "/files/" + name + ".png";
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String time(long offsetMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
	}

	static User user(ApiServer.Call call) throws Refusal {
		if (call.user == null) {
			throw new Refusal("-1", "请先登录");
		}
		return call.user;
	}

	// ---- operators' actions ----

	/** Publishes a new app version: its APK is served for download from then on. */
	public static synchronized void release(String version, String info, String mandatory) {
		server.storeFile("ralronia-" + version + ".apk", ("PK\u0003\u0004 ralronia " + version).getBytes(StandardCharsets.ISO_8859_1));
		release = new String[] {version, info, mandatory};
	}

	/** Posts a rich message (one item) that stays valid for validDays; returns its msg_id. */
	public static int postMessage(String title, String summary, String jumpType, String url, int validDays) throws Exception {
		synchronized (messages) {
			int id = messages.size() + 1;
			JSONObject item = new JSONObject().put("title", title).put("summary", summary).put("img", picture("banner1"))
					.put("jump_type", jumpType).put("jump_btn_title", "去看看").put("url", url).put("index", "0");
			messages.add(new JSONObject().put("msg_id", id).put("rn_type", "1").put("rn_type_name", "活动")
					.put("rn_style", 3).put("effect_time", time(0)).put("top", 0)
					.put("valid_time", time(validDays * 86400000L)).put("pop_title", title).put("sort_id", id)
					.put("list", new JSONArray().put(item)));
			return id;
		}
	}

	/** Sets how many balance units and how many points make one yuan of an order's deduction. */
	public static void setRatios(String balance, String integral) {
		try {
			ratios = new JSONObject().put("balance", new JSONObject().put("ratio", balance).put("desc", balance + "余额抵1元"))
					.put("integral", new JSONObject().put("ratio", integral).put("desc", integral + "积分抵1元"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The MiFi the user ordered has been delivered (the card then offers to bind it). */
	public static void deliver(User user) {
		delivered.add(user.uid);
	}

	// ---- content ----

	/** The goods the home screen, the pack list and the guide show; orders refer to them by goodsid. */
	public static synchronized JSONArray goods() {
		if (goods == null) {
			try {
				goods = new JSONArray()
						.put(item("1001", "1", "全国流量 1G", 1990, 2990, 500, 100, 95, "in", "6003", "1", "1", "0"))
						.put(item("2001", "2", "随身WiFi流量 10G/月", 3000, 4000, 0, 200, 100, "in", "6003", "1", "1", "1"))
						.put(item("2002", "2", "随身WiFi流量 50G/月", 9900, 12000, 0, 500, 100, "in", "6003", "0", "1", "1"))
						.put(item("3001", "3", "随身WiFi押金套餐", 9900, 9900, 0, 0, 100, "in", "6003", "0", "0", "1"))
						.put(item("4001", "4", "随身WiFi设备 4G", 19900, 29900, 0, 0, 100, "wap", page("mifi"), "1", "1", "1"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return goods;
	}

	private static JSONObject item(String id, String t, String name, int price, int oldPrice, int balance, int integral,
			int walletDiscount, String jumpType, String url, String main, String more, String wizard) throws Exception {
		// The info page reads its pictures (banner) and tags as JSON array text.
		JSONArray tags = new JSONArray().put("当月有效");
		if (walletDiscount > 0 && walletDiscount < 100) {
			tags.put("钱包" + (walletDiscount / 10.0) + "折");
		}
		return new JSONObject().put("goodsid", id).put("t", t).put("name", name).put("tips", "当月有效")
				.put("img", picture("goods")).put("price", price).put("old_price", oldPrice).put("balance", balance)
				.put("integral", integral).put("wallet_discount", walletDiscount)
				.put("wallet_tag", walletDiscount > 0 && walletDiscount < 100 ? (walletDiscount / 10.0) + "折" : "")
				.put("jump_type", jumpType).put("url", url).put("pay_btn_type", "in").put("pay_btn_url", "6002")
				.put("pay_btn_txt", "立即购买").put("package_desc", "").put("details", name + "，购买后立即生效")
				.put("banner", new JSONArray().put(picture("goods")).put(picture("banner2")).toString())
				.put("tag", tags.toString()).put("show_on_main_screen", main)
				.put("show_on_more_page", more).put("show_on_wizard_page", wizard);
	}

	static JSONObject ad(String name, String image, String adType, String target, String url) throws Exception {
		return new JSONObject().put("name", name).put("img", picture(image)).put("url", url).put("target", target)
				.put("adtype", adType).put("flag", "1").put("start_time", time(-86400000L))
				.put("end_time", time(30 * 86400000L)).put("des", name).put("stamp", "1");
	}

	static JSONArray notices() throws Exception {
		return new JSONArray()
				.put(new JSONObject().put("title", "系统升级公告").put("url", page("notice")).put("jump_type", "wap")
						.put("ctime", time(-3600000L)).put("detail", "今晚 0 点至 2 点系统维护").put("img", ""))
				.put(new JSONObject().put("title", "流量包优惠").put("url", "2000").put("jump_type", "in")
						.put("ctime", time(-7200000L)).put("detail", "全国流量包 95 折").put("img", picture("notice")));
	}

	// ---- endpoints ----

	static JSONObject appConfig(ApiServer.Call call) throws Exception {
		if (!PACKAGE.equals(call.param("package_name"))) {
			throw new Refusal("1", "未知的应用");
		}
		JSONObject app = new JSONObject().put("sign_info", page("sign")).put("integral_info", page("integral"))
				.put("data_exchange", page("exchange")).put("my_cash", page("cash")).put("carry_wifi", page("carry_wifi"))
				.put("wifi_gooods", page("wifi_goods")).put("shipping_address", page("address"))
				.put("money_detail", page("money_detail")).put("flow_user", page("flow_user")).put("my_bill", page("bill"))
				.put("invite", page("invite")).put("flow_give", page("flow_give"))
				.put("pay_deposit", new JSONObject().put("url", page("deposit")).put("title", "缴纳押金").toString())
				.put("ab_config", new JSONObject().put("download_url", page("download")))
				.put("contact_us", new JSONObject().put("servicenum", "4008001234").put("serviceqq", "800012345")
						.put("servicewx", "ralronia_service"));
		JSONArray payTypes = new JSONArray();
		if (walletPay) {
			payTypes.put(new JSONObject().put("paytype", "101").put("name", "钱包支付").put("desc", "钱包余额："));
		}
		JSONObject bootini = new JSONObject()
				.put("paytypes", payTypes
						.put(new JSONObject().put("paytype", "801").put("name", "微信支付").put("desc", ""))
						.put(new JSONObject().put("paytype", "239").put("name", "支付宝").put("desc", ""))
						.put(new JSONObject().put("paytype", "225").put("name", "银联支付").put("desc", "")))
				.put("traffic_info", "分享流量红包").put("found_url", page("found"))
				.put("is_union_ad", new JSONObject().put("splash", "0").put("discover", "1").put("time_record", "0"))
				.put("show_msg_dialog", "1")
				.put("share_config", new JSONObject().put("is_show", "1").put("qqid", "100000000")
						.put("img_url", picture("banner1")).put("url", page("share")).put("is_wx", "1").put("is_wxf", "1")
						.put("is_qq", "1").put("is_sina", "0").put("is_sms", "1"))
				.put("bottom_flag", new JSONObject().put("found", new JSONObject().put("text", "发现").put("is_show", "1"))
						.put("me", new JSONObject().put("text", "签到").put("is_show", "true")))
				.put("service_phone", "4008001234").put("service_qq", "800012345").put("url_help", page("help"))
				.put("mifi_config", new JSONObject().put("url", page("mifi")).put("title", "随身WiFi").put("isshow", "1"))
				.put("ad_tab", new JSONObject().put("url", page("ad_tab")))
				.put("data_app_config", app).put("data_testapp_config", app);
		return ApiServer.ok().put("flag", CONFIG_FLAG).put("defaultconfig", new JSONObject().put("bootini", bootini));
	}

	static JSONObject adConfig(ApiServer.Call call) throws Exception {
		if (call.param("sub_bid").isEmpty()) {
			throw new Refusal("1", "缺少品牌参数");
		}
		JSONArray banner = new JSONArray()
				.put(ad("流量包 95 折", "banner1", "in", "2000", ""))
				.put(ad("随身WiFi", "banner2", "wap", "", page("mifi")))
				.put(ad("官网", "banner3", "web", "", page("home")));
		JSONObject reply = ApiServer.ok().put("flag", ADS_FLAG)
				.put("ad_splash", new JSONArray().put(ad("开屏", "splash", "wap", "", page("splash"))))
				.put("ad_recharge", banner).put("ad_wallet", new JSONArray().put(ad("钱包充值送积分", "banner1", "in", "6008", "")))
				.put("ad_wifil", banner).put("ad_discounts", banner)
				.put("ad_account", new JSONArray().put(ad("流量不够? 买流量包", "banner2", "in", "2000", "")));
		return !guideAds ? reply : reply.put("ad_wizards", new JSONArray().put(ad("随身WiFi 随时上网", "banner1", "wap", "", page("mifi")))
				.put(ad("一台设备 多人共享", "banner2", "wap", "", page("mifi"))));
	}

	static JSONObject update(ApiServer.Call call) throws Exception {
		if (!PACKAGE.equals(call.param("package_name"))) {
			throw new Refusal("1", "未知的应用");
		}
		String[] r = release;
		String current = call.query.getOrDefault("v", "");
		if (r == null || compareVersions(r[0], current) <= 0) {
			return ApiServer.ok().put("update_addr", "").put("update_info", "").put("mandatory", "manual")
					.put("tips_number", "0").put("new_version", current).put("cancel_number", 0);
		}
		return ApiServer.ok().put("update_addr", server.url() + "/files/ralronia-" + r[0] + ".apk")
				.put("update_info", r[1]).put("mandatory", r[2]).put("tips_number", "2").put("new_version", r[0])
				.put("cancel_number", 3);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JSONObject messageList(ApiServer.Call call) throws Exception {
		user(call);
		int since = parse(call.param("sort_id"));
		JSONArray list = new JSONArray();
		synchronized (messages) {
			for (JSONObject m : messages) {
				if (m.getInt("sort_id") > since) {
					list.put(m);
				}
			}
		}
		return ApiServer.ok().put("group_id", 1).put("rn_list", list);
	}

	static JSONObject signIn(ApiServer.Call call) throws Exception {
		User user = user(call);
		synchronized (user) {
			if (today().equals(signIns.get(user.uid))) {
				throw new Refusal("1", "今天已经签到过了，明天再来吧");
			}
			signIns.put(user.uid, today());
			user.integral += SIGN_IN_POINTS;
		}
		return ApiServer.ok().put("amount", String.valueOf(SIGN_IN_POINTS))
				.put("message", "签到成功，获得" + SIGN_IN_POINTS + "积分，共" + user.integral + "积分").put("img", picture("sign"));
	}

	static JSONObject install(ApiServer.Call call) throws Exception {
		String device = call.param("device_id");
		if (device.isEmpty()) {
			throw new Refusal("1", "缺少设备号");
		}
		installs.add(device + "|" + (call.user == null ? "" : call.user.uid));
		return ApiServer.ok();
	}

	static JSONObject userInfo(ApiServer.Call call) throws Exception {
		User u = user(call);
		return ApiServer.ok().put("data", new JSONObject().put("nickname", u.nickname).put("birthday", u.birthday)
				.put("sex", u.sex).put("avatar", u.avatar).put("location", u.location)
				.put("integral", String.valueOf(u.integral))
				.put("balance_info", new JSONObject().put("balance", String.valueOf(u.balance))));
	}

	static JSONObject userStatus(ApiServer.Call call) throws Exception {
		User u = user(call);
		boolean bound = !u.devices.isEmpty();
		JSONObject conf = new JSONObject()
				.put("status_none", new JSONObject().put("img", picture("mifi")).put("jump_type", "").put("url", ""))
				.put("logistics_new", new JSONObject().put("img", picture("mifi")).put("jump_type", "wap").put("url", page("logistics")))
				.put("bind_dev", new JSONObject().put("img", picture("mifi")).put("jump_type", "").put("url", ""))
				.put("connect_dev", new JSONObject().put("img", picture("mifi")).put("jump_type", "").put("url", ""))
				.put("mifi_status", new JSONObject().put("img", picture("mifi")).put("jump_type", "in").put("url", "6004"));
		return ApiServer.ok().put("buy_flag", u.boughtMifi ? "1" : "0").put("bind_flag", bound ? "1" : "0")
				.put("ischeck", bound || delivered.contains(u.uid) ? "1" : "0").put("devices", new JSONArray(u.devices))
				.put("mifi_flow", Math.max(0, u.flowTotal - u.flowUsed)).put("mifi_status_conf", conf);
	}

	static JSONObject mifiFlow(ApiServer.Call call) throws Exception {
		User u = user(call);
		return ApiServer.ok().put("data", new JSONObject().put("remain", Math.max(0, u.flowTotal - u.flowUsed))
				.put("total", u.flowTotal).put("used", u.flowUsed).put("pending", PaymentEndpoints.pendingMb(u.uid)));
	}

	/** Multipart: each part with a file name is stored; the reply names the first one's URL. */
	static JSONObject upload(ApiServer.Call call) throws Exception {
		String body = call.body;
		int lineEnd = body.indexOf("\r\n");
		if (!body.startsWith("--") || lineEnd < 0) {
			throw new Refusal("1", "没有上传文件");
		}
		String boundary = body.substring(0, lineEnd);
		String first = null;
		int n = 0;
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int fn = part.indexOf("filename=\"");
			if (head < 0 || fn < 0 || fn > head) {
				continue;
			}
			String name = part.substring(fn + 10, part.indexOf('"', fn + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
			String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String url = server.storeFile("upload_" + System.nanoTime() + "_" + (n++) + "_" + name,
					data.getBytes(StandardCharsets.ISO_8859_1));
			if (first == null) {
				first = url;
			}
		}
		if (first == null) {
			throw new Refusal("1", "没有上传文件");
		}
		return ApiServer.ok().put("fileurl", first);
	}
}
