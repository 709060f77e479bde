/*
 * Plain holder pairing the xingzuo query key with its neirong text; it does not implement
 * OriginalBean, so it has no produceContent.
 */
package com.galnovel.fortune.beans;

public class ShiYeBean {
	/**
	 * 职业运势的查询关键字，即星座的名字加上本日的日期。 表纸日上此星座是否适合做某项工作
	 */
	public String xingzuo;
	public String neirong; // 职业运势的内容

	public String getNeirong() {
		return neirong;
	}

	public String getXingzuo() {
		return xingzuo;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setXingzuo(String xingzuo) {
		this.xingzuo = xingzuo;
	}

}
