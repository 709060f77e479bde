package com.galnovel.fortunexinwen;

/**
 * Loads the favourites (category -1) from the server (see NewsServerTask).
 */
class ShouCangLoadTask extends NewsServerTask {

	ShouCangLoadTask(MainActivity activity) {
		super(activity);
	}
}
