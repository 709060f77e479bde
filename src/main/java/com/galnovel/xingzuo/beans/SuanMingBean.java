/*
 * Holds one record of an int id and seven strings, and implements OriginalBean by delegating its
 * display text to XingZuoUtils.getSuanMingNeirong with the bean itself as argument. Setters accept
 * any value including null, so whatever is left unset reaches that builder as null or 0.
 */
package com.galnovel.xingzuo.beans;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.XingZuoUtils;

public class SuanMingBean implements OriginalBean{

	private int id;
	private String leixing;
	private String zhuti;
	private String xingzhan;
	private String xueye;
	private String shiye;
	private String licai;
	private String aiqing;

	public String getAiqing() {
		return aiqing;
	}

	public int getId() {
		return id;
	}

	public String getLeixing() {
		return leixing;
	}

	public String getLicai() {
		return licai;
	}

	public String getShiye() {
		return shiye;
	}

	public String getXingzhan() {
		return xingzhan;
	}

	public String getXueye() {
		return xueye;
	}

	public String getZhuti() {
		return zhuti;
	}
	
	/**
	 * Nothing is stored in the bean; each call asks XingZuoUtils again using the current field
	 * values.
	 */
	@Override
	public String produceContent() {
		return XingZuoUtils.getSuanMingNeirong(this);
	}

	public void setAiqing(String aiqing) {
		this.aiqing = aiqing;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}

	public void setLicai(String licai) {
		this.licai = licai;
	}

	public void setShiye(String shiye) {
		this.shiye = shiye;
	}

	public void setXingzhan(String xingzhan) {
		this.xingzhan = xingzhan;
	}

	public void setXueye(String xueye) {
		this.xueye = xueye;
	}

	public void setZhuti(String zhuti) {
		this.zhuti = zhuti;
	}

}
