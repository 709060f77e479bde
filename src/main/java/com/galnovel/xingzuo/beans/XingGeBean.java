/*
 * Has the same eight fields as ShengXiaoBean (an int bianhao, nishengxiao, tashengxiao, shengxiao
 * and neirong1 to neirong4) but builds its display text through XingZuoUtils.getXingGeNeirong, so
 * the two beans share a data shape while each is laid out by its own utility method. Fields are
 * set through unchecked setters and must be filled before produceContent runs.
 */
package com.galnovel.xingzuo.beans;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.XingZuoUtils;

/**
 * 星格揭晓
 * 
 * 
 */
public class XingGeBean implements OriginalBean {

	private int bianhao;
	private String nishengxiao;
	private String tashengxiao;
	private String shengxiao;
	private String neirong1;
	private String neirong2;
	private String neirong3;
	private String neirong4;

	public int getBianhao() {
		return bianhao;
	}

	public String getNeirong1() {
		return neirong1;
	}

	public String getNeirong2() {
		return neirong2;
	}

	public String getNeirong3() {
		return neirong3;
	}

	public String getNeirong4() {
		return neirong4;
	}

	public String getNishengxiao() {
		return nishengxiao;
	}

	public String getShengxiao() {
		return shengxiao;
	}

	public String getTashengxiao() {
		return tashengxiao;
	}

	/**
	 * Delegates with this as argument, so no output is built or kept inside the bean; each call
	 * reflects the current fields.
	 */
	@Override
	public String produceContent() {
		return XingZuoUtils.getXingGeNeirong(this);
	}

	public void setBianhao(int bianhao) {
		this.bianhao = bianhao;
	}

	public void setNeirong1(String neirong1) {
		this.neirong1 = neirong1;
	}

	public void setNeirong2(String neirong2) {
		this.neirong2 = neirong2;
	}

	public void setNeirong3(String neirong3) {
		this.neirong3 = neirong3;
	}

	public void setNeirong4(String neirong4) {
		this.neirong4 = neirong4;
	}

	public void setNishengxiao(String nishengxiao) {
		this.nishengxiao = nishengxiao;
	}

	public void setShengxiao(String shengxiao) {
		this.shengxiao = shengxiao;
	}

	public void setTashengxiao(String tashengxiao) {
		this.tashengxiao = tashengxiao;
	}

}
