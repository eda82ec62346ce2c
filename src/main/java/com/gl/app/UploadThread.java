/*
 * Uploads off the main thread and reports the outcome to a Handler. The constructor used sets the
 * mode: with no NetworkClient it hands a multipart post to FileUploader, and otherwise it PUTs one
 * file with OkHttp.
 */
package com.gl.app;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class UploadThread extends Thread {
	final NetworkClient networkClient;
	private final MediaType mediaType;
	private final File file;
	private final String url;
	private final char successWhat;
	private final char failureWhat;
	private final Handler handler;
	// FileUploader 的 multipart 上传
	private final Hashtable params;
	private final Map files;

	UploadThread(NetworkClient networkClient, MediaType mediaType, File file,
			String url, char successWhat, char failureWhat, Handler handler) {
		this.networkClient = networkClient;
		this.mediaType = mediaType;
		this.file = file;
		this.url = url;
		this.successWhat = successWhat;
		this.failureWhat = failureWhat;
		this.handler = handler;
		this.params = null;
		this.files = null;
	}

	UploadThread(String url, Hashtable param, Map files, Handler handler){
		this.url = url;
		this.params = param;
		this.files = files;
		this.handler = handler;
		this.networkClient = null;
		this.mediaType = null;
		this.file = null;
		this.successWhat = 0;
		this.failureWhat = 0;
	}

	@Override
	public void run() {
		// Any exception from FileUploader is reported as an empty FileUploader.failureCode
		// message.
		if (networkClient == null) {
			try {
				FileUploader.postMultipart(url, params, files, handler);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(FileUploader.failureCode);
			}
			return;
		}
		// A new client is built for each upload, with 600 second connect and write timeouts and a
		// 200 second read timeout.
		RequestBody body = RequestBody.create(mediaType, file);
		Request request = new Request.Builder().url(url).put(body).build();
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(600, TimeUnit.SECONDS)
				.readTimeout(200, TimeUnit.SECONDS)
				.writeTimeout(600, TimeUnit.SECONDS).build();
		Call call = client.newCall(request);
		try {
			Response response = call.execute();
			Message msg = new Message();
			
			// Only a status of exactly 200 counts as success. obj then holds the body, ":" and the
			// code, for example "ok:200". Any other status or an exception sends failureWhat with
			// no obj.
			if (response.code() == 200) {
				msg.what = successWhat;
				msg.obj = response.body().string() + ":" + response.code();
				
			} else
				msg.what = failureWhat;
			handler.sendMessage(msg);
		} catch (Exception e) {

			e.printStackTrace();
			handler.sendEmptyMessage(failureWhat);
		}
	}
}
