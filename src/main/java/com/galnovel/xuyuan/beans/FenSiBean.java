/*
 * Holds an author profile: id, nickname, an int gender code, a time string, location, and an
 * updateWeiZhi flag. Nickname and location start as empty strings rather than null.
 * XuYuanItemAdapter relies on that when it compares the location with "" and appends the nickname.
 */
package com.galnovel.xuyuan.beans;

import java.io.Serializable;

public class FenSiBean implements Serializable{
	private int zuozheId;
	private String shijian;
	private String nicheng = "";
	private int xingbie;
	
	private String weizhi = "";
	/**
	 * Starts false; only the setter changes it.
	 */
	private boolean updateWeiZhi = false;
	
	public String getNicheng() {
		return nicheng;
	}
	public String getShijian() {
		return shijian;
	}
	public String getWeizhi() {
		return weizhi;
	}
	
	public int getXingbie() {
		return xingbie;
	}
	public int getZuozheId() {
		return zuozheId;
	}
	public boolean isUpdateWeiZhi() {
		return updateWeiZhi;
	}
	public void setNicheng(String nicheng) {
		this.nicheng = nicheng;
	}
	public void setShijian(String shijian) {
		this.shijian = shijian;
	}
	public void setUpdateWeiZhi(boolean updateWeiZhi) {
		this.updateWeiZhi = updateWeiZhi;
	}
	public void setWeizhi(String weizhi) {
		this.weizhi = weizhi;
	}

	public void setXingbie(int xingbie) {
		this.xingbie = xingbie;
	}
	public void setZuozheId(int zuozheId) {
		this.zuozheId = zuozheId;
	}
	
	
}
