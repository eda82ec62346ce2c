/*
 * Sends the app's HTTP calls to a server host and switches host after repeated failures.
 * requestApi and getRequest share a static failure counter: each call with no usable answer adds
 * one, and a success resets it to zero. Once the counter exceeds three, the next call fetches a
 * comma-separated host list, probes each host and moves the URL onto the first one that answers.
 * Other helpers post data, download files, and start UDP and upload worker threads.
 */
package com.gl.app;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClient {

	private static NetworkClient instance = null;
	private Context context;
	private static String TAG = "VsHttpTools";
	
	private String currentHost = null;
	
	/**
	 * Static, so every instance shares it, and setConnectFailTimes is its only writer. Because the
	 * comparison is strictly greater than maxConnectFailTimes, host switching starts after four
	 * failures in a row.
	 */
	private static int connectFailTimes = 0;
	private static int maxConnectFailTimes = 3;
	
	

	/**
	 * Looks for the host in order: the cached value, then the value persisted by setCurrentHost,
	 * then AppConfig.defaultAgwHost. A value shorter than 7 characters counts as unset at each
	 * step.
	 */
	public String getCurrentHost() {
		if (currentHost == null || currentHost.length() < 7) {
			currentHost = AppPrefs.getString("DfineUriPrefixport");
			if (currentHost == null || currentHost.length() < 7)
				currentHost = AppConfig.defaultAgwHost;
		}

		return currentHost;
	}

	public void setCurrentHost(String host) {

		if (!host.startsWith("http://"))
			host = "http://" + host;
		if (host.endsWith("/") && host.length() > 2) {
			host = host.substring(0, host.length() - 1);
		}
		currentHost = host;
		AppPrefs.putString("DfineUriPrefixport", currentHost);

		Logger.info(TAG, "setCurrentAgwHost:" + host);
	}

	public NetworkClient(Context ctx) {
		context = ctx;
	}

	/**
	 * Not synchronized. The context from the first call is kept, and contexts passed later are
	 * ignored.
	 */
	public static NetworkClient getInstance(Context ctx) {
		if (instance == null)
			instance = new NetworkClient(ctx);

		return instance;
	}

	/**
	 * Returns the first host, in list order, that probeHost accepts. When the list is empty or no
	 * host answers, it returns AppConfig.defaultAgwHost, not null.
	 */
	private String getAvailableHost() {
		ArrayList<String> list = fetchHostList();
		String host = null;
		for (int i = 0; i < list.size(); i++) {
			host = probeHost(list.get(i));
			if (host != null)
				return host;
		}

		return AppConfig.defaultAgwHost;

	}

	/**
	 * Each UdpSearchThread started from this client writes its socket and packet into these two
	 * fields.
	 */
	DatagramPacket packet;
	DatagramSocket socket;

	public void sendUdpMessage(final String payload, final Handler handler,
			final char what) {

		new UdpSearchThread(this, what, payload, handler).start();
	}

	/**
	 * Receive buffer for those workers. A datagram longer than 1024 bytes is cut to fit.
	 */
	byte[] buffer = new byte[1024];

	public JSONObject requestApi(String url, ApiRequest request) {
		JSONObject json = null;
		String openUrl = url;
		// The check uses the counter from before this call. With AppConfig.fixedAgwHost set, the
		// host never changes.
		if (connectFailTimes > maxConnectFailTimes && !AppConfig.fixedAgwHost) {

			Logger.info(TAG, "conntect fail times > maxConnectFailTimes");

			String host = getAvailableHost();
			if (host == null)
				return json;

			Logger.info(TAG, "getAvalibeAgwHost =  " + host);
			setCurrentHost(host);
			openUrl = host + url.replaceFirst("^\\w+://[^/]*", "");

		}

		String responseText = null;
		try {

			openUrl = openUrl + "?"
					+ RequestUtil.buildSignedQuery(context,
							request.getParams(), request.getAuthType());

			HttpClient client = new HttpClient(openUrl);
			responseText = client.get();
			try {
				json = new JSONObject(responseText);
			} catch (Exception e) {

				e.printStackTrace();
			}

			Logger.info(TAG, "connectFailTimes[" + connectFailTimes
					+ "],returnStr=" + responseText);
			if (json != null)
				setConnectFailTimes(context, 0);
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// A null, non-JSON or failed response leaves json null and counts as one more failure.
			if (json == null) {
				setConnectFailTimes(context, connectFailTimes + 1);
			}
		}
		return json;
	}

	public String getRequest(String openUrl) {

		String responseText = null;
		if (!AppConfig.fixedAgwHost && connectFailTimes > maxConnectFailTimes) {

			Logger.info(TAG, "conntect fail times > maxConnectFailTimes");

			String host = getAvailableHost();
			if (host == null)
				return responseText;

			setCurrentHost(host);
			openUrl = host + openUrl.replaceFirst("^\\w+://[^/]*", "");

		}

		try {

			HttpClient client = new HttpClient(openUrl);
			responseText = client.get();
			// Unlike requestApi, any non-null body counts as success here, JSON or not, and no
			// signed query is added.
			if (responseText != null)
				setConnectFailTimes(context, 0);

			return responseText;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (responseText == null) {
				setConnectFailTimes(context, connectFailTimes + 1);
			}
		}
		return responseText;
	}

	private ArrayList<String> fetchHostList() {

		ArrayList<String> hostList = new ArrayList<>(10);

		String fetchUrl = "http://" + "cdn.example" + "/" + AppConfig.resourceDir
				+ "/" + "agw.html";
		HttpClient client = new HttpClient(fetchUrl);
		try {
			String str = client.get();
			if (str != null && str.length() > 0) {
				Logger.info(TAG, str);
				// Keeps entries in order and skips case-insensitive duplicates. For example,
				// "a.com,b.com\n" gives "a.com" and "b.com". A failed fetch gives an empty list.
				String[] urls = str.split(",");

				if (urls != null) {
					String url = null;
					for (int i = 0; i < urls.length; i++) {

						url = urls[i];
						if (url != null && url.length() > 0
								&& !containsIgnoreCase(hostList, url)) {
							
							Logger.info(TAG, "will add:" + url.substring(0, url.length() - 1)
									.replace("\r", "") + "aa");
							// the last entry carries a trailing character that is cut off
							if (i == urls.length - 1) {
								hostList.add(url.substring(0, url.length() - 1)
										.replace("\r", ""));
							} else hostList.add(url);

						}
					}
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return hostList;
	}

	private boolean containsIgnoreCase(ArrayList<String> hostList, String url) {

		for (String s : hostList) {

			if (s.equalsIgnoreCase(url)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @param host
	 * @return the normalized host if its version check answers result 0, otherwise null
	 */
	private String probeHost(String host) {
		if (host != null) {

			if (!host.startsWith("http://"))
				host = "http://" + host;

			if (host.endsWith("/") && host.length() > 2) {
				host = host.substring(0, host.length() - 1);
			}

			String probeUrl = host + "/" + "version";

			HttpClient client = new HttpClient(probeUrl);
			try {
				String str = client.get();

				if (str != null && str.length() > 0) {
					JSONObject obj = null;
					obj = new JSONObject(str);

					// A reply with no integer result field throws JSONException, which also makes
					// the probe return null.
					int result = obj.getInt("result");
					if (result != 0) {
						host = null;
					}

				} else {
					host = null;
				}
			} catch (JSONException e) {

				e.printStackTrace();
				host = null;
			}
		}
		return host;
	}

	/**
	 * Also stored under JKEY_ConnectFailTimes. This class itself reads only the static field.
	 */
	public static void setConnectFailTimes(Context ctx, int connectFailTimes) {
		NetworkClient.connectFailTimes = connectFailTimes;
		AppPrefs.putInt("JKEY_ConnectFailTimes", connectFailTimes);
		Logger.info(TAG, "set connectFailTimes:" + connectFailTimes);
	}

	/**
	 * Posts the string as UTF-8 form-encoded bytes straight to url, without host switching or the
	 * failure counter. It returns null on no reply or unparseable text.
	 */
	public JSONObject postJson(String url, String value) {
		JSONObject json = null;

		try {

			HttpClient client = new HttpClient(url);
			String str = client.post(value.getBytes("utf-8"));
			Logger.info(TAG, "sendPostRequest url = " + url + ",jsonstr=" + str);
			if (str != null) {

				json = new JSONObject(str);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Synchronized, so each client runs one download at a time. The body goes into path+"temp.tmp"
	 * and is renamed to the name after the last "/" only when the byte count equals
	 * Content-Length. A missing length or a status of 400 or more leaves no file. An existing
	 * target is not fetched again, and the method returns whether the target exists.
	 */
	public synchronized boolean downloadFile(String path, String urlStr,
			Context context) {
		if (urlStr == null || urlStr.length() < 2) {
			CzUtil.showToast("下载地址为空！");
			return false;
		} else {
			String fileName = "";
			int spliteIndex = urlStr.lastIndexOf("/");
			if (spliteIndex >= 0 && spliteIndex != urlStr.length()) {
				fileName = urlStr.substring(spliteIndex + 1);
			}

			if (!FileUtils.isSdcardAvailable()) {
				path = context.getFilesDir().getPath() + File.separator;
			}

			File file = new File(path);

			if (!file.exists()) {
				file.mkdir();
			}

			if (path == null || "" == path) {
				CzUtil.showToast("文件保存地址不存在");
				return false;
			}
			file = new File(path + fileName);

			if (!file.exists()) {
				try {
					File tmp = FileUtils.createFile(path + "temp.tmp");
					URL url = new URL(urlStr);
					HttpURLConnection urlc = (HttpURLConnection) url
							.openConnection();
					InputStream ins = urlc.getInputStream();

					FileOutputStream fileOutput = new FileOutputStream(tmp);
					int len = urlc.getContentLength();
					Logger.info("GDK", "urlStr=" + urlStr + "len="
							+ len);

					int cnt = 0;
					byte[] buffer = new byte[4096];

					// 连接设置获得数据流
					urlc.connect();

					int responseCode = urlc.getResponseCode();
					if (responseCode < 400) {

						int readCount;
						while ((readCount = ins.read(buffer)) != -1) {
							fileOutput.write(buffer, 0, readCount);
							cnt += readCount;
						}
						// 下载文件的大小一致时，表示下载成功
						if (cnt == len) {
							tmp.renameTo(file);
						}
						fileOutput.flush();
						urlc.disconnect();
						fileOutput.close();
						ins.close();

					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return file.exists();
		}
	}
	public void uploadFile(MediaType mediaType,String url,File file,Handler handler, char successWhat, char failureWhat){
		new UploadThread(this, mediaType, file, url, successWhat, failureWhat,
				handler).start();

	}
}
