/*
 * Routes messages handled on the given Looper's thread: a message whose what is 1 calls the
 * target's dispatch(), and any other message goes to the base Handler.
 */
package com.gl.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CallbackHandler extends Handler
{
	final MessageTarget target;
	
	CallbackHandler(final MessageTarget target, final Looper looper)
	{
		super(looper);
		this.target = target;
	}
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 1:
			target.dispatch();
			break;
		default:
			super.handleMessage(msg);
		}

	}
	
}
