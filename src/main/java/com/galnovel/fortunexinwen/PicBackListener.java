package com.galnovel.fortunexinwen;

/**
 * The back button of the picture viewer.
 */
class PicBackListener extends BackClickListener {

	PicBackListener(PicViewerActivity activity) {
		super(activity);
	}
}
