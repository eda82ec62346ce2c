/*
 * Holds the server request paths, the values sent in the request type field, the field names read
 * from server replies, and a few mutable static values that describe the device and the app's
 * state. The path constants are relative: each starts with a slash and has no host or query part.
 * The non-final fields are shared across the whole process. Any class can read or overwrite them,
 * and they go back to their initial values when the process restarts.
 */
package com.gl.app;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * This only silences lint warnings about API levels for the whole class. It has no effect at
 * runtime.
 */
@SuppressLint("NewApi")
public class ApiPaths {
	public static final String MIFI_ADDRESS = "/mifi/address"; // 获取收货地址 随身wifi
	public static final String FLOW_CHECKLIMIT = "/flowapp3/checklimit"; // 网速检测
	public static final String FLOW_VERIFYCODE = "/flowapp3/verifycode"; // 获取验证码
	public static final String FLOW_CHECKCODE = "/flowapp3/checkcode"; // 检测验证码
	public static final String FLOW_USERINFO = "/flowapp3/userinfo"; // 查看个人信息
	public static final String FLOW_USERUPDATE = "/flowapp3/userupdate"; // 修改个人信息
	public static final String FLOW_USERSTATUS = "/flowapp3/userstatus"; // 状态查询
	public static final String FLOW_MIFIPENDING = "/flowapp3/mifipending"; // 校验押金
	public static final String FLOW_ORDER = "/flowapp3/order"; // 提交流量订单
	public static final String FLOW_COUPONLIST = "/flowapp3/couponlist"; // 查看卡券列表
	public static final String FLOW_COUPONTRANSFER = "/flowapp3/coupontransfer"; // 赠送流量
	public static final String FLOW_COUPONUSE = "/flowapp3/couponuse"; // 提取流量
	public static final String FLOW_MIFIDEPOSIT = "/flowapp3/mifideposit"; // 流量押金余额查询
	public static final String FLOW_PACKLIST = "/flowapp3/packlist"; // 查询流量包列表
	public static final String FLOW_DEVLIST = "/flowapp3/devlist"; // 查看设备列表
	public static final String FLOW_DEVBIND = "/flowapp3/devbind"; // 绑定流量设备
	public static final String FLOW_DEVUNBIND = "/flowapp3/devunbind"; // 解绑设备
	public static final String FLOW_OPLOG = "/flowapp3/oplog"; // 校验押金操作日志
	public static final String FLOW_NOTIFICATION = "/flowapp3/notification"; // 流量通知
	public static final String FLOW_REPORTISSUE = "/flowapp3/reportissue"; // 问题反馈
	public static final String FLOW_MIFIFLOW = "/flowapp3/mififlow"; // 充值流量 --
	public static final String FLOW_SIGNIN = "/flowapp3/signin"; //  签到
	/**
	 * This path sits under /flow, not under the /flowapp3 group that the entries just above use.
	 */
	public static final String FLOW_ACCOUNT = "/flow/account";    //账户金额明细分类
	public static final String PAYPWD_CHECK = "/paypwd/check";   //流量账户密码登陆前校验
	public static final String PAYPWD_REQ_VCODE = "/paypwd/req_vcode";  //忘记密码时获取短信验证码
	public static final String PAYPWD_CHECK_VCODE = "/paypwd/check_vcode";  //重置流量账户密码时校验手机验证码
	public static final String PAYPWD_SET = "/paypwd/set";  //设置流量账户密码
	public static final String MIFI_UPGRADE = "/mifi/upgrade";  // 随身wifi 软件更新
	public static final String STATISTIC_INSTALL = "/statistic/install";  //安装统计
	/**
	 * This is read once, when the class loads. Unlike Build.VERSION.SDK_INT it is not final, so
	 * any code can overwrite it later.
	 */
	public static int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * TYPE_REG and TYPE_BIND are plain values for a request parameter, not paths, so they have no
	 * leading slash.
	 */
	public static final String TYPE_REG = "reg";  // 表示是注册
	public static final String TYPE_BIND = "bind"; // 表示绑定
	/**
	 * The FIELD_ constants are key names used to read a reply from the server. They are not paths.
	 */
	public static final String FIELD_FLAG = "flag";  //返回信息的flag字段
	public static final String FIELD_MSG = "msg";   // 返回信息的提示语字段
	public static final String FIELD_REASON = "reason"; // 服务器返回的数据中 失败时 ，更详细的说明


 	/**
 	 * These start as null and false and change only when some code assigns them. Nothing in this
 	 * class sets them.
 	 */
 	public static String cachedValue=null;
 	public static boolean cachedFlag=false;
	public static final String ORDER_PAY_NEW="/order/pay_new";
	
	public static final String USER_UNFINISHED_TASK="/user/unfinishedtask";
	public static final String USER_BALANCE="/user/balance";
	public static final String USER_WALLET="/user/wallet";
	public static final String USER_BIND_PHONE="/user/bind_phone";
	public static final String USER_QUERY_USER="/user/query_user";
	public static final String USER_MONTH_CALLTIME="/user/month_calltime";
	public static final String CONFIG_APP="/config/app";
	public static final String INLINE_AD_CONFIG="/inline/ad_config";
	public static final String CONFIG_CHECKIN="/config/checkin"; //签到组件
	public static final String CONFIG_TPL="/config/tpl";  //获取模板接口
	public static final String AUTOREG_GETNUM="/autoreg/getnum"; //免注册获取手机号
	public static final String USER_RESET_PWD_APPLY="/user/reset_pwd_apply"; //重置密码获取验证码
	public static final String USER_RESET_PWD_CHECK="/user/reset_pwd_check"; //重置密码校验验证码
	public static final String USER_RESET_PWD="/user/reset_pwd"; //重置密码
	public static final String ACCOUNT_CHECK_AND_CODE="/account/check_and_code"; //校验验证码
	public static final String ACCOUNT_CB_REG_CHECK_CODE="/account/cb_reg_check_code";//校验短信验证码
	public static final String ACCOUNT_CB_REG_SET_PWD="/account/cb_reg_set_pwd";   //设置密码
	public static final String USER_CHANGE_PWD="/user/change_pwd";  //修改密码 忘记密码
	public static final String FLOW_LOGIN="/flowapp3/login";  //流量新用 流量盒子登陆
	public static final String CONFIG_SYSMSG="/config/sysmsg";   //启动页系统消息
	public static final String CONFIG_UPDATE="/config/update";  //版本升级
	public static final String STATISTIC_PUSH_NOTIFY ="/statistic/push_notify"; //消息点击效果统计
	public static final String BOUNTY_COUNT ="/bounty/count"; //首页获取未领数量接口

	public static final String ACCOUNT_REG = "/account/reg"; //sei 注册
	public static final String CHECK_IN = "/check_in";  //app首页优惠橙
	public static final String USER_BIND_REQ = "/user/bind_req";  //判断用户号码绑定和验证码状态
	/**
	 * This holds the same string as USER_BIND_PHONE, so both constants name one endpoint.
	 */
	public static final String BIND_PHONE_CONFIRM = "/user/bind_phone";  //填写验证码 确定用户的手机号

	/**
	 * This is a boxed Float. If something assigns it null, any arithmetic on it throws
	 * NullPointerException when it is unboxed.
	 */
	public static Float scaleFactor = 1.5F;
	/**
	 * Both stay 0 until some code fills them in. Dividing by either of them before that point
	 * divides by zero.
	 */
	public static int screenWidth = 0; // 屏幕宽 px
	public static int screenHeight = 0; // 屏幕高 px
	public static String phoneModel = ""; // 手机型号
	/**
	 * These are the control characters with code points 1 and 0, not the printable digits. A
	 * comparison against '1' or '0' never matches them.
	 */
	public static final char CHAR_ON = 0x01;
	public static final char CHAR_OFF = 0x00;
	public static int lastState = 0;
	/**
	 * This starts at 1001. Because it is not final, any class can change the value that later
	 * readers see.
	 */
	public static int requestCode = 1001;

}
