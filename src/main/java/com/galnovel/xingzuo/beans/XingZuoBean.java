/*
 * Plain data holder of five strings with unchecked getters and setters; it does not implement
 * OriginalBean, so it has no produceContent of its own. Equality is Object identity.
 */
package com.galnovel.xingzuo.beans;

/**
 * 星座速批
 * 
 * 
 */
public class XingZuoBean {

	private String xingzuo;
	private String youqing;
	private String taxingzuo;
	private String nixingzuo;
	private String neirong;

	public String getNeirong() {
		return neirong;
	}

	public String getNixingzuo() {
		return nixingzuo;
	}

	public String getTaxingzuo() {
		return taxingzuo;
	}

	public String getXingzuo() {
		return xingzuo;
	}

	public String getYouqing() {
		return youqing;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setNixingzuo(String nixingzuo) {
		this.nixingzuo = nixingzuo;
	}

	public void setTaxingzuo(String taxingzuo) {
		this.taxingzuo = taxingzuo;
	}

	public void setXingzuo(String xingzuo) {
		this.xingzuo = xingzuo;
	}

	public void setYouqing(String youqing) {
		this.youqing = youqing;
	}

}
