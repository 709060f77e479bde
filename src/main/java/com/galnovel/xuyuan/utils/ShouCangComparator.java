package com.galnovel.xuyuan.utils;

import java.util.Comparator;

/**
 * Favourite wish ids (strings), newest (highest id) first.
 */
public class ShouCangComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		return Long.compare(Long.parseLong((String) b), Long.parseLong((String) a));
	}
}
