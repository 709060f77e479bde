/*
 * Holds one record of five strings: zhuti, xuexing, nixuexing, taxuexing and neirong.
 * produceContent passes the bean to Utils.getXueXingNeirong, and no field is checked for null
 * here, so unset fields reach that helper as null. Equality is plain object identity, since equals
 * and hashCode are not overridden.
 */
package com.galnovel.fortune.beans;

import com.galnovel.fortune.util.Utils;

public class XueXingBean implements OriginalBean {
	/**
	 * 此血型的主题描述信息。
	 */
	public String zhuti;

	/**
	 * 血型的名称如A代表A型血,B代表B型血,AB代表AB血。
	 */
	public String xuexing;

	/**
	 * 自己的血型对他人性格特征的影响。
	 */
	public String nixuexing;

	/**
	 * 他人的血型对自己性格特征的影响。
	 */
	public String taxuexing;

	/**
	 * 此血型的内容描述
	 */
	public String neirong;

	public String getNeirong() {
		return neirong;
	}

	public String getNixuexing() {
		return nixuexing;
	}

	public String getTaxuexing() {
		return taxuexing;
	}

	public String getXuexing() {
		return xuexing;
	}

	public String getZhuti() {
		return zhuti;
	}

	@Override
	public String produceContent() {
		return Utils.getXueXingNeirong(this);
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setNixuexing(String nixuexing) {
		this.nixuexing = nixuexing;
	}

	public void setTaxuexing(String taxuexing) {
		this.taxuexing = taxuexing;
	}

	public void setXuexing(String xuexing) {
		this.xuexing = xuexing;
	}

	public void setZhuti(String zhuti) {
		this.zhuti = zhuti;
	}

}
