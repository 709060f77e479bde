/*
 * Holds an int id and two strings, and implements OriginalBean by passing itself to
 * XingZuoUtils.getXingZuoXueXingNeirong, which builds the display text from whatever the setters
 * stored by call time.
 */
package com.galnovel.xingzuo.beans;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.XingZuoUtils;

/**
 * 十二星座~血型的bean类
 * 
 */
public class XingZuoXueXingBean implements OriginalBean {

	private int id;
	private String zhongnei;
	private String neirong;

	public int getId() {
		return id;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getZhongnei() {
		return zhongnei;
	}

	@Override
	public String produceContent() {
		return XingZuoUtils.getXingZuoXueXingNeirong(this);
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setZhongnei(String zhongnei) {
		this.zhongnei = zhongnei;
	}

}
