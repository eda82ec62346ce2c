/*
 * Walks through the MiFi problem report from CzMifiFeedbackActivity. The screen fetches the
 * device's syslog, zips it, mails the zip, uploads it, and files a report that names the uploaded
 * file. The first test checks the report, the upload, the mail and the removed zip against the
 * ApiServer and MailServer. The second takes the MifiDevice out of range so that no logs arrive,
 * and expects no report and a route to customer service. setUp deletes the zip at
 * LogUploader.zipPath so a file left by an earlier run cannot satisfy the check that the zip is
 * removed.
 */
package com.ralronia.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevel.me.CzContactUsActivity;
import com.dorlevel.mifi.CzMifiFeedbackActivity;
import com.gl.app.LogUploader;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.MailServer;
import com.ralronia.stub.MifiDevice;
import com.ralronia.stub.MifiEndpoints;
import com.ralronia.stub.StandIns;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reporting a MiFi problem: the device's logs are fetched, zipped, mailed and uploaded, then the report is sent. */
@RunWith(RobolectricTestRunner.class)
public class MifiFeedbackTest {

	private ApiServer server;
	private ApiServer.User user;

	@Before
	public void setUp() {
		server = StandIns.start();
		user = MifiTestSupport.logIn(server);
		// The report is filed for this device, which is the id the submit helper passes as mifiId.
		user.devices.add(MifiEndpoints.DEVICE_RENT);
		new File(LogUploader.zipPath).delete();
	}

	/** The feedback screen as the manage screen's shortcut opens it, with a problem described and submitted. */
	private CzMifiFeedbackActivity submit(String description) {
		CzMifiFeedbackActivity screen = MifiTestSupport.open(CzMifiFeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CzMifiFeedbackActivity.class).putExtra("mifiId", MifiEndpoints.DEVICE_RENT));
		// Selects the second problem type, which is the category checked later in the stored
		// report.
		screen.findViewById(R.id.mifi_feedback_type2).performClick();
		((EditText) screen.findViewById(R.id.mifi_fault_ed)).setText(description);
		// Submitted through tap, because the submit button is guarded against double taps.
		tap(screen.findViewById(R.id.mifi_feedback_sumit));
		return screen;
	}

	/** A tap on a button that takes two taps within 0.5 s for one double tap. */
	private static void tap(View button) {
		try {
			// 600 ms is longer than the 0.5 s double-tap window, so this click counts even right
			// after a previous tap on a guarded button.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		button.performClick();
	}

	private static boolean dialogSays(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null ? null : dialog.findViewById(R.id.mifi_feedback_dialog_tv);
		// Returns false when no dialog has been shown, when the latest one has no feedback message
		// view or is no longer showing, or when its text differs.
		return message != null && dialog.isShowing() && text.equals(message.getText().toString());
	}

	/**
	 * Collects entry names, including directory entries such as syslog/, and sorts them in natural
	 * order. The result then compares equal no matter what order the entries were zipped in.
	 */
	private static List<String> zipEntries(InputStream in) throws Exception {
		List<String> names = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
				names.add(e.getName());
			}
		}
		names.sort(null);
		return names;
	}

	@Test
	public void problemReportCarriesTheDevicesLogs() throws Exception {
		CzMifiFeedbackActivity screen = submit("晚上经常断线");
		// Allows 15 seconds, because fetching, zipping, mailing and uploading all finish before
		// this dialog appears.
		assertTrue(AppLauncher.idleUntil(() -> dialogSays("提交成功，感谢您的反馈！"), 15));
		// Sized from the screen, also when the app was brought back straight to this screen.
		DisplayMetrics display = screen.getResources().getDisplayMetrics();
		WindowManager.LayoutParams size = ShadowDialog.getLatestDialog().getWindow().getAttributes();
		// The cast truncates, so a 480x800 display gives a 384x480 dialog.
		assertEquals((int) (display.widthPixels * 0.8), size.width);
		assertEquals((int) (display.heightPixels * 0.6), size.height);
		List<String> logs = Arrays.asList("syslog/", "syslog/messages.log", "syslog/wifi.log");

		// The first report filed for this user. The last path segment of its logfile URL is the
		// name the server stored the upload under.
		JSONObject report = MifiEndpoints.reports(user.uid).get(0);
		assertEquals("网速慢", report.getString("category"));
		assertEquals("晚上经常断线", report.getString("detail"));
		String logfile = report.getString("logfile");
		// The uploaded zip must hold the same three entries as the mailed one.
		assertEquals(logs, zipEntries(new ByteArrayInputStream(server.file(logfile.substring(logfile.lastIndexOf('/') + 1)))));

		// Waits up to 10000 ms for one message to arrive.
		assertTrue(MailServer.get().waitForIncomingEmail(10000, 1));
		MimeMessage mail = MailServer.get().getReceivedMessages()[0];
		assertTrue(mail.getSubject().startsWith(user.phone + "Mifi日志"));
		// The zip is body part 0 of the multipart mail.
		Part attachment = ((Multipart) mail.getContent()).getBodyPart(0);
		assertEquals("zipMifiLog.zip", attachment.getFileName());
		assertEquals(logs, zipEntries(attachment.getInputStream()));
		// The local zip is deleted after sending, which the delete in setUp makes observable.
		assertTrue(AppLauncher.idleUntil(() -> !new File(LogUploader.zipPath).exists(), 5));

		tap(ShadowDialog.getLatestDialog().findViewById(R.id.mifi_feedback_dialog_sumit));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noLogsFromTheDeviceOffersCustomerService() {
		// With no reply from the device there are no logs, so nothing is uploaded or filed.
		MifiDevice.get().inRange = false;
		CzMifiFeedbackActivity screen = submit("连不上");
		assertTrue(AppLauncher.idleUntil(() -> dialogSays("反馈提交失败，请联系客服处理"), 15));
		assertTrue(MifiEndpoints.reports(user.uid).isEmpty());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.mifi_feedback_dialog_sumit));
		// On this failure the dialog's button opens CzContactUsActivity instead of closing the
		// screen.
		assertEquals(CzContactUsActivity.class.getName(), AppLauncher.nextStartedActivity().getComponent().getClassName());
	}
}
