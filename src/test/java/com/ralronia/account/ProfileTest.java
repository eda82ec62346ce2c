/*
 * Tests of the profile screen, which setUp opens after logging in. Name and sex rows open
 * CzUserDataEditorActivity. After a save, the editor starts the profile screen again;
 * backToProfile catches that intent and keeps it in back, so a test can open it and read what it
 * shows. Birthday is set through a date dialog. For the avatar, the camera and gallery intents are
 * answered with ShadowActivity.receiveResult, and the picked picture is passed through the clip
 * screen. The address row opens a web page. Each change is checked on the server user and, where
 * kept, in AppPrefs.
 */
package com.ralronia.account;

import static com.ralronia.AppLauncher.idleUntil;
import static com.ralronia.account.AccountTestSupport.login;
import static com.ralronia.account.AccountTestSupport.open;
import static com.ralronia.account.AccountTestSupport.openNext;
import static com.ralronia.account.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevel.html.CzWebViewActivity;
import com.dorlevel.image.ClipImageActivity;
import com.dorlevel.me.CzUserDataActivity;
import com.dorlevel.me.CzUserDataEditorActivity;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The profile: nickname and sex in the editor, birthday in the date dialog, avatar from camera or gallery, address page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private ApiServer server;
	private ApiServer.User user;
	/**
	 * A fresh profile screen for each test, opened in setUp.
	 */
	private Activity profile;

	@Before
	public void setUp() {
		server = StandIns.start();
		user = login();
		profile = open(CzUserDataActivity.class);
	}

	/** Edits in the editor screen the row opens; the saved reply brings the profile screen back. */
	private Activity editor(int row) {
		profile.findViewById(row).performClick();
		// The tap must start the editor as the next activity.
		Activity editor = openNext();
		assertEquals(CzUserDataEditorActivity.class, editor.getClass());
		return editor;
	}

	/**
	 * Holds the intent that starts the profile screen again. It must be cleared between edits, or
	 * an earlier save would satisfy the next wait.
	 */
	private Intent back;

	/** True once the editor has asked for the profile screen again (kept in back). */
	private boolean backToProfile() {
		// Consumes one started intent per call. Intents for other screens are dropped, and an
		// intent already kept stays in back.
		Intent next = AppLauncher.nextStartedActivity();
		if (next != null && CzUserDataActivity.class.getName().equals(next.getComponent().getClassName())) {
			back = next;
		}
		return back != null;
	}

	@Test
	public void nicknameAndSex() {
		Activity name = editor(R.id.set_name_ly);
		((EditText) name.findViewById(R.id.name_edit)).setText("  ");
		name.findViewById(R.id.name_edit_btn).performClick();
		assertEquals(name.getString(R.string.name_edit_error), toast());
		((EditText) name.findViewById(R.id.name_edit)).setText("小明");
		name.findViewById(R.id.name_edit_btn).performClick();
		assertTrue(idleUntil(this::backToProfile, 10));
		assertEquals("小明", user.nickname);
		assertEquals("小明", AppPrefs.getString("JKEY_USER_NAME"));

		back = null;
		Activity sex = editor(R.id.set_sex_ly);
		sex.findViewById(R.id.sex_women_rl).performClick();
		sex.findViewById(R.id.sex_sumit_btn).performClick();
		assertTrue(idleUntil(this::backToProfile, 10));
		assertEquals("女", user.sex);
		// Opening the kept intent shows the values the profile screen loads after both edits.
		Activity shown = AppLauncher.open(back);
		assertEquals("小明", ((TextView) shown.findViewById(R.id.set_name_tv)).getText().toString());
		assertEquals("女", ((TextView) shown.findViewById(R.id.set_sex_tv)).getText().toString());
	}

	@Test
	public void birthdayFromTheDateDialog() {
		profile.findViewById(R.id.set_birthday_ly).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.timepicker_date)).updateDate(1990, 2, 15);
		dialog.findViewById(R.id.widgets_dialog_positive).performClick();
		assertTrue(idleUntil(() -> "修改成功".equals(toast()), 10));
		assertEquals("1990-03-15", user.birthday);
		assertEquals("1990-03-15", ((TextView) profile.findViewById(R.id.set_birthday_tv)).getText().toString());
	}

	private static void writePicture(File file) throws Exception {
		// A 400 by 300 solid blue picture, saved as JPEG at quality 90.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Taps the avatar row, then the choice with the given text. */
	private void chooseAvatar(int choice) {
		profile.findViewById(R.id.set_avatars_ly).performClick();
		ArrayList<View> rows = new ArrayList<>();
		// Looks for the choice text in the dialog's whole view tree and clicks the first match.
		// get(0) throws if the text is not shown.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows,
				profile.getString(choice), View.FIND_VIEWS_WITH_TEXT);
		rows.get(0).performClick();
	}

	@Test
	public void avatarFromTheCameraGoesToTheClipScreen() throws Exception {
		chooseAvatar(R.string.avatar_from_camera);
		ShadowActivity shadow = shadowOf(profile);
		ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The camera is told to write through a content URI.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		writePicture(new File(Environment.getExternalStorageDirectory(), "bxy_temp.jpg")); // what the camera saves there
		// The result carries no data, so the picture comes from the file written just above, and
		// the profile then starts the clip screen for a result.
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
		Activity clip = AppLauncher.open(shadow.getNextStartedActivityForResult().intent);
		assertEquals(ClipImageActivity.class, clip.getClass());
		assertFalse(clip.isFinishing());
	}

	@Test
	public void avatarFromTheGalleryClippedAndUploaded() throws Exception {
		File picture = new File(profile.getCacheDir(), "gallery.jpg");
		writePicture(picture);
		chooseAvatar(R.string.avatar_from_gallery);
		ShadowActivity shadow = shadowOf(profile);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery result carries the file URI of the picture in the cache directory.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// Picking leads to the clip screen, started for a result. The clip screen's own result is
		// later passed back to the profile under this same intent.
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		Activity clip = AppLauncher.open(crop.intent);
		assertEquals(ClipImageActivity.class, clip.getClass());
		clip.findViewById(R.id.clip_ok_btn).performClick();
		assertTrue(idleUntil(clip::isFinishing, 10));
		// Pressing OK ends the clip screen with RESULT_OK and the clipped picture in its result
		// intent.
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());

		assertTrue(idleUntil(() -> "修改成功".equals(toast()), 10));
		// The upload is stored on the stub server. The file name after the last slash must be
		// found there, and the same URL is kept in AppPrefs.
		assertTrue(user.avatar.startsWith(server.url() + "/files/"));
		assertNotNull(server.file(user.avatar.substring(user.avatar.lastIndexOf('/') + 1)));
		assertEquals(user.avatar, AppPrefs.getString("JKEY_USERIMG_URL"));

		// Without a network the saving ends with the reason.
		AppConfig.probeUrl = "http://127.0.0.1:1/";
		// The same clipped picture is delivered again, this time to an offline save.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		assertTrue(idleUntil(() -> "连接服务器失败,请检查您的网络!".equals(toast()), 10));
	}

	@Test
	public void shippingAddressPage() {
		// The config is fetched first. The address page then starts with the stub server's
		// address.
		AccountTestSupport.fetchConfig();
		profile.findViewById(R.id.set_address_ly).performClick();
		Intent web = AppLauncher.nextStartedActivity();
		assertEquals(CzWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringArrayExtra("AboutBusiness")[2].startsWith(server.url() + "/pages/address.html"));
	}
}
