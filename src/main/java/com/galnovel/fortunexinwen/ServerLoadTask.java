package com.galnovel.fortunexinwen;

/**
 * Loads the next page of the selected category (see NewsServerTask).
 */
class ServerLoadTask extends NewsServerTask {

	ServerLoadTask(MainActivity activity) {
		super(activity);
	}
}
