/*
 * Receives JPush's callbacks for tag, tag-binding check and alias operations. It passes each
 * JPushMessage to the matching handler on the TagAliasHelper singleton before letting the base
 * receiver run its own handling.
 */
package com.dorlevel.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.gl.app.TagAliasHelper;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
	
	@Override
	public void onTagOperatorResult(Context context,JPushMessage jPushMessage) {

		//Tag增删查改的操作会在此方法中回调结果。
		TagAliasHelper.getInstance().handleTagResult(context,jPushMessage);
		// In all three callbacks the helper runs first, then the superclass implementation.
		super.onTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context,JPushMessage jPushMessage) {

		//查询某个Tag与当前用户的绑定状态的操作会在此方法中回调结果。
		TagAliasHelper.getInstance().handleCheckTagResult(context,jPushMessage);
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context,JPushMessage jPushMessage) {

		//alias相关的操作会在此方法中回调结果。
		TagAliasHelper.getInstance().handleAliasResult(context,jPushMessage);
		super.onAliasOperatorResult(context, jPushMessage);
	}

}
