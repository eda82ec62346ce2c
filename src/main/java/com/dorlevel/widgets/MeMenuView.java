/*
 * Builds the "me" page menu: it inflates its layout, wires eleven clickable rows and buttons to
 * one click handler, and fills in the user's name, avatar, points, flow and wallet from AppPrefs.
 * updateUserInfo only reads stored preferences, so it shows whatever was last saved, such as the
 * flow that IndexCenterLayout writes after a status reply. onClick opens an activity or a stored
 * web URL for the tapped view and logs a MobclickAgent event, and most entries need a login first.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.me.CzFeedbackActivity;
import com.dorlevel.me.CzFlowBalanceActivity;
import com.dorlevel.me.CzMeMifiActivity;
import com.dorlevel.me.CzMeWalletActivity;
import com.dorlevel.me.CzTrafficTicketActivity;
import com.dorlevel.me.CzUserDataActivity;
import com.dorlevel.recharge.CzMorePreferentialActivity;
import com.dorlevel.set.CzSetActivity;
import com.gl.app.AdManager;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.ExchangeRateConverter;
import com.gl.app.PayState;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

public class MeMenuView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	// 我的
	private RelativeLayout meBillsLayout;// 我的账单
	private RelativeLayout meWalletLayout;// 我的钱包
	private RelativeLayout meCouponsLayout;// 流量券
	private RelativeLayout meFacilityLayout;// 设备管理
	private RelativeLayout meInviteLayout;// 邀请好友
	private RelativeLayout meHelpLayout;// 帮助反馈
	private RelativeLayout meSetLayout;// 设置
	
	public LinearLayout meInformationLayout;

	private Button meRechargeBtn;
	
	public LinearLayout kcDataLl;// 本月KC流量
	public LinearLayout meIntegralLl;// 我的积分

	/**
	 * Reused across clicks and set back to null at the end of onClick; each case sets its own
	 * target class with setClass.
	 */
	Intent intent = null;
	
	public ImageView userImage;// 用户头像
	public TextView meUesrName;
	public TextView meIntegralTv;
	public TextView kcDataTv;// 本月KC流量
	public TextView meWalletTv;

	public MeMenuView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public MeMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.cz_me_layout, this,
				true);
		// 我的
		meBillsLayout = (RelativeLayout) findViewById(R.id.me_bills_layout);// 我的账单
		meWalletLayout = (RelativeLayout) findViewById(R.id.me_wallet_layout);// 我的钱包
		meCouponsLayout = (RelativeLayout) findViewById(R.id.me_coupons_layout);// 流量券
		meFacilityLayout = (RelativeLayout) findViewById(R.id.me_facility_layout);// 设备管理
		meInviteLayout = (RelativeLayout) findViewById(R.id.me_invite_layout);// 邀请好友
		meHelpLayout = (RelativeLayout) findViewById(R.id.me_help_layout);// 帮助反馈
		meSetLayout = (RelativeLayout) findViewById(R.id.me_set_layout);// 设置

		meRechargeBtn = (Button) findViewById(R.id.me_recharge_btn);
		meInformationLayout = (LinearLayout) findViewById(R.id.me_information_layout);
		
		userImage = (ImageView) findViewById(R.id.me_user_img);
		meUesrName = (TextView) findViewById(R.id.me_uesr_name);
		
		kcDataLl = (LinearLayout) findViewById(R.id.kc_data_ll);
		meIntegralLl = (LinearLayout) findViewById(R.id.me_integral_ll);
		meIntegralTv = (TextView) findViewById(R.id.me_integral_tv);
		kcDataTv = (TextView) findViewById(R.id.kc_data_tv);
		meWalletTv = (TextView) findViewById(R.id.me_wallet_tv);
		
		// All eleven views share this listener, and each one has its own case in onClick.
		meBillsLayout.setOnClickListener(this);
		meWalletLayout.setOnClickListener(this);
		meCouponsLayout.setOnClickListener(this);
		meFacilityLayout.setOnClickListener(this);
		meInviteLayout.setOnClickListener(this);
		meHelpLayout.setOnClickListener(this);
		meSetLayout.setOnClickListener(this);
		meRechargeBtn.setOnClickListener(this);
		meInformationLayout.setOnClickListener(this);
		kcDataLl.setOnClickListener(this);
		meIntegralLl.setOnClickListener(this);
	}
	
	/**
	 * Fills the header from stored preferences only, with no network call, so it must be called
	 * again after those values change.
	 */
	public void updateUserInfo(){
		String username = AppPrefs.getString("JKEY_USER_NAME");
		String phoneNumber = AppPrefs.getString("PREFS_PHONE_NUMBER");
		String imgUrl = AppPrefs.getString("JKEY_USERIMG_URL");
		String integral = AppPrefs.getString("JKEY_USER_INTEGRAL");// 积分
		// Example: a stored flow of 2048 gives 2048 / 1024.0 = 2.0, which is passed to
		// formatAmount and shown with G.
		double dataDouble = AppPrefs.getInt("JKEY_FLOW_ACCOUNT")/1024.0;
		ExchangeRateConverter converter = new ExchangeRateConverter();
		String dataLeft = converter.formatAmount(dataDouble);// 剩余流量G
		kcDataTv.setText(dataLeft+"G");
		// The wallet is stored as an int and divided by 100 for display, so 1250 becomes 12.5
		// before formatAmount and is shown with 元.
		double mywallet = AppPrefs.getInt("JKEY_WALLET_ACCOUNT")/100.0;
		meWalletTv.setText(converter.formatAmount(mywallet)+"元");
		// An empty points value is shown as 0.
		if(TextUtils.isEmpty(integral)){
			meIntegralTv.setText("0");
		}else{
			meIntegralTv.setText(integral);
		}		
		// With no user name set, the stored phone number is shown instead.
		if(TextUtils.isEmpty(username)){
			meUesrName.setText(phoneNumber);
		}else{
			meUesrName.setText(username);
		}
		// A URL of five characters or fewer counts as absent, and the default avatar is shown.
		if(imgUrl.length()>5){// 下载用户头像图片 
			AdManager.getInstance().loadImage(mContext,userImage,imgUrl);
		}else{// 显示默认图片
			userImage.setImageResource(R.drawable.call_user_img);
		}
	}
	
	/**
	 * Eight entries send a logged-out user to screen code 3013 and return; help, settings and
	 * recharge open without a login check.
	 */
	public void onClick(View v) {
		// An early login return leaves this fresh Intent in the field; the next click reuses it,
		// since nothing has been set on it yet.
		if (intent == null) {
			intent = new Intent();
		}
		switch (v.getId()) {
		case R.id.me_information_layout:// 用户信息
			if(!CzUtil.isLoggedIn()){
				CzUtil.startActivityByCode(mContext, "3013", null);
				return ;
			}
			intent.setClass(mContext, CzUserDataActivity.class);
			mContext.startActivity(intent);
			MobclickAgent.onEvent(mContext, "Main_Me_UserData");
			break;
		case R.id.kc_data_ll:// 本月KC流量
			if(!CzUtil.isLoggedIn()){
				CzUtil.startActivityByCode(mContext, "3013", null);
				return ;
			}
			intent.setClass(mContext, CzFlowBalanceActivity.class);
			mContext.startActivity(intent);
			MobclickAgent.onEvent(mContext, "Main_Me_KcData");
			break;
		case R.id.me_integral_ll:// 积分天堂
			if(!CzUtil.isLoggedIn()){
				CzUtil.startActivityByCode(mContext, "3013", null);
				return ;
			}
			// Web entries read their URL from AppPrefs at click time and open it through
			// PayState.openUrl instead of starting an activity.
			String inviteUrl = AppPrefs.getString("JKEY_INTEGRAL_PARADISE");
			PayState.openUrl(mContext, inviteUrl);
			MobclickAgent.onEvent(mContext, "Main_Me_Integral");
			break;
		case R.id.me_bills_layout: // 我的账单
			if(!CzUtil.isLoggedIn()){
				CzUtil.startActivityByCode(mContext, "3013", null);
				return ;
			}
			String billUrl = AppPrefs.getString("JKEY_MY_BILL_URL");
			PayState.openUrl(mContext, billUrl);
			MobclickAgent.onEvent(mContext, "Main_Me_Bills");
			break;
		case R.id.me_wallet_layout:// 我的钱包
			if(!CzUtil.isLoggedIn()){
				CzUtil.startActivityByCode(mContext, "3013", null);
				return ;
			}
			intent.setClass(mContext, CzMeWalletActivity.class);
			mContext.startActivity(intent);
			MobclickAgent.onEvent(mContext, "Main_Me_Wallet");
			break;
		case R.id.me_coupons_layout:// 流量券
			if(!CzUtil.isLoggedIn()){
				CzUtil.startActivityByCode(mContext, "3013", null);
				return ;
			}
			intent.setClass(mContext, CzTrafficTicketActivity.class);
			mContext.startActivity(intent);
			MobclickAgent.onEvent(mContext, "Main_Me_Coupons");
			break;
		case R.id.me_facility_layout: // 设备管理
			if(!CzUtil.isLoggedIn()){
				CzUtil.startActivityByCode(mContext, "3013", null);
				return ;
			}
			intent.setClass(mContext, CzMeMifiActivity.class);
			mContext.startActivity(intent);
			MobclickAgent.onEvent(mContext, "Main_Me_Mifi");
			break;
		case R.id.me_invite_layout: // 邀请好友
			if(!CzUtil.isLoggedIn()){
				CzUtil.startActivityByCode(mContext, "3013", null);
				return ;
			}
			String meInviteUrl = AppPrefs.getString("JKEY_ME_INVITE");
			PayState.openUrl(mContext, meInviteUrl);
			MobclickAgent.onEvent(mContext, "Main_Me_Invite");
			break;
		case R.id.me_help_layout: // 帮助反馈
			intent.setClass(mContext, CzFeedbackActivity.class);
			mContext.startActivity(intent);
			MobclickAgent.onEvent(mContext, "Main_Me_Help");
			break;
		case R.id.me_set_layout: // 设置
			intent.setClass(mContext, CzSetActivity.class);
			mContext.startActivity(intent);
			MobclickAgent.onEvent(mContext, "Main_Me_Set");
			break;
		case R.id.me_recharge_btn: // 即刻充值
			intent.setClass(mContext, CzMorePreferentialActivity.class);
			mContext.startActivity(intent);
			MobclickAgent.onEvent(mContext, "Main_Me_Recharge");
			break;

		}
		// Cleared so the next click starts with a new Intent.
		intent = null;
	}
}
