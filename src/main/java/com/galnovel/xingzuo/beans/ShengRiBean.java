/*
 * Plain data holder pairing an int bianhao with two strings through unchecked getters and setters;
 * unset strings stay null and equality is Object identity.
 */
package com.galnovel.xingzuo.beans;

/**
 * 生日宝鉴
 * 
 * 
 */
public class ShengRiBean {

	private int bianhao;
	private String shengri;
	private String neirong;

	public int getBianhao() {
		return bianhao;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getShengri() {
		return shengri;
	}

	public void setBianhao(int bianhao) {
		this.bianhao = bianhao;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setShengri(String shengri) {
		this.shengri = shengri;
	}

}
