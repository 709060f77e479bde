/*
 * Holds one record with an int bianhao, the shengxiao key, four numbered text fields and the
 * nishengxiao and tashengxiao strings. produceContent passes the whole bean to
 * Utils.getShengXiaoNeirong, so that helper has access to every field; any field left unset is
 * still null when that call reads it.
 */
package com.galnovel.fortune.beans;

import com.galnovel.fortune.util.Utils;

public class ShengXiaoBean implements OriginalBean {
	/**
	 * 此生肖的编号
	 */
	public int bianhao;
	/**
	 * 此生肖的英文名字
	 */
	public String shengxiao;
	/**
	 * 此生肖的全面运势信息
	 */
	public String neirong1;
	/**
	 * 此生肖的爱情运势信息
	 */
	public String neirong2;
	/**
	 * 此生肖的不能做的信息
	 */
	public String neirong3;
	/**
	 * 此生肖的处事态度
	 */
	public String neirong4;
	/**
	 * 自己的生肖对它的影响
	 */
	public String nishengxiao;
	/**
	 * 他的生肖对自己的影响
	 */
	public String tashengxiao;

	public int getBianhao() {
		return bianhao;
	}

	/**
	 * neirong1 through neirong4 are separate fields rather than an indexed list, so adding a fifth
	 * section means a new field with its own getter and setter.
	 */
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
		return Utils.getShengXiaoNeirong(this);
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
