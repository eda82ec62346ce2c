/*
 * handleLink routes in-app links. http(s) links go to the in-app web view through openWeb. Values
 * without the app's scheme go to CzUtil.openLink as page codes. For scheme links, every query
 * parameter is copied into a Bundle and the link is dispatched by its host. The public static pay
 * fields are process-wide: a value set once stays until something overwrites it, and every caller
 * sees the same one.
 */
package com.gl.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorlevel.html.CzWebViewActivity;

/**
 * 应用内链接路由, 以及网页支付的共享状态 (PayState 是它的另一个名字, 状态同一份).
 * 应用内链接的格式:
 *   <scheme>page?code=3013&k=v     打开页面码 (CzUtil.openLink), 其余参数作为 extras
 *   <scheme>action?action=pay&k=v  网页桥接调用 (JsBridgeHandler): pay, share, contacts, log, setpwd, getmsg
 *   <scheme>finish                 关闭当前网页
 * http(s) 链接在应用内网页中打开, 其他值当作页面码.
 */
public class LinkRouter {
	private static final String TAG = "LinkRouter";

	// 网页支付: 结果回调的 js 函数名
	public static String payCallback;
	// 网页传来的 showPayMsg, "false" 时支付宝支付结果不弹提示
	public static String showPayMsg;
	// 支付成功后要打开的地址, 为空时打开充值完成页 (3010)
	public static String payUrl;
	public static String url;
	public static String payReturnUrl;
	// "false" 时微信支付结果页处理完后自行关闭
	public static String resultHandled;
	public static String pendingClose;
	public static String needFinish;
	public static String finishOnResult;
	// 支付来源, 钱包充值时为 "recharge_wallet"
	public static String source;

	/**
	 * 处理一个应用内链接 (见类注释), flag 未用
	 */
	public static void handleLink(String link, Context context, int flag, Object obj) {
		Logger.info(TAG, "link=" + link);
		if (TextUtils.isEmpty(link) || context == null) {
			return;
		}
		// The web check comes before the scheme check, so an http(s) link is never read as a page
		// code.
		if (link.startsWith("http://") || link.startsWith("https://")) {
			openWeb(link, "", context);
			return;
		}
		if (!link.startsWith(AppConfig.linkScheme)) {
			CzUtil.openLink(context, link, obj);
			return;
		}
		// For example, scheme + "page?code=3013&from=ad" gives host "page" and params {code=3013,
		// from=ad}; the whole bundle, code included, becomes the extras. For a repeated key,
		// getQueryParameter keeps the first value.
		Uri uri = Uri.parse(link);
		Bundle params = new Bundle();
		for (String key : uri.getQueryParameterNames()) {
			params.putString(key, uri.getQueryParameter(key));
		}
		String host = uri.getHost();
		if ("page".equals(host)) {
			CzUtil.openLink(context, params.getString("code"), params);
		} else if ("action".equals(host)) {
			callBridge(params, context);
		} else if ("finish".equals(host) && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	// 网页桥接调用只来自应用内网页
	private static void callBridge(Bundle params, Context context) {
		// Calls from any other context are dropped silently; a new JsBridgeHandler is created for
		// each call.
		if (!(context instanceof CzWebViewActivity)) {
			return;
		}
		JsBridgeHandler bridge = new JsBridgeHandler();
		String action = params.getString("action");
		if ("pay".equals(action)) {
			bridge.handlePay(params, context);
		} else if ("share".equals(action)) {
			bridge.handleShare(params, context);
		} else if ("contacts".equals(action)) {
			bridge.handleContacts(params, context);
		} else if ("log".equals(action)) {
			bridge.handleLog(params, context);
		} else if ("setpwd".equals(action)) {
			bridge.handleSetPwd(params, context);
		} else if ("getmsg".equals(action)) {
			bridge.handleGetMsg(params, context);
		}
	}

	/**
	 * 在应用内网页中打开 url (带上公共参数); title 为空时显示网页自己的标题
	 */
	public static void openWeb(String url, String title, Context context) {
		if (TextUtils.isEmpty(url) || context == null) {
			return;
		}
		Intent intent = new Intent(context, CzWebViewActivity.class);
		// The extra is a three-element array: the title (null turned into ""), an empty string,
		// and the url with common parameters appended; the positions must match what the web
		// activity expects.
		intent.putExtra("AboutBusiness", new String[] { title == null ? "" : title, "",
				CzUtil.appendCommonParams(url, context) });
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context such as the application; without it startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 用系统浏览器打开 url; 没有浏览器时抛出 ActivityNotFoundException, 由调用者处理
	 */
	public static void openBrowser(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
