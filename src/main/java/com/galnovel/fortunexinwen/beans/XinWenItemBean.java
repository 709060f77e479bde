/*
 * Single news entry bean with title, picture, content, local path, domain and time. Besides the
 * no-argument form, it can be built from an id, title and string, or from a source name; the
 * latter builds a reprint notice as its content.
 */
package com.galnovel.fortunexinwen.beans;

import com.galnovel.fortunexinwen.utils.Utils;
import com.galnovel.publicutils.PublicUtils;

/**
 * 具体的新闻
 */
public class XinWenItemBean extends OriginalBean {
	private String biaoti;// biaoti
	private String tupian;// 图片
	private String neirong;// 内容
	/**
	 * Starts as an empty string rather than null, so callers can test it before any path is set.
	 */
	private String bendiPath = "";// 本地地址
	private String domainName; // 域名简写
	private String shijian;// 时间

	public XinWenItemBean() {
		super();
	}

	/**
	 * 当都是简单的String时
	 */
	public XinWenItemBean(int id, String biaoti, String content) {
		setId(id);
		this.biaoti = biaoti;
		this.tupian = content;
	}

	/**
	 * Fills a notice entry: a fixed tupian value, an empty title and content built from the source
	 * name, with no id set.
	 */
	public XinWenItemBean(String chuchu) {
		super();
		tupian = "wu";
		biaoti = "";
		StringBuffer buffer = new StringBuffer("此文章转载自");
		buffer.append(chuchu);
		buffer.append(".如果侵犯了您的权益,请告知,我们会在一个小时之内删除.");
		// Only when PublicUtils.YUYAN is 0 does the built text pass through Utils.toLong; for any
		// other value it is stored as built.
		if (PublicUtils.YUYAN == 0) {
			// 汉语,需要转换
			neirong = Utils.toLong(buffer.toString());
		} else {
			neirong = buffer.toString();
		}

	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getBendiPath() {
		return bendiPath;
	}

	public void setBendiPath(String bendiPath) {
		this.bendiPath = bendiPath;
	}

	public String getBiaoti() {
		return biaoti;
	}

	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}

	public String getNeirong() {
		return neirong;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public String getTupian() {
		return tupian;
	}

	public void setTupian(String tupian) {
		this.tupian = tupian;
	}

}
