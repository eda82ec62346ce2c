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

	UdpSearchThread(NetworkClient networkClient, char what, String payload,
			Handler handler) {
		this.networkClient = networkClient;
		this.what = what;
		this.payload = payload;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = what;

		byte[] arrayByte = payload.getBytes();// 字节数组

		networkClient.packet = new DatagramPacket(networkClient.buffer,
				networkClient.buffer.length);

		int retryNum = 3;
		String strResult = null;
		do {
			try {

				InetAddress serverAddr = InetAddress.getByName("192.168.0.1");
				networkClient.socket = new DatagramSocket();
				networkClient.socket.setSoTimeout(2000);

				DatagramPacket pack = new DatagramPacket(arrayByte,
						arrayByte.length, serverAddr, 8090);

				// 向服务器发送数据
				networkClient.socket.send(pack);

				// 接收服务器反馈数据

				networkClient.socket.receive(networkClient.packet);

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
			}
			retryNum--;
		} while (retryNum > 0);

		if (TextUtils.isEmpty(strResult)) {
			msg.obj = "{\"msg\":\"ERROR\", " + "\"code\":-999}";
			handler.sendMessage(msg);
		}
	};
}
