/*
 * Builds a centred upgrade dialog and routes its two buttons. Upgrade dismisses the dialog. If the
 * path saved under AppConfig.updateApkKey is a non-empty file, it installs that file; otherwise it
 * starts FileUtils.download with the saved upgrade URL and shows a toast. Later lowers the stored
 * cancel count before dismissing. setText fills the title and notes after construction.
 */
package com.dorlevel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gl.app.AppConfig;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.FileUtils;
import com.ralronia.R;

import java.io.File;

/**
 * Upgrade prompt with the new version and its notes. "Upgrade" installs the APK that the update
 * check downloaded, or starts that download when it is not there yet. "Later" on the automatic
 * prompt (isAutoTip) uses up one of the allowed cancels, JKEY_CANCEL_NUMBER.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private boolean isAutoTip;
	private TextView titleText;
	private TextView infoText;

	public UpdateDialog(Context context, boolean isAutoTip) {
		super(context, R.style.CommonDialogStyle);
		this.mContext = context;
		this.isAutoTip = isAutoTip;
		initView();
	}

	private void initView() {
		View contentView = View.inflate(mContext, R.layout.widgets_update_dialog, null);
		setContentView(contentView);
		// Taps outside the dialog do nothing, but back still cancels it, and that path leaves
		// JKEY_CANCEL_NUMBER unchanged.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The window is 80% of the screen width, for example 864 px on a 1080 px screen.
		lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
		dialogWindow.setAttributes(lp);

		titleText = (TextView) contentView.findViewById(R.id.widgets_update_title);
		infoText = (TextView) contentView.findViewById(R.id.widgets_update_info);
		contentView.findViewById(R.id.widgets_update_now).setOnClickListener(this);
		contentView.findViewById(R.id.widgets_update_later).setOnClickListener(this);
	}

	public void setText(String newVersion, String upgradeInfo) {
		String title = mContext.getString(R.string.widgets_update_title);
		// Without a version the bare title is shown; otherwise the version follows it after a
		// space.
		titleText.setText(TextUtils.isEmpty(newVersion) ? title : title + " " + newVersion);
		infoText.setText(upgradeInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.widgets_update_now:
				dismiss();
				String apkPath = AppPrefs.getString(AppConfig.updateApkKey);
				File apk = TextUtils.isEmpty(apkPath) ? null : new File(apkPath);
				// A missing file or a zero-length file counts as not downloaded and starts the
				// download again.
				if (apk != null && apk.isFile() && apk.length() > 0) {
					installApk(apk);
				} else {
					// 安装包还没下载好，先下载
					FileUtils.download(AppConfig.updateApkKey, mContext,
							AppPrefs.getString(AppPrefs.upgradeUrlKey));
					CzUtil.showToast(mContext.getString(R.string.widgets_update_downloading));
				}
				break;
			case R.id.widgets_update_later:
				if (isAutoTip) {
					int cancelNumber = AppPrefs.getInt("JKEY_CANCEL_NUMBER");
					// The count never goes below zero; at 0 it stays 0.
					if (cancelNumber > 0) {
						AppPrefs.putInt("JKEY_CANCEL_NUMBER", cancelNumber - 1);
					}
				}
				dismiss();
				break;
		}
	}

	private void installApk(File apk) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the installer start from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri;
			// From API 24 the code uses a content URI from the app's FileProvider with a read
			// grant, because file URIs can't be shared between apps there.
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(apk);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			CzUtil.showToast(mContext.getString(R.string.widgets_update_fail));
		}
	}
}
