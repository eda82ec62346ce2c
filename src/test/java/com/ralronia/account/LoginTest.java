package com.ralronia.account;

import static com.ralronia.AppLauncher.idleUntil;
import static com.ralronia.account.AccountTestSupport.PASSWORD;
import static com.ralronia.account.AccountTestSupport.PHONE;
import static com.ralronia.account.AccountTestSupport.called;
import static com.ralronia.account.AccountTestSupport.open;
import static com.ralronia.account.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dorlevel.start.CzLoginActivity;
import com.dorlevel.widgets.CzVerifyDialog;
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
import org.robolectric.shadows.ShadowDialog;

/** Log-in by SMS code (sign-up for a new phone, the slider puzzle) and by password, with their rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private ApiServer server;

	@Before
	public void setUp() {
		server = StandIns.start();
	}

	/**
	 * setText fires the field's text watchers as typing would, so typing the phone can start a
	 * code request.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types the phone (which asks for a code at its 11th digit) and waits for the code. */
	private static void requestCode(Activity login) {
		type(login, R.id.login_phone_ed, PHONE);
		assertTrue(idleUntil(() -> "验证码已发送".equals(toast()), 10));
	}

	private static void submit(Activity login) {
		login.findViewById(R.id.login_sumit_btn).performClick();
	}

	@Test
	public void codeLoginSignsUpANewPhone() {
		Activity login = open(CzLoginActivity.class);
		requestCode(login);
		type(login, R.id.login_code_ed, AccountEndpoints.sentCodes.get(PHONE));
		submit(login);
		// The screen finishes only on a successful log-in.
		assertTrue(idleUntil(login::isFinishing, 10));
		assertEquals(login.getString(R.string.lgoin_success_promt), toast());
		// The phone had no user before, so this record was made by the code log-in.
		ApiServer.User user = server.userByPhone(PHONE);
		assertNotNull(user);
		assertEquals(user.uid, AppPrefs.getString("jkey_user_id"));
		assertEquals(PHONE, AppPrefs.getString("PREFS_PHONE_NUMBER"));
		assertTrue(CzUtil.isLoggedIn());
	}

	@Test
	public void retypingThePhoneDuringTheCountdownAsksForNoNewCode() {
		Activity login = open(CzLoginActivity.class);
		requestCode(login);
		// Drops to ten digits and back to eleven while the countdown from the first request runs.
		type(login, R.id.login_phone_ed, PHONE.substring(1));
		type(login, R.id.login_phone_ed, PHONE);
		// Two pauses give about two seconds in which a second request could reach the server.
		AccountTestSupport.pause();
		AccountTestSupport.pause();
		// Exactly one code request is logged, and the get code text is still not clickable, so the
		// countdown is still running.
		assertEquals(1, ApiServer.get().log.stream().filter(c -> c.startsWith("/flowapp3/verifycode ")).count());
		assertFalse(login.findViewById(R.id.get_code_tv).isClickable());
	}

	@Test
	public void wrongOrSpentCodeIsRefusedWithTheServersReason() {
		Activity login = open(CzLoginActivity.class);
		requestCode(login);
		String code = AccountEndpoints.sentCodes.get(PHONE);
		// Any code but the sent one: "0000", or "1111" if "0000" was sent.
		type(login, R.id.login_code_ed, code.equals("0000") ? "1111" : "0000");
		submit(login);
		assertTrue(idleUntil(() -> "验证码错误或已过期".equals(toast()), 10));
		assertFalse(login.isFinishing());
		assertFalse(CzUtil.isLoggedIn());

		// The right code still logs in after a wrong try.
		type(login, R.id.login_code_ed, code);
		submit(login);
		assertTrue(idleUntil(login::isFinishing, 10));
		// Signs out and opens a fresh log-in screen; the spent code is then submitted without
		// asking for a new one, and it is refused.
		CzUtil.clearUserSession(login);
		Activity again = open(CzLoginActivity.class);
		submitOldCode(again, code);
		assertTrue(idleUntil(() -> "验证码错误或已过期".equals(toast()), 10));
		assertFalse(CzUtil.isLoggedIn());
	}

	/** Taps the switch between code and password log-in. */
	private static void switchMode(Activity login) {
		AccountTestSupport.pause();
		login.findViewById(R.id.user_login_type_tv).performClick();
	}

	/** Submits a code without asking for a new one (the phone typed in password mode asks for none). */
	private static void submitOldCode(Activity login, String code) {
		// The phone is typed in password mode so that no new code is requested and the old one
		// stays the last sent.
		switchMode(login);
		type(login, R.id.login_phone_ed, PHONE);
		switchMode(login);
		type(login, R.id.login_code_ed, code);
		submit(login);
	}

	@Test
	public void sliderPuzzleIsAskedAfterTheLimit() {
		// Puts the phone at the attempt limit, so a code request shows the slider puzzle first.
		AccountEndpoints.attempts.put(PHONE, AccountEndpoints.LIMIT);
		Activity login = open(CzLoginActivity.class);
		type(login, R.id.login_phone_ed, PHONE);
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CzVerifyDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 10));
		CzVerifyDialog puzzle = (CzVerifyDialog) ShadowDialog.getLatestDialog();
		// No code is sent until the puzzle is solved.
		assertFalse(AccountEndpoints.sentCodes.containsKey(PHONE));

		// The piece left at the start misses the gap; sliding it along finds it.
		AppLauncher.idle(1);
		View picture = puzzle.czVerifyImg;
		// Draws the picture once into a bitmap of its own size, as a Robolectric test does not
		// draw views by itself.
		picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)));
		SeekBar slider = puzzle.slider;
		View ok = puzzle.findViewById(R.id.verify_ok_img);
		// onStopTrackingTouch is called directly, as a finger release would call it.
		slider.setProgress(0);
		puzzle.onStopTrackingTouch(slider);
		assertEquals("验证失败,请重新验证", toast());
		// Tries each position from 1 to the slider's maximum and stops at the first one that shows
		// the ok image.
		for (int p = 1; p <= slider.getMax() && ok.getVisibility() != View.VISIBLE; p++) {
			slider.setProgress(p);
			puzzle.onStopTrackingTouch(slider);
		}
		assertEquals(View.VISIBLE, ok.getVisibility());
		// Solving the puzzle sends the code and closes the dialog.
		assertTrue(idleUntil(() -> "验证码已发送".equals(toast()), 10));
		assertFalse(puzzle.isShowing());
		assertNotNull(AccountEndpoints.sentCodes.get(PHONE));
	}

	@Test
	public void passwordLogin() {
		// A user with this password exists before the log-in.
		server.addUser(PHONE, PASSWORD);
		Activity login = open(CzLoginActivity.class);
		switchMode(login);
		type(login, R.id.login_phone_ed, PHONE);
		type(login, R.id.login_pwd_ed, PASSWORD);
		submit(login);
		assertTrue(idleUntil(login::isFinishing, 10));
		assertEquals(server.userByPhone(PHONE).uid, AppPrefs.getString("jkey_user_id"));
		// The password is stored encrypted with AppConfig.cipherKey, not as typed.
		assertEquals(CipherUtil.encrypt(PASSWORD, AppConfig.cipherKey), AppPrefs.getString("jkey_user_password"));
		assertTrue(CzUtil.isLoggedIn());
	}

	@Test
	public void passwordLoginRules() {
		server.addUser(PHONE, PASSWORD);
		Activity login = open(CzLoginActivity.class);
		switchMode(login);
		// Seven digits are refused with intput_phone_errer3, read right after the tap without
		// running the looper.
		type(login, R.id.login_phone_ed, "1380000");
		submit(login);
		assertEquals(login.getString(R.string.intput_phone_errer3), toast());
		type(login, R.id.login_phone_ed, PHONE);
		submit(login);
		// With no password typed, the tap draws login_errer_promt1.
		assertTrue(idleUntil(() -> login.getString(R.string.login_errer_promt1).equals(toast()), 10));
		// A five-character password draws login_errer_promt2.
		type(login, R.id.login_pwd_ed, "12345");
		submit(login);
		assertTrue(idleUntil(() -> login.getString(R.string.login_errer_promt2).equals(toast()), 10));
		// A well-formed wrong password is refused with the server's reason text.
		type(login, R.id.login_pwd_ed, "wrong123");
		submit(login);
		assertTrue(idleUntil(() -> "账号或密码错误".equals(toast()), 10));
		assertFalse(login.isFinishing());
		assertFalse(CzUtil.isLoggedIn());
		// The log-in endpoint was answered at least once, so the last refusal came from the
		// server.
		assertTrue(called("/flowapp3/login"));
	}
}
