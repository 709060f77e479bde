package com.galnovel.fortunexinwen;

/**
 * The back button of the article screen.
 */
class DetailBackListener extends BackClickListener {

	DetailBackListener(XinWenDeatilActivity activity) {
		super(activity);
	}
}
