/*
 * Starts a WeChat app payment from a server-made order. startPay reads prepay_id, api_key, appid
 * and mch_id from the bundle, decrypts the key, fills a PayReq with a fresh nonce and a seconds
 * timestamp, signs it with sign and signMap, then registers the app id and sends the request. When
 * sendReq returns false, the pay result screen is opened with a message instead.
 */
package com.gl.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralronia.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

public class WeChatPayment extends PaymentBase {
    public WeChatPayment(Context context, Bundle paramBundle) {
        super(context, paramBundle);
    }
    @Override
    public void startPay(Context context, Bundle param){
        final String prepayId = param.getString("prepay_id");
        final String apiKey =  param.getString("api_key");
        // The key arrives encrypted; the decrypted form is used only to compute the signature and
        // is never put on the request.
        String decApiKey = CipherUtil.decrypt(apiKey,AppConfig.secretKey);
        final String appId =  param.getString("appid");
        final String mchId =  param.getString("mch_id");
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId,true);
        PayReq request = new PayReq();
        request.appId = appId;
        request.nonceStr = createNonceStr();
        request.packageValue = "Sign=WXPay";
        request.partnerId = mchId;
        request.prepayId = prepayId;
        // Whole seconds as text, e.g. 1234567 ms gives "1234".
        request.timeStamp = System.currentTimeMillis()/1000+"";
        // Must come after every other field is set, because sign reads them from the request.
        String sign = sign(request,decApiKey);
        request.sign = sign;
        msgApi.registerApp(appId);
        boolean isOk = msgApi.sendReq(request);
        if(!isOk){//未安装微信的处理
            Intent intent = new Intent(context, WXPayEntryActivity.class);
            // The pay result screen reads this text from the "message" extra.
            intent.putExtra("message","未安装微信客户端");
            context.startActivity(intent);
        }
    }
    private String sign(PayReq req,String key){
        if(req==null)return null;
        // TreeMap keeps keys in ascending order, so the fields are joined as appid, extdata,
        // noncestr, package, partnerid, prepayid, timestamp; an empty field is left out, and
        // extData is never set here.
        TreeMap<String,String> map = new TreeMap<>();
        if(!TextUtils.isEmpty(req.appId))map.put("appid",req.appId);
        if(!TextUtils.isEmpty(req.extData))map.put("extdata",req.extData);
        if(!TextUtils.isEmpty(req.nonceStr))map.put("noncestr",req.nonceStr);
        if(!TextUtils.isEmpty(req.packageValue))map.put("package",req.packageValue);
        if(!TextUtils.isEmpty(req.partnerId))map.put("partnerid",req.partnerId);
        if(!TextUtils.isEmpty(req.prepayId))map.put("prepayid",req.prepayId);
        if(!TextUtils.isEmpty(req.timeStamp))map.put("timestamp",req.timeStamp);
        return signMap(map,key);
    }
    private String signMap(TreeMap<String,String> map, String key){
        StringBuilder builder = new StringBuilder();
        for(Map.Entry<String,String> entry:map.entrySet()){
            String k = entry.getKey();
            String v = entry.getValue();
            builder.append(k).append('=').append(v).append('&');
        }
        // E.g. "appid=A&noncestr=N&package=Sign=WXPay&partnerid=M&prepayid=P&timestamp=T&key=K",
        // hashed with Md5Util from the platform's default charset bytes.
        builder.append("key=").append(key);
        return Md5Util.md5(builder.toString().getBytes());
    }
    private String createNonceStr(){
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        // Sixteen random bytes from SecureRandom, hashed into the nonce text, so every request
        // gets a new nonce.
        return Md5Util.md5(bytes);
    }
}
