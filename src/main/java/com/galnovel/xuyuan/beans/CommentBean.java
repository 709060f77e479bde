/*
 * Holds one comment: its number, content text, author profile, related wish, and three time
 * strings, each reached through a plain getter and setter with no checks. Unlike the other beans
 * it does not implement Serializable. Unset fields stay at 0 or null.
 */
package com.galnovel.xuyuan.beans;

public class CommentBean {
	private int bianhao;
	private String timeNow;
	private FenSiBean fensiBean;
	/**
	 * Reached through getTuanWangBean and setTuanWangBean, so the property carries this name
	 * rather than one matching the type.
	 */
	private YuanWangBean tuanWangBean;
	private String content;
	private String shijian;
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
	public String getTimeNow() {
		return timeNow;
	}
	public YuanWangBean getTuanWangBean() {
		return tuanWangBean;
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
	public void setTimeNow(String timeNow) {
		this.timeNow = timeNow;
	}
	public void setTuanWangBean(YuanWangBean tuanWangBean) {
		this.tuanWangBean = tuanWangBean;
	}
	
	
}
