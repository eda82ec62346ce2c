package com.gl.app;

import android.text.TextUtils;

/**
 * Reads the status out of Alipay's result text, e.g. resultStatus={9000};memo={...};result={...}.
 */
public class AlipayResultParser {
	private String resultStatus = "";

	public AlipayResultParser(String raw) {
		if (TextUtils.isEmpty(raw)) {
			return;
		}
		// The text between "resultStatus={" and the next "}"; "" when absent.
		String prefix = "resultStatus={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return;
		}
		start += prefix.length();
		int end = raw.indexOf("}", start);
		if (end >= start) {
			resultStatus = raw.substring(start, end);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
