/*
 * News group bean: a headline, icon, type name and type id, domain, source and time, plus the list
 * of item beans under it, identified by the inherited id.
 */
package com.galnovel.fortunexinwen.beans;

import java.util.ArrayList;

/**
 * 新闻
 */
public class XinWenBean extends OriginalBean {
	private String zongbiaoti;// 总标题
	private String tubiao;// 图标
	private String leixing;// 类型
	/**
	 * Int field, so it reads 0 until set.
	 */
	private int leixingid;// 类型id
	private String domainName;// 域名简写
	private String chuchu; // 出处
	private String shijian;// 时间
	private ArrayList<XinWenItemBean> items;// 新闻条目

	public XinWenBean() {
		super();
		// Created here so getItems never returns null unless setItems is later called with null.
		items = new ArrayList<XinWenItemBean>();
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getChuchu() {
		return chuchu;
	}

	public void setChuchu(String chuchu) {
		this.chuchu = chuchu;
	}

	public int getLeixingid() {
		return leixingid;
	}

	public void setLeixingid(int leixingid) {
		this.leixingid = leixingid;
	}

	public String getTubiao() {
		return tubiao;
	}

	public void setTubiao(String tubiao) {
		this.tubiao = tubiao;
	}

	public String getLeixing() {
		return leixing;
	}

	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}

	public String getZongbiaoti() {
		return zongbiaoti;
	}

	public void setZongbiaoti(String zongbiaoti) {
		this.zongbiaoti = zongbiaoti;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public ArrayList<XinWenItemBean> getItems() {
		return items;
	}

	/**
	 * Stores the caller's list reference directly, so later changes through either reference show
	 * up in both.
	 */
	public void setItems(ArrayList<XinWenItemBean> items) {
		this.items = items;
	}
}
