/*
 * Holds an int id and three strings through unchecked setters and implements OriginalBean by
 * passing itself to XingZuoUtils.getZhanBuNeiRong, so the display text is built outside the bean
 * from the current field values.
 */
package com.galnovel.xingzuo.beans;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.XingZuoUtils;

/**
 * 占筮系统
 * 
 * 
 */
public class ZhanBuBean implements OriginalBean {

	private int id;
	private String nannv;

	private String neirong;

	private String xingbie;

	public int getId() {
		return id;
	}

	public String getNannv() {
		return nannv;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getXingbie() {
		return xingbie;
	}

	@Override
	public String produceContent() {
		return XingZuoUtils.getZhanBuNeiRong(this);
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNannv(String nannv) {
		this.nannv = nannv;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setXingbie(String xingbie) {
		this.xingbie = xingbie;
	}

}
