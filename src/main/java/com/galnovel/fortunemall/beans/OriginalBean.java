/*
 * Base bean whose equals and hashCode rest only on getId, so a subclass that overrides getId
 * changes how both of them work.
 */
package com.galnovel.fortunemall.beans;

import java.io.Serializable;

/**
 * 基类
 */
public class OriginalBean implements Serializable {
	private int id;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OriginalBean)) {
			return false;
		}
		return ((OriginalBean) o).getId() == this.getId();
	}

	@Override
	public int hashCode() {
		return getId();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
