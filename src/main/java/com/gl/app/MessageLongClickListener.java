/*
 * Long-press listener for a message row. It opens a confirm dialog whose texts come from string
 * resources. Confirming runs DeleteMessageClickListener for this row's profile, and the cancel
 * button gets a DismissClickListener.
 */
package com.gl.app;

import android.view.View;

import com.ralronia.R;

class MessageLongClickListener implements View.OnLongClickListener {
	final InformationAdapter adapter;
	private final UserProfile profile;

	MessageLongClickListener(InformationAdapter adapter, UserProfile profile) {
		this.adapter = adapter;
		this.profile = profile;
	}

	@Override
	public boolean onLongClick(final View view) {
		DialogHelper
				.getInstance(adapter.activity)
				.showCustomDialog(
						adapter.resources
								.getString(R.string.information_activity_isdelete),
						AppConfig.appContext.getString(R.string.delete_msg_prmot), AppConfig.appContext
								.getString(R.string.cz_ok), AppConfig.appContext
								.getString(R.string.cz_cancel),
						new DeleteMessageClickListener(this, profile), new DismissClickListener(
								this));
		// Returning true consumes the long press, so no ordinary click fires after it.
		return true;
	}
}
