/*
 * Runs when the unbind confirmation's positive button is pressed: it closes the dialog, shows a
 * progress dialog on the adapter's activity and sends the clicked row's device id as "devid". The
 * reply goes to the adapter's handler, which closes that progress dialog.
 */
package com.gl.app;

import android.content.DialogInterface;

import java.util.Hashtable;

/**
 * Unbinds the row's device; the adapter's UnbindResultHandler shows the reply and refreshes the list.
 */
class UnbindConfirmListener implements DialogInterface.OnClickListener {
	final MifiListAdapter.ItemClickListener listener;

	UnbindConfirmListener(MifiListAdapter.ItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MifiListAdapter adapter = listener.getAdapter();
		adapter.activity.showProgress("解绑中...");
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("devid", listener.item.deviceId);
		ApiClient.getInstance().deviceUnbind(params, adapter.handler);
	}
}
