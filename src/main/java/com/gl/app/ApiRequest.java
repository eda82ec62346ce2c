/*
 * Base for API requests; constructing one hands it to RequestManager, which later calls
 * getApiPath, getParams and getAuthType to build the call, then onResponse with the reply.
 * Subclasses answer by setting the shared message's what code and sending it, with the bundle, to
 * the handler. The bundle's "flag" entry names the request.
 */
package com.gl.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;

import org.json.JSONObject;

public abstract class ApiRequest implements ResponseCallback{

	/**
	 * Message what codes that subclasses set in onResponse before sending the shared message.
	 */
	public static final int SUCCESS_WHAT = 1234;
	public static final int FAILURE_WHAT = 2345;
	public static final int PENDING_WHAT = 3456;
	
	protected Context context;
	protected Handler handler;
	protected Resources resources;
	protected Message message;
	protected Bundle bundle;
	protected String apiPath;
	public Hashtable<String, String> params; 
	
	/**
	 * 获取请求的网络标志
	 */
	protected String getFlag(){
		return getApiPath();
	}
	
	public ApiRequest(Context context, Hashtable<String, String> params, Handler handler) {
		this.context = context;
		this.handler = handler;
		message = new Message();
		bundle = new Bundle();
		resources = context.getResources();
		this.params = params;
		submitRequest();
		// getFlag runs inside the base constructor, so an override must not rely on the subclass's
		// own fields, which are not yet initialized at this point.
		bundle.putString("flag", getFlag());
	}
	
	/**
	 * 提交请求
	 */
	protected void submitRequest(){
		RequestManager.getInstance().sendRequest(context, this);
	}
	
	public ApiRequest(Context context, Hashtable<String, String> params, Handler handler, String flag) {
		this.context = context;
		this.handler = handler;
		message = new Message();
		bundle = new Bundle();
		resources = context.getResources();
		this.params = params;
		submitRequest();
		bundle.putString("flag", flag);
	}
	
	public abstract String getAuthType();
	public abstract String getApiPath();
	
	public Hashtable<String, String> getParams(){
		return params;
	}
	
	public void sendResult(final String result, final String reason){
		bundle.putString("result", result);
		bundle.putString("reason", reason);
		message.setData(bundle);
		if(handler != null)
			handler.sendMessage(message);
	}
	
	@Override
	public boolean onResponse(JSONObject object, Context context){
		return false;
	}
}
