/*
 * Checks the pay-password screens against the payment endpoints' stored passwords. A new password
 * is set through an SMS code screen, and changing one goes through the old-password check. The
 * refusals are also covered: a wrong code, a too-simple entry, mismatched entries, and a set with
 * no verified code. Each test reads PaymentEndpoints.sentCodes and payPasswords directly to check
 * what the server holds.
 */
package com.ralronia.pay;

import static com.ralronia.AppLauncher.idleUntil;
import static com.ralronia.pay.PaymentTestSupport.PHONE;
import static com.ralronia.pay.PaymentTestSupport.dialogText;
import static com.ralronia.pay.PaymentTestSupport.finished;
import static com.ralronia.pay.PaymentTestSupport.login;
import static com.ralronia.pay.PaymentTestSupport.openNext;
import static com.ralronia.pay.PaymentTestSupport.tapKeypad;
import static com.ralronia.pay.PaymentTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevel.set.CzOldPayPwdCheckActivity;
import com.dorlevel.set.CzPayPwdAdminActivity;
import com.dorlevel.set.CzPayPwdUpdateActivity;
import com.dorlevel.set.CzPaySetPasswordActivity;
import com.gl.app.Md5Util;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.PaymentEndpoints;
import com.ralronia.stub.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay password: set after an SMS code, changed after the old one, and the rules on the way. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

	private ApiServer.User user;

	@Before
	public void setUp() {
		StandIns.start();
		// Logs in with an empty wallet; only the phone and uid matter to these tests.
		user = login(0);
	}

	private Activity openAdmin() {
		return AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CzPayPwdAdminActivity.class));
	}

	@Test
	public void setPayPasswordAfterSmsCode() {
		openAdmin().findViewById(R.id.set_paypwd_layout).performClick();
		Activity sms = openNext();
		TextView info = sms.findViewById(R.id.paypwd_sms_info);
		// The notice only appears once the app has learned that the user has no pay password yet.
		assertTrue(idleUntil(() -> info.getText().toString().startsWith("您当前还未设置支付密码"), 10));
		sms.findViewById(R.id.get_code).performClick();
		assertTrue(idleUntil(() -> toastIs("验证码已发送，请注意查收"), 10));
		((EditText) sms.findViewById(R.id.paypwd_code_ed)).setText(PaymentEndpoints.sentCodes.get(PHONE));
		// Setting the code text is enough to trigger the check, with no submit tap; success is
		// seen as the SMS screen finishing.
		assertTrue(idleUntil(() -> finished(sms), 10));

		Activity set = openNext();
		assertEquals(CzPaySetPasswordActivity.class, set.getClass());
		// The first entry is the new password and the second is the confirmation; both must match
		// before anything is sent.
		tapKeypad(set, "135790");
		tapKeypad(set, "135790");
		assertTrue(idleUntil(() -> toastIs("支付密码设置成功"), 10));
		// The server keeps the MD5 of the digits, not the digits, so the expected value is hashed
		// the same way.
		assertEquals(Md5Util.md5("135790"), PaymentEndpoints.payPasswords.get(user.uid));
		assertTrue(idleUntil(() -> finished(set), 5));
	}

	@Test
	public void setRefusesWrongCodeSimpleOrUnequalPasswordsAndUnverifiedPhone() {
		openAdmin().findViewById(R.id.set_paypwd_layout).performClick();
		Activity sms = openNext();
		sms.findViewById(R.id.get_code).performClick();
		assertTrue(idleUntil(() -> PaymentEndpoints.sentCodes.containsKey(PHONE), 10));
		// Picks a code that cannot match the one sent: if the server sent "0000", "1111" is typed,
		// otherwise "0000".
		String wrong = PaymentEndpoints.sentCodes.get(PHONE).equals("0000") ? "1111" : "0000";
		((EditText) sms.findViewById(R.id.paypwd_code_ed)).setText(wrong);
		assertTrue(idleUntil(() -> dialogText().contains("验证码错误"), 10));
		// A refused code must not move on to the set screen.
		assertNull(AppLauncher.nextStartedActivity());

		// Opening the set screen directly skips the SMS check, so later the server has no verified
		// code for this phone.
		Activity set = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), CzPaySetPasswordActivity.class));
		// The run 123456 is refused on its first entry with the paypwd_set_promt dialog, before
		// any confirmation is asked.
		tapKeypad(set, "123456");
		assertTrue(dialogText().contains(set.getString(R.string.paypwd_set_promt)));
		tapKeypad(set, "135790");
		tapKeypad(set, "135791");
		TextView prompt = set.findViewById(R.id.pay_password_promt);
		// Two different entries (135790, then 135791) leave the screen showing the
		// paypwd_set_promt2 text.
		assertEquals(set.getString(R.string.paypwd_set_promt2), prompt.getText().toString());
		// Without a checked SMS code the server keeps no password.
		tapKeypad(set, "135790");
		tapKeypad(set, "135790");
		assertTrue(idleUntil(() -> dialogText().contains("请先验证手机验证码"), 10));
		// Nothing is stored for the uid, so the refusal came from the server and not only from the
		// screen.
		assertNull(PaymentEndpoints.payPasswords.get(user.uid));
	}

	@Test
	public void changePayPasswordAfterTheOldOne() {
		// Seeds the server with the old password's MD5 directly, without going through the set
		// flow.
		PaymentTestSupport.setPayPassword(user, "135790");
		openAdmin().findViewById(R.id.update_paypwd_layout).performClick();
		Activity check = openNext();
		assertEquals(CzOldPayPwdCheckActivity.class, check.getClass());
		tapKeypad(check, "246801");
		// dialogText joins the dialog's texts with "|", so this matches the title and the message
		// as they stand next to each other.
		assertTrue(idleUntil(() -> dialogText().contains("密码错误|支付密码错误，请重新输入"), 10));
		tapKeypad(check, "135790");
		assertTrue(idleUntil(() -> finished(check), 10));

		Activity update = openNext();
		assertEquals(CzPayPwdUpdateActivity.class, update.getClass());
		tapKeypad(update, "864209");
		tapKeypad(update, "864209");
		assertTrue(idleUntil(() -> toastIs("支付密码修改成功"), 10));
		assertEquals(Md5Util.md5("864209"), PaymentEndpoints.payPasswords.get(user.uid));
	}
}
