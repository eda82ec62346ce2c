package com.gl.app;

import android.os.Handler;

import java.util.Hashtable;
import java.util.Map;

class UploadThread extends Thread{
	
	private final String url;
	private final Hashtable params;
	private final Map files;
	private final Handler handler;
	
	 UploadThread(String url, Hashtable param, Map files, Handler handler){
		this.url = url;
		this.params = param;
		this.files = files;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		try {
			FileUploader.postMultipart(url, params, files, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
