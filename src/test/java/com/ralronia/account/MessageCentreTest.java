/*
 * Robolectric tests of the message centre, each starting from a fresh stub server and a logged-in
 * user. Rich messages are written straight into the store with RichMessageStore and counted back
 * through the content provider. The list rows are then found by their shown text and tapped, and
 * the screen that opens shows which item answered. row and tap search only the children the
 * ListView has laid out. openedPage consumes the next started intent and reads the page address
 * from it. The notice test opens the notice tab and checks that the server's notification endpoint
 * was called.
 */
package com.ralronia.account;

import static com.ralronia.AppLauncher.idleUntil;
import static com.ralronia.account.AccountTestSupport.dialogText;
import static com.ralronia.account.AccountTestSupport.login;
import static com.ralronia.account.AccountTestSupport.open;
import static com.ralronia.account.AccountTestSupport.pause;
import static com.ralronia.account.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.dorlevel.html.CzWebViewActivity;
import com.dorlevel.me.CzInformationActivity;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.ContactDetail;
import com.gl.app.RichMessage;
import com.gl.app.RichMessageStore;
import com.gl.app.UserProfile;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.StandIns;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The message centre: rich messages of each style from the provider, tapped and deleted; notices from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a screen tall enough for all the rows
public class MessageCentreTest {

	private ApiServer server;

	@Before
	public void setUp() {
		server = StandIns.start();
		login();
	}

	/**
	 * Formats the current time plus the offset in the default time zone. For example, 86400000 ms
	 * gives this time tomorrow and -3600000 gives one hour ago.
	 */
	private static String time(long offsetMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
	}

	/** A rich message as /rnms/msg_list gives it to the app, one content item per title. */
	private static ArrayList<Object> message(int id, int style, String validTime, String... titles) {
		UserProfile profile = new UserProfile();
		profile.setMsgId(id);
		profile.setMsgType("1");
		profile.setMsgTypeName("活动");
		profile.setMsgStyle(style);
		// The effect time is one day back, so every message built here has already begun.
		profile.setEffectTime(time(-86400000L));
		profile.setValidTime(validTime);
		profile.setPopTitle(titles[0]);
		profile.setCreateTime(time(0));
		ArrayList<ContactDetail> contents = new ArrayList<>();
		for (String title : titles) {
			ContactDetail item = new RichMessage();
			item.setMsgId(id);
			item.setName(title);
			item.setContent(title + "的内容");
			item.setImageUrl("");
			item.setJumpType("wap");
			item.setJumpButtonTitle("去看看");
			// contents.size() is read before the add, so items are numbered from 0. The second
			// title of message 4 gets /pages/4_1.html, which is what tapping "小图一" must open.
			item.setJumpUrl("http://127.0.0.1/pages/" + id + "_" + contents.size() + ".html");
			item.setImageIndex(String.valueOf(contents.size()));
			contents.add(item);
		}
		// The pair [profile, contents] is the shape that saveRichMessages takes for each message.
		ArrayList<Object> group = new ArrayList<>();
		group.add(profile);
		group.add(contents);
		return group;
	}

	/** The row showing text, as the list lays it out. */
	private static View row(ListView list, String text) {
		// Only laid-out children are searched, which is why the screen is tall.
		// FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case. Hidden views
		// are skipped because a row can hold views for several styles. Returns null if no shown
		// view matches.
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<>();
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			for (View v : found) {
				if (v.isShown()) {
					return list.getChildAt(i);
				}
			}
		}
		return null;
	}

	/** Taps the text where it shows: the touch goes to the nearest view around it that handles taps. */
	private static void tap(ListView list, String text) {
		// Throws NullPointerException if no row shows the text. Of the shown matches, the last one
		// wins.
		View v = row(list, text);
		ArrayList<View> found = new ArrayList<>();
		v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View f : found) {
			if (f.isShown()) {
				v = f;
			}
		}
		// Climbs from the text view to the first ancestor with a click listener. This is how a tap
		// lands where that row's style listens.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static String openedPage() {
		// Consumes the started intent, so each tap must be followed by exactly one openedPage
		// call.
		Intent next = AppLauncher.nextStartedActivity();
		assertEquals(CzWebViewActivity.class.getName(), next.getComponent().getClassName());
		// Index 2 of the "AboutBusiness" string array holds the page address.
		return next.getStringArrayExtra("AboutBusiness")[2];
	}

	private static int storedMessages() {
		// try-with-resources closes the cursor after the rows of the rich_message table are
		// counted.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://" + AppConfig.contentAuthority + "/rich_message"), null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void richMessagesShownTappedAndDeleted() {
		String valid = time(86400000L);
		ArrayList<ArrayList<Object>> list = new ArrayList<>();
		// Styles 1 to 4 appear once each, all valid for one more day. Message 5 reuses style 3 but
		// ended an hour ago.
		list.add(message(1, 1, valid, "纯文字消息"));
		list.add(message(2, 2, valid, "文字标题消息"));
		list.add(message(3, 3, valid, "大图消息"));
		list.add(message(4, 4, valid, "多图消息", "小图一"));
		list.add(message(5, 3, time(-3600000L), "已结束活动"));
		RichMessageStore.saveRichMessages(list, RuntimeEnvironment.getApplication());
		assertEquals(5, storedMessages());

		Activity centre = open(CzInformationActivity.class);
		ListView messages = centre.findViewById(R.id.bytc_another_info);
		// Waits until all five rows are laid out, so the taps below find their rows.
		assertTrue(idleUntil(() -> messages.getChildCount() == 5, 5));
		// The plain text style shows its content text, not only its title.
		assertTrue(row(messages, "纯文字消息的内容") != null);

		tap(messages, "大图消息");
		assertTrue(openedPage().contains("/pages/3_0.html"));
		pause();
		tap(messages, "文字标题消息");
		assertTrue(openedPage().contains("/pages/2_0.html"));
		pause();
		tap(messages, "小图一");
		assertTrue(openedPage().contains("/pages/4_1.html"));
		pause();
		// The expired message gives a toast instead of opening its page.
		tap(messages, "已结束活动");
		assertEquals("活动已结束，赶快去参加其他活动吧", toast());

		// A long click on a row asks for confirmation before deleting.
		row(messages, "纯文字消息的内容").performLongClick();
		assertTrue(dialogText().contains(centre.getString(R.string.information_activity_isdelete)));
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.widgets_dialog_positive).performClick();
		// The deletion reaches the list, the store and the stored message count, which is 4 in
		// each.
		assertTrue(idleUntil(() -> messages.getChildCount() == 4, 5));
		assertEquals(4, storedMessages());
		assertEquals(4, AppPrefs.getIntOrDefault("jkey_richmessage_all_no", 0));
		assertTrue(row(messages, "纯文字消息的内容") == null);
		// The rows move up into views that showed other styles; a row is tapped where its own style listens.
		pause();
		row(messages, "文字标题消息").performClick();
		row(messages, "小图一").performClick();
		// A null intent shows that neither click on the whole row started a page.
		assertEquals(null, AppLauncher.nextStartedActivity());
	}

	@Test
	public void noticesFromTheServer() {
		Activity centre = open(CzInformationActivity.class);
		centre.findViewById(R.id.notice_top_view).performClick();
		ListView notices = centre.findViewById(R.id.cz_notice_list);
		// The stub server sends two notices. The wait is longer than for the rich messages because
		// they come over the network.
		assertTrue(idleUntil(() -> notices.getChildCount() == 2, 10));
		assertTrue(row(notices, "系统升级公告") != null);
		tap(notices, "系统升级公告");
		assertTrue(openedPage().contains("/pages/notice"));
		assertTrue(AccountTestSupport.called("/flowapp3/notification"));
	}
}
