/*
 * Wraps a single SharedPreferences file for the whole app. The string constants name the entries
 * in that file, and the static get and put methods read and write those entries through a Context
 * captured when the class loads. Every getter catches any exception and returns a fallback: an
 * empty string, zero, or the caller's default. So a missing key, a value of the wrong type and a
 * failed read all look the same to the caller. Every setter commits its one value synchronously
 * and lets exceptions reach the caller. A few non-final statics hold state in memory only; it is
 * not saved and starts over in each process.
 */
package com.gl.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.dorlevel.application.CzApplication;

import java.io.File;

/**
 * Every member is static, so callers use the class directly and never create an instance.
 */
public class AppPrefs {
    /**
     * This is computed once, when the class loads. The file name ends with whatever
     * CzUtil.getVersionName returns for the application context. If that value changes, every get
     * and put points at a different file, and entries written under the old name come back as
     * their fallbacks.
     */
    public static final String PREFS_NAME = "PREFS_CZ2018" + CzUtil.getVersionName(CzApplication.getContext());
    /**
     * These strings are key names for entries in the PREFS_NAME file, not the stored values
     * themselves. Callers pass them to the get and put methods at the end of this class.
     */
    public static final String PAY_DEPOSIT_URL = "JKEY_PAYDEPOSIT_URL";  // 我要充值 url
    public static final String FIRST_UPDATE_PWD = "JKEY_FRIST_UPDATEPWD"; // 第一次重置密码

    public static final String FLOW_GIVE = "JKEY_FLOW_GIVE";  // 领取流量

    public static final String LOGISTICS_INFO = "JKEY_LOGISTICS_INFO";  //物流信息

    public static final String ME_INVITE = "JKEY_ME_INVITE";   //邀请 分享url

    public static final String AD_GUIDE ="JEKY_AD_GUIDE";   //首页中间广告url
    public static final String AD_DISCOUNTS ="JKEY_AD_DISCOUNTS"; //首页超值特惠产品url
    public static final String AD_KCWIFIL_INDEX ="JKEY_AD_KCWIFIL_INDEX"; //首页腾讯广点通产品url
    public static final String AD_KC_ACCOUNT ="JKEY_AD_KC_ACCOUNT";  //我的首页腾讯广点通url
    public static final String AD_WALLET ="JKEY_AD_WALLET";   //首页appwallad
    public static final String MIFI_ADDRESS_INFO ="JKEY_MIFI_ADRESSINFO";  //便携式查询物流对应的key
    public static final String CHECKLIMIT_IMGS="JKEY_CHECHLIMIT_IMGS"; //获取广告banner轮播列表

    public static final String MY_BILL_URL="JKEY_MY_BILL_URL"; //获取我的账户和信用卡账单地址

    public static final String WALLET_DETAILS ="JKEY_WALLET_DETAILS"; //我的钱包明细url
    public static final String WALLET_ACCOUNT ="JKEY_WALLET_ACCOUNT"; //我的钱包details url
    public static final String FLOW_DETAILS ="JKEY_FLOW_DETAILS"; //我的流量明细url
    public static final String FLOW_ACCOUNT ="JKEY_FLOW_ACCOUNT"; //我的流量/account url
    public static final String DATA_ORDER_TYPE ="JKEY_DATA_ORDERTYPE"; //流量页面，查看订购类型 0 秒冲 1 充值 2 密码
    public static final String DATA_DOWNLOAD_URL ="JKEY_DATA_DOWNLOAD_URL";//流量页面，下载中心
    public static final String DATA_ADDRESS ="JKEY_DATA_ADRESS";//流量页面，物流详情
    public static final String DATA_EXCHANGE ="JKEY_DATA_EXCHANGE";//流量页面，兑换 --
    public static final String DATA_MY_CASH ="JKEY_DATA_MY_CASH";//流量页面，我的现金
    public static final String DATA_CARRY_WIFI ="JKEY_DATA_CARRY_WIFI";//流量页面，随身wifi
    public static final String DATA_WIFI_GOODS ="JKEY_DATA_WIFI_GOODS";//流量页面，随身wifi列表页
    public static final String DATA_WIFI_GOODS_CACHE ="JKEY_DATA_WIFI_GOODS_CACHE";//流量页面，随身wifi列表页缓存
    public static final String DATA_WIFI_BALANCE = "JKEY_DATA_WIFI_BALANCE";//流量页面，兑换余额
    public static final String DATA_WIFI_BALANCE_TITLE ="JKEY_DATA_WIFIBALANCE_TITLE"; //兑换余额，二维码标题
    public static final String MIFI_GUIDE ="JKEY_MIFI_GUIDE";//查看随身wifi，提现指南
    public static final String MIFI_URL ="JKEY_MIFI_URL";//查看随身wifi 调用url
    public static final String MIFI_TITLE ="JKEY_MIFI_TITLE";//随身wifi 显示标题 --第一次输入密码时标题
    /**
     * getString turns a missing entry into "", not null. So code that reads this flag sees the
     * absent case as an empty string.
     */
    public static final String MIFI_SHOW ="JKEY_MIFI_SHOW";//随身wifi 启动页显示flag —— yes 显示 no or null 不显示
    public static final String MIFI_OPLOG ="JKEY_MIFI_OPLOG";//随身wifi 启动页用户操作日志
    public static final String MIFI_UPGRADE_URL ="JKey_Mifi_UpgradeUrl";// 随身wifi软件更新，下载地址url
    public static final String MIFI_UPGRADE_INFO ="JKey_Mifi_UpgradeInfo";//随身wifi软件更新提示
    public static final String MIFI_VERSION ="JKey_Mifi_version";//随身wifi软件当前版本号
    public static final String SIGNIN_URL ="JKEY_SIGNIN_URL";//签到url
    public static final String INTEGRAL_PARADISE ="JKEY_INTEGRAL_PARADISE";//积分乐园url
    public static final String BOTTOM_FOUND ="JKEY_BOTTOM_FOUND";//底部发现按钮是否加载
    public static final String FOUND_FLAG ="JKEY_FOUND_FLAG";//发现页面启动页标志
    public static final String FOUND_FLAG_TEXT ="JKEY_FOUND_FLAG_TEXT";//发现页面提示中启动页签到
    public static final String BOTTOM_SIGN ="JKEY_BOTTOM_SIGN";//底部签到按钮是否加载
    public static final String SIGNIN_FLAG ="JKEY_SIGNIN_FLAG";//签到图片标识  1红色 2 白色
    public static final String SIGNIN_FLAG_TEXT ="JKEY_SIGNIN_FLAG_TEXT";//签到图标文案变化
    public static final String TRAFFIC_INFO="JKEY_TRAFFIC_INFO";//流量红包分享信息
    public static final String TRAFFIC_STATUS="JKEY_TRAFFIC_STATUS";//流量红包处理状态（刚购买、已领取、已分享过）
    public static final String TRAFFIC_APPID="JKEY_TRAFFIC_APPID";//流量红包的应用id
    public static final String TRAFFIC_TOKEN="JKEY_TRAFFIC_TOKEN";//流量红包的应用key
    public static final String SHARE_SHOW="JKEY_SHARE_SHOW";//分享彩蛋文案
    public static final String SHARE_QQID="JKEY_SHARE_QQID";//qq分享id
    public static final String TIME_RANGE="JKEY_TIME_RANGE";//注册时间
    public static final String FOUND_URL="JKEY_FOUND_URL";//发现页广告
    public static final String IS_UNICON_SPLASH_AD="JKEY_IS_UNICON_SPLASH_AD";
    /**
     * This holds the same key string as IS_UNICON_SPLASH_AD, so the two constants read and write
     * one shared entry.
     */
    public static final String SPLASH_AD_SHOW="JKEY_IS_UNICON_SPLASH_AD";//启动页是否加载广告 yes/no
    public static final String RECORD_INSTALL_WITH_UID="recordinstall_with_uid";//请求recordinstall接口是否用户ID
    public static final String RECORD_INSTALL_NO_UID="recordinstall_no_uid";//notice请求接口是否用户ID

    public static final String PAWN_AMOUNT="JKEY_PAWN_AMOUNT";
    public static final String MESSAGE_PATTERN_BOX="MESSAGE_PATTERN_BOX";//消息推送打开是否默认提示
    public static final String SHOW_MSG_DIALOG_NUM="SHOW_MSG_DIALOG_NUM";//设置获取弹出验证码次数
    public static final String NOW_START_TIME="NOW_START_TIME";
    public static final String ADDATA_FLAG ="jkey_addata_flag";//启动页广告是否打开
    public static final String SPLASH_ADDATA="jkey_splash_addata";//是否显示启动页广告
    public static final String ADDATA_DIALPAGE_REDSHOW="JKEY_ADDATA_DIALPAGE_REDSHOW";//拨号盘启动页广告主题是否有更新标志
    public static final String ADDATA_REGCHANGEPAGE ="jkey_addata_regchagepage";//注册页面是否启用

    public static final String SHOW_MESSAGE_ME ="jkey_show_message_me";//yes显示（true） no 不显示（false）
    public static final String SHOW_MESSAGE_BOUNCED ="Jkey_Show_message_bounced";//弹窗yes显示（true） no 不显示（false）
    public static final String RICHMESSAGE_GROUPID ="jkey_richmessage_groupid";//富消息接受组id
    public static final String RICHMESSAGE_SORTID ="jkey_richmessage_sortid";//分组自己id
    public static final String RICHMESSAGE_LIST_NO ="jkey_richmessage_list_no";//null yes no 是否从这个组显示数据 列表页用
    public static final String RICHMESSAGE_ALL_NO ="jkey_richmessage_all_no";//null yes no 是否从这个组收到数据 总条数显示用


    public static final String USER_NAME="JKEY_USER_NAME";//用户名
    public static final String GENDER="JKEY_GENDER";//性别
    public static final String BIRTHDAY="jkey_birthday";//出生日期
    public static final String USER_IMG_URL="JKEY_USERIMG_URL";//用户头像
    public static final String USER_LOCATION="JKEY_USER_LOCATION";//用户位置
    public static final String USER_INTEGRAL="JKEY_USER_INTEGRAL";//用户积分
    public static final String USER_BALANCE="JKEY_USER_BALANCE";//用户余额
    public static final String WX_PUBLIC_CODE="jkey_wx_public_code";//用戶的微信二維碼
    /**
     * The default of true is applied only by the reader. getBooleanOrDefault(OPEN_AUTO_UPDATE,
     * true) gives true until a value is stored, whereas passing false as the default would give
     * false.
     */
    public static final String OPEN_AUTO_UPDATE="jkey_open_autoupdate";//是否开启了自动升级 默认值为true
    public static final String CLOSE_USER_LEAD="jkey_close_user_lead";//是否显示引导关闭时间
    public static final String USER_ID="jkey_user_id";//用戶的賬號
    public static final String USER_PASSWORD="jkey_user_password";//用戶的密碼
    public static final String ALIPAY_SELLER="alpay_seller";//支付宝卖家账号
    public static final String ALIPAY_PARTNER="alpay_partner";//支付宝的合作身份者ID
    public static final String ALIPAY_RSA_PRIVATE="alpay_rsa_private";//支付宝RSA私钥
    public static final String WEIXIN_MCH_ID="weixin_mch_id";//微信商户号
    public static final String WEIXIN_APPID="weixin_appid";//微信应用id
    public static final String WEIXIN_APPSECRET="weixin_appsecret";//微信密钥
    public static final String WEIXIN_API_KEY="weixin_api_key";//微信密钥
    public static final String QQ_APPID="QQ_APPID";//QQid
    public static final String QQ_KEY="QQ_KEY";//QQ密钥
    public static final String SHARE_IMG_URL="SHARE_IMG_URL";//分享logo

    public static final String SHARE_CONFIG_INFO="share_config_info";//分享配置文案 整体
    public static final String SHARE_CONFIG_INFO_URL="share_config_info_url";// 分享地址 标题 内容和图片
    public static final String SHARE_CONFIG_INFO_WX="share_config_info_wx";//微信分享文案
    public static final String SHARE_CONFIG_INFO_WXF="share_config_info_wxf";//微信好友分享文案
    public static final String SHARE_CONFIG_INFO_QQ="share_config_info_qq";//qq分享文案
    public static final String SHARE_CONFIG_INFO_SINA="share_config_info_sina";//sina分享文案
    public static final String SHARE_CONFIG_INFO_SMS="share_config_info_sms";//短信分享文案
    /**
     * This key, and the other non-final String keys below it, can be reassigned at runtime. After
     * that, reads and writes through the field go to a different entry name.
     */
    public static String indexAdUrl ="index_ad_url";//首页广告数据
    public static final String ADDR_IP_LIST="addr_ip_list";
    public static String urlServiceTiao ="jkey_url_service_tiao";//服务条款地址
    public static String urlMal ="jkey_url_mal";//mail服务条款地址
    public static String urlService ="jkey_url_service";//留言服务条款地址
    public static String dateNow ="jkey_date_now";//当前时间

    public static final String INVITE_NUMBER ="jkey_invite_number";//邀请码数量

    /**
     * This lives only in memory. Unlike the keys, it is never written to the preferences file, so
     * it is false again in each new process.
     */
    public static boolean showBounced =false;//弹窗yes显示（true） no 不显示（false）

    /**
     * This is also memory only. Its start value of 0 means no earlier press is recorded when the
     * process begins.
     */
    public static long lastBackPressTime =0;//上次点击返回按钮时间
    public static final String UPGRADE_CURRENT_TIPS_NUMBER ="jkey_upgradecurrenttipsnumber";//当前升级提示次数
    public static final String UPGRADE_DAY ="jkey_upgrade_day";//升级提示显示更新间隔天数
    public static final String TCP_SID ="tcpsid";//tcpid

    /**
     * This is built once, when the class loads, by appending data and wldh to the external storage
     * directory, with a separator after each part. The path ends with a separator so a file name
     * can be appended directly; for example, a storage root R gives R/data/wldh/.
     */
    public static final String DOWNLOAD_ROOT = Environment.getExternalStorageDirectory() + File.separator + "data" + File.separator
            + "wldh" + File.separator;
    /**
     * This starts equal to DOWNLOAD_ROOT but is not final. Code can therefore redirect downloads
     * without changing the constant.
     */
    public static String downloadDir = DOWNLOAD_ROOT; ///下载文件夹
    public static final String WEIXIN_SHARE_IMAGE_LOCAL_URL = "WEIXIN_SHARE_IMAGE_LOCAL_URL";
    public static final String DIECODE_SHARE_CONTENT ="diecode_share_content"; //分享内容
    public static final String UPGRADE_TIPS_NUMBER ="jkey_upgradetipsnumber"; //升级提示 次数
    public static final String CANCEL_NUMBER ="JKEY_CANCEL_NUMBER"; //升级提示取消升级次数
    public static String upgradeUrlKey = "JKey_UpgradeUrl";  // 软件更新，下载地址url
    public static final String UPDATE_APK_FILE_PATH = "JKey_update_apk_file_path";   //下载安装包的存储路径
    public static final String UPGRADE_INFO = "JKey_UpgradeInfo";
    public static final String UPGRADE_MANDATORY = "JKey_UpgradeMandatory";
    public static final String NEW_VERSION = "JKey_new_version";
    public static final String DFINE_V = "DfineV"; // 服务器版本
    public static final String FRIEND_INVITE = "friend_invite";
    public static final String DFINE_ALIPAY_DOWN_URL = "DfineAlipayDownUrl";
    public static final String RECHARGE_PAY_TYPES_INFO = "RechargePayTypesInfo";  // 充值支付方式存储的信息
    public static final String BIND_PHONE_NUMBER_HINT = "JKey_BindPhoneNumberHint"; // 绑定手机号码的提示
    public static final String MO_SID = "jkey_mo_sid";//按号码找回密码分配的SID --
    public static final String CONNECT_FAIL_TIMES = "JKEY_ConnectFailTimes";  // 刷新tcpuid链接失败的次数
    public static final String DFINE_URI_PREFIX_PORT = "DfineUriPrefixport";
    public static final String PREFS_PHONE_NUMBER = "PREFS_PHONE_NUMBER"; // 保存用户的手机号码 ，没有绑定联系人的时候，往sei服务器上传数据的时候使用
    public static final String FIRST_LOGIN_APP = "jkey_frist_login_app"; // 用来保存 用户是否是第一次登录
    public static final String DFINE_PHONE_NUMBER_URL = "DfinePhoneNumberUrl"; //保存获取手机号 地域信息的URl
    public static final String LOADED_SYS_CALL_LOG_LAST_TIME = "JKey_LoadedSysCallLogLastTime"; //上次加载系统通话记录的时间
    public static final String SIGN_TK="sign_tk";
    public static final String SIGN_AN="sign_an";
    public static final String SIGN_KN="sign_kn";
    public static final String APPSERVER_DEFAULT_CONFIG="APPSERVER_DEFAULT_CONFIG";
    public static final String APPSERVER_TEMPLATE_CONFIG="APPSERVER_TEMPLATE_CONFIG";
    public static final String APPSERVER_GOODS_CONFIG_FLAG="APPSERVER_GOODS_CONFIG_FLAG";
    public static final String APPSERVER_AD_CONFIG_FLAG = "APPSERVER_AD_CONFIG_FLAG";
    public static final String APPSERVER_SYSMSG_FLAG = "appserver_sysmsg__flag";
    public static final String APPSERVER_MAKEMONEY_CONFIG_FLAG = "appserver_makemoenyconfig_flag";
    public static final String SHORTCUT ="ShortCut"; //快捷方式
    public static final String INSTALL_TIME ="InstallTime"; //安装时间
    public static final String SERVICE_PHONE="service_phone";//客服电话
    public static final String SERVICE_QQ="service_qq";//客服qq
    public static String urlHelp="jkey_url_help";//商品购买帮助
    public static final String KEY_AD_TAB_URL="JKEY_AD_TAB_URL";//广告tab url
    public static final String INVITED_WAY ="invitedway"; //邀请方式
    public static final String INVITED ="invited"; // 输入邀请码标识
    public static final String USER_STATUS ="JKEY_USERSTATUS"; // 用户当前的状态
    public static final String TEST_ACCESS_POINT_STATE="jkey_testaccesspointstate";//检测运营商线路状态
    public static final String COUPON_LIST="JKEY_COUPONLIST";//红包列表页缓存
    public static final String MIFI_PENDING="JKEY_MIFIPENDING";//校验流量押金信息
    public static final String MIFI_DEPOSIT_MONEY="JKEY_MIFIDEPOSIT_MONEY";//校验流量押金余额
    public static final String MIFI_BIND_NUMBER="JKEY_MIFIBIND_NUMBER";//校验流量绑定手机号码
    public static final String MIFI_DEPOSIT_MONEY_HAVE="JKEY_MIFIDEPOSIT_MONEY_HAVE";//获取流量押金余额
    public static final String GOODS_PACKLIST="JKEY_GOODS_PACKLIST";//获取流量包列表集合
    public static final String INTEGRAL_EXCHANGE="JKEY_INTEGRAL_EXCHANGE";//积分兑换状态
    public static final String BALANCE_EXCHANGE="JKEY_BALANCE_EXCHANGE";//余额兑换状态
    public static final String BALANCE_EXCHANGE_DES="JKEY_BALANCE_EXCHANGE_DES";//余额兑换说明
    public static final String INTEGRAL_EXCHANGE_DES="JKEY_INTEGRAL_EXCHANGE_DES";//积分兑换说明
    public static final String NOTIFICATION="JKEY_NOTIFICATION";//通知
    public static final String DEVLIST="JKEY_DEVLIST";//设备列表


    /**
     * This is captured once, when the class loads, and every get and put below uses it. If it is
     * null at that point, each getter catches the resulting NullPointerException and returns its
     * fallback, while each put method throws to its caller.
     */
    private static Context context = CzApplication.getContext();

    /**
     * Returns "" in three cases: the key is absent, the stored value is not a String (getString
     * throws ClassCastException, which is caught here), or anything else fails. The stack trace is
     * printed only for those failures.
     */
    public static String getString(String key) {
        String result = "";
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            result = settings.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike getString, an empty stored string also yields defaultValue; for example, with ""
     * stored and a default of "no", the result is "no". Exceptions are swallowed without being
     * logged. If defaultValue is null, the method can return null.
     */
    public static String getStringOrDefault(String key, String defaultValue) {
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String result = settings.getString(key, defaultValue);
            if(TextUtils.isEmpty(result)){
                return defaultValue;
            }else{
                return result;
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * A missing key and any failure both give 0, so a stored 0 and an absent entry cannot be told
     * apart. Calling getIntOrDefault with a sentinel such as -1 separates the two cases.
     */
    public static int getInt(String key) {
        int result = 0;
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            result = settings.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * result starts at defaultValue, so the catch path also returns the default. That includes a
     * stored value of another type, which getInt rejects with ClassCastException.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        int result = defaultValue;
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            result = settings.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This follows the same pattern as getIntOrDefault: an absent key, a stored value of the wrong
     * type or any other failure all give defaultValue.
     */
    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            result = settings.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * As with getInt, an absent key and a stored 0 both read back as 0.
     */
    public static long getLong(String key) {
        long result = 0;
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            result = settings.getLong(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens a new editor and commits just this one entry. commit writes synchronously on the
     * calling thread, and its boolean success result is ignored. A null value removes the key,
     * after which getString returns "". There is no catch here, unlike in the getters.
     */
    public static void putString(String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Uses the same single-entry synchronous commit as putString, so writing several values in a
     * row costs one disk write each.
     */
    public static void putInt(String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Pairs with getLong, which reads back 0 for any key that was never written here.
     */
    public static void putLong(String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

}
