/*
 * Holder for an int bianhao and the strings neirong and hanyi, each with a getter and setter;
 * unset strings are null and bianhao is 0.
 */
package com.galnovel.xingzuo.beans;

public class JieMengBean {
	private int bianhao;
	private String neirong;
	private String hanyi;
	
	public int getBianhao() {
		return bianhao;
	}
	public String getHanyi() {
		return hanyi;
	}
	public String getNeirong() {
		return neirong;
	}
	
	public void setBianhao(int bianhao) {
		this.bianhao = bianhao;
	}
	public void setHanyi(String hanyi) {
		this.hanyi = hanyi;
	}
	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}
}
