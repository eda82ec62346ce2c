// Stand-in for the JPush client's JPushMessage (push service, not served): the result of a tag or alias
// operation, handed to JPushMessageReceiver.
package cn.jpush.android.api;

public class JPushMessage {

	private int sequence;
	private int errorCode;
	private String alias;
	private String checkTag;
	private boolean tagCheckStateResult;

	public int getSequence() {
		return sequence;
	}

	/** 0 = done. */
	public int getErrorCode() {
		return errorCode;
	}

	public String getAlias() {
		return alias;
	}

	public String getCheckTag() {
		return checkTag;
	}

	public boolean getTagCheckStateResult() {
		return tagCheckStateResult;
	}

	@Override
	public String toString() {
		return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias=" + alias
				+ ", checkTag=" + checkTag + ", tagCheckStateResult=" + tagCheckStateResult + "}";
	}
}
