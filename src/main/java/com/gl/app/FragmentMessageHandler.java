/*
 * Passes every Handler message to the fragment's handleMessage and returns false, so the Handler
 * still runs its own handleMessage afterwards.
 */
package com.gl.app;

import android.os.Handler;
import android.os.Message;

import com.dorlevel.fragment.CzBaseFragment;

public class FragmentMessageHandler implements Handler.Callback {
	final CzBaseFragment fragment;
	public FragmentMessageHandler(CzBaseFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean handleMessage(Message msg) {
		fragment.handleMessage(msg);
		return false;
	}

}
