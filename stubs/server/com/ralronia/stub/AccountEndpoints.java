// Part of the API server stand-in (ApiServer): the endpoints of the account: log-in, SMS codes, passwords, phone, profile.
// Log-in by code makes the user on first use; the slider puzzle is asked of a phone after LIMIT code
// requests or wrong passwords, and then its calls must say verified=1. Passwords arrive as md5
// (log-in) or encrypted with the app's CipherUtil and AppConfig key (reset, change).
package com.ralronia.stub;

import com.gl.app.AppConfig;
import com.gl.app.CipherUtil;
import com.gl.app.Md5Util;
import com.ralronia.stub.ApiServer.Call;
import com.ralronia.stub.ApiServer.Refusal;
import com.ralronia.stub.ApiServer.User;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountEndpoints {

	private AccountEndpoints() {}

	/** Code requests or wrong passwords of a phone after which the slider puzzle is asked. */
	public static final int LIMIT = 3;

	/** An 8x8 PNG: the slider puzzle's pictures. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAdklEQVR4nBXN0RRAUQhE0YsRQhBBBBHEgQgiiCDCCeH15nevs+Y9RhlnYIoZZhlh3qOVdhq66KGXFvqglHIKqqihlhLqIJV0ErLIIZcU8gAF599Vd7UgcBBKOAFRxBBLCHHgivvfeOGDLy74gSnmGFhhgy0m2Ac6M1mBz9HPSwAAAABJRU5ErkJggg==");

	private static ApiServer server;
	/** phone → code requests and wrong passwords since its last log-in. */
	public static final Map<String, Integer> attempts = new ConcurrentHashMap<>();
	/** phone → the reset code that /user/reset_pwd_check accepted (spent there, good once for the reset). */
	static final Map<String, String> checkedResetCodes = new ConcurrentHashMap<>();
	/** uid → the new phone a code was sent to by /user/bind_req. */
	static final Map<String, String> pendingBinds = new ConcurrentHashMap<>();
	/** phone → the last code these endpoints sent it (what the phone's SMS inbox shows). */
	public static final Map<String, String> sentCodes = new ConcurrentHashMap<>();

	static void register(ApiServer s) {
		server = s;
		s.onReset(() -> {
			attempts.clear();
			checkedResetCodes.clear();
			pendingBinds.clear();
			sentCodes.clear();
		});
		s.register("/flowapp3/checklimit", AccountEndpoints::checkLimit);
		s.register("/flowapp3/verifycode", AccountEndpoints::verifyCode);
		s.register("/flowapp3/checkcode", AccountEndpoints::checkCode);
		s.register("/flowapp3/login", AccountEndpoints::login);
		s.register("/user/reset_pwd_apply", AccountEndpoints::resetApply);
		s.register("/user/reset_pwd_check", AccountEndpoints::resetCheck);
		s.register("/user/reset_pwd", AccountEndpoints::reset);
		s.register("/user/change_pwd", AccountEndpoints::changePassword);
		s.register("/user/bind_req", AccountEndpoints::bindRequest);
		s.register("/user/bind_phone", AccountEndpoints::bindPhone);
		s.register("/flowapp3/userupdate", AccountEndpoints::userUpdate);
	}

	// ---- log-in ----

	private static void send(String phone, String purpose) {
		sentCodes.put(phone, server.sendCode(phone, purpose));
	}

	private static boolean puzzleDue(String phone) {
		return attempts.getOrDefault(phone, 0) >= LIMIT;
	}

	/** Refuses a call of a phone that owes the puzzle and did not pass it. */
	private static void checkVerified(Call c, String phone) throws Refusal {
		if (puzzleDue(phone) && !"1".equals(c.param("verified"))) {
			throw new Refusal("2", "请先完成安全验证");
		}
	}

	/** "1" and the puzzle's pictures once the phone has reached LIMIT, else "0". */
	static JSONObject checkLimit(Call c) throws Exception {
		String phone = c.param("phone");
		if (phone.length() != 11) {
			throw new Refusal("1001", "手机号码格式错误");
		}
		if (!puzzleDue(phone)) {
			return ApiServer.ok();
		}
		JSONArray images = new JSONArray();
		for (int i = 1; i <= 2; i++) {
			images.put(server.storeFile("puzzle" + i + ".png", PNG));
		}
		return new JSONObject().put("result", "1").put("reason", "").put("images", images);
	}

	static JSONObject verifyCode(Call c) throws Exception {
		String phone = c.param("phone");
		if (phone.length() != 11) {
			throw new Refusal("1001", "手机号码格式错误");
		}
		checkVerified(c, phone);
		attempts.merge(phone, 1, Integer::sum);
		send(phone, "login");
		return ApiServer.ok().put("reason", "验证码已发送");
	}

	/** Log-in by code; a phone not yet known becomes a user. Replies the password the app keeps encrypted. */
	static JSONObject checkCode(Call c) throws Exception {
		String phone = c.param("phone");
		if (!server.checkCode(phone, "login", c.param("code"))) {
			throw new Refusal("3", "验证码错误或已过期");
		}
		User user = server.userByPhone(phone);
		if (user == null) {
			user = server.addUser(phone, UUID.randomUUID().toString().substring(0, 8));
		}
		attempts.remove(phone);
		return ApiServer.ok().put("reason", "登录成功").put("uid", user.uid).put("password", user.password);
	}

	static JSONObject login(Call c) throws Exception {
		String phone = c.param("account");
		checkVerified(c, phone);
		User user = server.userByPhone(phone);
		if (user == null || !Md5Util.md5(user.password).equals(c.param("passwd"))) {
			attempts.merge(phone, 1, Integer::sum);
			throw new Refusal("4", "账号或密码错误");
		}
		attempts.remove(phone);
		return ApiServer.ok().put("uid", user.uid).put("mobile", user.phone);
	}

	// ---- passwords ----

	static JSONObject resetApply(Call c) throws Exception {
		String phone = c.param("account");
		if (server.userByPhone(phone) == null) {
			throw new Refusal("5", "该手机号尚未注册");
		}
		send(phone, "reset");
		return ApiServer.ok().put("reason", "验证码已发送");
	}

	/** Checks the reset code; a right one is kept for the reset that follows. */
	static JSONObject resetCheck(Call c) throws Exception {
		String phone = c.param("account");
		if (!server.checkCode(phone, "reset", c.param("code"))) {
			throw new Refusal("3", "验证码错误或已过期");
		}
		checkedResetCodes.put(phone, c.param("code"));
		return ApiServer.ok();
	}

	static JSONObject reset(Call c) throws Exception {
		String phone = c.param("account");
		User user = server.userByPhone(phone);
		String code = c.param("code");
		boolean checked = code.equals(checkedResetCodes.get(phone)) || server.checkCode(phone, "reset", code);
		if (user == null || !checked) {
			throw new Refusal("3", "验证码错误或已过期");
		}
		user.password = newPassword(c.param("passwd"), AppConfig.secretKey);
		checkedResetCodes.remove(phone);
		return ApiServer.ok().put("reason", "密码设置成功");
	}

	/** The old password may come as typed or as the app keeps it (encrypted). */
	static JSONObject changePassword(Call c) throws Exception {
		User user = c.user;
		String old = CipherUtil.decrypt(c.param("old_passwd"), AppConfig.encryptKey);
		if (!old.equals(user.password) && !old.equals(CipherUtil.encrypt(user.password, AppConfig.cipherKey))) {
			throw new Refusal("6", "原密码错误");
		}
		user.password = newPassword(c.param("new_passwd"), AppConfig.encryptKey);
		return ApiServer.ok();
	}

	private static String newPassword(String encrypted, String key) throws Refusal {
		String password = CipherUtil.decrypt(encrypted, key);
		if (password.length() < 6) {
			throw new Refusal("7", "密码不能少于6位");
		}
		return password;
	}

	// ---- phone ----

	/** passwd is md5 of the secret the app keeps: the password encrypted with AppConfig.cipherKey, or as typed. */
	static JSONObject bindRequest(Call c) throws Exception {
		User user = c.user;
		String passwd = c.param("passwd");
		if (!passwd.equals(Md5Util.md5(user.password))
				&& !passwd.equals(Md5Util.md5(CipherUtil.encrypt(user.password, AppConfig.cipherKey)))) {
			throw new Refusal("6", "密码错误");
		}
		String phone = c.param("new_phone");
		if (phone.length() != 11) {
			throw new Refusal("1001", "手机号码格式错误");
		}
		if (server.userByPhone(phone) != null) {
			throw new Refusal("8", "该手机号已被绑定");
		}
		pendingBinds.put(user.uid, phone);
		send(phone, "bind");
		return ApiServer.ok().put("reason", "验证码已发送");
	}

	static JSONObject bindPhone(Call c) throws Exception {
		User user = c.user;
		String phone = c.param("phone");
		if (!phone.equals(pendingBinds.get(user.uid)) || !server.checkCode(phone, "bind", c.param("code"))) {
			throw new Refusal("3", "验证码错误或已过期");
		}
		pendingBinds.remove(user.uid);
		user.phone = phone;
		return ApiServer.ok().put("reason", "手机号绑定成功");
	}

	// ---- profile ----

	/** Changes the fields sent and replies the whole profile. */
	static JSONObject userUpdate(Call c) throws Exception {
		User user = c.user;
		Map<String, String> p = c.params;
		if (!p.containsKey("nickname") && !p.containsKey("sex") && !p.containsKey("birthday") && !p.containsKey("avatar")) {
			throw new Refusal("9", "没有要修改的资料");
		}
		if (p.containsKey("sex") && !p.get("sex").equals("男") && !p.get("sex").equals("女")) {
			throw new Refusal("9", "性别错误");
		}
		if (p.containsKey("birthday")) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);
			try {
				format.parse(p.get("birthday"));
			} catch (Exception e) {
				throw new Refusal("9", "生日格式错误");
			}
		}
		if (p.containsKey("nickname")) {
			if (p.get("nickname").trim().isEmpty()) {
				throw new Refusal("9", "昵称不能为空");
			}
			user.nickname = p.get("nickname");
		}
		user.sex = p.getOrDefault("sex", user.sex);
		user.birthday = p.getOrDefault("birthday", user.birthday);
		user.avatar = p.getOrDefault("avatar", user.avatar);
		return ApiServer.ok().put("reason", "修改成功").put("data", new JSONObject()
				.put("nickname", user.nickname).put("sex", user.sex).put("birthday", user.birthday)
				.put("avatar", user.avatar).put("location", user.location));
	}
}
