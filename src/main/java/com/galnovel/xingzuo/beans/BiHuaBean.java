/*
 * Holder for an int bianhao and the strings neirong and he, each with a getter and setter; unset
 * strings are null and bianhao is 0.
 */
package com.galnovel.xingzuo.beans;

public class BiHuaBean {
	private int bianhao;
	private String neirong;
	private String he;
	
	public int getBianhao() {
		return bianhao;
	}
	public String getHe() {
		return he;
	}
	public String getNeirong() {
		return neirong;
	}
	
	public void setBianhao(int bianhao) {
		this.bianhao = bianhao;
	}
	public void setHe(String he) {
		this.he = he;
	}
	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}
}
