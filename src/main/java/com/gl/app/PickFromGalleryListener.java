/*
 * The avatar dialog's gallery item. It starts the gallery pick, then dismisses the shared dialog
 * stored by showAvatarChoice.
 */
package com.gl.app;

import android.content.Context;
import android.view.View;

class PickFromGalleryListener implements View.OnClickListener {
	private final Context context;

	PickFromGalleryListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		PictureHelper.pickFromGallery(context);
		PictureHelper.dialog.dismiss();

	}
}
