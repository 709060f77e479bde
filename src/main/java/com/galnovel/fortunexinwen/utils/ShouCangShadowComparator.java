package com.galnovel.fortunexinwen.utils;

import java.util.Comparator;

/**
 * Favourite news ids newest (highest) first: the order the favourites list is paged in.
 */
public class ShouCangShadowComparator implements Comparator<String> {

	@Override
	public int compare(String a, String b) {
		return Long.compare(ShouCangComparator.toId(b), ShouCangComparator.toId(a));
	}
}
