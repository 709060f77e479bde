package com.galnovel.fortunexinwen.utils;

import java.util.Comparator;

/**
 * Favourite news ids in ascending order (the order written to sc.txt).
 */
public class ShouCangComparator implements Comparator<String> {

	@Override
	public int compare(String a, String b) {
		return Long.compare(toId(a), toId(b));
	}

	static long toId(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
