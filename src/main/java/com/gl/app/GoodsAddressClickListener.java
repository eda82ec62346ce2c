/*
 * Dialog button handler that opens the address web page stored under JKEY_DATA_ADRESS over
 * CzGoodsDetailsActivity and then closes the dialog.
 */
package com.gl.app;

import android.content.DialogInterface;

import com.dorlevel.recharge.CzGoodsDetailsActivity;

public class GoodsAddressClickListener implements 
	DialogInterface.OnClickListener {

	final CzGoodsDetailsActivity activity;
	
	public GoodsAddressClickListener(CzGoodsDetailsActivity activity) {
		
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		LinkRouter.openWeb(AppPrefs.getString("JKEY_DATA_ADRESS"), "", activity);
		
		dialog.dismiss();
		
	}

}
