/*
 * Builds typed request objects for the app's server API, all sharing one context taken from
 * CzApplication. Each public method puts its arguments into a new request subclass and returns it.
 * A few methods also add values from app resources, stored preferences or the current network
 * mode. The caller's Handler is passed through unchanged, and some methods pass null in its place.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import com.dorlevel.application.CzApplication;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

public class ApiClient {
	
	/**
	 * Set once in the constructor. Every request built here gets this same context, so whatever
	 * CzApplication.getContext() returns on the first getInstance call stays for the life of the
	 * instance.
	 */
	private Context context;
	// 核心服务的 handler (目前无人读取)
	private Handler handler;
	
	public ApiClient(){
		context = CzApplication.getContext();
	}
	
	/**
	 * Holder is only initialized on the first call here, and JVM class initialization runs once,
	 * so Holder.INSTANCE is created a single time even if several threads make the first call
	 * together.
	 */
	public static ApiClient getInstance(){
		return Holder.INSTANCE;
	}
	
	static final class Holder {
        private static final ApiClient INSTANCE = new ApiClient();

        private Holder() {
        }
    }
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * Creates the user info, rich message list, wallet account and notification requests, in that
	 * order, all with the given handler. It discards the returned objects, so any effect of init
	 * comes from those constructors. The notification request gets null request data.
	 */
	public void init(Handler handler){
		userInfo(handler);
		richMessageList(handler);
		walletAccount(handler);
		notification(null, handler);
	}
	
	/**
	 * The REGISTER_ONCLICK analytics event is recorded before the request is built, so it is
	 * counted on every call whatever happens to the request afterwards.
	 */
	public ApiRequest resetPassword(Hashtable<String, String> requestData, Handler handler){
		//添加用户行为记录
		MobclickAgent.onEvent(context, "REGISTER_ONCLICK");
		return new ResetPasswordRequest(context, requestData, handler);
	}
	
	public ApiRequest registerCode(Hashtable<String, String> requestData, Handler handler){
		return new RegisterCodeRequest(context, requestData, handler);
	}
	
	public ApiRequest setRegPassword(Hashtable<String, String> requestData, Handler handler){
		return new SetRegPasswordRequest(context, requestData, handler);
	}
	public ApiRequest resetPwdApply(Hashtable<String, String> requestData, Handler handler){
		return new ResetPwdApplyRequest(context, requestData, handler);
	}
	public ApiRequest resetPasswordCheck(Hashtable<String, String> requestData, Handler handler){
		return new ResetPasswordCheckRequest(context, requestData, handler);
	}
	public ApiRequest resetPwd(Hashtable<String, String> requestData, Handler handler){
		return new ResetPwdRequest(context, requestData, handler);
	}

	/**
	 * Follows the same pattern as resetPassword, but records the LOGIN_ONCLICK event.
	 */
	public ApiRequest login(Hashtable<String, String> requestData, Handler handler){
		//添加用户行为记录
		MobclickAgent.onEvent(context, "LOGIN_ONCLICK");
		return new LoginRequest(context, requestData, handler);
	}
	
	public ApiRequest checkLimit(Hashtable<String, String> requestData, Handler handler){
		return new CheckLimitRequest(context, requestData, handler);
	}
	public ApiRequest verifyCode(Hashtable<String, String> requestData, Handler handler){
		return new VerifyCodeRequest(context, requestData, handler);
	}
	public ApiRequest checkCode(Hashtable<String, String> requestData, Handler handler){
		return new CheckCodeRequest(context, requestData, handler);
	}
	/**
	 * Endpoints that take no caller data, such as this one, pass null as the request data table,
	 * not an empty table.
	 */
	public ApiRequest couponList(Handler handler){
		return new CouponListRequest(context, null, handler);
	}
	public ApiRequest couponUse(Hashtable<String, String> requestData, Handler handler){
		return new CouponUseRequest(context, requestData, handler);
	}
	public ApiRequest couponTransfer(Hashtable<String, String> requestData, Handler handler){
		return new CouponTransferRequest(context, requestData, handler);
	}
	
	public ApiRequest userInfo(Handler handler){
		return new UserInfoRequest(context, null, handler);
	}
	
	public ApiRequest userProfileUpdate(Hashtable<String, String> requestData, Handler handler){
		return new UserProfileUpdateRequest(context, requestData, handler);
	}
	
	public ApiRequest mifiPending(Hashtable<String, String> requestData, Handler handler){
		return new MifiPendingRequest(context, requestData, handler);
	}
	
	public ApiRequest userStatus(Handler handler){
		return new UserStatusRequest(context, null, handler);
	}
	public ApiRequest deposit(Handler handler){
		return new DepositRequest(context, null, handler);
	}
	public ApiRequest packageList(Hashtable<String, String> requestData, Handler handler){
		return new PackageListRequest(context, requestData, handler);
	}
	public ApiRequest deviceList(Handler handler){
		return new DeviceListRequest(context, null, handler);
	}

	public ApiRequest deviceBind(Hashtable<String, String> requestData, Handler handler){
		return new DeviceBindRequest(context, requestData, handler);
	}
	
	public ApiRequest deviceUnbind(Hashtable<String, String> requestData, Handler handler){
		return new DeviceUnbindRequest(context, requestData, handler);
	}
	
	public ApiRequest opLog(Handler handler){
		return new OpLogRequest(context, null, handler);
	}
	public ApiRequest reportIssue(Hashtable<String, String> requestData, Handler handler){
		return new ReportIssueRequest(context, requestData, handler);
	}
	public ApiRequest notification(Hashtable<String, String> requestData, Handler handler){
		return new NotificationRequest(context, requestData, handler);
	}
	/**
	 * Builds its own parameters. sub_bid is added only when that resource string differs from
	 * "no", flag echoes the value stored under APPSERVER_TEMPLATE_CONFIG, and pwd is the Md5Util
	 * result of the stored user password. The request is built with a null handler.
	 */
	public ApiRequest configTemplate(){
		Hashtable<String, String> requestData = new Hashtable<>();
		if(!"no".equals(context.getResources().getString(R.string.sub_bid)))
			requestData.put("sub_bid",context.getResources().getString(R.string.sub_bid));
		String flag = AppPrefs.getString("APPSERVER_TEMPLATE_CONFIG");
		// Hashtable rejects null values, so a preference that comes back as null throws
		// NullPointerException here instead of being sent empty.
		requestData.put("flag", flag);
		requestData.put("pwd", Md5Util.encrypt(AppPrefs.getString("jkey_user_password")));
		return new ConfigTemplateRequest(context, requestData, null);
	}
	
	/**
	 * Builds the same ResetPwdRequest type as resetPwd, so the two methods differ only in name.
	 */
	public ApiRequest resetPwdAgain(Hashtable<String, String> requestData, Handler handler){
		return new ResetPwdRequest(context, requestData, handler);
	}
	

	public ApiRequest queryUser(Hashtable<String, String> requestData, Handler handler) {
		return new QueryUserRequest(context, requestData, handler);
	}
	/**
	 * The action string is passed to OrderRequest along with the data. payOrder has the same shape
	 * but builds a PayOrderRequest.
	 */
	public ApiRequest order(Hashtable<String, String> requestData, Handler handler,String action) {
		return new OrderRequest(context, requestData, handler,action);
	}
	
	public ApiRequest payOrder(Hashtable<String, String> requestData, Handler handler,String action) {
		return new PayOrderRequest(context, requestData, handler,action);
	}
	
	public ApiRequest callTime(Handler handler){
		return new CallTimeRequest(context, null, handler);
	}
	
	public ApiRequest changePassword(Hashtable<String, String> requestData, Handler handler) {
		return new ChangePasswordRequest(context, requestData, handler);
	}
	
	public ApiRequest changePhone(Hashtable<String, String> requestData, Handler handler) {
		return new ChangePhoneRequest(context, requestData, handler);
	}
	public ApiRequest bindPhoneConfirm(Hashtable<String, String> requestData, Handler handler) {
		return new BindPhoneConfirmRequest(context, requestData, handler);
	}
	
	/**
	 * Sets package_name from resources and group_id from preferences, with "0" as the fallback,
	 * and attaches no handler.
	 */
	public ApiRequest richMessageCount(){
		Hashtable<String, String> requestData = new Hashtable<String, String>();
		requestData.put("package_name",
				context.getResources().getString(R.string.packagename));
		requestData.put("group_id", AppPrefs.getStringOrDefault("jkey_richmessage_groupid", "0"));
		return new RichMessageCountRequest(context, requestData, null);
	}
	
	public ApiRequest richMessageList(Handler handler){
		return new RichMessageListRequest(context, null, handler);
	}
	public ApiRequest adConfig(Handler handler){
		return new AdConfigRequest(context, null, handler);
	}
	public ApiRequest inviteCount(){
		return new InviteCountRequest(context, null, null);
	}
	
	public ApiRequest installStat(){
		return new InstallStatRequest(context, null, null);
	}
	
	/**
	 * From here on several methods take the handler first and the data second, the reverse of the
	 * methods above. The two payPasswordCheck overloads differ only in the extra flag.
	 */
	public ApiRequest upgrade(Handler handler,Hashtable<String, String> requestData){
		return new UpgradeRequest(context, requestData, handler);
	}
	
	public ApiRequest setPayPassword(Handler handler,Hashtable<String, String> requestData){
		return new SetPayPasswordRequest(context, requestData, handler);
	}
	
	public ApiRequest vcodeSend(Handler handler,Hashtable<String, String> requestData){
		return new VcodeSendRequest(context, requestData, handler);
	}
	
	
	public ApiRequest vcodeCheck(Handler handler,Hashtable<String, String> requestData){
		return new VcodeCheckRequest(context, requestData, handler);
	}
	
	public ApiRequest payPasswordCheck(Handler handler,Hashtable<String, String> requestData){
		return new PayPasswordCheckRequest(context, requestData, handler);
	}
	
	public ApiRequest payPasswordCheck(Handler handler,Hashtable<String, String> requestData, String flag){
		return new PayPasswordCheckRequest(context, requestData, handler,flag);
	}
	
	
	/**
	 * Ignores any caller data and sends only pwd, the Md5Util result of the stored user password.
	 * mifiAddress does the same.
	 */
	public ApiRequest walletAccount(Handler handler){
		Hashtable<String, String> requestData = new Hashtable<String, String>();
		requestData.put("pwd", Md5Util.encrypt(AppPrefs.getString("jkey_user_password")));
		return new WalletAccountRequest(context, requestData, handler);
	}
	
	public ApiRequest mifiFlow(Handler handler){
		return new MifiFlowRequest(context, null, handler);
	}
	public ApiRequest signIn(Handler handler){
		return new SignInRequest(context, null, handler);
	}
	
	public ApiRequest mifiAddress(Handler handler){
		Hashtable<String,String> requestData = new Hashtable<>();
		requestData.put("pwd", Md5Util.encrypt(AppPrefs.getString("jkey_user_password")));
		return new MifiAddressRequest(context, requestData, handler);
	}
	
	/**
	 * package_name comes from the packagename resource here, while appConfig uses
	 * context.getPackageName(). Both add NetworkUtil.getNetMode().
	 */
	public ApiRequest updateConfig(Handler handler){
		Hashtable<String, String> requestData = new Hashtable<>();
		requestData.put("package_name",
				context.getResources().getString(R.string.packagename));
		requestData.put("netmode", NetworkUtil.getNetMode());
		return new UpdateConfigRequest(context, requestData, handler);
	}
	
	/**
	 * flag echoes the value stored under APPSERVER_DEFAULT_CONFIG, the counterpart of the key that
	 * configTemplate reads.
	 */
	public ApiRequest appConfig(Handler handler){
		Hashtable<String, String> requestData = new Hashtable<>();
		String flag = AppPrefs.getString("APPSERVER_DEFAULT_CONFIG");
		requestData.put("flag", flag);
		requestData.put("package_name", context.getPackageName());
		requestData.put("netmode", NetworkUtil.getNetMode());
		return new AppConfigRequest(context, requestData, handler);
	}

}
