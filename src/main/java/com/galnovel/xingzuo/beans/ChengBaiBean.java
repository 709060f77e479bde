/*
 * Plain record holding nishengxiao, tashengxiao, four neirong strings, shengxiao and an int
 * bianhao, each with a getter and setter. As an OriginalBean it yields its display text by handing
 * itself to XingZuoUtils.getChengBaiNeirong. Fields left unset reach that method as null, or as 0
 * for bianhao.
 */
package com.galnovel.xingzuo.beans;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.XingZuoUtils;

public class ChengBaiBean implements OriginalBean{
	private String nishengxiao;
	private String tashengxiao;
	private String neirong1;
	private String neirong2;
	private String neirong3;
	private String neirong4;
	private String shengxiao;
	private int bianhao;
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
	
	@Override
	public String produceContent() {
		
		// Builds nothing itself; the string is whatever XingZuoUtils.getChengBaiNeirong produces
		// from this bean's current field values.
		return XingZuoUtils.getChengBaiNeirong(this) ;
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
