/*
 * Plain data holder of four strings with unchecked getters and setters; it has no numeric key
 * field and does not implement OriginalBean, so it offers no produceContent of its own.
 */
package com.galnovel.xingzuo.beans;

/**
 * 手机测运
 * 
 * 
 */
public class ShouJiBean {

	private String weihao;
	private String zhuti;
	private String jixiong;
	private String neirong;

	public String getJixiong() {
		return jixiong;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getWeihao() {
		return weihao;
	}

	public String getZhuti() {
		return zhuti;
	}

	public void setJixiong(String jixiong) {
		this.jixiong = jixiong;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setWeihao(String weihao) {
		this.weihao = weihao;
	}

	public void setZhuti(String zhuti) {
		this.zhuti = zhuti;
	}

}
