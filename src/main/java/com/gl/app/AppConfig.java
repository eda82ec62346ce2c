package com.gl.app;

import android.content.Context;

import com.dorlevel.application.CzApplication;

/**
 * App-wide configuration: the application context, package and brand names, the API address and
 * the keys used by the network, share and pay code. Fields the code assigns are not final.
 */
public class AppConfig {
	// 应用上下文, CzApplication.onCreate 中设置
	public static Context context = CzApplication.getContext();
	public static Context appContext = context;
	public static Context app = context;

	// 版本信息, SplashActivity 启动时更新
	public static String versionName = "";
	public static final String versionCode = "1";
	public static String inviteCode = "5";
	public static final String defaultInviter = "";
	public static boolean isTestApp = false;

	// 包名
	public static final String expectedPackageName = "com.ralronia";
	public static final String packageName = expectedPackageName;
	public static final String appPackage = expectedPackageName;
	public static final String PACKAGE_NAME = expectedPackageName;
	public static final String PAY_PACKAGE = expectedPackageName;
	public static final String RESULT_PACKAGE = expectedPackageName;

	// 网络类型: 4g 或 3g
	public static final String networkType = "4g";
	// 应用内链接前缀, SplashActivity 按网络类型设置
	public static String uriPrefix = "fourgadspace://";
	public static String uriPrefixTest = "";
	public static String linkScheme = uriPrefix;
	public static String SCHEME = uriPrefix;
	public static String scheme = uriPrefix;
	public static String appLinkPrefix = uriPrefix;

	// 接口服务器 (占位地址, 可由 pref DfineUriPrefixport 改写)
	public static final String defaultAgwHost = "http://api.example";
	public static final boolean fixedAgwHost = true;
	public static final String resourceDir = "agw";
	// 接口路径: host/urlDirectory/urlSubDirectory/apiPath
	public static final String urlDirectory = "agw";
	public static final String urlSubDirectory = "v1";
	// 联网检测地址 (RequestManager, FileUploader); 测试时指向本机
	public static String probeUrl = "https://www.baidu.com";
	// 随行WiFi (MiFi) 的地址, UDP 端口与网页端口; 发送日志邮件的 SMTP 服务器与 SSL 端口; 测试时指向本机
	public static String mifiHost = "192.168.0.1";
	public static int mifiPort = 8090;
	public static int mifiWebPort = 8080;
	public static String mailHost = "smtp.exmail.qq.com";
	public static int mailPort = 465;

	// 富信息 ContentProvider 的 authority
	public static final String contentAuthority = "com.ralronia.richmessage";
	// 升级包下载路径的 pref key
	public static final String updateApkKey = "JKey_update_apk_file_path";

	// 品牌
	public static final String sidPrefix = "ral";
	public static final String brandId = "ralronia";
	public static final String appName = "Ralronia";
	public static final String appCode = "ralronia";
	public static final String baseUrl = "http://www.example.com";
	public static final String shareTitle = "Ralronia";
	public static final String networkTip = "网络不可用，请检查网络";

	// 第三方应用 id (占位)
	public static final String qqAppId = "100000000";
	public static final String wxAppId = "wx0000000000000000";
	public static final String APP_ID = wxAppId;
	public static final String WX_APP_ID = wxAppId;
	public static final String appId = wxAppId;

	// CipherUtil 密钥 (16 位)
	public static final String cipherKey = "Ralronia2018Key!";
	public static final String encryptKey = cipherKey;
	public static final String secretKey = cipherKey;
}
