/*
 * Holds one record with an int bianhao, the shengri lookup key and neirong text; produceContent
 * hands the whole bean to Utils.getShengRiNeirong to build the text from it.
 */
package com.galnovel.fortune.beans;

import com.galnovel.fortune.util.Utils;

public class ShengRiBean implements OriginalBean {
	/**
	 * 此生日的编号
	 */
	public int bianhao;
	/**
	 * 阳历的生日的查询关键字
	 */
	public String shengri;
	public String neirong;

	public int getBianhao() {
		return bianhao;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getShengri() {
		return shengri;
	}

	@Override
	public String produceContent() {
		return Utils.getShengRiNeirong(this);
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
