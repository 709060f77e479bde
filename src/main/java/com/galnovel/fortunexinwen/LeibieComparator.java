package com.galnovel.fortunexinwen;

import com.galnovel.fortunexinwen.beans.XinWenLeiBie;

import java.util.Comparator;

/**
 * Categories by id: all (-2), favourites (-1), then the server's categories.
 */
class LeibieComparator implements Comparator<XinWenLeiBie> {

	LeibieComparator(MainActivity activity) {
	}

	@Override
	public int compare(XinWenLeiBie a, XinWenLeiBie b) {
		return Integer.compare(a.getId(), b.getId());
	}
}
