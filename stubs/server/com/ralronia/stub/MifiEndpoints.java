// Part of the API server stand-in (ApiServer): the endpoints of MiFi devices: device list, bind, unbind, op log, firmware upgrade, problem reports.
package com.ralronia.stub;

import com.gl.app.AppConfig;
import com.gl.app.CipherUtil;
import com.gl.app.Md5Util;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MifiEndpoints {

	/** Devices the operator has issued, by the id their QR code holds (devid_16): one rented, one sold. */
	public static final String DEVICE_RENT = "86F3A1C20B5E7D94";
	public static final String DEVICE_SOLD = "86F3A1C20B5E7D95";
	/** The newest firmware: its version and image. */
	public static final String FIRMWARE_VERSION = "V1.0.5";
	static final byte[] FIRMWARE_IMAGE = ("firmware " + FIRMWARE_VERSION + "\n").getBytes(StandardCharsets.UTF_8);

	private static final Map<String, String> ISSUED = new ConcurrentHashMap<>();
	/** When each device was bound (devid -> ctime); the user's bound ids are User.devices. */
	private static final Map<String, String> bindTimes = new ConcurrentHashMap<>();
	/** Per uid: the op log, newest first, and the problem reports. */
	private static final Map<String, List<JSONObject>> opLogs = new ConcurrentHashMap<>();
	private static final Map<String, List<JSONObject>> reports = new ConcurrentHashMap<>();

	private MifiEndpoints() {}

	static void register(ApiServer server) {
		server.onReset(() -> {
			ISSUED.clear();
			ISSUED.put(DEVICE_RENT, "租赁");
			ISSUED.put(DEVICE_SOLD, "购买");
			bindTimes.clear();
			opLogs.clear();
			reports.clear();
		});
		server.register("/flowapp3/devlist", call -> {
			ApiServer.User user = signedIn(call);
			JSONArray list = new JSONArray();
			synchronized (user.devices) {
				for (String id : user.devices) {
					list.put(new JSONObject().put("devid_16", id).put("ctime", String.valueOf(bindTimes.getOrDefault(id, "")))
							.put("tag", String.valueOf(ISSUED.getOrDefault(id, ""))));
				}
			}
			return ApiServer.ok().put("data", list);
		});
		server.register("/flowapp3/devbind", call -> {
			ApiServer.User user = signedIn(call);
			String id = call.param("devid");
			if (!ISSUED.containsKey(id)) {
				throw new ApiServer.Refusal("1", "无效的设备二维码");
			}
			for (ApiServer.User other : server.users.values()) {
				if (other.devices.contains(id)) {
					throw new ApiServer.Refusal("2", other == user ? "您已绑定该设备" : "该设备已被其他用户绑定");
				}
			}
			String now = now();
			synchronized (user.devices) {
				user.devices.add(id);
			}
			bindTimes.put(id, now);
			log(user, id, now, "bind", "绑定设备" + id);
			return ApiServer.ok().put("reason", "绑定成功");
		});
		server.register("/flowapp3/devunbind", call -> {
			ApiServer.User user = signedIn(call);
			String id = call.param("devid");
			boolean removed;
			synchronized (user.devices) {
				removed = user.devices.remove(id);
			}
			if (!removed) {
				throw new ApiServer.Refusal("1", "您未绑定该设备");
			}
			bindTimes.remove(id);
			log(user, id, now(), "unbind", "解绑设备" + id);
			return ApiServer.ok().put("reason", "解绑成功");
		});
		server.register("/flowapp3/oplog", call -> {
			ApiServer.User user = signedIn(call);
			return ApiServer.ok().put("data", new JSONArray(opLogs.getOrDefault(user.uid, new ArrayList<>())));
		});
		server.register("/mifi/upgrade", call -> {
			ApiServer.User user = signedIn(call);
			String pwd = call.param("pwd");
			if (!pwd.equals(Md5Util.md5(user.password))
					&& !pwd.equals(Md5Util.md5(CipherUtil.encrypt(user.password, AppConfig.cipherKey)))) {
				throw new ApiServer.Refusal("1", "密码错误");
			}
			String mv = call.param("mv").trim();
			if (mv.isEmpty()) {
				throw new ApiServer.Refusal("1", "缺少固件版本");
			}
			JSONObject reply = ApiServer.ok();
			if (compareVersions(mv, FIRMWARE_VERSION) < 0) {
				String url = server.storeFile(FIRMWARE_VERSION + ".tgz", FIRMWARE_IMAGE);
				return reply.put("update_addr", url).put("new_version", FIRMWARE_VERSION)
						.put("update_info", "修复信号显示, 提升续航");
			}
			return reply.put("update_addr", "").put("new_version", mv).put("update_info", "");
		});
		server.register("/flowapp3/reportissue", call -> {
			ApiServer.User user = signedIn(call);
			String id = call.param("devid");
			if (!user.devices.contains(id)) {
				throw new ApiServer.Refusal("1", "您未绑定该设备");
			}
			if (call.param("category").isEmpty() || call.param("detail").isEmpty()) {
				throw new ApiServer.Refusal("1", "请选择问题类型并描述问题");
			}
			JSONObject report = new JSONObject().put("devid", id).put("category", call.param("category"))
					.put("detail", call.param("detail")).put("logfile", call.param("logfile")).put("ctime", now());
			reports.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(report);
			return ApiServer.ok().put("reason", "提交成功");
		});
	}

	/** The problem reports a user has sent, oldest first. */
	public static List<JSONObject> reports(String uid) {
		return reports.getOrDefault(uid, new ArrayList<>());
	}

	private static ApiServer.User signedIn(ApiServer.Call call) throws ApiServer.Refusal {
		if (call.user == null) {
			throw new ApiServer.Refusal("-1", "请先登录");
		}
		return call.user;
	}

	private static void log(ApiServer.User user, String id, String ctime, String op, String comment) throws Exception {
		opLogs.computeIfAbsent(user.uid, k -> new ArrayList<>())
				.add(0, new JSONObject().put("devid", id).put("ctime", ctime).put("op", op).put("comment", comment));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Compares dotted versions such as V1.0.3 and V1.0.5 part by part, as numbers. */
	static int compareVersions(String a, String b) {
		String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
		String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}
}
