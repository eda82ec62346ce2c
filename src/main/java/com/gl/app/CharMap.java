package com.gl.app;

/**
 * Letters of the phone keypad keys 2 to 9, as regex character classes (index = digit - 2).
 */
public class CharMap {
	public static final String[] table = { "abcABC", "defDEF", "ghiGHI", "jklJKL", "mnoMNO", "pqrsPQRS", "tuvTUV",
			"wxyzWXYZ" };
}
