/*
 * Starts a UDP search on its own thread and checks whether a discovery reply names a given device.
 * startSearch passes this instance, the payload, the handler and requestId to UdpSearchThread.
 */
package com.gl.app;

import android.os.Handler;
import android.text.TextUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.json.JSONObject;

public class UdpDiscovery {

    public static final char REPLY_WHAT = 850;
    public static final char NO_REPLY_WHAT = 840;
    DatagramSocket socket;
    DatagramPacket packet;
    byte[] buffer = new byte[102400];

    public void startSearch(String data, Handler handler, int requestId) {
        new UdpSearchThread(this, data, handler, requestId).start();
    }

    /**
     * 检查发现的设备
     */
    public boolean checkDevice(String deviceId, String reply) {

        try {

            JSONObject json = new JSONObject(reply);

            // A match needs code "200", a non-empty deviceId, and data.device ending with it:
            // "AB12" matches "xx-AB12". A reply that cannot be parsed gives false.
            if ("200".equals(JsonUtils.getString(json, "code"))){
                JSONObject data = JsonUtils.getJsonObject(json, "data");
                String replyDevice = JsonUtils.getString(data, "device");
                if(!TextUtils.isEmpty(deviceId) && replyDevice.endsWith(deviceId)){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
}
