/*
 * The nested Builder only records text, views and listeners; create() then inflates the layout,
 * fills or hides each part and wires both buttons through setButton. Nothing is applied until
 * create(), so calling a setter on the builder afterwards does not change a dialog that was
 * already created. The message is ignored whenever a custom body is set. The divider between the
 * buttons shows only when both button texts are non-null.
 */
package com.dorlevel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralronia.R;

/**
 * App-styled alert: optional title, a message or a custom body, and up to two buttons. A button
 * calls its listener, then closes the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.CommonDialogStyle);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnCancelListener onCancelListener;

		/**
		 * The context resolves the int overloads of the setters and is used to inflate and size
		 * the dialog in create().
		 */
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// Resolved at once, so a later call with a String simply replaces it.
			this.title = context.getString(title);
			return this;
		}

		/**
		 * null or empty hides the title.
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * A custom body shown instead of the message.
		 */
		public Builder setContextView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			this.onCancelListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Each create() call builds a new dialog from the builder's current state.
			final CustomDialog dialog = new CustomDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.widgets_custom_dialog, null);
			dialog.setContentView(layout);

			TextView titleView = (TextView) layout.findViewById(R.id.widgets_dialog_title);
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
			}

			TextView messageView = (TextView) layout.findViewById(R.id.widgets_dialog_message);
			if (contentView != null) {
				messageView.setVisibility(View.GONE);
				FrameLayout content = (FrameLayout) layout.findViewById(R.id.widgets_dialog_content);
				// A view can have only one parent. Detaching it first lets a second create() reuse
				// the same body view instead of addView throwing.
				if (contentView.getParent() != null) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				content.addView(contentView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				content.setVisibility(View.VISIBLE);
			} else {
				// With neither a message nor a custom body set, the message view stays visible
				// with null text.
				messageView.setText(message);
			}

			Button positiveButton = (Button) layout.findViewById(R.id.widgets_dialog_positive);
			Button negativeButton = (Button) layout.findViewById(R.id.widgets_dialog_negative);
			setButton(dialog, positiveButton, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, negativeButton, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			// 只有一个按钮时不显示分隔线
			if (positiveButtonText == null || negativeButtonText == null) {
				// Checks the texts, not the listeners, so a button with text but no listener still
				// counts.
				layout.findViewById(R.id.widgets_dialog_divider).setVisibility(View.GONE);
			}

			// Set only when given, so without one the dialog gets no cancel listener from the
			// builder.
			if (onCancelListener != null) {
				dialog.setOnCancelListener(onCancelListener);
			}
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			// 80% of the screen width; a 1080 px wide screen gives an 864 px wide dialog.
			lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
			window.setAttributes(lp);
			return dialog;
		}

		/**
		 * A button without text is hidden. A tap calls the listener, if any, then dismisses.
		 */
		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides the button; an empty string still shows an empty button that can be
			// tapped.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which lets one shared listener tell whether the positive or the negative
						// button fired.
						listener.onClick(dialog, which);
					}
					// Dismisses even when there is no listener, so every visible button closes the
					// dialog.
					dialog.dismiss();
				}
			});
		}
	}
}
