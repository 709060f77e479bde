/*
 * Sorts MallBean categories by ascending id and maps id -1 to Integer.MAX_VALUE, so the search
 * entry comes after every real category; the MainActivity argument is not kept.
 */
package com.galnovel.fortunemall;

import com.galnovel.fortunemall.beans.MallBean;

import java.util.Comparator;

/** Categories by id, the search entry (id -1) last. */
class MallBeanComparator implements Comparator<Object> {
	MallBeanComparator(MainActivity activity) {
	}

	@Override
	public int compare(Object a, Object b) {
		return Integer.compare(key((MallBean) a), key((MallBean) b));
	}

	static int key(MallBean bean) {
		return bean.getId() == -1 ? Integer.MAX_VALUE : bean.getId();
	}
}
