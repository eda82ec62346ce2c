/*
 * Shows a centered, cancelable dialog with a message text, a submit button and a close image. The
 * constructor inflates and sizes it, so the setters work right after construction. Submit clicks
 * go to the caller's DialogInterface.OnClickListener as BUTTON_POSITIVE without closing the
 * dialog, while the close image dismisses it. Both clicks are ignored when CzUtil.isDoubleClick()
 * reports a repeat.
 */
package com.dorlevel.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gl.app.CzUtil;
import com.ralronia.R;

public class MifiFeedbackDialog extends Dialog implements View.OnClickListener {

	private TextView mifiFeedbackDialogTv;
	private Button mifiFeedbackDialogSumit;

	private ImageView mifiFeedbackDialogClose;

	private DialogInterface.OnClickListener submitListener;
	private Context mContext;

	public MifiFeedbackDialog(Context context) {
		super(context, R.style.CommonDialogStyle);
		this.mContext = context;
		initView();
	}

	private void initView() {
		View contentView = View.inflate(mContext,R.layout.mifi_feedback_dialog, null);
		setContentView(contentView);
		super.setCanceledOnTouchOutside(true); // 点击空白处可取消
		super.setCancelable(true); // 可按返回键取消
		// The window attributes are changed in place and only take effect through setAttributes
		// below. The context is cast to Activity to read the screen size, so constructing with a
		// non-Activity Context throws ClassCastException.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);// 显示的位置
		lp.x = 0; // 设置x坐标
		// Width is 80% of the screen's width and height 60% of its height, truncated to int. For
		// example, 1000 gives 800 and 600.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		lp.width = (int) (dm.widthPixels * 0.8);
		lp.height = (int) (dm.heightPixels * 0.6);
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		
		mifiFeedbackDialogTv = (TextView) contentView.findViewById(R.id.mifi_feedback_dialog_tv);
		mifiFeedbackDialogSumit = (Button) contentView.findViewById(R.id.mifi_feedback_dialog_sumit);
		mifiFeedbackDialogClose = (ImageView) contentView.findViewById(R.id.mifi_feedback_dialog_close);
		
		// Both views share this dialog's onClick, which tells them apart by view id.
		mifiFeedbackDialogClose.setOnClickListener(this);
		mifiFeedbackDialogSumit.setOnClickListener(this);
	}

	/**
	 * 设置提交按钮点击事件
	 */
	public void setSumitListener(DialogInterface.OnClickListener onClickListener) {
		// Stored for onClick; while it is null a submit click does nothing.
		submitListener = onClickListener;
	}
	
	/**
	 *	设置提交按钮名字 
	 */
	public void setSumitBtnName(String name) {
		mifiFeedbackDialogSumit.setText(name);
	}
	
	public void setContentText(String str) {
		mifiFeedbackDialogTv.setText(str);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mifi_feedback_dialog_sumit:

			if (!CzUtil.isDoubleClick()) {
				if (submitListener != null) {
					// The dialog stays open here; the listener receives this dialog and can
					// dismiss it itself.
					submitListener.onClick(this,
							DialogInterface.BUTTON_POSITIVE);
				}
			}

			break;

		case R.id.mifi_feedback_dialog_close:

			if (!CzUtil.isDoubleClick()) {
				dismiss();
			}
			break;
		default:
			break;

		}

	}
}
