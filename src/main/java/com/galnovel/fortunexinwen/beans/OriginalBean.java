/*
 * Serializable base for the data beans, holding one int id; equals and hashCode use only that id,
 * so any two beans with equal ids compare equal, even across subclasses.
 */
package com.galnovel.fortunexinwen.beans;

import java.io.Serializable;

/**
 * 原始数据的基类, 只需提供一个唯一的id即可
 * 
 */
public class OriginalBean implements Serializable {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OriginalBean)) {
			return false;
		}
		OriginalBean bean = (OriginalBean) o;
		return bean.getId() == getId();
	}

	@Override
	public int hashCode() {
		return getId();
	}

}
