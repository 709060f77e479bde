/*
 * Holder for five strings (nixuexing, taxuexing, neirong, zhuti and xuexing), each with a getter
 * and setter and with no numeric field. As an OriginalBean it takes its display text from
 * XingZuoUtils.getJiJieNeirong, which receives this bean, so any field left unset reaches that
 * method as null.
 */
package com.galnovel.xingzuo.beans;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.XingZuoUtils;

public class JiJieBean implements OriginalBean{
	private String nixuexing;
	private String taxuexing;
	private String neirong;
	private String zhuti;
	private String xuexing;
	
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
		
		return XingZuoUtils.getJiJieNeirong(this) ;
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
