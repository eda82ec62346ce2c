/*
 * Sends one UDP query to AppConfig.mifiHost on AppConfig.mifiPort from a background thread. The
 * text reply, or a fixed error JSON with code -999, goes to a Handler. The constructor used sets
 * the mode: with an owner, run calls searchForOwner; otherwise it uses the NetworkClient's socket,
 * packet and buffer fields. Each attempt opens a new socket with a 2 second receive timeout.
 */
package com.gl.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class UdpSearchThread extends Thread {
	final NetworkClient networkClient;
	private final char what;
	private final String payload;
	private final Handler handler;
	// UdpDiscovery 的搜索 (地址取自 AppConfig)
	final UdpDiscovery owner;
	private final int requestId;

	/**
	 * Leaves owner null, which makes run take the NetworkClient mode.
	 */
	UdpSearchThread(NetworkClient networkClient, char what, String payload,
			Handler handler) {
		this.networkClient = networkClient;
		this.what = what;
		this.payload = payload;
		this.handler = handler;
		this.owner = null;
		this.requestId = 0;
	}

    UdpSearchThread(UdpDiscovery owner, String payload, Handler handler, int requestId){
        this.owner = owner;
        this.payload = payload;
        this.handler = handler;
        this.requestId = requestId;
        this.networkClient = null;
        this.what = 0;
    }

	@Override
	public void run() {
		if (owner != null) {
			searchForOwner();
			return;
		}
		// In this mode the thread makes up to three attempts, and both the reply and the error are
		// tagged with the caller's what value.
		Message msg = new Message();
		msg.what = what;

		byte[] arrayByte = payload.getBytes();// 字节数组

		networkClient.packet = new DatagramPacket(networkClient.buffer,
				networkClient.buffer.length);

		int retryNum = 3;
		String strResult = null;
		do {
			try {

				InetAddress serverAddr = InetAddress.getByName(AppConfig.mifiHost);
				networkClient.socket = new DatagramSocket();
				networkClient.socket.setSoTimeout(2000);

				DatagramPacket pack = new DatagramPacket(arrayByte,
						arrayByte.length, serverAddr, AppConfig.mifiPort);

				// 向服务器发送数据
				networkClient.socket.send(pack);

				// 接收服务器反馈数据

				networkClient.socket.receive(networkClient.packet);
				networkClient.socket.close();

				byte[] data = networkClient.packet.getData();

				if (data != null) {
					// 转化为字符串
					strResult = new String(networkClient.packet.getData(), 0,
							networkClient.packet.getLength());
					msg.obj = strResult;
					handler.sendMessage(msg);
					break;
				}
			} catch (Exception e) {

				e.printStackTrace();
				if (networkClient.socket != null) {
					networkClient.socket.close();
				}
			}
			retryNum--;
		} while (retryNum > 0);

		// Posts the error text only when no attempt produced non-empty reply text.
		if (TextUtils.isEmpty(strResult)) {
			msg.obj = "{\"msg\":\"ERROR\", " + "\"code\":-999}";
			handler.sendMessage(msg);
		}
	};

    /**
     * This mode makes at most two attempts. A reply is tagged REPLY_WHAT. The error message is
     * tagged NO_REPLY_WHAT and carries requestId in arg1, which the reply message does not.
     */
    private void searchForOwner() {

        Message message = new Message();
        String result = null;
        byte[] command = payload.getBytes();
        owner.packet = new DatagramPacket(owner.buffer, owner.buffer.length);
        int count = 2;

        do{
            try{
                InetAddress ip = InetAddress.getByName(AppConfig.mifiHost);
                owner.socket = new DatagramSocket();
                owner.socket.setSoTimeout(2000);
                int port = AppConfig.mifiPort;
                DatagramPacket dp = new DatagramPacket(command, command.length,ip, port);
                owner.socket.send(dp);//将命令发出去了
                owner.socket.receive(owner.packet);
                owner.socket.close();
                if (owner.packet.getData() != null){
                    result = new String(owner.packet.getData(), 0, owner.packet.getLength());
                    message.obj = result;
                    message.what = UdpDiscovery.REPLY_WHAT;
                    handler.sendMessage(message);
                    break;
                }
                count --;
            }catch (Exception e){
                e.printStackTrace();
                if (owner.socket != null) {
                    owner.socket.close();
                }
                count --;
            }
        }while (count > 0);
        if (TextUtils.isEmpty(result)){
            message.obj = "{\"msg\":\"ERROR\", \"code\":-999}";
            message.what = UdpDiscovery.NO_REPLY_WHAT;
            message.arg1 = requestId;
            handler.sendMessage(message);
        }
    }
}
