/*
 * Groups the ImageItemBean entries of one folder under a display name; FolderListAdapter shows the
 * name, the list size and the first entry as cover.
 */
package com.galnovel.imagefinder.bean;

import java.io.Serializable;
import java.util.ArrayList;

//把扫描到的文件进行分类，
public class FolderBean implements Serializable {

	/**
	 * Null until set; the adapters call size() and get(0) on it.
	 */
	private ArrayList<ImageItemBean> imageItemBeans = null;

	private String name;

	public ArrayList<ImageItemBean> getImageItemBeans() {
		return imageItemBeans;
	}

	public String getName() {
		return name;
	}

	public void setImageItemBeans(ArrayList<ImageItemBean> imageItemBeans) {
		this.imageItemBeans = imageItemBeans;
	}

	public void setName(String name) {
		this.name = name;
	}

}
