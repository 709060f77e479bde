/*
 * Holds one comment as plain fields with getters and setters and no other logic, linking a
 * TaoLunBean and a FenSiBean to a content string and three time strings. Unlike TaoLunBean and
 * FenSiBean, it does not implement Serializable.
 */
package com.galnovel.fortunejoy.beans;

public class CommentBean {
	private int bianhao;
	private TaoLunBean taoLunBean;
	private FenSiBean fensiBean;
	private String content;
	/**
	 * All three time fields are kept as strings, so any parsing or formatting is left to callers.
	 */
	private String shijian;
	private String timeNow;
	private String prettyTime;

	public int getBianhao() {
		return bianhao;
	}

	public String getContent() {
		return content;
	}

	public FenSiBean getFensiBean() {
		return fensiBean;
	}

	public String getPrettyTime() {
		return prettyTime;
	}

	public String getShijian() {
		return shijian;
	}

	public TaoLunBean getTaoLunBean() {
		return taoLunBean;
	}

	public String getTimeNow() {
		return timeNow;
	}

	public void setBianhao(int bianhao) {
		this.bianhao = bianhao;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFensiBean(FenSiBean fensiBean) {
		this.fensiBean = fensiBean;
	}

	public void setPrettyTime(String prettyTime) {
		this.prettyTime = prettyTime;
	}
	
	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public void setTaoLunBean(TaoLunBean taoLunBean) {
		this.taoLunBean = taoLunBean;
	}

	public void setTimeNow(String timeNow) {
		this.timeNow = timeNow;
	}

}
