/*
 * News item record whose identity is its id alone: equals and hashCode ignore every other field.
 */
package com.galnovel.fortunenewxinwen;

import java.io.Serializable;

public class OneItem implements Serializable{
	
	public int id; 
	public int xinwenid;
	public String tupian;
	public String biaoti="";
	public String neirong;
	public String shijian;
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OneItem)) {
			return false;
		}
		OneItem o2 = (OneItem)o;
		return id==o2.id; 
	}

	@Override
	public int hashCode() {
		return id;
	}
	
	public boolean haveBiaoTi(){
		// biaoti starts as "", so a fresh item has no title, while a null title counts as having
		// one.
		return !"".equals(biaoti);
	}
	
	public boolean havePic(){
		// False for a null picture name or one ending in "wu".
		return tupian!=null && !tupian.endsWith("wu");
	}
}
