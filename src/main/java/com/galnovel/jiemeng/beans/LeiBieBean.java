package com.galnovel.jiemeng.beans;

import java.util.ArrayList;

public class LeiBieBean extends OriginalBean{
	public ArrayList<ZiLeiItemBean> items;
	public int id3;
	public String name;
	public LeiBieBean(){
		items = new ArrayList<ZiLeiItemBean>();
	}
	
	/**
	 * Two categories are equal when their ids match, whatever their names or items. OriginalBean's
	 * hashCode goes through getId, so it matches.
	 */
	@Override
	public boolean equals(Object o){
		if (!(o instanceof LeiBieBean)) {
			return false;
		}
		return ((LeiBieBean)o).getId() == id3;
	}
	
	@Override
	public int getId() {
		return id3;
	}

	public ArrayList<ZiLeiItemBean> getItems() {
		return items;
	}

	public String getMingzi() {
		return name;
	}

	@Override
	public void setId(int id) {
		this.id3 = id;
	}

	public void setItems(ArrayList<ZiLeiItemBean> items) {
		this.items = items;
	}

	public void setMingzi(String mingzi) {
		this.name = mingzi;
	}

	/**
	 * 以Integer.MAX_VALUE为ID，创建一个指定名字的类别
	 * @param mingzi 类别名字
	 */
	public LeiBieBean(String mingzi) {
		items = new ArrayList<ZiLeiItemBean>();
		// Every category built this way gets the same id, so equals treats any two of them as the
		// same category.
		id3 = Integer.MAX_VALUE;
		name = mingzi;
	}
	
}
