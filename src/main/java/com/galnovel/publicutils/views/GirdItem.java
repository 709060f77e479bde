package com.galnovel.publicutils.views;

/**
 * One cell of PublicGridView: an image and a text resource.
 */
public class GirdItem {
	public int imageResId;
	public int textResId;

	public GirdItem(int imageResId, int textResId) {
		this.imageResId = imageResId;
		this.textResId = textResId;
	}
}
