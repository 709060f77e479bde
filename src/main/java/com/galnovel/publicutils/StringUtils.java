package com.galnovel.publicutils;

public class StringUtils {

	/**
	 * True for null, "" and blank text.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
