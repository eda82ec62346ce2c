/*
 * Tests of the settings screen, the About screen and the download QR code. setUp starts the stub
 * server without logging in, so tests that need a user call login themselves. The settings test
 * stores one rich message to show that logging out clears the store, which is counted through the
 * content provider. The pay-password row leads to log-in, the SMS code screen or the admin screen,
 * depending on the session and on the password stored for the user. The QR test reads the drawn
 * bitmap's pixels and decodes them with ZXing to compare with the download address.
 */
package com.ralronia.account;

import static com.ralronia.AppLauncher.idleUntil;
import static com.ralronia.account.AccountTestSupport.dialogText;
import static com.ralronia.account.AccountTestSupport.login;
import static com.ralronia.account.AccountTestSupport.open;
import static com.ralronia.account.AccountTestSupport.openNext;
import static com.ralronia.account.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.me.CzAboutActivity;
import com.dorlevel.me.CzQrCodeDownloadActivity;
import com.dorlevel.set.CzPayPwdAdminActivity;
import com.dorlevel.set.CzPayPwdSmsCodeActitity;
import com.dorlevel.set.CzSetActivity;
import com.dorlevel.start.CzLoginActivity;
import com.dorlevel.widgets.UpdateDialog;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.Md5Util;
import com.gl.app.RichMessageStore;
import com.gl.app.UserProfile;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.StandIns;
import com.ralronia.stub.AppEndpoints;
import com.ralronia.stub.PaymentEndpoints;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings (auto-update, pay-password entry, log out), About (version, update check) and the download QR code. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		StandIns.start();
		AppConfig.versionName = CzUtil.getVersionName(RuntimeEnvironment.getApplication()); // as the splash screen does
	}

	private static int storedMessages() {
		// Counts rows in the rich_message table through the content provider.
		return RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://" + AppConfig.contentAuthority + "/rich_message"), null, null, null, null).getCount();
	}

	@Test
	public void autoUpdateSwitchAndLogOut() {
		login();
		// A message with only an id and no content items is enough to store one row.
		UserProfile message = new UserProfile();
		message.setMsgId(1);
		ArrayList<Object> group = new ArrayList<>();
		group.add(message);
		group.add(new ArrayList<>());
		ArrayList<ArrayList<Object>> list = new ArrayList<>();
		list.add(group);
		RichMessageStore.saveRichMessages(list, RuntimeEnvironment.getApplication());
		assertEquals(1, storedMessages());

		Activity set = open(CzSetActivity.class);
		CheckBox autoUpdate = set.findViewById(R.id.set_update_cb);
		// Auto-update starts checked. After the click the preference reads false, even with true
		// passed as the default for a missing key.
		assertTrue(autoUpdate.isChecked());
		autoUpdate.performClick();
		assertFalse(AppPrefs.getBooleanOrDefault("jkey_open_autoupdate", true));

		TextView exit = set.findViewById(R.id.set_exit_btn);
		assertEquals(set.getString(R.string.login_out), exit.getText().toString());
		// Logging out ends the session, blanks the saved phone, empties the message store and
		// opens the log-in screen.
		exit.performClick();
		assertFalse(CzUtil.isLoggedIn());
		assertEquals("", AppPrefs.getString("PREFS_PHONE_NUMBER"));
		assertEquals(0, storedMessages());
		assertEquals(CzLoginActivity.class, openNext().getClass());
	}

	@Test
	public void payPasswordEntryByWhetherOneIsSet() {
		Activity set = open(CzSetActivity.class);
		// Without a log-in the row leads to the log-in screen.
		set.findViewById(R.id.paypwd_set_ly).performClick();
		assertEquals(CzLoginActivity.class, openNext().getClass());

		ApiServer.User user = login();
		set.findViewById(R.id.paypwd_set_ly).performClick();
		// Once logged in, the row first asks the server with /paypwd/check. With no pay password
		// stored, the SMS code screen opens.
		assertTrue(idleUntil(() -> AccountTestSupport.called("/paypwd/check"), 10));
		assertEquals(CzPayPwdSmsCodeActitity.class, openNextWithin(set).getClass());

		// Storing the MD5 of a pay password for this user's uid makes the same row open the admin
		// screen.
		PaymentEndpoints.payPasswords.put(user.uid, Md5Util.md5("135790"));
		set.findViewById(R.id.paypwd_set_ly).performClick();
		assertEquals(CzPayPwdAdminActivity.class, openNextWithin(set).getClass());
	}

	/** The next screen, once the app has asked for one. */
	private static Activity openNextWithin(Activity from) {
		// The one-element array lets the lambda keep the activity it found. Once set, later checks
		// stop calling openNext.
		Activity[] next = new Activity[1];
		assertTrue(idleUntil(() -> next[0] != null || (next[0] = openNext()) != null, 10));
		return next[0];
	}

	@Test
	public void aboutShowsVersionAndChecksForUpdates() {
		Activity about = open(CzAboutActivity.class);
		TextView version = about.findViewById(R.id.version_number);
		assertEquals("当前版本：1.0", version.getText().toString());
		// Opening About checks for updates by itself. With no newer release the button says the
		// version is current.
		assertTrue(idleUntil(() -> AccountTestSupport.called("/config/update"), 10));
		AccountTestSupport.pause();
		about.findViewById(R.id.update_new_version).performClick();
		assertEquals("您的1.0版本已是最新版本，无需升级", toast());

		// Publishing a 1.1 release makes a freshly opened About screen show the new-version hint.
		// The button then opens an UpdateDialog with the version and its notes.
		AppEndpoints.release("1.1", "修复已知问题", "manual");
		Activity again = open(CzAboutActivity.class);
		assertTrue(idleUntil(() -> again.findViewById(R.id.update_new_hint).isShown(), 10));
		again.findViewById(R.id.update_new_version).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		assertTrue(dialogText().contains("1.1"));
		assertTrue(dialogText().contains("修复已知问题"));
	}

	@Test
	public void downloadQrCodeHoldsTheDownloadAddress() throws Exception {
		AccountTestSupport.fetchConfig();
		// The address the code must hold comes from the stub's download page.
		String url = AppEndpoints.page("download");
		Activity about = open(CzAboutActivity.class);
		about.findViewById(R.id.scann_qr_code).performClick();
		Activity qr = openNext();
		assertEquals(CzQrCodeDownloadActivity.class, qr.getClass());

		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_down_img)).getDrawable()).getBitmap();
		// Reads every pixel row by row, binarizes them and decodes with TRY_HARDER. The decoded
		// text must equal the download address exactly.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		assertEquals(url, new QRCodeReader().decode(image, hints).getText());
	}
}
