package com.galnovel.publicutils.views;

/**
 * Holds the slide item click callback.
 */
public class PublicSlideView {

	public interface SlideItemOnClickListener {
		public void onItemClick(SlideBean.SlideItemBean item);
	}
}
