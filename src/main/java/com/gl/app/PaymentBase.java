package com.gl.app;

import android.content.Context;
import android.os.Bundle;

/**
 * 支付方式的基类
 */
public abstract class PaymentBase {
	
	protected Bundle params;
	protected Context context;
	
	public PaymentBase(Context context, Bundle bundle) {
		this.context = context;
		this.params = bundle;
		
		// Payment starts as soon as an instance is constructed. startPay runs before subclass
		// field initializers and constructor bodies.
		startPay(context, params);
	}
	
	public abstract void startPay(Context context, Bundle bundle);
}
