/*
 * Holds one dream list row: id, sub-category id, title and favourite flag. The id uses
 * OriginalBean's own field, so beans compare by that id.
 */
package com.galnovel.jiemeng.beans;

public class MengBean extends OriginalBean{
	public int shoucangFlag = 0;
	public int zileiId;
	public String title;
	public String getBiaoti() {
		return title;
	}
	public int getShoucangFlag() {
		return shoucangFlag;
	}
	public int getZileiId() {
		return zileiId;
	}
	public void setBiaoti(String biaoti) {
		this.title = biaoti;
	}
	public void setShoucangFlag(int shoucangFlag) {
		this.shoucangFlag = shoucangFlag;
	}
	public void setZileiId(int zileiId) {
		this.zileiId = zileiId;
	}
}
