/*
 * Holds one sub-category: its id in id4 through the getId and setId overrides, its parent
 * category's id and name, and its own name. OriginalBean's equals and hashCode compare id4, so
 * lists match items by it.
 */
package com.galnovel.jiemeng.beans;

import java.io.Serializable;

public class ZiLeiItemBean extends OriginalBean implements Serializable{
	public int id4;
	public int leibieid;
	public String name;
	public String leibie;
	@Override
	public int getId() {
		return id4;
	}
	public String getLeibie() {
		return leibie;
	}
	public int getLeibieid() {
		return leibieid;
	}
	public String getName() {
		return name;
	}
	@Override
	public void setId(int id) {
		this.id4 = id;
	}
	public void setLeibie(String leibie) {
		this.leibie = leibie;
	}
	public void setLeibieid(int leibieid) {
		this.leibieid = leibieid;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
