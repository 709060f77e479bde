package com.galnovel.fortunemall;

/** The shown categories in the same order as MallBeanComparator. */
class ShadowBeanComparator extends MallBeanComparator {
	ShadowBeanComparator(MainActivity activity) {
		super(activity);
	}
}
