/*
 * Holds one record with an int bianhao and the zuoyou, buwei, shijian and neirong strings. It
 * meets OriginalBean by passing itself to Utils.getShengLiNeirong, so that helper decides which of
 * these fields appear in the produced text; the fields are public, so they can be set directly or
 * through the setters.
 */
package com.galnovel.fortune.beans;

import com.galnovel.fortune.util.Utils;

public class ShengLiBean implements OriginalBean {
	/**
	 * 编号
	 */
	public int bianhao;

	public String zuoyou;

	public String buwei;

	public String shijian;

	public String neirong;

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

	@Override
	public String produceContent() {
		return Utils.getShengLiNeirong(this);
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
