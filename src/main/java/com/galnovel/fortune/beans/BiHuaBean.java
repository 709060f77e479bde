/*
 * Holds one record keyed by the int bianhao, with the he and neirong strings; produceContent
 * passes the whole bean to Utils.getBiHuaNeirong, so that helper has every field to build its text
 * from.
 */
package com.galnovel.fortune.beans;

import com.galnovel.fortune.util.Utils;

public class BiHuaBean implements OriginalBean {
	/**
	 * 此笔画的编号
	 */
	public int bianhao;
	/**
	 * 是这个笔画数代表的一些文字
	 */
	public String he;

	public String neirong;

	public int getBianhao() {
		return bianhao;
	}

	public String getHe() {
		return he;
	}

	public String getNeirong() {
		return neirong;
	}

	@Override
	public String produceContent() {
		return Utils.getBiHuaNeirong(this);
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
