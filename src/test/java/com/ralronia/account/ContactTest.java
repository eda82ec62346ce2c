package com.ralronia.account;

import static com.ralronia.account.AccountTestSupport.open;
import static com.ralronia.account.AccountTestSupport.openNext;
import static com.ralronia.account.AccountTestSupport.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorlevel.me.CzAboutActivity;
import com.dorlevel.me.CzContactUsActivity;
import com.dorlevel.me.CzFeedbackActivity;
import com.dorlevel.me.CzHelpFeedActivity;
import com.ralronia.AppLauncher;
import com.ralronia.R;
import com.ralronia.stub.ApiServer;
import com.ralronia.stub.StandIns;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Contact us (dial, QQ, WeChat), feedback through the feedback service's page, and the help page. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	private ApiServer server;

	@Before
	public void setUp() {
		server = StandIns.start();
	}

	private static void confirm() {
		// Taps the positive button of the most recently shown dialog, the confirmation that comes
		// after a QQ or WeChat copy.
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_dialog_positive).performClick();
	}

	private static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// String.valueOf turns an empty clipboard into the text "null" instead of throwing.
		return String.valueOf(cm.getText());
	}

	@Test
	public void contactUsDialsAndOpensQqAndWeChat() {
		AccountTestSupport.fetchConfig();
		open(CzAboutActivity.class).findViewById(R.id.contact_us).performClick();
		Activity contact = openNext();
		assertEquals(CzContactUsActivity.class, contact.getClass());

		contact.findViewById(R.id.kf_phone_rl).performClick();
		// The dial intent is only recorded, so its action and number can be read back.
		Intent dial = AppLauncher.nextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		contact.findViewById(R.id.kf_qq_rl).performClick();
		// Checked before confirm, so the number is copied by the tap itself.
		assertEquals("800012345", clipboard());
		confirm();
		assertEquals(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity"),
				AppLauncher.nextStartedActivity().getComponent());

		contact.findViewById(R.id.weixin_code_rl).performClick();
		assertEquals("ralronia_service", clipboard());
		confirm();
		// Nothing is registered for WeChat in the test's package manager yet, so the app shows
		// open_weixin_fail.
		assertEquals(contact.getString(R.string.open_weixin_fail), toast());
		ComponentName weixin = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering LauncherUI with a MAIN/LAUNCHER filter lets the app find WeChat's launch
		// activity, so the same tap and confirmation now start it.
		shadowOf(contact.getPackageManager()).addActivityIfNotPresent(weixin);
		shadowOf(contact.getPackageManager()).addIntentFilterForActivity(weixin, launcher);
		contact.findViewById(R.id.weixin_code_rl).performClick();
		confirm();
		assertEquals(weixin, AppLauncher.nextStartedActivity().getComponent());
	}

	@Test
	public void feedbackIsSentFromTheFeedbackPage() {
		Activity feedback = open(CzFeedbackActivity.class);
		View page = feedback.findViewById(R.id.feedback_content);
		ArrayList<View> found = new ArrayList<>();
		// The send button is found by its text inside the feedback page.
		page.findViewsWithText(found, "发送", View.FIND_VIEWS_WITH_TEXT);
		Button send = (Button) found.get(0);
		send.performClick();
		// Sending with both boxes empty is refused with this toast.
		assertEquals("请输入反馈内容", toast());
		// The content box and the phone box are the first two children of the send button's
		// parent, in that order.
		android.view.ViewGroup boxes = (android.view.ViewGroup) send.getParent();
		((EditText) boxes.getChildAt(0)).setText("流量到账慢");
		((EditText) boxes.getChildAt(1)).setText("13800138000");
		send.performClick();
		assertEquals("反馈已提交，谢谢！", toast());
		// FeedbackAPI.sent records each sent pair; the last one holds the content and the contact
		// as typed.
		assertArrayEquals(new String[] { "流量到账慢", "13800138000" }, FeedbackAPI.sent.get(FeedbackAPI.sent.size() - 1));
	}

	@Test
	public void helpPageLoadsTheHelpAddress() {
		AccountTestSupport.fetchConfig();
		String help = server.url() + "/pages/help.html";
		Activity page = open(CzHelpFeedActivity.class);
		com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.help_web);
		assertEquals(help, web.getUrl());
		// The right-hand nav text is visible on the help page.
		assertTrue(page.findViewById(R.id.btn_nav_right_tv).isShown());
	}
}
