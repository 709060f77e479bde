package com.galnovel.fortunemall;

/** Loads the categories again, as LoadDataRunnable does. */
class UpdateRunnable extends LoadDataRunnable {
	UpdateRunnable(MainActivity activity) {
		super(activity);
	}
}
