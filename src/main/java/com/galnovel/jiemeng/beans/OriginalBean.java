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
	 * Goes through getId so each subclass's own id field is compared, as hashCode does.
	 */
	@Override
	public boolean equals(Object value){
		if (!(value instanceof OriginalBean)) {
			return false;
		}
		return ((OriginalBean)value).getId() == getId();
	}

	@Override
	public int hashCode() {
		return getId();
	}
}
