/*
 * Holds one product listing: title, picture and click URLs, a long id, sales and commission
 * figures, and several flags. Equality and the hash code use only the id, so two instances with
 * the same id count as one entry in a HashSet or HashMap, whatever their other fields. It does not
 * extend OriginalBean, whose id is an int.
 */
package com.galnovel.fortunemall.beans;

public class TaoBaoChanPin {
	private String title;
	private String picURL;// 图片地址
	private String content;
	private String clickURL;
	/**
	 * Kept as a long, so it cannot use OriginalBean's int id, and equals and hashCode below handle
	 * it themselves.
	 */
	private long id; // 淘宝本身的ID
	private String tag;// 标签
	private int zuozheId;// 制作者ID
	private String taoBaoTempId;
	/**
	 * Unlike numIn30 and the money fields, which are strings, this is a number, and the -1 start
	 * value keeps a real total of zero apart from one that was never set.
	 */
	private long totalSales = -1;// 总销量，默认-1
	private String datuName; // 大图的名称
	private String yongjing;// 实际的佣金
	private String didian; // 地点
	private String yongjingBiLi; // 实际的佣金的比例
	private String zongjia;// 总价
	private String numIn30;// 30天的销量
	private boolean getFromTemp = false;// 是否是临时添加的，默认是false
	private boolean forTaoBaoTemp = false;// 是否用于淘宝临时链接，默认是false
	private boolean huanTu = false; // 是否需要换图，默认是false的
	/**
	 * This is the only flag that starts out true; the other three start out false.
	 */
	private boolean used = true; // 是否已使用，默认是true

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TaoBaoChanPin)) {
			return false;
		}
		// A null argument fails the instanceof check and gives false; title, tag and every other
		// field have no effect on the result.
		return ((TaoBaoChanPin) o).getId() == this.id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing its high half into its low half, the same
		// formula Long.hashCode uses. For id 0x100000001, id >>> 32 is 1, the XOR gives
		// 0x100000000, and the int cast keeps only the low bits, giving 0.
		return (int) (id ^ (id >>> 32));
	}

	public String getClickURL() {
		return clickURL;
	}

	public String getContent() {
		return content;
	}

	public String getDatuName() {
		return datuName;
	}

	public String getDidian() {
		return didian;
	}

	public long getId() {
		return id;
	}

	public String getNumIn30() {
		return numIn30;
	}

	public String getPicURL() {
		return picURL;
	}

	public String getTag() {
		return tag;
	}

	public String getTaoBaoTempId() {
		return taoBaoTempId;
	}

	public String getTitle() {
		return title;
	}

	public long getTotalSales() {
		return totalSales;
	}

	public String getYongjing() {
		return yongjing;
	}

	public String getYongjingBiLi() {
		return yongjingBiLi;
	}

	public String getZongjia() {
		return zongjia;
	}

	public int getZuozheId() {
		return zuozheId;
	}

	public boolean isForTaoBaoTemp() {
		return forTaoBaoTemp;
	}

	public boolean isGetFromTemp() {
		return getFromTemp;
	}

	public boolean isHuanTu() {
		return huanTu;
	}

	public boolean isUsed() {
		return used;
	}

	public void setClickURL(String clickURL) {
		this.clickURL = clickURL;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDatuName(String datuName) {
		this.datuName = datuName;
	}

	public void setDidian(String didian) {
		this.didian = didian;
	}

	public void setForTaoBaoTemp(boolean forTaoBaoTemp) {
		this.forTaoBaoTemp = forTaoBaoTemp;
	}

	public void setGetFromTemp(boolean getFromTemp) {
		this.getFromTemp = getFromTemp;
	}

	public void setHuanTu(boolean huanTu) {
		this.huanTu = huanTu;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNumIn30(String numIn30) {
		this.numIn30 = numIn30;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTaoBaoTempId(String taoBaoTempId) {
		this.taoBaoTempId = taoBaoTempId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalSales(long totalSales) {
		this.totalSales = totalSales;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public void setYongjing(String yongjing) {
		this.yongjing = yongjing;
	}

	public void setYongjingBiLi(String yongjingBiLi) {
		this.yongjingBiLi = yongjingBiLi;
	}

	public void setZongjia(String zongjia) {
		this.zongjia = zongjia;
	}

	public void setZuozheId(int zuozheId) {
		this.zuozheId = zuozheId;
	}

}
