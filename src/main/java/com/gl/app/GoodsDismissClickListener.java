/*
 * Dialog button handler for CzGoodsDetailsActivity that only closes the dialog it was pressed in,
 * with no other effect.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.recharge.CzGoodsDetailsActivity;

public class GoodsDismissClickListener implements 
	DialogInterface.OnClickListener {

	final CzGoodsDetailsActivity activity;
	
	public GoodsDismissClickListener(CzGoodsDetailsActivity activity) {
		
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
		
	}

}
