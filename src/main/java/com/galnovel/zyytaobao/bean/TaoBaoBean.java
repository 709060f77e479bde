package com.galnovel.zyytaobao.bean;

import java.io.Serializable;

/** A Taobao item: its id, title, page url and whether it is a favourite. */
public class TaoBaoBean implements Serializable {
	private long id;
	private String title;
	private String taobaoURL;
	private boolean shouCang;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTaobaoURL() {
		return taobaoURL;
	}

	public void setTaobaoURL(String taobaoURL) {
		this.taobaoURL = taobaoURL;
	}

	public boolean isShouCang() {
		return shouCang;
	}

	public void setShouCang(boolean shouCang) {
		this.shouCang = shouCang;
	}
}
