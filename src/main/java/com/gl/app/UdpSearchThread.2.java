package com.gl.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralronia.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class UdpSearchThread extends Thread{

    final UdpDiscovery owner;

    private final String payload;
    private final Handler handler;
    private final int  requestId;

    UdpSearchThread(UdpDiscovery owner, String payload, Handler handler, int requestId){
        this.owner = owner;
        this.payload = payload;
        this.handler = handler;
        this.requestId = requestId;
    }

    @Override
    public void run() {

        Message message = new Message();
        String result = null;
        byte[] command = payload.getBytes();
        owner.packet = new DatagramPacket(owner.buffer, owner.buffer.length);
        int count = 2;

        do{
            try{
                InetAddress ip = InetAddress.getByName(AppConfig.appContext.getString(R.string.udp_mifi_ip));
                owner.socket = new DatagramSocket();
                owner.socket.setSoTimeout(2000);
                int port = Integer.parseInt(AppConfig.appContext.getString(R.string.mifi_port));
                DatagramPacket dp = new DatagramPacket(command, command.length,ip, port);
                owner.socket.send(dp);//将命令发出去了
                owner.socket.receive(owner.packet);
                if (owner.packet.getData() != null){
                    result = new String(owner.packet.getData(), 0, owner.packet.getLength());
                    message.obj = result;
                    message.what = owner.firstMarker;
                    handler.sendMessage(message);
                    break;
                }
                count --;
            }catch (Exception e){
                e.printStackTrace();
                count --;
            }
        }while (count > 0);
        if (TextUtils.isEmpty(result)){
            message.obj = "{\"msg\":\"ERROR\", \"code\":-999}";
            message.what = owner.secondMarker;
            message.arg1 = requestId;
            handler.sendMessage(message);
        }
    }
}
