/*
 * Serializable record of one entry: id, an attached FenSiBean, title and neirong text, suolueTu
 * and datu each kept as both a URL and a path, further URLs, a domain name and time strings. Apart
 * from getters and setters, its only behavior is identity by id, so equality checks and hashed
 * collections treat two instances with the same id as the same entry even when their other fields
 * differ.
 */
package com.galnovel.fortunejoy.beans;

import java.io.Serializable;

public class TaoLunBean implements Serializable {

	private int id;

	private FenSiBean fensiBean;

	private String title;
	private String neirong;

	private String suolueTuURL;
	private String datuURL;

	private String suolueTuPath;
	private String datuPath;

	private String shuoshuoURL;

	private String taobaoURL;
	/**
	 * Defaults to false and changes only through setTaoBao, independently of taobaoURL; nothing
	 * here ties the flag and the URL together.
	 */
	private boolean taoBao = false;

	private String domainName;

	private String shijian;
	private String timeNow;
	// 自定义需要显示的规则
	private String prettyShiJian;

	/**
	 * Compares only id: any TaoLunBean with the same id matches, and anything else, null included,
	 * returns false because instanceof fails.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TaoLunBean)) {
			return false;
		}
		return ((TaoLunBean) o).getId() == this.id;
	}

	/**
	 * Returns id so the hash agrees with equals; two beans with id 7 both hash to 7 and collapse
	 * into one entry in a HashSet.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	public String getDatuPath() {
		return datuPath;
	}

	public String getDatuURL() {
		return datuURL;
	}

	public String getDomainName() {
		return domainName;
	}

	public FenSiBean getFensiBean() {
		return fensiBean;
	}

	public int getId() {
		return id;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getPrettyShiJian() {
		return prettyShiJian;
	}

	public String getShijian() {
		return shijian;
	}

	public String getShuoshuoURL() {
		return shuoshuoURL;
	}

	public String getSuolueTuPath() {
		return suolueTuPath;
	}

	public String getSuolueTuURL() {
		return suolueTuURL;
	}

	public String getTaobaoURL() {
		return taobaoURL;
	}

	public String getTimeNow() {
		return timeNow;
	}

	public String getTitle() {
		return title;
	}

	public boolean isTaoBao() {
		return taoBao;
	}

	public void setDatuPath(String datuPath) {
		this.datuPath = datuPath;
	}

	public void setDatuURL(String datuURL) {
		this.datuURL = datuURL;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public void setFensiBean(FenSiBean fensiBean) {
		this.fensiBean = fensiBean;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setPrettyShiJian(String prettyShiJian) {
		this.prettyShiJian = prettyShiJian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public void setShuoshuoURL(String shuoshuoURL) {
		this.shuoshuoURL = shuoshuoURL;
	}

	public void setSuolueTuPath(String suolueTuPath) {
		this.suolueTuPath = suolueTuPath;
	}

	public void setSuolueTuURL(String suolueTuURL) {
		this.suolueTuURL = suolueTuURL;
	}

	public void setTaoBao(boolean taoBao) {
		this.taoBao = taoBao;
	}

	public void setTaobaoURL(String taobaoURL) {
		this.taobaoURL = taobaoURL;
	}

	public void setTimeNow(String timeNow) {
		this.timeNow = timeNow;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
