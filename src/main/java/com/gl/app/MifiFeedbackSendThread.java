/*
 * Background thread that sends the feedback content through the activity's upload helper. It then
 * posts the integer result, as arg1 of a message with what 982, to the activity's handler, which
 * reacts on its own thread.
 */
package com.gl.app;

import android.os.Message;

import com.dorlevel.mifi.CzMifiFeedbackActivity;

public class MifiFeedbackSendThread extends Thread
{
	final CzMifiFeedbackActivity activity;
	private final String content;
	
	public MifiFeedbackSendThread(final CzMifiFeedbackActivity activity, final String content)
	{
		this.activity = activity;
		this.content = content;
	}
	@Override
	public void run() 
	{
		int result = CzMifiFeedbackActivity.getUploadHelper(this.activity).sendLogMail(CzMifiFeedbackActivity.getHostActivity(this.activity), content);
		Message msg = new Message();
		msg.what = 982;
		msg.arg1 = result;
		this.activity.handler.sendMessage(msg);
	}
}
