/*
 * Holds one wish: id, time and pretty-time strings, content, a type code and the author's
 * FenSiBean, with plain getters and setters. XuYuanItemAdapter uses type, taken modulo its
 * background arrays, to choose row colors. fenSiBean starts null, and the adapter dereferences it,
 * so it must be set before a bean is bound.
 */
package com.galnovel.xuyuan.beans;

import java.io.Serializable;

public class YuanWangBean implements Serializable {
    
    private int id;
    private String shijian;
    private String neirong;
    private String prettyTime;
    private int type = 0;
    private FenSiBean fenSiBean = null;
	public FenSiBean getFenSiBean() {
		return fenSiBean;
	}
	public int getId() {
		return id;
	}
	public String getNeirong() {
		return neirong;
	}
	public String getPrettyTime() {
		return prettyTime;
	}
	public String getShijian() {
		return shijian;
	}
	public int getType() {
		return type;
	}
	public void setFenSiBean(FenSiBean fenSiBean) {
		this.fenSiBean = fenSiBean;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}
	
	public void setPrettyTime(String prettyTime) {
		this.prettyTime = prettyTime;
	}
	public void setShijian(String shijian) {
		this.shijian = shijian;
	}
	public void setType(int type) {
		this.type = type;
	}
	
    
	/**
	 * Only getters exist for these two fields, so nothing in this class moves them from 0.
	 */
	private int playStatus = 0;
	private long playDuration = 0;

	public int getPlayStatus() {
		return playStatus;
	}

	public long getPlayDuration() {
		return playDuration;
	}
}
