/*
 * Exercises the app's network layer against the ApiServer that setUp gets from StandIns.start():
 * signed requests made through the home screen's sign tile, a direct ApiClient call with an empty
 * parameter table, and multipart uploads through FileUploader. Replies from these asynchronous
 * calls arrive on a main-looper handler that copies each Message into replies. Each test polls
 * AppLauncher.idleUntil until that list grows, then reads the entries by index in the order the
 * calls were made. The first test also checks that a refused or unreachable request leaves the
 * user's integral at zero.
 */
package com.ralronia.app;

import static com.ralronia.app.HomeScreenTest.dialogText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorlevel.netPhone.MainActivity;
import com.gl.app.ApiClient;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.FileUploader;
import com.gl.app.NetworkClient;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.StandIns;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network path's rules: the signature, a failed connection, an empty parameter table, the upload. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private ApiServer server;
	/**
	 * Only the handler fills this list. Index 0, 1 and 2 follow the order of the requests, because
	 * each test waits for one reply before it starts the next call.
	 */
	private final List<Message> replies = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The Looper recycles the delivered Message once handleMessage returns, so a copy is
			// kept. Its Bundle is set on it again so the reply's strings can still be read later.
			Message copy = Message.obtain(msg);
			copy.setData(msg.getData());
			replies.add(copy);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = StandIns.start();
	}

	@Test
	public void aWrongSecretOrNoConnectionShowsTheRefusal() {
		// The user record is read again after each click. Its integral staying at 0 shows that
		// neither failed sign-in credited anything.
		ApiServer.User user = AppTestSupport.login(server);
		MainActivity main = AppTestSupport.openMain(server);
		// The phone signs with a password the server does not know for this user.
		AppPrefs.putString("jkey_user_password", "not-" + AppTestSupport.PASSWORD);
		main.findViewById(R.id.index_sign_rl).performClick();
		assertTrue(AppLauncher.idleUntil(() -> dialogText().contains("签名错误"), 10));
		assertEquals(0, user.integral);

		AppPrefs.putString("jkey_user_password", AppTestSupport.PASSWORD);
		// Port 1 on the loopback address refuses the connection, so the second click fails before
		// any server sees it. The correct password is put back first, so the connection is the
		// only thing that can cause this failure.
		AppConfig.probeUrl = "http://127.0.0.1:1/";
		main.findViewById(R.id.index_sign_rl).performClick();
		assertTrue(AppLauncher.idleUntil(() -> dialogText().contains("连接服务器失败"), 10));
		assertEquals(0, user.integral);
	}

	@Test
	public void anEmptyParameterTableStillGoesOut() throws Exception {
		// An empty Hashtable still yields a request. The reply carries what 1234 and the endpoint
		// path under flag, and the notification text ends up in the JKEY_NOTIFICATION pref.
		ApiClient.getInstance().notification(new Hashtable<>(), handler);
		assertTrue(AppLauncher.idleUntil(() -> !replies.isEmpty(), 10));
		assertEquals(1234, replies.get(0).what);
		assertEquals("/flowapp3/notification", replies.get(0).getData().getString("flag"));
		assertTrue(AppPrefs.getString("JKEY_NOTIFICATION").contains("系统升级公告"));
	}

	@Test
	public void uploadStoresTheFileAndServesItBack() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
		// ISO-8859-1 maps each char to exactly one byte, so the file holds the bytes 0xFF and
		// 0xD8, a CR LF, and a line starting with two dashes the way a multipart boundary does.
		// Any re-encoding or boundary confusion would break the byte-for-byte round trip below.
		byte[] bytes = "\u00ff\u00d8 picture bytes\r\n--not a boundary".getBytes(StandardCharsets.ISO_8859_1);
		Files.write(file.toPath(), bytes);
		Map<String, File> files = new HashMap<>();
		files.put("file", file);
		FileUploader.upload(RuntimeEnvironment.getApplication(), "/file/upload", null, files, handler);
		assertTrue(AppLauncher.idleUntil(() -> !replies.isEmpty(), 10));
		assertEquals(FileUploader.successCode, replies.get(0).what);
		// The success reply names the stored file's URL under imgs. Reading that URL back must
		// give identical bytes.
		String url = replies.get(0).getData().getString("imgs");
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(bytes, ApiServer.readAll(in));
		}

		// With an empty file map the reply is failureCode plus a reason string. It is
		// replies.get(1) because the first upload's reply is already in the list.
		FileUploader.upload(RuntimeEnvironment.getApplication(), "/file/upload", null, new HashMap<>(), handler);
		assertTrue(AppLauncher.idleUntil(() -> replies.size() > 1, 10));
		assertEquals(FileUploader.failureCode, replies.get(1).what);
		assertEquals("没有上传文件", replies.get(1).getData().getString("reason"));

		// The network is up but the server cannot be reached: the upload still reports its failure.
		NetworkClient client = NetworkClient.getInstance(RuntimeEnvironment.getApplication());
		// The host is pointed at an unreachable port. The finally block restores server.url(), so
		// a failed assertion does not leave the client from getInstance pointing at port 1.
		client.setCurrentHost("127.0.0.1:1");
		try {
			FileUploader.upload(RuntimeEnvironment.getApplication(), "/file/upload", null, files, handler);
			assertTrue(AppLauncher.idleUntil(() -> replies.size() > 2, 10));
			assertEquals(FileUploader.failureCode, replies.get(2).what);
		} finally {
			client.setCurrentHost(server.url());
		}
	}
}
