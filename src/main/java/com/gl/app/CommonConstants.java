/*
 * Holds shared numeric result codes, zero-padded string type codes and two mutable static values.
 */
package com.gl.app;

import org.json.JSONArray;

public class CommonConstants {

    public static final int CODE_ZERO = 0;
    public static final int CODE_1000 = 1000;
    public static final int CODE_2000 = 2000;
    public static final int CODE_2001 = 2001;
    public final static String SET_PWD = "setpwd";   // 判断是否是注册当中重置密码
    public final static int WEIXIN_CONNECT_SUCCESS = 3042;  //连接weixin服务器成功
    public static String wifiAppFlag = "yes";  //用来标识 调用 本应用的第三方软件是在 开启Wifi中的软件
    /**
     * A single JSONArray is shared by the whole process. Whatever one caller adds, every other
     * caller sees until the process restarts.
     */
    public static JSONArray wifiAppIds = new JSONArray(); //用来调用第三方应用时，保存 打开wifi软件的ID

    /**
     * These codes are zero-padded strings, so they must be compared with equals against "001", not
     * against the number 1.
     */
    public static final String TYPE_001 = "001";
    public static final String TYPE_002 = "002";

    public static final String TYPE_003 = "003";
    public static final String TYPE_004 = "004";
    public static final String TYPE_005 = "005";
    public static final String TYPE_006 = "006";
    public static final String TYPE_007= "007";
    public static String prefsSubTitle = "prefs_sub_title";  //发现页面返回 首页的标题栏判断

}
