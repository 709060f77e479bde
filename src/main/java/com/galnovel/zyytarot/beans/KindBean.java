/*
 * Divination category with a display name, directory name and sort key. Equality and hashing use
 * only kindDirName, so two beans with the same directory name match as set or map keys.
 */
package com.galnovel.zyytarot.beans;

import java.io.Serializable;

/**
 * 
 * 占数类型实体类
 *
 */
public class KindBean implements Serializable{

	public String kindName;
	public String kindDirName;
	public String sortHelper;
	
	public KindBean() {
		super();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KindBean)) {
			return false;
		}
		KindBean bean = (KindBean)o;
		// When this bean's kindDirName is null the result is false; kindName and sortHelper are
		// never compared.
		return this.kindDirName != null ? this.kindDirName.equals(bean.kindDirName):false;
	}

	@Override
	public int hashCode() {
		return kindDirName != null ? kindDirName.hashCode() : 0;
	}
	
}
