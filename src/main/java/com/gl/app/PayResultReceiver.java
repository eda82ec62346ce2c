/*
 * Listens for com.pay.result broadcasts and, only when result is "0", asks ApiClient to reload the
 * wallet account, with the answer delivered to the recharge-wallet activity's handler.
 */
package com.gl.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlevel.recharge.logic.CzRechargeWalletActivity;

public class PayResultReceiver extends BroadcastReceiver {

	final CzRechargeWalletActivity activity;

	public PayResultReceiver(CzRechargeWalletActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		String result = intent.getStringExtra("result");

		if ("com.pay.result".equals(action)) {

			if ("0".equals(result)) {

				ApiClient.getInstance().walletAccount(activity.handler);
				
			}

		}
	}

}
