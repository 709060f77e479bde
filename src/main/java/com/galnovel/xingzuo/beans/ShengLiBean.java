/*
 * Plain data holder for one record: an int bianhao and four strings, each with a getter and a
 * setter that does no checking, so any string may be null. It keeps Object's identity-based equals
 * and hashCode.
 */
package com.galnovel.xingzuo.beans;

/**
 * 生理时钟的bean类
 * 
 */
public class ShengLiBean {

	private int bianhao;
	private String buwei;
	private String shijian;
	private String zuoyou;
	private String neirong;

	public int getBianhao() {
		return bianhao;
	}

	public String getBuwei() {
		return buwei;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getShijian() {
		return shijian;
	}

	public String getZuoyou() {
		return zuoyou;
	}

	public void setBianhao(int bianhao) {
		this.bianhao = bianhao;
	}

	public void setBuwei(String buwei) {
		this.buwei = buwei;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public void setZuoyou(String zuoyou) {
		this.zuoyou = zuoyou;
	}

}
