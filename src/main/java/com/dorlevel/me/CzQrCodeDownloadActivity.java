/*
 * Shows a QR code for a download address. onCreate builds the screen and then calls showQrCode,
 * which reads the stored URL and falls back to the string resource when the URL is empty. It
 * encodes that text at size 300 with the app icon and puts the result in the image view. onResume
 * and onPause report to the analytics agent.
 */
package com.dorlevel.me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.AppPrefs;
import com.gl.app.QrCodeEncoder;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

public class CzQrCodeDownloadActivity extends CzBaseActivity
{
	private ImageView qrCodeImage;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_qrcode_download);
		titleText.setText(resources.getString(R.string.scann_qr_code));
		showLeftImage(R.drawable.cz_back_selecter);
		showQrCode();
	}

	private void showQrCode()
	{
		qrCodeImage = (ImageView) findViewById(R.id.qrcode_down_img);
		String url = AppPrefs.getString("JKEY_DATA_DOWNLOAD_URL");
		// The icon is decoded before the try block, so it is ready whichever text gets encoded.
		Bitmap iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon);
		Bitmap qrBitmap = null;
		try
		{
			qrBitmap = QrCodeEncoder.encode(TextUtils.isEmpty(url) ? resources.getString(R.string.wap_url) : url, 300, iconBitmap);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// If encoding throws, qrBitmap is still null, so the image view shows nothing.
		qrCodeImage.setImageBitmap(qrBitmap);
	}

	protected void onResume()
	{
		super.onResume(); 
		MobclickAgent.onResume(activity);
	}

	protected void onPause()
	{
		super.onPause();
		
		MobclickAgent.onPause(activity);
	}
}
