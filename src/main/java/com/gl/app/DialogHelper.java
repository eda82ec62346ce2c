/*
 * Builds and shows app dialogs from one shared instance that uses whatever context was last passed
 * to getInstance. Most methods fill a CustomDialog.Builder with a title, message and buttons, then
 * create and show it at once. Button labels come either from the caller or from the cz_ok and
 * cz_cancel string resources. When no context is held, each method shows nothing, and the methods
 * that return a dialog return null.
 */
package com.gl.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

import com.dorlevel.widgets.CustomAlertDialog;
import com.dorlevel.widgets.CustomDialog;
import com.ralronia.R;

import java.util.ArrayList;

public class DialogHelper {

	/**
	 * Static and replaced on each getInstance call, so every caller of the shared instance shows
	 * dialogs in the most recent context, not its own.
	 */
	private static Context appContext;
	
	/**
	 * Stores the context first, then returns the one instance, so a later show call uses this
	 * context until someone else calls getInstance.
	 */
	public static DialogHelper getInstance(Context context) {
		appContext = context;
		return SingletonHolder.instance;
	}

	/**
	 * The instance is made when this holder class is first loaded, which happens on the first
	 * getInstance call, not when DialogHelper loads.
	 */
	static final class SingletonHolder {
		private static final DialogHelper instance = new DialogHelper();

		private SingletonHolder() {

		}
	}

	/**
	 * The title is a resource id here, while the message is plain text; the OK button has no
	 * listener, so it only closes the dialog.
	 */
	public void showMessage(int message, String data) {
		if (appContext != null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
			builder.setTitle(message);
			builder.setMessage(data);
			builder.setPositiveButton(appContext
					.getResources().getString(R.string.cz_ok), null);
			builder.create().show();
		}
	}

	public void showMessageWithListener(int message, String data,
			DialogInterface.OnClickListener positiveListener) {
		if (appContext != null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
			builder.setTitle(message);
			builder.setMessage(data);
			builder.setPositiveButton(
					appContext.getResources().getString(R.string.cz_ok),
					positiveListener);

			builder.create().show();
		}
	}

	/**
	 * Returns the shown dialog so the caller can dismiss it later; a null label or listener is
	 * passed to the builder as given.
	 */
	public Dialog showCustomDialog(String message, String data,
			String positiveLabel, String negativeLabel,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {

		CustomDialog dlg = null;
		if (appContext != null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
			builder.setTitle(message);
			builder.setMessage(data);
			builder.setPositiveButton(positiveLabel, positiveListener);
			builder.setNegativeButton(negativeLabel, negativeListener);
			dlg = builder.create();
			dlg.show();
		}

		return dlg;
	}

	/**
	 * Same as showCustomDialog but with OK and Cancel labels from resources and a resource id for
	 * the title.
	 */
	public Dialog showConfirmDialog(int message, String data,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		CustomDialog dlg = null;
		if (appContext != null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
			builder.setTitle(message);
			builder.setMessage(data);
			builder.setPositiveButton(appContext.getResources().getString(
					R.string.cz_ok), positiveListener);
			builder.setNegativeButton(appContext.getResources().getString(
					R.string.cz_cancel), negativeListener);
			dlg = builder.create();
			dlg.show();
		}

		return dlg;
	}

	/**
	 * Both title and message are resource ids here.
	 */
	public void showConfirmDialogRes(int message, int data,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		if (appContext != null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
			builder.setTitle(message);
			builder.setMessage(data);
			builder.setPositiveButton(appContext.getResources().getString(
					R.string.cz_ok), positiveListener);
			builder.setNegativeButton(appContext.getResources().getString(
					R.string.cz_cancel), negativeListener);
			builder.create().show();
		}
	}

	public void showConfirmDialogText(String message, String data,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		if (appContext != null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
			builder.setTitle(message);
			builder.setMessage(data);
			builder.setPositiveButton(appContext.getResources().getString(
					R.string.cz_ok), positiveListener);
			builder.setNegativeButton(appContext.getResources().getString(
					R.string.cz_cancel), negativeListener);
			builder.create().show();
		}
	}

	public void showCancelableDialog(String message, String data,
			String okStr, String cancelStr,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cnl) {
		if (appContext != null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
			builder.setTitle(message);
			// Html.fromHtml parses the markup and joining it with "" turns the result into plain
			// text, so tags such as <b> are removed and their styling is lost.
			builder.setMessage("" + Html.fromHtml(data));
			builder.setPositiveButton(okStr, positiveListener);
			builder.setNegativeButton(cancelStr, negativeListener);
			// cnl runs when the dialog is cancelled without a button, such as by the back key.
			builder.setOnCancelListener(cnl);
			builder.create().show();
		}
	}

	public void showCancelableDialogOk(String message, String data,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cnl) {
		if (appContext != null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
			builder.setTitle(message);
			builder.setMessage("" + Html.fromHtml(data));
			builder.setPositiveButton(appContext.getResources().getString(
					R.string.cz_ok), positiveListener);
			builder.setNegativeButton(appContext.getResources().getString(
					R.string.cz_cancel), negativeListener);
			builder.setOnCancelListener(cnl);
			builder.create().show();
		}
	}

	/**
	 * Each title is matched to a listener by position in CustomAlertDialog; a Cancel entry is
	 * added after the last title, so for titles "A","B" the rows are "A","B",Cancel. With an empty
	 * title list no Cancel row is added.
	 */
	public CustomAlertDialog showListDialog(String strLable,
			ArrayList<View.OnClickListener> strListener,
			ArrayList<String> strTitle) {
		if (appContext != null) {
			ArrayList<String> arry = new ArrayList<String>();

			for (int i = 0; i < strTitle.size(); i++) {
				arry.add(strTitle.get(i));
				if (i == strTitle.size() - 1) {
					// This label is read through AppConfig.context, not the held context.
					arry.add(AppConfig.context.getString(R.string.cz_cancel));
				}
			}

			CustomAlertDialog dialog = new CustomAlertDialog(appContext,arry, strListener);
			dialog.setTitle(strLable);
			dialog.show();
			return dialog;
		} else {
			return null;
		}
	}

	/**
	 * Same as showMessage, but the title is a plain string.
	 */
	public void showOkDialog(String message, String data) {
		if (appContext != null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
			builder.setTitle(message);
			builder.setMessage(data);
			builder.setPositiveButton(appContext.getResources().getString(
					R.string.cz_ok), null);
			builder.create().show();
		}
	}

}
