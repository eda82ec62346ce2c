/*
 * Static helpers shared across the app: stream and date formatting, phone number checks and
 * carrier lookup, device ids cached in AppPrefs, login gating, and a dispatcher that turns numeric
 * link codes into screens. openLink is the hub: requireLoginRedirect and startActivityByCode lead
 * into it, and it ends in startIntent. Login state comes from the stored user id and password
 * keys, which clearUserData and clearUserSession empty. The same stored credentials feed the
 * request fields built by putCommonParams and appendCommonParams.
 */
package com.gl.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorlevel.application.CzApplication;
import com.dorlevel.html.CzWebViewActivity;
import com.dorlevel.item.CzGoodsItem;
import com.dorlevel.me.CzChangePasswordActivity;
import com.dorlevel.me.CzChangePhoneActivity;
import com.dorlevel.me.CzContactUsActivity;
import com.dorlevel.me.CzInformationActivity;
import com.dorlevel.me.CzTrafficTicketActivity;
import com.dorlevel.mifi.CzMifiManageActivity;
import com.dorlevel.netPhone.CzGuideActivity;
import com.dorlevel.netPhone.SplashActivity;
import com.dorlevel.recharge.CzGoodsDetailsActivity;
import com.dorlevel.recharge.CzGoodsInfoActivity;
import com.dorlevel.recharge.CzMorePreferentialActivity;
import com.dorlevel.recharge.CzRechargeCompletedActivity;
import com.dorlevel.recharge.logic.CzRechargeWalletActivity;
import com.dorlevel.set.CzPayPwdSmsCodeActitity;
import com.dorlevel.set.CzSetActivity;
import com.dorlevel.start.CzLoginActivity;
import com.ralronia.R;
import com.cytetec.zbar.CzCaptureActivity;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class CzUtil {
	public static final String TAG = "CzUtil";
	/**
	 * Time of the last click that was not counted as a double click. Only isDoubleClick reads and
	 * updates it.
	 */
	private static long lastClickTime;

	/**
	 * Lines are joined with no separator, so "a\nb" comes back as "ab". The platform default
	 * charset is used, and the reader, and with it the given stream, is closed after the last
	 * line.
	 */
	public static String readStream(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		String line = null;// 一行
		StringBuffer sb = new StringBuffer();
		String data = null;// 读取的数据

		while (true) {
			line = reader.readLine();
			if (line == null) {
				break;
			}
			sb.append(line);
		}
		reader.close();
		data = sb.toString();

		return data;
	}

	/**
	 * Any failure to build the color state list is ignored, and the view keeps its current color.
	 */
	public static void setTextColorFromXml(Context context, TextView txtView,
			int resId) {
		XmlResourceParser parser = context.getResources().getXml(resId);
		try {
			ColorStateList cl = ColorStateList.createFromXml(
					context.getResources(), parser);
			txtView.setTextColor(cl);
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns at once. The LogTask runs on BroadcastHelper's shared cached thread pool.
	 */
	public static void executeInBackground(String url, String txtContent) {
		LogTask task = new LogTask(txtContent, url);
		BroadcastHelper.cachedThreadPool.execute(task);
	}

	public static String formatNow(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Returns true while the "yyyy-MM-dd HH:mm:ss" time is now or later, and false once it has
	 * passed. An unparsable string counts as not passed and gives true.
	 */
	public static boolean isDateNotPassed(String strDate) {
		boolean result = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date endDate = null;
		try {
			endDate = sdf.parse(strDate);
		} catch (ParseException ex) {
			ex.printStackTrace();
			return result;
		}
		Date nowDate = new Date(System.currentTimeMillis());
		long nowTime = nowDate.getTime();
		long endTime = endDate.getTime();

		if (nowTime > endTime) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Both dates parse to midnight, so the end day counts only up to its first instant: any later
	 * time on the end date gives false. Unparsable input throws ParseException to the caller.
	 */
	public static boolean isDateInRange(String start, String end) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = sdf.parse(start);
		Date endDate = sdf.parse(end);
		Date nowDate = new Date(System.currentTimeMillis());
		long nowTime = nowDate.getTime();
		long startTime = startDate.getTime();
		long endTime = endDate.getTime();
		if (nowTime >= startTime && nowTime <= endTime) {
			return true;
		} else {
			return false;
		}
	}

	public static void sendBroadcastAction(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}

	/**
	 * True when this call comes 1 to 499 ms after the last recorded click. A double click does not
	 * move lastClickTime, so taps at 0, 300 and 600 ms give false, true, false, because the third
	 * is measured from the first. A gap of 0 ms counts as a new click.
	 */
	public static boolean isDoubleClick() {
		boolean flag = false;
		long cur = System.currentTimeMillis();
		long gap = cur - lastClickTime;
		long min_gap = 0;
		if (min_gap < gap && gap < 500) {
			flag = true;
		} else {
			lastClickTime = cur;
		}
		return flag;
	}

	/**
	 * Gives "" when the version name is missing or the package lookup fails. The failure is only
	 * logged.
	 */
	public static String getVersionName(Context context) {
		String version = "";

		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);

			version = packageInfo.versionName;

			if (version == null || version.length() <= 0) {

				return "";

			}

		} catch (Exception e) {

			Logger.infoWithThrowable("VersionInfo", "Exception", e);

		}

		return version;

	}

	/**
	 * Stores density and pixel size in ApiPaths' static fields, which appendCommonParams later
	 * sends as screenw and screenh.
	 */
	public static void initScreenMetrics(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		ApiPaths.scaleFactor = metric.density;
		ApiPaths.screenWidth = metric.widthPixels;
		ApiPaths.screenHeight = metric.heightPixels;
		Logger.info(TAG, "屏幕宽:" + ApiPaths.screenWidth + ",高:"
				+ ApiPaths.screenHeight + "密度:" + ApiPaths.scaleFactor);
	}

	/**
	 * The id is worked out once and cached under "tcpsid". A stored value of length 0 or 1 counts
	 * as unset. Sources are tried in order: the Wi-Fi MAC, then a SIM subscriber id longer than
	 * one character, then the generated random id.
	 */
	public static String getDeviceSid(Context context) {
		String deviceSid = AppPrefs.getString("tcpsid");

		if (deviceSid.length() <= 1) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();

			// From Android 6 every phone reads the same placeholder MAC, which names no device.
			if (info.getMacAddress() != null
					&& info.getMacAddress().length() > 0
					&& !"02:00:00:00:00:00".equals(info.getMacAddress())) {
				AppPrefs.putString("tcpsid", info.getMacAddress());
			} else {
				if (getSimSubscriberId(context).length() > 1) {
					AppPrefs.putString("tcpsid", getSimSubscriberId(context));
				} else {
					AppPrefs.putString("tcpsid", getRandomSid(context));
				}
			}

			// Reading back from AppPrefs returns the same string that later calls will get from
			// the cache.
			deviceSid = AppPrefs.getString("tcpsid");
		}

		return deviceSid;
	}

	public static String getSimSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = null;
		try {
			subscriberId = tm.getSubscriberId();
		} catch (SecurityException e) {
			// From Android 10 only system apps may read it.
		}

		if (subscriberId == null) {
			return "";
		}

		return subscriberId;
	}

	/**
	 * Generated once and cached under "jkey_mo_sid". A stored value of 3 characters or fewer is
	 * regenerated. The id is AppConfig.sidPrefix, then the current Unix time in seconds, then a
	 * number rounded from Math.random()*9000+1000, which lies between 1000 and 10000.
	 */
	public static String getRandomSid(Context context) {
		String mySid = AppPrefs.getString("jkey_mo_sid");

		if (mySid.length() <= 3) {
			long nowTime = System.currentTimeMillis() / 1000;
			double num = Math.random() * 9000 + 1000;
			long rand4 = Math.round(num);
			mySid = AppConfig.sidPrefix + nowTime + rand4;
			AppPrefs.putString("jkey_mo_sid", mySid);
		}

		return mySid;
	}

	/**
	 * Accepts an 11-digit number starting with 1, or a number starting with a single 0 that is 10
	 * to 12 characters long. The prefixes +86, +860, 86 (13+ characters), 0086 and +0086 are
	 * stripped and the rest is checked again. Example: "+8613800138000" becomes "13800138000" and
	 * passes, while "8613800" is under 13 characters and fails.
	 */
	public static boolean isValidMobile(String phoneNumber) {
		boolean result = true;

		if (phoneNumber.startsWith("1")) {
			if (phoneNumber.length() != 11) {
				result = false;
			}
		} else if (phoneNumber.startsWith("0") && !phoneNumber.startsWith("00") && phoneNumber.length() >= 4) {
			if (phoneNumber.charAt(1) != phoneNumber.charAt(0)) {
				if (phoneNumber.length() < 10 || phoneNumber.length() > 12) {
					result = false;
				}
			}
		} else if (phoneNumber.startsWith("+86") && !phoneNumber.startsWith("+860")) {
			result = isValidMobile(phoneNumber.substring(3));
		} else if (phoneNumber.startsWith("+860")) {
			result = isValidMobile(phoneNumber.substring(4));
		} else if (phoneNumber.startsWith("86")) {
			if (phoneNumber.length() >= 13) {
				return isValidMobile(phoneNumber.substring(2));
			} else {
				result = false;
			}
		} else if (phoneNumber.startsWith("0086")) {
			return isValidMobile(phoneNumber.substring(4));
		} else if (phoneNumber.startsWith("+0086")) {
			return isValidMobile(phoneNumber.substring(5));
		}else{
			result = false;
		}

		return result;
	}

	/**
	 * Looser than isValidMobile for numbers starting with 0: any length of 4 or more passes when
	 * the second digit is not 0. Prefixed forms are still checked with isValidMobile, and 0086 or
	 * +0086 are not stripped here, so they fail.
	 */
	public static boolean isLooseMobile(String phoneNumber) {
		boolean result = true;

		if (phoneNumber.startsWith("1")) {
			if (phoneNumber.length() != 11) {
				result = false;
			}
		} else if (phoneNumber.startsWith("0") && phoneNumber.length() >= 4) {
			if (phoneNumber.charAt(1) != phoneNumber.charAt(0)) {
				result = false;
			}
		} else if (phoneNumber.startsWith("+86")) {
			result = isValidMobile(phoneNumber.substring(3));
		} else if (phoneNumber.startsWith("+860")) {
			result = isValidMobile(phoneNumber.substring(4));
		} else if (phoneNumber.startsWith("86")) {
			if (phoneNumber.length() >= 13) {
				return isValidMobile(phoneNumber.substring(2));
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Strips +86, 086, +086, 0086 or, at 13+ characters, 86 before the prefix lookup. A shorter
	 * number starting with 86 returns null, while an unknown prefix returns "".
	 */
	public static String carrierOfNumber(String phoneNumber) {
		if (phoneNumber.startsWith("+86") || phoneNumber.startsWith("086")) {
			return carrierName(phoneNumber.substring(3));
		} else if (phoneNumber.startsWith("+086")
				|| phoneNumber.startsWith("0086")) {
			return carrierName(phoneNumber.substring(4));
		} else if (phoneNumber.startsWith("86")) {
			if (phoneNumber.length() >= 13) {
				return carrierName(phoneNumber.substring(2));
			} else {
				return null;
			}
		} else {
			return carrierName(phoneNumber);
		}
	}

	/**
	 * Matches the first three digits against the three fixed prefix lists, in list order. It
	 * returns the matching label with a leading space, or "" when nothing matches. Example:
	 * "13800138000" starts with "138" and gets the first list's label.
	 */
	public static String carrierName(String phoneNumber) {
		String[] mobileNumbers = { "134", "135", "136", "137", "138", "139",
				"147", "150", "151", "152", "157", "158", "159", "182", "187",
				"188", "183", "184", "198" };

		String[] unicomNumbers = { "130", "131", "132", "155", "156", "185",
				"186", "154" };

		String[] telecomNumbers = { "133", "153", "180", "189", "181", "199" };

		for (String number : mobileNumbers) {
			if (phoneNumber.startsWith(number)) {
				return " 移动";
			}
		}

		for (String number : unicomNumbers) {
			if (phoneNumber.startsWith(number)) {
				return " 联通";
			}
		}

		for (String number : telecomNumbers) {
			if (phoneNumber.startsWith(number)) {
				return " 电信";
			}
		}

		return "";
	}

	/**
	 * Unlike ContactRegistry.normalizePhone, this strips any leading 86 without a length check. A
	 * null line number becomes "".
	 */
	public static String getLine1PhoneNumber(Context context) {
		TelephonyManager phoneManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String line1Number = phoneManager.getLine1Number();
		if (line1Number == null) {
			line1Number = "";
		} else {
			if (line1Number.startsWith("+86")) {
				line1Number = line1Number.substring(3);
			} else if (line1Number.startsWith("86")) {
				line1Number = line1Number.substring(2);
			}
		}
		return line1Number;
	}

	/**
	 * Queries PhoneLookup.CONTENT_FILTER_URI with the number appended. It returns the first
	 * match's display name, or null when nothing matches or the query throws.
	 */
	public static String getContactName(Context context, String phoneNumber) {
		Cursor cursor = null;
		String contactName = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI
							.buildUpon().appendPath(phoneNumber).build(),
					new String[] { ContactsContract.PhoneLookup.CONTACT_ID,
							ContactsContract.PhoneLookup.DISPLAY_NAME }, null,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// 本地联系人的姓名
					contactName = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactName;
	}

	/**
	 * Sends the launcher install-shortcut broadcast for a home-screen icon that starts
	 * SplashActivity as a MAIN/LAUNCHER entry. Setting "duplicate" to false asks the launcher not
	 * to add a second copy.
	 */
	public static void addShortcut(Context context, String title, int iconId) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				context, iconId);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		Intent intent = new Intent(context, SplashActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		context.sendBroadcast(shortcut);
	}

	/**
	 * Logged in means both the stored user id and password are longer than 2 characters, so an id
	 * of "ab" counts as logged out. clearUserData and clearUserSession set both to "", which makes
	 * this false.
	 */
	public static boolean isLoggedIn() {
		String userId = AppPrefs.getStringOrDefault("jkey_user_id", "");
		String userPassWord = AppPrefs.getStringOrDefault(
				"jkey_user_password", "");
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPassWord)
				&& userId.length() > 2 && userPassWord.length() > 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps a numeric link code to a screen and starts it. Codes not listed below, and 3012, start
	 * nothing. Branches that need a signed-in user either show the login prompt through
	 * requireLogin, or open the login screen with code 3013 and stop.
	 */
	public static void openLink(Context context, String linkUrl, Object obj) {
		try {
			Logger.info("GDK", "link="+linkUrl);
			Intent intent = new Intent();
			if (linkUrl.equals("3011")) { // 设置
				intent.setClass(context, CzSetActivity.class);
			} else if (linkUrl.equals("3002")) {
				if (!requireLogin(context)) {
					return;
				}
			} else if (linkUrl.equals("2000")) {
				intent.setClass(context, CzMorePreferentialActivity.class);
			} else if (linkUrl.equals("3003")) { //我的邀请
				if (!requireLogin(context)) {
					return;
				}
				if (!isLoggedIn()) {
					openLink(context, "3013", null);
					return;
				}
				String friendWebUrl = AppPrefs.getString("JKEY_ME_INVITE");
				LinkRouter.openWeb(friendWebUrl, "", context);
				MobclickAgent.onEvent(context, "Main_Me_Invite");
			} else if (linkUrl.equals("3018")) {
				intent.setClass(context, CzContactUsActivity.class);
			} else if (linkUrl.equals("3010")) { // 完成
				intent.setClass(context, CzRechargeCompletedActivity.class);
			} else if (linkUrl.equals("3013")) {
				intent.setClass(context, CzLoginActivity.class);
			} else if (linkUrl.equals("3012")) {
				return;
			} else if (linkUrl.equals("3014")) {
				if (!requireLogin(context)) {
					return;
				}
				intent.setClass(context, CzChangePhoneActivity.class);
			} else if (linkUrl.equals("3017")) {
				String businessUrl = AppConfig.appContext.getString(R.string.wap_url);
				if (businessUrl.indexOf("?") == -1) {
					// Credentials are appended only when the configured URL has no query yet. The
					// password is sent as its Md5Util hash.
					businessUrl = businessUrl + "?userDto.account="+AppPrefs.getString("jkey_user_id")+"&userDto.password="+Md5Util.encode(AppPrefs.getString("jkey_user_password"));
				}
				// The "AboutBusiness" extra is a three-element array: the title, an empty second
				// entry, and the URL.
				intent.putExtra("AboutBusiness", new String[] { AppConfig
						.appName + "官网", "", businessUrl });
				intent.setClass(context, CzWebViewActivity.class);
			} else if (linkUrl.equals("5002")) {
				// This branch needs a Bundle obj holding "callback" and "deviceid", and a
				// CzWebViewActivity context. Any other context returns before the search starts.
				Bundle bundle = (Bundle) obj;
				String id = bundle.getString("callback");
				String deviceID = bundle.getString("deviceid");
				if (!(context instanceof CzWebViewActivity)) {
					return;
				}
				final WebView webView = ((CzWebViewActivity) context)
						.getWebView();

				final UdpDiscovery finder = new UdpDiscovery();
				String data = "{\"msg\":\"GET\",\"seq\":4294967295}";
				finder.startSearch(data, new MifiUpdateHandler(finder, deviceID,
						intent, context, webView, id), 1);
			} else if (linkUrl.equals("3019")) { // 帮助
				String helpWeb = AppPrefs.getString(AppPrefs.urlHelp);
				if (helpWeb.indexOf("?") == -1) {
					helpWeb = helpWeb + "?userDto.account="+AppPrefs.getString("jkey_user_id")+"&userDto.password="+Md5Util.encode(AppPrefs.getString("jkey_user_password"));
				}
				intent.putExtra("AboutBusiness", new String[] { context
						.getString(R.string.help_title), "", helpWeb });
				intent.setClass(context, CzWebViewActivity.class);
			} else if (linkUrl.equals("4002")) { // 富信息
				// linkUrl is exactly "4002" here, so substring(4) always gives an empty title.
				intent.putExtra("title",
						linkUrl.substring(4, linkUrl.length()));
				intent.setClass(context, CzInformationActivity.class);
			} else if (linkUrl.equals("4003")) { // 扫一扫
				intent.setClass(context, CzCaptureActivity.class);
			} else if (linkUrl.equals("6002")) {
				if (!isLoggedIn()) {
					openLink(context, "3013", null);
					return;
				}

				// Only a CzGoodsItem obj is attached. Any other obj leaves the screen without a
				// goodsItem extra.
				if (obj instanceof CzGoodsItem) {
					CzGoodsItem item = (CzGoodsItem) obj;
					intent.putExtra("goodsItem", item);
				}
				intent.setClass(context, CzGoodsDetailsActivity.class);
			} else if (linkUrl.equals("3022")) {
				if (!requireLogin(context)) {
					return;
				}
				intent.setClass(context, CzChangePasswordActivity.class);
			} else if (linkUrl.equals("5003")) { // 支付密码
				intent.setClass(context, CzPayPwdSmsCodeActitity.class);
			} else if (linkUrl.equals("6001")) { // 流量券
				intent.setClass(context, CzTrafficTicketActivity.class);
			} else if (linkUrl.equals("6003")) {
				if (obj instanceof CzGoodsItem) {
					CzGoodsItem item = (CzGoodsItem) obj;
					intent.putExtra("goodsItem", item);
				}
				intent.setClass(context, CzGoodsInfoActivity.class);
			} else if (linkUrl.equals("6004")) {
				Bundle bundle = (Bundle) obj;
				// The three values are copied as separate extras, and the same Bundle is merged in
				// again below.
				intent.setClass(context, CzMifiManageActivity.class);
				intent.putExtra("mifiFlow", bundle.getInt("mifiFlow"));
				intent.putExtra("mifiId", bundle.getString("mifiId"));
				intent.putExtra("onlineStatus", bundle.getBoolean("onlineStatus"));
			} else if (linkUrl.equals("6005")) {
				intent.setClass(context, CzCaptureActivity.class);
			} else if (linkUrl.equals("6006")) {
				intent.setClass(context, CzGuideActivity.class);
			} else if (linkUrl.equals("6007")) { // WIFI设置
				intent.setAction(Settings.ACTION_WIFI_SETTINGS);
			} else if (linkUrl.equals("6008")) {
				intent.setClass(context, CzRechargeWalletActivity.class);
			} else { // 未处理的链接
				return;
			}

			// NEW_TASK lets the start work from a non-Activity context. CLEAR_TOP reuses an
			// existing instance of the target by closing the screens above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A Bundle obj is merged into the extras for every code that gets here, on top of any
			// extras set above.
			if (obj != null && obj instanceof Bundle) {
				intent.putExtras((Bundle) obj);
			}

			startIntent(context, intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void startActivityByCode(Context context, String code, Object obj) {
		openLink(context, code, obj);
	}

	/**
	 * Positive button of the requireLogin dialog. It opens the login screen from the dialog's
	 * context.
	 */
	public static class LoginClickListener implements android.content.DialogInterface.OnClickListener {

		Context context;
		
		LoginClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			Intent intent = new Intent(context, CzLoginActivity.class);
			context.startActivity(intent);
		}
		
	}

	public static void startIntent(Context context, Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * ACTION_CALL places the call at once without showing the dialer, which needs the CALL_PHONE
	 * permission.
	 */
	public static void dialPhone(Context context, String phoneNumber) {
		Logger.info("GDK", phoneNumber);
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNumber));
		context.startActivity(intent);
	}

	/**
	 * 下载Bitmap
	 * 
	 * @param urlString
	 * @return bitmap
	 */
	public static Bitmap downloadBitmap(String urlString) {
		// A null or "" URL returns null without connecting. Any network or decode failure also
		// returns null.
		Bitmap bitmap = null;
		try {
			if (urlString == null || "".equals(urlString)) {
				bitmap = null;
			} else {
				URL url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Puts into a Bundle the same user and app fields that appendCommonParams adds to a URL,
	 * without sdk, channel_id, sub_bid, screen size and reg. The password goes as its Md5Util
	 * hash, and ctx is not used.
	 */
	public static void putCommonParams(Bundle bundle, Context ctx) {
		bundle.putString("brandid", AppConfig.brandId);
		bundle.putString("uid",
				AppPrefs.getString("jkey_user_id"));
		bundle.putString("phone",
				AppPrefs.getString("PREFS_PHONE_NUMBER"));
		bundle.putString("pv", "android");
		bundle.putString("v", AppConfig.versionCode);
		bundle.putString("pwd", Md5Util.encode(AppPrefs.getString("jkey_user_password")));
	}

	/**
	 * GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept. A null or "" name
	 * returns false.
	 */
	public static boolean isPackageInstalled(Context context,
			String fullyQualifiedName) {
		boolean result = false;

		if (fullyQualifiedName == null || "".equals(fullyQualifiedName)) {
			return result;
		}

		try {
			context.getPackageManager().getApplicationInfo(
					fullyQualifiedName,
					PackageManager.GET_UNINSTALLED_PACKAGES);

			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}

		return result;
	}

	/**
	 * Parameters are kept sorted by key in a TreeMap before RequestUtil.toQueryString builds the
	 * query. The query is joined with "&" when the link already has a "?", and with "?" otherwise.
	 * If building it throws, the link comes back unchanged.
	 */
	public static String appendCommonParams(String link, Context ctx) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("uid",
				AppPrefs.getString("jkey_user_id"));
		params.put("phone",
				AppPrefs.getString("PREFS_PHONE_NUMBER"));
		params.put("pv", "android");
		params.put("v", AppConfig.versionCode);
		params.put("sdk", Build.VERSION.SDK_INT + ""); // 手机SDK版本号
		params.put("brandid", AppConfig.brandId);
		params.put("channel_id", AppConfig.appContext.getString(R.string.channel_id));
		params.put("sub_bid", AppConfig.appContext.getString(R.string.sub_bid));
		params.put("pwd", Md5Util.encode(AppPrefs.getString("jkey_user_password")));
		params.put("screenw", ApiPaths.screenWidth+"");
		params.put("screenh", ApiPaths.screenHeight+"");
		params.put("reg", "0");
		if (link.indexOf("?") != -1) {
			try {
				link += "&" + RequestUtil.toQueryString(params);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				link += "?" + RequestUtil.toQueryString(params);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return link;
	}

	/**
	 * Returns true at once when logged in. Otherwise it shows a confirm dialog whose OK opens the
	 * login screen, and returns false so callers stop their own action.
	 */
	public static boolean requireLogin(Context context) {
		boolean result = true;
		if (!isLoggedIn()) {
			DialogHelper.getInstance(context)
					.showCustomDialog(
							AppConfig.appContext.getString(R.string.product)
									+ context.getResources().getString(
											R.string.prompt),
							AppConfig.appContext.getString(
									R.string.not_login_info),
							context.getResources().getString(
									R.string.cz_ok),
							context.getResources().getString(
									R.string.cz_cancel),
									new LoginClickListener(context), null);
			result = false;
		}
		return result;
	}

	/**
	 * Returns the input unchanged when it is 1 to 24 ASCII digits, otherwise null. Forms such as
	 * "+86..." or numbers with spaces are rejected, not cleaned.
	 */
	public static String getValidPhoneNumber(Context context, String tempStr) {
		Logger.info(TAG,
				"Entering VsUtil.getValidPhoneNumber(Context context,String tempStr)...");
		boolean result;
		result = isDigitsOnly(tempStr);
		if (result == false) {
			return null;
		}
		return tempStr;
	}

	private static boolean isDigitsOnly(String phoneNo) {
		if ("".equals(phoneNo)) {
			return false;
		}
		if (phoneNo.length() > 24) {
			return false;
		}
		return phoneNo.matches("[0-9]*");
	}

	/**
	 * Gray 89,89,89 with alpha 510 / percent by integer division: percent 4 gives alpha 127, and
	 * percent 2 gives 255. A percent of 0 throws ArithmeticException.
	 */
	public static int getTranslucentColor(int percent) {
		int blue = 89;
		int green = 89;
		int red = 89;

		return Color.argb(510 / percent, red, green, blue);
	}

	/**
	 * Looks only at the first 50 running services reported, and matches on each service's package
	 * name, not its class.
	 */
	public static boolean isServiceRunning(Context context, String packageName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(50);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getPackageName().equals(packageName) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static boolean containsTwo(String inStr) {
		return inStr.indexOf("2") >= 0;
	}

	/**
	 * date is in "yyyy-MM-dd" and is compared as text against today, yesterday and the day before.
	 * For example, yesterday's date with hour "09:30" gives "昨天 09:30", today's gives just
	 * "09:30", and older dates give "date hour".
	 */
	public static String formatRelativeDate(String date, String hour) {
		Logger.info(TAG, "timestamp=" + date + "= hour===" + hour);

		String sRet = "", sBeforeYesterday = "", sYesterday = "", sToday = "";
		Calendar now = Calendar.getInstance();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		sToday = simpleDateFormat.format(now.getTime());

		now.add(Calendar.DATE, -1);
		sYesterday = simpleDateFormat.format(now.getTime());

		now.add(Calendar.DATE, -1);
		sBeforeYesterday = simpleDateFormat.format(now.getTime());

		if (date.equals(sToday)) {
			sRet = hour;
		} else {
			if (date.equals(sYesterday)) {
				sRet = "昨天 " + hour;
			} else if (date.equals(sBeforeYesterday)) {
				sRet = "前天 " + hour;
			} else {
				sRet = date + " " + hour;
			}
		}

		return sRet;
	}

	/**
	 * Dispatches on jump type: "in" and "sdk" pass the raw URL to LinkRouter.handleLink, while
	 * "wap"/"html" and "web" use the URL-decoded one. Other types do nothing. isExiting is cleared
	 * before leaving for wap, html, sdk or web targets, and set back to true if anything throws.
	 */
	public static void handleRichMessageClick(ContactDetail rm, Activity ctx) {
		try {
			MobclickAgent.onEvent(ctx, "RichMsg_Click");
			String url = URLDecoder.decode(rm.getJumpUrl());
			if ("in".equals(rm.getJumpType())) {
				LinkRouter.handleLink(rm.getJumpUrl(), ctx,0,null);
			} else if ("wap".equals(rm.getJumpType()) || "html".equals(rm.getJumpType())) {
				CzInformationActivity.isExiting = false;
				LinkRouter.openWeb(url, rm.getName(), ctx);
			} else if ("sdk".equals(rm.getJumpType())) {
				CzInformationActivity.isExiting = false;
				LinkRouter.handleLink(rm.getJumpUrl(), ctx,0,null);
			} else if ("web".equals(rm.getJumpType())) {
				CzInformationActivity.isExiting = false;
				LinkRouter.openBrowser(url, ctx);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CzInformationActivity.isExiting = true;
		}
	}
	
	public static String nowDateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * Reformats "yyyy-MM-dd HH:mm:ss" into a year-month-day form with Chinese unit characters.
	 * Unparsable input comes back unchanged.
	 */
	public static String formatChineseDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parsed = null;
		try {
			parsed = sdf.parse(date);
		} catch (ParseException ex) {
			ex.printStackTrace();
			return date;
		}
		SimpleDateFormat chineseFormat = new SimpleDateFormat("yyyy年MM月dd日");
		
		return chineseFormat.format(parsed);

	}
	
	/**
	 * Empties credentials and profile fields and resets the flow, wallet and integral balances to
	 * "0". It then drops stored rich messages and Glide's memory cache, and finishes every tracked
	 * activity. A SQLiteException while clearing messages is ignored so the rest still runs.
	 */
	public static void clearUserData(Context ctx) {
		AppPrefs.putString("jkey_user_password", "");
		AppPrefs.putString("jkey_user_id", "");
		AppPrefs.putString("JKEY_USER_NAME", "");
		AppPrefs.putString("JKEY_GENDER", "");
		AppPrefs.putString("jkey_birthday", "");
		AppPrefs.putString("APPSERVER_TEMPLATE_CONFIG", "");
		AppPrefs.putString("appserver_sysmsg__flag", "");
		AppPrefs.putString("APPSERVER_DEFAULT_CONFIG", "");
		AppPrefs.putString("JKEY_FLOW_ACCOUNT", "0");
		AppPrefs.putString("JKEY_WALLET_ACCOUNT", "0");
		AppPrefs.putString("JKEY_USER_INTEGRAL", "0");
		AppPrefs.putString("JKEY_TRAFFIC_APPID", "");
		
		try {
			RichMessageStore.clearAllRichMessages(ctx);
		} catch (SQLiteException ex) {
			
		}
		
		Glide.get(ctx).clearMemory();
		
		CzApplication.getInstance().finishAllActivities();
	}
	
	/**
	 * Like clearUserData, but it also empties the avatar URL and the stored phone number, leaves
	 * the balances unchanged, and finishes no activities.
	 */
	public static void clearUserSession(Context ctx) {
		AppPrefs.putString("jkey_user_password", "");
		AppPrefs.putString("jkey_user_id", "");
		AppPrefs.putString("JKEY_USER_NAME", "");
		AppPrefs.putString("JKEY_USERIMG_URL", "");
		AppPrefs.putString("PREFS_PHONE_NUMBER", "");
		AppPrefs.putString("JKEY_GENDER", "");
		AppPrefs.putString("jkey_birthday", "");
		AppPrefs.putString("APPSERVER_TEMPLATE_CONFIG", "");
		AppPrefs.putString("appserver_sysmsg__flag", "");
		AppPrefs.putString("APPSERVER_DEFAULT_CONFIG", "");
		AppPrefs.putString("JKEY_TRAFFIC_APPID", "");
		
		Glide.get(ctx).clearMemory();
		
		try {
			RichMessageStore.clearAllRichMessages(ctx);
		} catch (SQLiteException ex) {
			
		}
	}
	
	/**
	 * Opens the login screen directly instead of asking first, and returns false in that case.
	 */
	public static boolean requireLoginRedirect(Context context) {
		boolean result = true;
		if (!isLoggedIn()) {
			openLink(context, "3013", null);
			result = false;
		}
		return result;
	}
	
	/**
	 * Compares the package of the top activity in the most recent task with AppConfig.packageName.
	 */
	public static boolean isAppInForeground(Context context) {
		String preFix = AppConfig.packageName;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
		if (info.size() > 0
				&& preFix
						.equals(info.get(0).topActivity.getPackageName())) {
			return true;
		} else {
			return false;
		}
	}
	
	public static Drawable getTintedDrawable(Context ctx, int resourceId, int colorId) {
		Drawable drawable = ContextCompat.getDrawable(ctx, resourceId);
		// Building a new drawable from the constant state and mutating it keeps the tint off other
		// drawables loaded from the same resource.
		Drawable wrapDrawable = DrawableCompat.wrap(
				drawable.getConstantState() == null ? drawable : drawable
						.getConstantState().newDrawable()).mutate();

		DrawableCompat.setTint(wrapDrawable, ctx.getResources().getColor(
				colorId));
		
		return wrapDrawable;
	}

	/**
	 * Finishes the last stackSizeLimit + 1 entries of the application's activity list when there
	 * are that many. Example: 5 activities with limit 2 finish indices 2, 3 and 4, and with 2
	 * activities nothing is finished.
	 */
	public static void finishTopActivities(int stackSizeLimit) {
		LinkedList<Activity> activities = CzApplication.getInstance().activities;
		int size = activities.size();
		
		if (size >= stackSizeLimit + 1) {
			for (int i = size - stackSizeLimit - 1; i < size; i++) {
				Activity a = activities.get(i);
				if (a != null) {
					a.finish();
				}
			}
		}
	}
	
	/**
	 * Uses the application context, so it works without an Activity. The toast is short and
	 * centered.
	 */
	public static void showToast(CharSequence cs) {
		Toast toast = Toast.makeText(CzApplication.getContext(), cs,
				Toast.LENGTH_SHORT);
		toast.setText(cs);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
