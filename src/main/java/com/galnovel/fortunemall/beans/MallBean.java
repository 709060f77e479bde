/*
 * Describes one category of the store, with a name, time, icon, local path and a raw list of
 * items. It keeps its own private id, which hides the one in OriginalBean, and getId and setId are
 * overridden so that the inherited hashCode and this class's equals both read it.
 */
package com.galnovel.fortunemall.beans;

import java.util.ArrayList;

/**
 * 每一个分类的超市的内容的类
 */
public class MallBean extends OriginalBean {

	private String name;
	private String time;
	private String icon;
	private String bendiPath;
	/**
	 * Starts as an empty list rather than null, and getItems and setItems hand over this same list
	 * object, so callers share it and can change it in place.
	 */
	private ArrayList items = new ArrayList();

	private int id; // 分类的ID

	public MallBean() {
	};

	public MallBean(String name) {
		// Every bean built by this constructor gets Integer.MAX_VALUE as its id, so all of them
		// are equal to one another and share one hash code.
		this.id = Integer.MAX_VALUE;
		this.name = name;
		icon = "wu";
	};

	/**
	 * Only the id is compared; null or another type is unequal. OriginalBean's hashCode goes
	 * through getId, so it matches.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MallBean)) {
			return false;
		}
		return ((MallBean) o).id == this.id;
	}

	public String getBendiPath() {
		return bendiPath;
	}

	@Override
	public int getId() {
		return id;
	}

	public ArrayList getItems() {
		return items;
	}

	public String getMingzi() {
		return name;
	}

	public String getShijian() {
		return time;
	}

	public String getTubiao() {
		return icon;
	}

	public void setBendiPath(String bendiPath) {
		this.bendiPath = bendiPath;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public void setMingzi(String name) {
		this.name = name;
	}

	public void setShijian(String time) {
		this.time = time;
	}

	public void setTubiao(String icon) {
		this.icon = icon;
	}
}
