/*
 * Holds one dream entry's title, full text and favourite flag. The id lives in id2 through the
 * getId and setId overrides, so OriginalBean's equals and hashCode compare id2.
 */
package com.galnovel.jiemeng.beans;

public class ItemDetailBean extends OriginalBean{
	public int id2;
	public String title;
	public String content;
	public int shoucangFlag = 0;
	public String getBiaoti() {
		return title;
	}
	@Override
	public int getId() {
		return id2;
	}
	public String getNeirong() {
		return content;
	}
	public int getShoucangFlag() {
		return shoucangFlag;
	}
	public void setBiaoti(String biaoti) {
		this.title = biaoti;
	}
	@Override
	public void setId(int id) {
		this.id2 = id;
	}
	public void setNeirong(String neirong) {
		this.content = neirong;
	}
	public void setShoucangFlag(int shoucangFlag) {
		this.shoucangFlag = shoucangFlag;
	}
}
