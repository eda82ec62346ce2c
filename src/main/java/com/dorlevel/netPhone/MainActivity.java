/*
 * Home screen. On the first launch it clears a flag and starts SlideActivity; on later launches it
 * runs a permission check on API 22 and above. It then sets the home layout, fills the goods list
 * from cached preferences, registers a login broadcast receiver and routes any push or link extras
 * in the launching intent. Server calls made in onStart, onResume and initData reply through
 * handleMessage, which dismisses the progress indicator and then either passes the result to
 * MessageDialogController or shows the upgrade dialog. The top bar's background fades in as the
 * page scrolls. onDestroy unregisters the receiver and dismisses any open dialogs.
 */
package com.dorlevel.netPhone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzGoodsItem;
import com.dorlevel.jpush.JPushActivity;
import com.dorlevel.me.CzInformationActivity;
import com.dorlevel.recharge.CzMorePreferentialActivity;
import com.dorlevel.widgets.AdWidget;
import com.dorlevel.widgets.IndexCenterLayout;
import com.dorlevel.widgets.MeMenuView;
import com.dorlevel.widgets.PullableScrollView;
import com.dorlevel.widgets.SlidingMenu;
import com.dorlevel.widgets.UpdateDialog;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.GoodsAdapter;
import com.gl.app.LinkRouter;
import com.gl.app.MainActivityCallback;
import com.gl.app.MainActivityReceiver;
import com.gl.app.MessageDialogController;
import com.gl.app.PermissionHelper;
import com.gl.app.CzUtil;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends CzBaseActivity implements View.OnClickListener, PullableScrollView.OnScrollChangedListener
{
	public GoodsAdapter goodsAdapter;
	public RelativeLayout meEntry, signEntry, msgEntry, bannerLayout;
	public ImageView meRedHot, signRedHot, msgRedHot;
	public Context context;
	public SlidingMenu slidingMenu;
	public LinearLayout topBar;
	public PullableScrollView scrollView;
	public IndexCenterLayout centerLayout;
	public AdWidget adWidget;
	public ListView goodsList;
	public MeMenuView meMenuView;
	public View gotoActionView;
	private MessageDialogController dialogController;
	public ArrayList<CzGoodsItem> goodsItems = null;
	/**
	 * Built around this activity; registered in onCreate for "com.vs.login.loading" and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver loginReceiver = new MainActivityReceiver(this);
	UpdateDialog updateDialog = null;
	/**
	 * One Intent is reused for every click, and each branch calls setClass before starting it.
	 */
	private Intent clickIntent = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The flag defaults to true and is stored as false before SlideActivity starts, so the
		// intro appears once; that launch also skips the permission check.
		if (AppPrefs.getBooleanOrDefault("jkey_frist_login_app", true))
		{
			AppPrefs.putBoolean("jkey_frist_login_app", false);
			Intent rIntent = new Intent(this, SlideActivity.class);
			startActivity(rIntent);
		}
		else
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
			{
				MainActivityCallback callback = new MainActivityCallback(this);
				PermissionHelper.getInstance().check(this, callback);
			}
		}
		setContentView(R.layout.activity_main);
		context = this;
		// Has to exist before initData, which calls dialogController.showAdBanner.
		dialogController = new MessageDialogController(this, handler);
		initHomeViews();
		initData();
		// 注册接收器
		IntentFilter loginFilter = new IntentFilter("com.vs.login.loading");
		registerReceiver(loginReceiver, loginFilter);
		// 获取到通知栏的消息
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle bundle = getIntent().getExtras();
			if (bundle != null)
			{
				// When there is no push alert text, the only thing routed is a "uri" extra that
				// starts with AppConfig.linkScheme.
				String data = bundle.getString("cn.jpush.android.ALERT");
				if (TextUtils.isEmpty(data))
				{
					Uri uri = intent.getParcelableExtra("uri");
					if (uri != null && uri.toString().startsWith(AppConfig.linkScheme))
					{
						LinkRouter.handleLink(uri.toString(), this, 0, null);
					}
				}
				else
				{
					// In the push case, a jpushUrl with the app's link scheme goes to
					// LinkRouter.handleLink. An http or https URL opens as a web page titled with
					// the notification title, or an empty title if there is none. Any other URL
					// goes to CzUtil.openLink. With no jpushUrl, the whole bundle is forwarded to
					// JPushActivity.
					String webUrl = bundle.getString("jpushUrl");
					String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
					if (!TextUtils.isEmpty(webUrl))
					{
						if (webUrl.startsWith(AppConfig.linkScheme))
							LinkRouter.handleLink(webUrl, context, 0, null);
						else if (webUrl.startsWith("http://") || webUrl.startsWith("https://"))
							LinkRouter.openWeb(webUrl, title == null ? "" : title, context);
						else
							CzUtil.openLink(this, webUrl, null);
					}
					else
					{
						Intent jumpIntent = new Intent();
						jumpIntent.setClass(context, JPushActivity.class);
						jumpIntent.putExtras(bundle);
						jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(jumpIntent);
					}
				}
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// App config and the package list are requested each time the activity becomes visible,
		// and their replies come back through handler.
		ApiClient.getInstance().appConfig(handler);
		ApiClient.getInstance().packageList(null, handler);
		MobclickAgent.onPageStart("Main_onStart");
		MobclickAgent.onEvent(context, "Main_Show");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Only logged-in users get the center refresh and the init call; the side menu's user info
		// is refreshed in every case.
		if (CzUtil.isLoggedIn())
		{
			centerLayout.updateData();
			ApiClient.getInstance().init(handler);
		}
		meMenuView.updateUserInfo();
	}

	private void initHomeViews()
	{
		scrollView = (PullableScrollView) findViewById(R.id.index_scrollview);
		scrollView.smoothScrollTo(0, 0);
		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
		topBar = (LinearLayout) findViewById(R.id.index_top_rl);
		meEntry = (RelativeLayout) findViewById(R.id.index_me_rl);
		signEntry = (RelativeLayout) findViewById(R.id.index_sign_rl);
		msgEntry = (RelativeLayout) findViewById(R.id.index_msg_rl);
		meRedHot = (ImageView) findViewById(R.id.me_redhot_img);
		signRedHot = (ImageView) findViewById(R.id.sign_redhot_img);
		msgRedHot = (ImageView) findViewById(R.id.msg_redhot_img);
		bannerLayout = (RelativeLayout) findViewById(R.id.index_banner_rl);
		gotoActionView = findViewById(R.id.index_goto_action);
		adWidget = (AdWidget) findViewById(R.id.main_adwidget);
		goodsList = (ListView) findViewById(R.id.main_goods_list);
		meMenuView = (MeMenuView) findViewById(R.id.cz_me_menuview);
		centerLayout = (IndexCenterLayout) findViewById(R.id.index_center_layout);
		goodsAdapter = new GoodsAdapter(context);
		goodsList.setAdapter(goodsAdapter);
		// The top bar starts fully transparent, and onScrollChanged raises its alpha as the page
		// scrolls.
		topBar.getBackground().setAlpha(0);
		topBar.setOnClickListener(this);
		meEntry.setOnClickListener(this);
		signEntry.setOnClickListener(this);
		msgEntry.setOnClickListener(this);
		gotoActionView.setOnClickListener(this);
		scrollView.setOnScrollChangedListener(this);
	}

	/**
	 * A static entry point that lets code holding a MainActivity rerun its private initData.
	 */
	public static void reloadData(MainActivity context)
	{
		context.initData();
	}

	/**
	 * The sign dot stays visible until JKEY_BOTTOM_SIGN is stored as false. The goods list is
	 * filled from parseItemList(1) only when the cached package list string is non-empty. The ad
	 * config request and the ad banner run in every case.
	 */
	private void initData()
	{
		String goodsString = AppPrefs.getString("JKEY_GOODS_PACKLIST");
		setSignRedHot(AppPrefs.getBooleanOrDefault("JKEY_BOTTOM_SIGN", true));
		setMeRedHot(false);
		if (!TextUtils.isEmpty(goodsString))
		{
			goodsItems = CzGoodsItem.parseItemList(1);
			goodsAdapter.setGoods(goodsItems);
		}
		ApiClient.getInstance().adConfig(handler);
		dialogController.showAdBanner(handler);
	}

	public void setSignRedHot(boolean show)
	{
		if (show)
			signRedHot.setVisibility(View.VISIBLE);
		else
			signRedHot.setVisibility(View.GONE);
	}

	public void setMsgRedHot(boolean show)
	{
		if (show)
			msgRedHot.setVisibility(View.VISIBLE);
		else
			msgRedHot.setVisibility(View.GONE);
	}

	public void setMeRedHot(boolean show)
	{
		if (show)
			meRedHot.setVisibility(View.VISIBLE);
		else
			meRedHot.setVisibility(View.GONE);
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Every message, whatever its code, dismisses the progress indicator that showLoading
		// opened.
		dismissProgress();
		switch (msg.what)
		{
			case MessageDialogController.UPGRADE_TIP_WHAT:
				// The update dialog is created once and then reused, with its text reloaded from
				// the stored new version and upgrade info each time it is shown.
				if (updateDialog == null)
					updateDialog = new UpdateDialog(context, true);
				updateDialog.setText(AppPrefs.getString("JKey_new_version"),
						AppPrefs.getString("JKey_UpgradeInfo"));
				updateDialog.show();
				break;
			case ApiRequest.SUCCESS_WHAT:
				// Both success and failure bundles are handed to dialogController, which decides
				// what to show.
				dialogController.dispatchFlag(msg.getData());
				break;
			case ApiRequest.FAILURE_WHAT:
				dialogController.handleSignInFailure(msg.getData());
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		if (clickIntent == null)
			clickIntent = new Intent();
		switch (v.getId())
		{
			case R.id.index_goto_action:
				clickIntent.setClass(context, CzMorePreferentialActivity.class);
				startActivity(clickIntent);
				MobclickAgent.onEvent(context, "Main_More_Preferential");
				break;
			case R.id.index_me_rl:
				slidingMenu.toggleMenu();
				break;
			case R.id.index_sign_rl:
				// A logged-out tap on sign or messages goes to CzUtil.openLink with "3013". A
				// logged-in sign tap stores the sign flag as false, hides the dot, shows loading
				// and calls signIn, whose reply lands in handleMessage.
				if (!CzUtil.isLoggedIn())
					CzUtil.openLink(context, "3013", null);
				else
				{
					AppPrefs.putBoolean("JKEY_BOTTOM_SIGN", false);
					setSignRedHot(false);
					showLoading();
					ApiClient.getInstance().signIn(handler);
					MobclickAgent.onEvent(context, "Main_Sign");
				}
				break;
			case R.id.index_msg_rl:
				if (!CzUtil.isLoggedIn())
					CzUtil.openLink(context, "3013", null);
				else
				{
					AppPrefs.putBoolean("jkey_show_message_me", false);
					setMsgRedHot(false);
					clickIntent.setClass(context, CzInformationActivity.class);
					startActivity(clickIntent);
					MobclickAgent.onEvent(context, "Main_Msg");
				}
				break;
		}
	}

	@Override
	public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY)
	{
		// Fading is skipped until the banner has been laid out with a positive height.
		if (bannerLayout == null || bannerLayout.getHeight() <= 0)
			return;
		int height = topBar.getHeight();
		if (y < height)
		{
			// Alpha rises linearly to 200 over the top bar's height and then jumps to 255 once y
			// reaches it; for example, with a 100 px bar, y = 50 gives alpha 100.
			Float f = new Float(y) / new Float(height) * 200;
			int alpha = f.intValue();
			topBar.getBackground().setAlpha(alpha);
		}
		else
		{
			topBar.getBackground().setAlpha(255);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		if (loginReceiver != null)
			unregisterReceiver(loginReceiver);
		if (dialogController.bulletinDialog != null)
		{
			dialogController.bulletinDialog.dismiss();
			dialogController.bulletinDialog = null;
		}
		if (dialogController.dialog != null)
		{
			dialogController.dialog.dismiss();
			dialogController.dialog = null;
		}
		if (updateDialog != null)
		{
			updateDialog.dismiss();
			updateDialog = null;
		}
	}
}
