/*
 * One shared instance sends JPush tag and alias operations and tracks them by sequence number in
 * pendingRequests until their result arrives. applyTagAlias stores the operation before calling
 * JPushInterface. The three result handlers all go through onResult, which removes the entry and,
 * on a timeout or busy error, hands the stored operation to TagAliasDelayHandler after a delay.
 */
package com.gl.app;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送的标签/别名操作: 按序号记下进行中的操作, 结果回来后移除;
 * 超时 (6002) 或服务器忙 (6014) 时由 TagAliasDelayHandler 延后重试.
 */
public class TagAliasHelper {
	private static final String TAG = "JIGUANG-TagAliasHelper";
	// 重试前等待的时间 (毫秒)
	private static final long RETRY_DELAY = 60 * 1000;
	private static final int ERROR_TIMEOUT = 6002;
	private static final int ERROR_SERVER_BUSY = 6014;
	public static final int ACTION_ADD = 1;
	public static final int ACTION_SET = 2;
	public static final int ACTION_DELETE = 3;
	public static final int ACTION_CLEAN = 4;

	// 操作序号, 每次重试加 1
	public static int sequence = 1;
	public Context context;
	// 序号 -> 进行中的操作
	public SparseArray<PendingTagAlias> pendingRequests = new SparseArray<PendingTagAlias>();
	private TagAliasDelayHandler delayHandler = new TagAliasDelayHandler(this);
	private static TagAliasHelper instance;

	/** 一次标签或别名操作 */
	public static class PendingTagAlias {
		public int action;
		public Set<String> tags;
		public String alias;
		public boolean isAliasAction;
	}

	public static synchronized TagAliasHelper getInstance() {
		if (instance == null) {
			instance = new TagAliasHelper();
		}
		return instance;
	}

	public void applyTagAlias(Context context, int sequence, PendingTagAlias pending) {
		if (context == null || pending == null) {
			return;
		}
		// Stores the application context rather than the given one, so the shared instance does
		// not hold an activity.
		this.context = context.getApplicationContext();
		// Stored before the JPush call so the later result finds its entry. Reusing a sequence
		// replaces the earlier entry.
		pendingRequests.put(sequence, pending);
		if (pending.isAliasAction) {
			// Alias operations check only for DELETE, so ADD, SET and CLEAN all set the alias.
			if (pending.action == ACTION_DELETE) {
				JPushInterface.deleteAlias(context, sequence);
			} else {
				JPushInterface.setAlias(context, sequence, pending.alias);
			}
			return;
		}
		switch (pending.action) {
		case ACTION_ADD:
			JPushInterface.addTags(context, sequence, pending.tags);
			break;
		case ACTION_SET:
			JPushInterface.setTags(context, sequence, pending.tags);
			break;
		case ACTION_DELETE:
			JPushInterface.deleteTags(context, sequence, pending.tags);
			break;
		case ACTION_CLEAN:
			JPushInterface.cleanTags(context, sequence);
			break;
		default:
			Logger.warn(TAG, "unsupported action " + pending.action);
			break;
		}
	}

	public void handleTagResult(Context context, JPushMessage message) {
		onResult(context, message, "tags");
	}

	public void handleCheckTagResult(Context context, JPushMessage message) {
		// Logged as, for example, "check tag vip=true".
		onResult(context, message, "check tag " + message.getCheckTag() + "=" + message.getTagCheckStateResult());
	}

	public void handleAliasResult(Context context, JPushMessage message) {
		onResult(context, message, "alias " + message.getAlias());
	}

	// 移除已回结果的操作; 可重试的错误延后再做一次
	private void onResult(Context context, JPushMessage message, String what) {
		if (context != null) {
			this.context = context.getApplicationContext();
		}
		int seq = message.getSequence();
		// Read before removal so the retry can still carry the operation. A sequence that was
		// never stored gives null and is never retried.
		PendingTagAlias pending = pendingRequests.get(seq);
		pendingRequests.remove(seq);
		int errorCode = message.getErrorCode();
		if (errorCode == 0) {
			Logger.info(TAG, what + " success, sequence=" + seq);
			return;
		}
		Logger.error(TAG, what + " failed, sequence=" + seq + ", errorCode=" + errorCode);
		// Example: code 6002 or 6014 with a stored entry is sent again after 60000 ms. Any other
		// nonzero code is only logged.
		if (pending != null && (errorCode == ERROR_TIMEOUT || errorCode == ERROR_SERVER_BUSY)) {
			Message msg = delayHandler.obtainMessage(1, pending);
			delayHandler.sendMessageDelayed(msg, RETRY_DELAY);
		}
	}
}
