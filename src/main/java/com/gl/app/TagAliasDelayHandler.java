/*
 * Retries a delayed tag/alias request. A message whose what is 1 and which carries a
 * PendingTagAlias takes a new number from the shared static sequence, is stored under it in the
 * helper's pending map and is reapplied with the helper's context. A wrong payload or a missing
 * context is only logged.
 */
package com.gl.app;

import android.os.Handler;
import android.os.Message;

class TagAliasDelayHandler extends Handler
{
	final TagAliasHelper helper;
	TagAliasDelayHandler(TagAliasHelper helper)
	{
		this.helper = helper;
	}
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 1:
				if(msg.obj!=null&&msg.obj instanceof TagAliasHelper.PendingTagAlias)
				{
					Logger.info("JIGUANG-TagAliasHelper", "on delay time");
					// The counter is incremented before use, so the map key and the sequence
					// passed to applyTagAlias are the same new value.
					TagAliasHelper.sequence++;
					TagAliasHelper.PendingTagAlias pendingTagAlias = (TagAliasHelper.PendingTagAlias)msg.obj;
					helper.pendingRequests.put(TagAliasHelper.sequence, pendingTagAlias);
					if(helper.context!=null)
					{
						helper.applyTagAlias(helper.context, TagAliasHelper.sequence, pendingTagAlias);
					}
					else
					{
						Logger.error("JIGUANG-TagAliasHelper", "#unexcepted - context was null");
					}
				}
				else
				{
					Logger.warn("JIGUANG-TagAliasHelper", "#unexcepted - msg obj was incorrect");
				}
				break;
			default:
				break;
		}
	
	}
}
