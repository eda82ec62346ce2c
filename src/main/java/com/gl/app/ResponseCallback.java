/*
 * Callback through which a request receives its parsed JSON reply and the context used to send it.
 */
package com.gl.app;

import android.content.Context;

import org.json.JSONObject;

public interface ResponseCallback{
	/**
	 * 回调函数
	 */
	boolean onResponse(JSONObject object, Context context);
}
