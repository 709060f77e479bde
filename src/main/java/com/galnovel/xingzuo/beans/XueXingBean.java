/*
 * Holds five strings set through unchecked setters and implements OriginalBean; produceContent
 * passes the bean to XingZuoUtils.getXueXingNeirong, so the text is built from the field values at
 * the moment of the call. It has no numeric key and keeps Object's identity equality.
 */
package com.galnovel.xingzuo.beans;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.XingZuoUtils;

/**
 * 血型吉凶bean
 * 
 */
public class XueXingBean implements OriginalBean {

	private String xuexing;
	private String zhuti;
	private String neirong;
	private String nixuexing;
	private String taxuexing;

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

	/**
	 * 生成内容
	 */
	@Override
	public String produceContent() {
		return XingZuoUtils.getXueXingNeirong(this);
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
