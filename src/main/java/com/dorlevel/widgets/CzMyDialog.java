/*
 * The constructor inflates and wires the dialog at once, so the setters can be called at any time
 * afterwards to fill the image, the text and the button label. The dialog is centered and 80% of
 * the screen wide. Its single button either reports BUTTON_POSITIVE to the stored listener or,
 * when none is set, dismisses.
 */
package com.dorlevel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gl.app.AdManager;
import com.ralronia.R;

/**
 * Centered dialog with a picture, a text and one button. The button calls the listener given to
 * setSumitListener; without one it closes the dialog.
 */
public class CzMyDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept for resource access in initView and for image loading in setImage(String).
	 */
	private Context mContext;
	private ImageView imageView;
	private TextView contentText;
	private Button sumitButton;
	private DialogInterface.OnClickListener positiveButtonClickListener;

	public CzMyDialog(Context context) {
		super(context, R.style.CommonDialogStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		View contentView = View.inflate(mContext, R.layout.widgets_my_dialog, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// On a 1080 px wide screen the dialog is 864 px wide.
		lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
		dialogWindow.setAttributes(lp);

		imageView = (ImageView) contentView.findViewById(R.id.widgets_my_dialog_img);
		contentText = (TextView) contentView.findViewById(R.id.widgets_my_dialog_tv);
		sumitButton = (Button) contentView.findViewById(R.id.widgets_my_dialog_btn);
		sumitButton.setOnClickListener(this);
	}

	public void setSumitListener(DialogInterface.OnClickListener onClickListener) {
		positiveButtonClickListener = onClickListener;
	}

	public void setContentText(String str) {
		contentText.setText(str);
	}

	public void setBtnName(String name) {
		sumitButton.setText(name);
	}

	public void setImage(int resId) {
		imageView.setImageResource(resId);
	}

	public void setImage(String url) {
		// Loading is handed to AdManager with this dialog's image view as the target.
		AdManager.getInstance().loadImage(mContext, imageView, url);
	}

	@Override
	public void onClick(View v) {
		// With a listener set, the dialog stays open after the tap unless the listener closes it,
		// for example through the DialogInterface it receives.
		if (positiveButtonClickListener != null) {
			positiveButtonClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
		} else {
			dismiss();
		}
	}
}
