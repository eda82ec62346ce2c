/*
 * Payment-password menu. Each of its two rows records an analytics event and then opens its
 * screen: the SMS identity check for setting a password, or the old-password check for changing
 * one.
 */
package com.dorlevel.set;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlevel.base.activity.CzBaseActivity;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

public class CzPayPwdAdminActivity extends CzBaseActivity implements View.OnClickListener
{
	private RelativeLayout setPwdLayout;
	private RelativeLayout updatePwdLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_paypwd_admin);
		initViews();
		setupViews();
	}
	
	private void setupViews() {
		showLeftImage(R.drawable.cz_back_selecter);
		setLayoutBackground(resources.getColor(R.color.cz_gray));
		titleText.setText(getResources().getString(R.string.paypwd_set_tv));
		
		setPwdLayout = (RelativeLayout) findViewById(R.id.set_paypwd_layout);
		updatePwdLayout = (RelativeLayout) findViewById(R.id.update_paypwd_layout);
		
		setPwdLayout.setOnClickListener(this);
		updatePwdLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Dispatch is by view id; an id that matches neither case does nothing.
		switch(v.getId())
		{
			case R.id.set_paypwd_layout: //设置支付密码
				MobclickAgent.onEvent(activity, "ME_PAYPWD_SET");
				openActivity(activity, CzPayPwdSmsCodeActitity.class);
				break;
				
			case R.id.update_paypwd_layout: //修改支付密码
				
				MobclickAgent.onEvent(activity, "ME_PAYPWD_UPDATE");
				openActivity(activity, CzOldPayPwdCheckActivity.class);
				break;
		}
	}
	
}
