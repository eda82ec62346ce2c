package com.ralronia.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dorlevel.html.CzWebViewActivity;
import com.gl.app.LogUploader;
import com.ralronia.AppLauncher;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.MailServer;
import com.ralronia.stub.MifiDevice;
import com.ralronia.stub.MifiEndpoints;
import com.ralronia.stub.StandIns;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The MiFi calls of the app's web pages: the page asks through an app link and gets the device's answer in its callback. */
@RunWith(RobolectricTestRunner.class)
public class MifiWebBridgeTest {

	private ApiServer server;
	private WebView page;
	private ShadowWebView shadowPage;

	@Before
	public void setUp() {
		server = StandIns.start();
		MifiTestSupport.logIn(server).devices.add(MifiEndpoints.DEVICE_RENT);
		// Removed so that the log test starts with no zip and can see the first log call create
		// one.
		new File(LogUploader.zipPath).delete();
		CzWebViewActivity web = MifiTestSupport.open(CzWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CzWebViewActivity.class).putExtra("AboutBusiness", new String[] {"随行WiFi", "", server.url() + "/files/mifi.html"}));
		page = (WebView) web.getWebView().getView();
		shadowPage = shadowOf(page);
	}

	/** The page follows an app link; returns the script the app answers with. */
	private String call(String query) {
		// The reply counts as arrived only once the last loaded URL differs from this one.
		String before = shadowPage.getLastLoadedUrl();
		// Called directly, as the WebView would call it when the page follows the link.
		shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, "fourgadspace://action?" + query);
		assertTrue(AppLauncher.idleUntil(() -> !shadowPage.getLastLoadedUrl().equals(before), 10));
		return shadowPage.getLastLoadedUrl();
	}

	@Test
	public void pageReadsStatusAndSetsThePasswordOfItsDevice() throws Exception {
		// A quote and a backslash, which must be escaped both in JSON and inside the single-quoted
		// script string.
		MifiDevice.get().wifiPassword = "Tom's \\key";
		String status = call("action=getmsg&callback=onMsg&deviceid=" + MifiEndpoints.DEVICE_RENT);
		assertTrue(status, status.startsWith("javascript:onMsg('{") && status.contains("\"device\":\"" + MifiEndpoints.DEVICE_RENT + "\""));
		// The callback's argument is the device's reply as sent, quote and backslash too.
		String argument = (String) new JSONTokener(status.substring("javascript:onMsg(".length(), status.length() - 1)).nextValue();
		assertEquals("Tom's \\key", new JSONObject(argument).getJSONObject("data").getString("wifipwd"));

		// Uri.encode keeps the quote and the backslash intact in the query.
		String set = call("action=setpwd&callback=onPwd&newPwd=" + Uri.encode("web\"Jane\\99") + "&deviceid=" + MifiEndpoints.DEVICE_RENT);
		assertTrue(set, set.startsWith("javascript:onPwd('{") && set.contains("\"code\":200"));
		assertEquals("web\"Jane\\99", MifiDevice.get().wifiPassword);

		// Another device than the page's is not asked.
		assertEquals("javascript:onPwd('{\"msg\":\"ERROR\", \"code\":-998}')",
				call("action=setpwd&callback=onPwd&newPwd=other999&deviceid=" + MifiEndpoints.DEVICE_SOLD));
		// The refused call left the password that was set just before.
		assertEquals("web\"Jane\\99", MifiDevice.get().wifiPassword);
		// The device's password it reported goes to no log.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("Tom"));
		}
	}

	@Test
	public void pageCollectsTheLogsThenMailsThem() {
		// The first log call answers code 200 and leaves a zip at zipPath; the second answers code
		// 0, and by then exactly one mail has arrived.
		assertEquals("javascript:onLog('{\"msg\":\"ERROR\", \"code\":200}')", call("action=log&callback=onLog"));
		assertTrue(new File(LogUploader.zipPath).exists());
		assertEquals("javascript:onLog('{\"msg\":\"ERROR\", \"code\":0}')", call("action=log&callback=onLog"));
		assertEquals(1, MailServer.get().getReceivedMessages().length);
	}
}
