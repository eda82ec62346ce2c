/*
 * Runs ApiRequest calls on the shared cached thread pool and feeds each reply to the request's
 * onResponse. sendRequest and sendRequestWithMode both queue a task whose run calls
 * executeRequest. That method sends either a form POST or a standard call, replaces missing or
 * malformed replies with the -99 failure reply, and stores the signing values returned with a 403
 * result. A task whose call throws gets answerFailure instead.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.URL;

import org.json.JSONObject;

public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();
    /**
     * Public and not final, so other code could reassign them; executeRequest compares mode only
     * against MODE_FORM, so any other value takes the standard path.
     */
    public static int MODE_STANDARD = 1; //标准模式
    public static int MODE_FORM = 2;     //Form模式

    private RequestManager() {}

    /**
     * The holder class is initialized on the first getInstance, so the single instance is created
     * lazily and once.
     */
    static final class SingletonHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 执行或提交Request请求
     */
    public boolean sendRequest(Context context, ApiRequest request) {
        final RequestTask task = new RequestTask(this, context, request);
        //IO请求在线程池执行; 经主线程转交, 请求对象 (含子类的字段) 构造完成后才发出
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BroadcastHelper.cachedThreadPool.execute(task);
            }
        });
        return true;
    }

    /**
     * 判断是否有网络连接
     */
    public static boolean isNetworkAvailable() {
        boolean available = true;
        URL url = null;
        try {
            url = new URL(AppConfig.probeUrl);
            url.openStream().close();
            System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(10 * 1000));// （单位：毫秒）
            System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(10 * 1000));// （单位：毫秒）
        } catch (Exception e) {
            e.printStackTrace();
            available = false;
        }
        return available;
    }

    /**
     * 发送请求
     * @param mode   请求的方式，可防止为 MODE_STANDARD 与 MODE_FORM
     */
    public boolean sendRequestWithMode(Context context, int mode, ApiRequest request) {
        // Unlike sendRequest, this queues the task at once, without the main-thread hop.
        final RequestModeTask task = new RequestModeTask(this, context, mode, request);
        //IO请求在线程池执行
        BroadcastHelper.cachedThreadPool.execute(task);
        return true;
    }

    /**
     * Answers the request with the -99 failure reply, as when the network is down; for a request
     * whose sending or reading threw.
     */
    final void answerFailure(Context context, ApiRequest request) {
        try {
            request.onResponse(new JSONObject("{\"result\":-99,\"reason\":\"\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc!\"}"), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现发送请求的方法
     */
    final void executeRequest(Context context, int mode, ApiRequest request) throws Exception {

        JSONObject json = new JSONObject("{\"result\":-99,\"reason\":\"\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc!\"}");
        // When offline, the request gets the -99 reply and nothing is sent.
        if (!isNetworkAvailable()){
            request.onResponse(json, context);
        }else {
            String url = NetworkClient.getInstance(context).getCurrentHost()+"/"+AppConfig.urlDirectory+"/"+AppConfig.urlSubDirectory+request.getApiPath();
            String args = RequestUtil.buildSignedQuery(context, request.getParams(), request.getAuthType());
            // Example: mode 2 posts the signed query with postJson; mode 1 or any other value goes
            // through requestApi, which receives the whole request.
            if(mode == MODE_FORM){
                json = NetworkClient.getInstance(context).postJson(url, args);
            }else {
                json = NetworkClient.getInstance(context).requestApi(url, request);
            }
            String jstr = json == null? "": json.toString();
            // A null reply, or one whose text lacks "result", is replaced by the -99 reply, so a
            // bad body looks like a network failure to onResponse.
            if(TextUtils.isEmpty(jstr) || !jstr.contains("result")){
                json = new JSONObject("{\"result\":-99,\"reason\":\"\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc!\"}");
            }
            //签名错误的特殊处理
            String result = JsonUtils.getString(json, "result");
            // On 403 the reply's tk, an and kn are saved under the sign_ keys; the request still
            // receives the 403 reply.
            if(result.equals("403")){
                AppPrefs.putString("sign_tk" , JsonUtils.getString(json, "tk"));
                AppPrefs.putString("sign_an",  String.valueOf(JsonUtils.getInt(json, "an")));
                AppPrefs.putString("sign_kn",  String.valueOf(JsonUtils.getInt(json, "kn")));
            }
            Logger.info(TAG, url+"?"+args+"\t\t\t\t"+json.toString());
            request.onResponse(json, context);
        }
    }
}
