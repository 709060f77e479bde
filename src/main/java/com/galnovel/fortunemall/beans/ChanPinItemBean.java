/*
 * Holds one product entry with a name, keyword, time string, category name and category id;
 * getLeibie, getLeibieid and getShijian read the category, category id and time fields.
 */
package com.galnovel.fortunemall.beans;

import java.io.Serializable;

public class ChanPinItemBean extends OriginalBean implements Serializable {
	private int itemId;// 每一条的ID
	private String name;// 产品的名称
	private String keyword;
	private String time;
	private String category;
	private int categoryId;
	

	/**
	 * Overridden so OriginalBean's equals and hashCode, which both go through getId, compare
	 * itemId rather than the base class's own id field.
	 */
	@Override
	public int getId() {
		return itemId;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getLeibie() {
		return category;
	}

	public int getLeibieid() {
		return categoryId;
	}

	public String getName() {
		return name;
	}

	public String getShijian() {
		return time;
	}

	@Override
	public void setId(int itemId) {
		this.itemId = itemId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setLeibie(String category) {
		this.category = category;
	}

	public void setLeibieid(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShijian(String time) {
		this.time = time;
	}

}
