/*
 * Serializable holder for an int zuozheId, nicheng, an int xingbie, weizhi and shijian, with plain
 * getters and setters and no other logic.
 */
package com.galnovel.fortunejoy.beans;

import java.io.Serializable;

public class FenSiBean implements Serializable {
	private int zuozheId;
	/**
	 * nicheng and weizhi start as empty strings, so their getters return "" rather than null until
	 * set; shijian has no default and stays null.
	 */
	private String nicheng = "";
	private int xingbie;
	private String weizhi = "";
	private String shijian;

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

	public void setNicheng(String nicheng) {
		this.nicheng = nicheng;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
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
