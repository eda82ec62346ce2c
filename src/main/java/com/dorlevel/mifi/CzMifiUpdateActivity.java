/*
 * Lets the user push a firmware package to the connected Mifi device. The upgrade URL and the
 * target version come from AppPrefs. A DownloadTask saves the package under updateDirPath as
 * "<version>.tgz", and handleMessage then uploads that file to the device's /vad HTTP endpoint.
 * Handler messages drive the sequence: onPostExecute posts updateFailedWhat or downloadDoneWhat,
 * and the upload is given installDoneWhat and updateFailedWhat for its outcomes. A successful
 * install clears the stored URL. Both the download and the upload build the file name from the
 * current JKey_Mifi_version value, so that preference has to stay the same between the two steps.
 */
package com.dorlevel.mifi;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.ApiRequest;
import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.NetworkClient;
import com.gl.app.CzUtil;
import com.gl.app.FileUtils;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.MediaType;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class CzMifiUpdateActivity extends CzBaseActivity implements View.OnClickListener {
	private TextView versionText;
	private TextView updateVersionText;
	private Button updateButton;
	// Written by the background download from the server's reported Content-Length and used only
	// there as the divisor for percent progress.
	private long contentLength;
	// Message codes routed through handler into handleMessage; statusReplyWhat is handed to the
	// UDP status request as its reply code.
	private final char statusReplyWhat = 101;
	private final char installDoneWhat = 102;
	private final char updateFailedWhat = 404;
	public static final char downloadDoneWhat = 8564;
	// Sent as the first progress value; onProgressUpdate reads only the second one, the
	// percentage.
	private static final int progressCode = 2;
	private String latestVersion = null;

	// The download writes "<updateDirPath><version>.tgz" and the upload reads the same path, so
	// both steps depend on this folder staying the same.
	public final String updateDirPath = Environment.getExternalStorageDirectory() + File.separator + "data"
			+ File.separator + "wldh" + File.separator + "MifiUpdate" + File.separator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_mifi_update);
		initUpdateViews();
		initData();
		MobclickAgent.onEvent(activity, "Mifi_Update_Page");
	}

	private void initUpdateViews() {
		versionText = (TextView) findViewById(R.id.mifi_version_info);
		updateVersionText = (TextView) findViewById(R.id.mifi_update_version_info);
		updateButton = (Button) findViewById(R.id.mifi_update_btn);
		updateButton.setOnClickListener(this);
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText(getResources().getString(R.string.mifi_update));
	}

	// Shows the device's current version, taken from the "mifi_v" intent extra, beside the newest
	// version stored in preferences; no network call is made here.
	private void initData() {
		String mifiVersion = getIntent().getStringExtra("mifi_v");
		final String newVersion = AppPrefs.getString("JKey_Mifi_version");
		versionText.setText(mifiVersion);
		updateVersionText.setText(newVersion);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mifi_update_btn://启动下载
			MobclickAgent.onEvent(activity, "Mifi_Update_click");
			// A stored URL of five characters or fewer counts as no update, so a download starts
			// only when the URL is longer than 5 characters; otherwise a hint toast is shown.
			if (AppPrefs.getString("JKey_Mifi_UpgradeUrl").length() > 5)
				new DownloadTask().execute();
			else {
				CzUtil.showToast(getResources().getString(R.string.update_hint1));
			}
			break;

		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Both values are read again on every message because the install step clears the URL and
		// the download names its file after newVersion.
		final String newVersion = AppPrefs.getString("JKey_Mifi_version");
		final String url = AppPrefs.getString("JKey_Mifi_UpgradeUrl");
		switch (msg.what) {
		case ApiRequest.SUCCESS_WHAT:// /Cmifi 现在版本
			// With no usable URL the device is treated as current: latestVersion is shown and the
			// button stops taking clicks. In both branches a UDP GET is sent afterwards.
			if (url.length() < 5) {
				updateVersionText.setText(latestVersion);
				updateButton.setBackgroundColor(R.color.activity_backgroud_color);
				updateButton.setClickable(false);
			} else {
				updateVersionText.setText(newVersion);
			}
				NetworkClient.getInstance(activity).sendUdpMessage("{\"msg\":\"GET\",\"seq\":4294967295}", handler, statusReplyWhat);
			break;

		case updateFailedWhat://更新失败
			updateButton.setText(getResources().getString(R.string.install_mifidata_fial));
			CzUtil.showToast(AppConfig.appContext.getString(R.string.mifi_update_fail));
			setMainButtonState(updateButton, true);
			break;
		case installDoneWhat://更新成功
			// After a successful install the stored target version becomes the displayed current
			// version.
			latestVersion = AppPrefs.getString("JKey_Mifi_version");
			versionText.setText(latestVersion);
			updateButton.setText(AppConfig.appContext.getString(R.string.mifi_update_success));
			CzUtil.showToast(AppConfig.appContext.getString(R.string.mifi_update_success));
			setMainButtonState(updateButton, true);
			// 清除更新地址
			AppPrefs.putString("JKey_Mifi_UpgradeUrl", "");
			MobclickAgent.onEvent(activity, "Mifi_Update_Success");
			break;
		case downloadDoneWhat:// 从手机内存复制到Mifi 在安装
			final MediaType plainText = MediaType.parse("text/plain;charset=UTF-8");
			// Has to match the path DownloadTask wrote, hence the same updateDirPath + newVersion
			// + ".tgz".
			File file = new File(updateDirPath + newVersion + ".tgz");
			// 往mifi中传固件包 newVersion.tgz
			NetworkClient.getInstance(activity).uploadFile(plainText, "http://" + AppConfig.mifiHost + ":" + AppConfig.mifiWebPort + "/vad", file, handler, installDoneWhat, updateFailedWhat);
			break;
		}
	}

	// 下载
	class DownloadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setMainButtonState(updateButton, false);
			updateButton.setText("正在下载...0%");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				URL url = new URL(AppPrefs.getString("JKey_Mifi_UpgradeUrl"));
				// 建立一个新的连接
				HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
				// contentLength为一个成员变量
				contentLength = httpConnection.getContentLength();
				BufferedInputStream bis = new BufferedInputStream(httpConnection.getInputStream());
				// 根据URL指向的服务器上的文件创建一个输出流
				String newVersion = AppPrefs.getString("JKey_Mifi_version");

				// FileUtils.createFile prepares the target file under updateDirPath, named after
				// the stored version.
				File file = FileUtils.createFile(updateDirPath + newVersion + ".tgz");
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				byte buffer[] = new byte[1024];
				long total = 0;
				int len = 0;
				// Copies the stream in 1 KB chunks, flushing and publishing progress after each
				// chunk until read returns -1.
				while (true) {
					len = bis.read(buffer);
					if (len == -1) {
						break;
					}
					bos.write(buffer, 0, len);
					bos.flush();
					// percent is worked out in long arithmetic as 100 * total / contentLength; for
					// example, 51200 of 204800 bytes gives 25.
					total += len;
					// 计算进度
					int percent = (int) (100 * total / contentLength);
					// 将当前进度发给主线程
					publishProgress(progressCode, percent);
				}
				bos.close();
				bis.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, whether from the URL, the network or storage, returns null, which
				// onPostExecute turns into updateFailedWhat.
				return null;
			}
			return "下载完成";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			updateButton.setText("正在安装...");
			Message message = new Message();
			// A null result means the download threw; any other result moves on to the upload step
			// in handleMessage.
			message.what = result == null ? updateFailedWhat : downloadDoneWhat;
			handler.sendMessage(message);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[1] holds the percent; values[0] is always progressCode.
			updateButton.setText("正在下载：" + values[1] + "%");
		}

	}
}
