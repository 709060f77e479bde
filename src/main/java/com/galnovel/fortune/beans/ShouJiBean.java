/*
 * Holds weihao with zhuti, jixiong and neirong text, and has no bianhao field. produceContent
 * passes the whole bean to Utils.getShouJiNeiRong.
 */
package com.galnovel.fortune.beans;

import com.galnovel.fortune.util.Utils;

public class ShouJiBean implements OriginalBean {
	/**
	 * 手机尾号
	 */
	public String weihao;

	/**
	 * 主题搞笑考验
	 */
	public String zhuti;

	public String jixiong;

	public String neirong;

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

	@Override
	public String produceContent() {
		return Utils.getShouJiNeiRong(this);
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
