/*
 * Checks that the QR scanner binds a MiFi device to the logged-in user when the camera delivers a
 * frame holding a device code, and that it refuses codes that are not devices or that name a
 * device another user has bound. setUp logs a user in on ApiServer and grants the camera
 * permission. showToCamera drives the preview surface callbacks so the scanner has a camera, then
 * pushes one NV21 frame built by frame() through that camera's preview callback. Each test then
 * waits for the scanner to finish or show a toast, and reads the user's device list as the server
 * keeps it.
 */
package com.ralronia.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetec.zbar.CzCaptureActivity;
import com.dorlevel.me.CzMeMifiActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.MifiEndpoints;
import com.ralronia.stub.StandIns;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Binding a MiFi by scanning its QR code with the camera: the frame is decoded and the bind goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class MifiScanTest {

	/**
	 * Server-side user whose devices list a successful bind fills; the tests read it to prove the
	 * bind reached the server, not just the screen.
	 */
	private ApiServer.User user;

	@Before
	public void setUp() {
		user = MifiTestSupport.logIn(StandIns.start());
		// Granted before any screen opens, so the scanner finds the camera permission already
		// held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	/** The system shows the preview surface, then the camera delivers a frame that shows the QR code. */
	private static void showToCamera(CzCaptureActivity scanner, String qrText) throws Exception {
		AppLauncher.idle(1);
		// The preview SurfaceView is the first child of the capture_preview container.
		SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(R.id.capture_preview)).getChildAt(0);
		// The holder below hands this Surface, built on a SurfaceTexture with texture name 0, to
		// whoever asks the holder for its surface.
		Surface surface = new Surface(new SurfaceTexture(0));
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return surface;
			}
		};
		// Each callback the scanner registered on the preview's holder gets created and then
		// changed, in the order a real surface goes through; after this the scanner has a camera
		// that getCamera can return.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			// Format 0, width 720, height 1280.
			callback.surfaceChanged(holder, 0, 720, 1280);
		}
		Camera camera = CzCaptureActivity.getCamera(scanner);
		// The frame is built at the camera's own preview size, so its byte count matches what the
		// preview callback expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(qrText, size.width, size.height));
	}

	/** An NV21 frame, white, with the QR code in the middle. */
	private static byte[] frame(String text, int w, int h) throws Exception {
		// The code takes a third of the shorter side: for a 1280x720 preview, side = 720 / 3 =
		// 240, so the code is 240x240 pixels.
		int side = Math.min(w, h) / 3;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 is a full-size luma plane of w*h bytes followed by interleaved chroma of w*h/2
		// bytes; for 1280x720 that is 921600 + 460800 = 1382400 bytes.
		byte[] data = new byte[w * h * 3 / 2];
		Arrays.fill(data, (byte) 255);
		// Chroma 128 means no colour, so with luma 255 the whole frame is white.
		Arrays.fill(data, w * h, data.length, (byte) 128);
		// Centred: for 1280x720 with side 240, left = (1280 - 240) / 2 = 520 and top = (720 - 240)
		// / 2 = 240.
		int left = (w - side) / 2, top = (h - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// Set bits are the dark modules; each becomes luma 0 at row top + y, column left +
				// x, leaving chroma untouched.
				if (qr.get(x, y)) {
					data[(top + y) * w + left + x] = 0;
				}
			}
		}
		return data;
	}

	@Test
	public void scanningADeviceCodeBindsItAndListsIt() throws Exception {
		// The device list screen is opened first, so the scanner's result can be handed back to it
		// further down.
		CzMeMifiActivity myDevices = MifiTestSupport.open(CzMeMifiActivity.class, new Intent(RuntimeEnvironment.getApplication(), CzMeMifiActivity.class));
		ListView list = myDevices.findViewById(R.id.my_mifi_list);
		AppLauncher.idle(1);
		myDevices.findViewById(R.id.mifi_bind_btn).performClick();
		// Robolectric records the intent the bind button starts but does not start it, so the
		// scanner is opened from that intent by hand.
		Intent scan = shadowOf(myDevices).getNextStartedActivity();
		CzCaptureActivity scanner = MifiTestSupport.open(CzCaptureActivity.class, scan);

		// The device id rides in the code's devid query parameter.
		showToCamera(scanner, "http://qr.example/mifi?devid=" + MifiEndpoints.DEVICE_RENT);
		assertTrue(AppLauncher.idleUntil(scanner::isFinishing, 10));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// The scanner reports RESULT_OK to the screen that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		// Exactly one device is bound on the server, the one from the code.
		assertEquals(Arrays.asList(MifiEndpoints.DEVICE_RENT), user.devices);

		// Hands the scanner's result to the device list as the system would; the list then
		// refreshes from the server to one row.
		shadowOf(myDevices).receiveResult(scan, Activity.RESULT_OK, null);
		assertTrue(AppLauncher.idleUntil(() -> list.getCount() == 1, 10));
		// row() lays the list out at 720x1280 so that row 0 has a view to read.
		assertEquals(MifiEndpoints.DEVICE_RENT,
				((TextView) MifiTestSupport.row(list, 0).findViewById(R.id.mifi_id_tv)).getText().toString());
	}

	@Test
	public void scanningGoesOnWhenTheUserComesBackToTheScreen() throws Exception {
		// Opened with no captureType extra, unlike the refusal test below.
		ActivityController<CzCaptureActivity> controller = Robolectric.buildActivity(CzCaptureActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CzCaptureActivity.class)).setup();
		// A full leave-and-return cycle before the surface appears; the bind must still go through
		// afterwards.
		controller.pause().stop().restart().resume();
		showToCamera(controller.get(), "http://qr.example/mifi?devid=" + MifiEndpoints.DEVICE_RENT);
		assertTrue(AppLauncher.idleUntil(controller.get()::isFinishing, 10));
		assertEquals(Arrays.asList(MifiEndpoints.DEVICE_RENT), user.devices);
	}

	@Test
	public void aCodeThatIsNoDeviceIsRefusedAndScanningGoesOn() throws Exception {
		// captureType bindMifi marks the scan as a device bind.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CzCaptureActivity.class).putExtra("captureType", "bindMifi");
		CzCaptureActivity scanner = MifiTestSupport.open(CzCaptureActivity.class, intent);
		// A code with no devid parameter.
		showToCamera(scanner, "http://shop.example/item=1234");
		assertTrue(AppLauncher.idleUntil(() -> "无效的设备二维码".equals(ShadowToast.getTextOfLatestToast()), 10));
		// A refused code leaves the scanner open and shows the raw text it read.
		assertFalse(scanner.isFinishing());
		assertEquals("http://shop.example/item=1234", ((TextView) scanner.findViewById(R.id.capture_scan_result)).getText().toString());
		assertTrue(user.devices.isEmpty());

		// Scanning again reads the next frame: a device bound to someone else is refused too.
		ApiServer.get().addUser("13900139000", "pwd12345").devices.add(MifiEndpoints.DEVICE_SOLD);
		// The restart button resumes reading; the camera is the same one, so the next frame goes
		// straight to its preview callback without the surface callbacks again.
		scanner.findViewById(R.id.capture_restart_scan).performClick();
		// This frame holds the bare id of the device that the other user just bound.
		shadowOf(CzCaptureActivity.getCamera(scanner)).invokePreviewCallback(frame(MifiEndpoints.DEVICE_SOLD,
				CzCaptureActivity.getCamera(scanner).getParameters().getPreviewSize().width,
				CzCaptureActivity.getCamera(scanner).getParameters().getPreviewSize().height));
		assertTrue(AppLauncher.idleUntil(() -> "该设备已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()), 10));
		// The refusal added nothing to this user's devices.
		assertTrue(user.devices.isEmpty());
	}
}
