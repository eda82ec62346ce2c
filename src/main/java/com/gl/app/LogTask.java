/*
 * Background task that POSTs its text, encoded as UTF-8, to the given url through HttpClient and
 * logs the reply; any failure is only printed.
 */
package com.gl.app;

/**
 * Posts its text to url in the background (CzUtil.executeInBackground).
 */
public class LogTask extends NamedTask {
	private static final String TAG = "LogTask";
	private final String url;

	public LogTask(String text, String url) {
		super(text);
		this.url = url;
	}

	@Override
	public void run() {
		try {
			String resp = new HttpClient(url).post(text.getBytes("UTF-8"));
			Logger.info(TAG, url + " -> " + resp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
