/*
 * Shows a loading dialog whose optional message is applied when the dialog is first created, so
 * the text is fixed by the constructor argument. The dialog is not cancelable, but the overridden
 * key handling dismisses it on the back key.
 */
package com.dorlevel.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralronia.R;

/**
 * 加载进度对话框
 */
public class MyProgressdialog extends AlertDialog {

	private TextView tipTextView;
	private String msg;
	private View v;
	private Context mContext;

	public MyProgressdialog(Context mContext, String msg) {
		super(mContext, R.style.loading_dialog);
		this.mContext = mContext;
		this.msg = msg;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
			if (isShowing()) {
				dismiss();
			}
			break;

		default:
			break;
		}
		// Every key is reported as handled. Because the back key calls dismiss rather than cancel,
		// no OnCancelListener is called.
		return true;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.setCanceledOnTouchOutside(true); // 点击空白处可取消
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// An alpha of 0.8 makes the whole window slightly transparent.
		lp.alpha = 0.8f;
		dialogWindow.setAttributes(lp);

		super.setCancelable(false);
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.my_progressdialog, null);
		setContentView(v);

		tipTextView = (TextView) findViewById(R.id.tipTextView);

		// A null or empty message hides the text view.
		if (TextUtils.isEmpty(msg)) {
			tipTextView.setVisibility(View.GONE);
		} else {

			tipTextView.setVisibility(View.VISIBLE);
			tipTextView.setText(msg);
		}

	}

}
