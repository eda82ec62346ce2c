/*
 * Makes one blocking OkHttp request per call to the URL fixed at construction and returns the
 * response body as text, or null. get and post both go through execute. Each instance builds its
 * own OkHttpClient with a 2 second connect timeout and a 3 second read timeout.
 */
package com.gl.app;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

public class HttpClient {

	private String url;

	enum HttpMethod {
		GET, POST
	};

	private final String TAG = "VsHttpClient";

	private int readTimeoutSeconds = 3;

	private int connectTimeoutSeconds = 2;

	private OkHttpClient client;

	public final MediaType mediaType = MediaType
			.parse("application/x-www-form-urlencoded");

	public HttpClient(String url) {
		client = new OkHttpClient().newBuilder()
				.connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
				.readTimeout(readTimeoutSeconds, TimeUnit.SECONDS).build();
		this.url = url;
	}

	/**
	 * Only a 2xx response yields a body string. Any other status closes the response and returns
	 * null, and an exception is logged and also returns null, so callers cannot tell these cases
	 * apart. For GET the data argument is ignored.
	 */
	public String execute(HttpMethod method, byte[] data) {
		Request request = null;
		switch (method) {
		case GET:
			request = new Request.Builder().url(this.url).build();
			break;
		case POST:
			RequestBody body = RequestBody.create(mediaType, data);
			request = new Request.Builder().url(this.url).post(body).build();
			break;
		}
		Call call = client.newCall(request);
		String strResp = null;
		try {
			Response response = call.execute();
			if (response.isSuccessful()) {
				strResp = response.body().string();
			} else
				response.close();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, e.toString());
		} finally {
			if (call != null) {
				call.cancel();
			}
		}
		return strResp;
	}

	public String get() {
		return execute(HttpMethod.GET, null);
	}

	/**
	 * Appends "; charset=utf-8" to a content type that declares no charset before the string is
	 * encoded. For example, "text/plain" becomes "text/plain; charset=utf-8".
	 */
	public RequestBody createBody(MediaType contentType, String content) {
		Charset charset = Util.UTF_8;
		if (contentType != null && contentType.charset() == null) {
			charset = Util.UTF_8;
			contentType = MediaType.parse(contentType + "; charset=utf-8");
		}

		return RequestBody.create(contentType, content);
	}

	public String post(byte[] data) {
		return execute(HttpMethod.POST, data);
	}
}
