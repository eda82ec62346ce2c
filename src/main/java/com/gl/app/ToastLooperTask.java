/*
 * Runnable that gives its thread a Looper so that a toast can be shown from a non-UI thread.
 */
package com.gl.app;

import android.os.Looper;

class ToastLooperTask implements Runnable
{
	private final String message;
	
	ToastLooperTask(final String message)
	{
		this.message = message;
	}
	@Override
	public void run()
	{
		Looper.prepare();
    	CzUtil.showToast(message);
    	Looper.loop();
	}
}
