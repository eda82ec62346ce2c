package com.gl.app;

import android.content.DialogInterface;

/**
 * Closes the unbind confirmation; the list stays in unbind mode.
 */
class UnbindCancelListener implements DialogInterface.OnClickListener {
	UnbindCancelListener(MifiListAdapter.ItemClickListener listener) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
