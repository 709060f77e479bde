/*
 * Holds one image path and a selection flag; DetailGridAdapter loads the path as a thumbnail and
 * shows a check mark while the flag is true.
 */
package com.galnovel.imagefinder.bean;

import java.io.Serializable;

public class ImageItemBean implements Serializable {

	private String imagePath = null;

	/**
	 * Starts false, so new items show unchecked.
	 */
	private boolean selected = false;

	public ImageItemBean(String path) {
		imagePath = path;
	}

	public String getImagePath() {
		return imagePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setImagePath(String path) {
		this.imagePath = path;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
