package com.galnovel.jiemeng.beans;

import java.io.Serializable;

public class OriginalBean implements Serializable{
	public int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Goes through getId so each subclass's own id field is compared. The argument must be an
	 * OriginalBean.
	 */
	@Override
	public boolean equals(Object value){
		return ((OriginalBean)value).getId() == getId();
	}
}
