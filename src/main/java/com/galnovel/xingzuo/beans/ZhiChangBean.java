/*
 * Holds two strings and implements OriginalBean by passing itself to
 * XingZuoUtils.getZhiChangNeirong, which builds the display text from those fields as they stand
 * at call time.
 */
package com.galnovel.xingzuo.beans;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.XingZuoUtils;

/**
 * 星座与职场关系bean
 * 
 */
public class ZhiChangBean implements OriginalBean {

	private String xingzuo;
	private String neirong;

	public String getNeirong() {
		return neirong;
	}

	public String getXingzuo() {
		return xingzuo;
	}

	@Override
	public String produceContent() {
		return XingZuoUtils.getZhiChangNeirong(this);
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setXingzuo(String xingzuo) {
		this.xingzuo = xingzuo;
	}

}
