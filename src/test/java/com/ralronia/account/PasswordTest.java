/*
 * Tests for setting the login password through an SMS code, changing it, and changing the bound
 * phone, against a stub server whose user record the tests read directly. The codes the stub sends
 * are read from AccountEndpoints.sentCodes, keyed by phone, so a test can type the right code or,
 * through wrong(), one that cannot match. Several screens act as soon as text is typed, with no
 * button press. Typing a phone number sends a code, and typing the code verifies it. A success is
 * checked both on the server user and in AppPrefs, where the password is kept encrypted with
 * CipherUtil under AppConfig.cipherKey.
 */
package com.ralronia.account;

import static com.ralronia.AppLauncher.idleUntil;
import static com.ralronia.account.AccountTestSupport.PASSWORD;
import static com.ralronia.account.AccountTestSupport.PHONE;
import static com.ralronia.account.AccountTestSupport.dialogText;
import static com.ralronia.account.AccountTestSupport.login;
import static com.ralronia.account.AccountTestSupport.open;
import static com.ralronia.account.AccountTestSupport.openNext;
import static com.ralronia.account.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorlevel.me.CzChangePasswordActivity;
import com.dorlevel.me.CzChangePhoneActivity;
import com.dorlevel.set.CzPayPwdSmsCodeActitity;
import com.dorlevel.set.CzSetActivity;
import com.dorlevel.start.CzResetPwdActivity;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CipherUtil;
import com.gl.app.CzUtil;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.AccountEndpoints;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login password set by SMS code or changed, and the bound phone changed, with their rules. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * A second number, not registered unless a test adds it to the server.
	 */
	private static final String NEW_PHONE = "13900000002";

	private ApiServer server;
	private ApiServer.User user;

	@Before
	public void setUp() {
		server = StandIns.start();
		user = login();
	}

	/**
	 * setText fires the field's text watchers, which is what starts the sending and checking
	 * described above.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Always returns a code different from the one given: "0000" becomes "1111" and anything else
	 * becomes "0000". Throws NullPointerException if no code was sent.
	 */
	private static String wrong(String code) {
		return code.equals("0000") ? "1111" : "0000";
	}

	@Test
	public void setLoginPasswordBySmsCode() {
		// Tapping the login-password row in settings leads to the SMS code screen first.
		open(CzSetActivity.class).findViewById(R.id.loginpwd_set_ly).performClick();
		Activity sms = openNext();
		assertEquals(CzPayPwdSmsCodeActitity.class, sms.getClass());
		sms.findViewById(R.id.get_code).performClick();
		assertTrue(idleUntil(() -> "验证码已发送".equals(toast()), 10));
		// Only the code is typed. The screen checks the code itself and finishes once the server
		// accepts it.
		type(sms, R.id.paypwd_code_ed, AccountEndpoints.sentCodes.get(PHONE));
		assertTrue(idleUntil(sms::isFinishing, 10));

		Activity reset = openNext();
		assertEquals(CzResetPwdActivity.class, reset.getClass());
		type(reset, R.id.set_pwd_one, "newpass1");
		type(reset, R.id.set_pwd_two, "newpass1");
		reset.findViewById(R.id.cz_setpwd_btn).performClick();
		assertTrue(idleUntil(() -> "设置密码成功".equals(toast()), 10));
		assertEquals("newpass1", user.password);
		assertEquals(CipherUtil.encrypt("newpass1", AppConfig.cipherKey), AppPrefs.getString("jkey_user_password"));
	}

	@Test
	public void setPasswordRefusesWrongCodeAndBadPasswords() {
		// The SMS screen is opened directly, with the setpwd extra set, instead of through
		// settings.
		Activity sms = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CzPayPwdSmsCodeActitity.class)
				.putExtra("setpwd", 3042));
		sms.findViewById(R.id.get_code).performClick();
		// Waits until the code has been sent, so the wrong code can be made different from it.
		assertTrue(idleUntil(() -> AccountEndpoints.sentCodes.containsKey(PHONE), 10));
		type(sms, R.id.paypwd_code_ed, wrong(AccountEndpoints.sentCodes.get(PHONE)));
		assertTrue(idleUntil(() -> dialogText().contains("验证码错误或已过期"), 10));
		// A refused code leaves the screen open.
		assertFalse(sms.isFinishing());

		// The reset screen is opened directly with a code the server never verified for this
		// phone.
		Activity reset = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CzResetPwdActivity.class)
				.putExtra("phoneNum", PHONE).putExtra("verifycode", "0000"));
		type(reset, R.id.set_pwd_one, "newpass1");
		// The checks run in order. With only the first field filled, promt1 is shown. Five-letter
		// passwords give promt2. Two different entries give promt3. These toasts are read without
		// waiting, so these checks give their answer before any server call.
		reset.findViewById(R.id.cz_setpwd_btn).performClick();
		assertEquals(reset.getString(R.string.setpwd_errer_promt1), toast());
		type(reset, R.id.set_pwd_one, "short");
		type(reset, R.id.set_pwd_two, "short");
		reset.findViewById(R.id.cz_setpwd_btn).performClick();
		assertEquals(reset.getString(R.string.setpwd_errer_promt2), toast());
		type(reset, R.id.set_pwd_one, "newpass1");
		type(reset, R.id.set_pwd_two, "newpass2");
		reset.findViewById(R.id.cz_setpwd_btn).performClick();
		assertEquals(reset.getString(R.string.setpwd_errer_promt3), toast());
		// A code that was never checked does not reset the password.
		type(reset, R.id.set_pwd_two, "newpass1");
		reset.findViewById(R.id.cz_setpwd_btn).performClick();
		// With every local rule met, the server still refuses the unchecked code and the password
		// stays as it was.
		assertTrue(idleUntil(() -> "验证码错误或已过期".equals(toast()), 10));
		assertEquals(PASSWORD, user.password);
	}

	@Test
	public void changeLoginPassword() {
		Activity change = open(CzChangePasswordActivity.class);
		type(change, R.id.old_pwd_ed, PASSWORD);
		type(change, R.id.new_pwd_ed, "newpass1");
		type(change, R.id.new_pwdtwo_ed, "newpass1");
		change.findViewById(R.id.change_pwd_btn).performClick();
		// The screen finishes only after the server accepts the change.
		assertTrue(idleUntil(change::isFinishing, 10));
		assertEquals(change.getString(R.string.change_pwd_sucess), toast());
		assertEquals("newpass1", user.password);
		assertEquals(CipherUtil.encrypt("newpass1", AppConfig.cipherKey), AppPrefs.getString("jkey_user_password"));
		// The session goes on: later calls are signed with the new password.
		assertTrue(CzUtil.isLoggedIn());
		// Typing the new number alone sends a code. The toast proves that a call made after the
		// change is still accepted.
		type(open(CzChangePhoneActivity.class), R.id.reg_phonenum, NEW_PHONE);
		assertTrue(idleUntil(() -> "验证码已发送".equals(toast()), 10));
	}

	@Test
	public void changePasswordRules() {
		Activity change = open(CzChangePasswordActivity.class);
		// A wrong old password is refused first, and a dialog says so.
		type(change, R.id.old_pwd_ed, "notmine1");
		type(change, R.id.new_pwd_ed, "newpass1");
		type(change, R.id.new_pwdtwo_ed, "newpass1");
		change.findViewById(R.id.change_pwd_btn).performClick();
		assertTrue(dialogText().contains(change.getString(R.string.change_pwd_errer1)));
		type(change, R.id.old_pwd_ed, PASSWORD);
		// A short new password gives errer4. Then a new password that differs from the
		// confirmation, which is still "newpass1", gives errer3.
		type(change, R.id.new_pwd_ed, "short");
		change.findViewById(R.id.change_pwd_btn).performClick();
		assertTrue(dialogText().contains(change.getString(R.string.change_pwd_errer4)));
		type(change, R.id.new_pwd_ed, "newpass2");
		change.findViewById(R.id.change_pwd_btn).performClick();
		assertTrue(dialogText().contains(change.getString(R.string.change_pwd_errer3)));
		assertEquals(PASSWORD, user.password);

		// After a code log-in the first change asks for no old password: the kept (encrypted) one is sent.
		AppPrefs.putString("jkey_user_password", CipherUtil.encrypt(user.password, AppConfig.cipherKey));
		AppPrefs.putBoolean("JKEY_FRIST_UPDATEPWD", true);
		Activity first = open(CzChangePasswordActivity.class);
		// The old-password field is hidden on this first change.
		assertFalse(first.findViewById(R.id.old_pwd_ed).isShown());
		type(first, R.id.new_pwd_ed, "newpass1");
		type(first, R.id.new_pwdtwo_ed, "newpass1");
		first.findViewById(R.id.change_pwd_btn).performClick();
		assertTrue(idleUntil(first::isFinishing, 10));
		assertEquals("newpass1", user.password);
	}

	@Test
	public void changeBoundPhone() {
		Activity change = open(CzChangePhoneActivity.class);
		type(change, R.id.reg_phonenum, NEW_PHONE);
		assertTrue(idleUntil(() -> "验证码已发送".equals(toast()), 10));
		type(change, R.id.reg_code, AccountEndpoints.sentCodes.get(NEW_PHONE));
		assertTrue(idleUntil(change::isFinishing, 10));
		assertEquals("手机号绑定成功", toast());
		assertEquals(NEW_PHONE, user.phone);
		// The new number is also saved in the phone number preference.
		assertEquals(NEW_PHONE, AppPrefs.getString("PREFS_PHONE_NUMBER"));
	}

	@Test
	public void changePhoneRules() {
		// The new number is registered to another user, so binding it must be refused.
		server.addUser(NEW_PHONE, "theirs88");
		Activity change = open(CzChangePhoneActivity.class);
		// Submitting with nothing filled in gives bind_phone_error1.
		change.findViewById(R.id.cz_regiser_btn).performClick();
		assertTrue(dialogText().contains(change.getString(R.string.bind_phone_error1)));
		// A seven-digit number is refused before any code is sent.
		type(change, R.id.reg_phonenum, "1390000");
		change.findViewById(R.id.get_code).performClick();
		assertTrue(dialogText().contains(change.getString(R.string.intput_phone_errer3)));
		type(change, R.id.reg_phonenum, NEW_PHONE);
		// A full number triggers a server check, and that check reports it already bound.
		assertTrue(idleUntil(() -> dialogText().contains("该手机号已被绑定"), 10));

		String free = "13900000003";
		type(change, R.id.reg_phonenum, free);
		assertTrue(idleUntil(() -> AccountEndpoints.sentCodes.containsKey(free), 10));
		// A three-digit code is refused locally with bind_phone_error2. A full wrong code is then
		// refused by the server.
		type(change, R.id.reg_code, "123");
		change.findViewById(R.id.cz_regiser_btn).performClick();
		assertTrue(dialogText().contains(change.getString(R.string.bind_phone_error2)));
		type(change, R.id.reg_code, wrong(AccountEndpoints.sentCodes.get(free)));
		assertTrue(idleUntil(() -> dialogText().contains("验证码错误或已过期"), 10));
		// After every refusal the user keeps the original phone.
		assertEquals(PHONE, user.phone);
	}
}
