package com.gl.app;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Strict date text check.
 */
public class DateChecker {

	/**
	 * True only if the whole text parses with the pattern, non-leniently (so "2019-02-30" or a
	 * placeholder text fails).
	 */
	public static boolean isValidDate(String text, String pattern) {
		if (text == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}
}
