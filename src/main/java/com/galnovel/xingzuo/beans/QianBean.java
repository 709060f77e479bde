/*
 * Holds one record of eleven fields with plain getters and setters, and defines identity by
 * bianhao alone: equals and hashCode read only that int, so records with the same bianhao but
 * different text count as one object in sets and maps. toString reports only some of the fields.
 */
package com.galnovel.xingzuo.beans;

/**
 * 灵签的bean
 * 
 * 
 */
public class QianBean {

	private int bianhao;
	private String qianshu;
	private String mingzi;
	private String zhuti;
	private String shiju;
	private String neirong;
	private String gongwei;
	private String shiyi;
	private String jieyun;
	private String xiongji;
	private String gushi;

	/**
	 * Two beans are equal when their bianhao values match.
	 */
	@Override
	public boolean equals(Object o) {
		// A null argument fails the instanceof test, so equals(null) returns false instead of
		// throwing.
		if (!(o instanceof QianBean)) {
			return false;
		}
		QianBean b = (QianBean) o;
		if (this.bianhao == b.getBianhao()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returning bianhao keeps hashCode consistent with equals: two beans with bianhao 7 both hash
	 * to 7 and compare equal, so a HashSet keeps only the first one added.
	 */
	@Override
	public int hashCode() {
		return bianhao;
	}

	public int getBianhao() {
		return bianhao;
	}

	public String getGongwei() {
		return gongwei;
	}

	public String getGushi() {
		return gushi;
	}

	public String getJieyun() {
		return jieyun;
	}

	public String getMingzi() {
		return mingzi;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getQianshu() {
		return qianshu;
	}

	public String getShiju() {
		return shiju;
	}

	public String getShiyi() {
		return shiyi;
	}

	public String getXiongji() {
		return xiongji;
	}

	public String getZhuti() {
		return zhuti;
	}

	public void setBianhao(int bianhao) {
		this.bianhao = bianhao;
	}

	public void setGongwei(String gongwei) {
		this.gongwei = gongwei;
	}

	public void setGushi(String gushi) {
		this.gushi = gushi;
	}

	public void setJieyun(String jieyun) {
		this.jieyun = jieyun;
	}

	public void setMingzi(String mingzi) {
		this.mingzi = mingzi;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setQianshu(String qianshu) {
		this.qianshu = qianshu;
	}

	public void setShiju(String shiju) {
		this.shiju = shiju;
	}

	public void setShiyi(String shiyi) {
		this.shiyi = shiyi;
	}

	public void setXiongji(String xiongji) {
		this.xiongji = xiongji;
	}

	public void setZhuti(String zhuti) {
		this.zhuti = zhuti;
	}

	@Override
	public String toString() {
		// The text is labelled ItemBean and lists six fields (bianhao, mingzi, neirong, qianshu,
		// shiju, zhuti); the other five never appear.
		return "ItemBean [bianhao=" + bianhao + ", mingzi=" + mingzi
				+ ", neirong=" + neirong + ", qianshu=" + qianshu + ", shiju="
				+ shiju + ", zhuti=" + zhuti + "]";
	}

}
