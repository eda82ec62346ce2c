/*
 * Holds one piece of share content (title, text, link, thumbnail address) and sends it to QQ,
 * Qzone, WeChat chat or Moments, or SMS. The fields are filled once, at construction, by
 * loadConfig, either from a map or from stored preferences. Each share method then reads those
 * fields. The QQ and WeChat paths cast the context to Activity, so those need an Activity context.
 */
package com.gl.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralronia.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class ShareHelper {
	/**
	 * Created on the first WeChat share and reused afterwards.
	 */
	private IWXAPI wxApi;
	
	private Context context;

	/**
	 * 分享内容
	 */
	private String content;
	/**
	 * 分享标题
	 */
	private String title;
	/**
	 * 分享链接
	 */
	private String url;
	/**
	 * 分享缩略图
	 */
	private String imageUrl;

	/**
	 * A load failure is only printed, leaving the empty-string defaults or whatever fields were
	 * set before it threw.
	 */
	public ShareHelper(Context context) {
		this.content = "";
		this.title = "";
		this.url = "";
		this.imageUrl = "";
		this.context = context;
		try {
			loadConfig(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ShareHelper(final Context context, final HashMap<String, String> map) {
		this.content = "";
		this.title = "";
		this.url = "";
		this.imageUrl = "";
		this.context = context;
		try {
			loadConfig(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadConfig(final HashMap<String, String> map) throws Exception {
		if (map == null) {
			title = AppConfig.shareTitle;
			content = getInviteUrl();
			url = content.substring(content.indexOf("http://"));
		} else {
			url = map.get("urlShare");
			title = map.get("titleShare");
			content = map.get("contentShare");
			imageUrl = map.get("imgUrl");
		}
	}

	public static String getInviteUrl() {
		final String invite = AppPrefs.getString("friend_invite");
		String u;
		if (invite == null || "".equals(invite)) {
			u = AppConfig.baseUrl;
			if (AppPrefs.getString("jkey_user_id") != null
					&& !"".equals(AppPrefs.getString("jkey_user_id"))) {
				final StringBuilder buf = new StringBuilder(u);
				buf.append("/wap/lx.c?").append("a=")
						.append(AppPrefs.getString("jkey_user_id"))
						.append("&s=sm");
				u = new String(buf);
			}
		} else {
			u = AppPrefs.getString("friend_invite");
		}
		return u;
	}

	private void shareToTencent(final boolean toQzone) {
		// A stored QQ app id overrides the configured one when it is non-empty.
		String qqAppId = AppPrefs.getString("JKEY_SHARE_QQID");
		qqAppId = TextUtils.isEmpty(qqAppId) ? AppConfig.qqAppId : qqAppId;
		Tencent api = Tencent.createInstance(qqAppId, context);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title); // 标题
		params.putString("targetUrl", url); // 链接
		params.putString("summary", content);
		final String icon = "http://res.share.example/jdb/icon/"
				+ AppConfig.appCode + "_icon.png";
		// Without a thumbnail address, a per-app icon URL built from the app code is sent instead.
		if (TextUtils.isEmpty(imageUrl)) {
			params.putString("imageUrl", icon);
		} else {
			params.putString("imageUrl", imageUrl);
		}
		params.putString("appName", title);
		params.putInt("cflag", 0x02);
		if (toQzone) {
			api.shareToQzone((Activity) context, params, new QzoneShareListener(
					this));
		} else {
			api.shareToQQ((Activity) context, params, new QqShareListener(this));
		}
	}

	public void shareToQq() {
		shareToTencent(false);
	}

	public void shareToQzone() {
		shareToTencent(true);
	}

	private void shareToWeixin(final String targetScene) {
		if(wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, AppConfig.wxAppId, true);
			wxApi.registerApp(AppConfig.wxAppId);
		}
		if (wxApi != null) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			Bitmap thumb = null;
			// Without a thumbnail address, the bundled app icon is used; otherwise the image is
			// loaded from the address.
			if (TextUtils.isEmpty(imageUrl)) {
				thumb = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.icon);
			} else {
				thumb = ImageLoader
						.loadBitmap(imageUrl, (Activity) context);
			}
			// isRecycle is false here because thumb is recycled below, after the request is sent.
			msg.thumbData = makeThumbnail(thumb, false);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Only "wxq" selects Moments. The scene is set only when the installed WeChat reports
			// at least that API level, and the title is replaced by the content text.
			if (targetScene.equals("wxq")) {
				if (wxApi.getWXAppSupportAPI() >= 0x21020001) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				msg.title = content;
			}
			// The app code plus the current time in milliseconds tags each request.
			req.transaction = AppConfig.appCode
					+ String.valueOf(System.currentTimeMillis());
			req.message = msg;
			wxApi.sendReq(req);
			if (thumb != null) {
				thumb.recycle();
			}
		} else {
			CzUtil.showToast("请先确认手机是否已安装微信!");
		}
	}

	public void shareToWechatSession() {
		shareToWeixin(""); // session
	}

	public void shareToWechatMoments() {
		shareToWeixin("wxq"); // timeline
	}

	/**
	 * Crops the top-left square whose side is the shorter edge and scales it to 80x80 RGB_565,
	 * then encodes it as JPEG at quality 100. For example, a 200x120 image gives a 120x120 source
	 * square. oldImage must be non-null.
	 */
	public static byte[] makeThumbnail(final Bitmap oldImage, boolean isRecycle) {
		final Bitmap newImage = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(newImage);
		int width;
		int height;
		if (oldImage.getHeight() > oldImage.getWidth()) {
			width = oldImage.getWidth();
			height = oldImage.getWidth();
		} else {
			width = oldImage.getHeight();
			height = oldImage.getHeight();
		}
		canvas.drawBitmap(oldImage, new Rect(0, 0, width, height), new Rect(0,
				0, 80, 80), null);
		if (isRecycle) {
			oldImage.recycle();
		}
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		newImage.compress(Bitmap.CompressFormat.JPEG, 100, output);
		newImage.recycle();
		final byte[] bitmapByte = output.toByteArray();
		// A failure to close the byte stream is ignored; the bytes were already copied out.
		try {
			output.close();
		} catch (Exception e) {
		}
		return bitmapByte;
	}

	/**
	 * Opens the SMS composer for phone with the share content as the body. NEW_TASK allows
	 * starting from a non-Activity context, and a failed start shows a toast.
	 */
	public void sendSms(final String phone) {
		try {
			final Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"smsto", phone, null));
			sms.putExtra("sms_body", content);
			sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sms);
		} catch (Exception e) {
			e.printStackTrace();
			CzUtil.showToast("找不到可用短信设备");
		}
	}

	/**
	 * Same as sendSms, but the body is passed in instead of taken from the share content.
	 */
	public void sendSmsWithBody(final String phone, final String body) {
		try {
			final Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"smsto", phone, null));
			sms.putExtra("sms_body", body);
			sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sms);
		} catch (Exception e) {
			e.printStackTrace();
			CzUtil.showToast("找不到可用短信设备");
		}
	}
}
