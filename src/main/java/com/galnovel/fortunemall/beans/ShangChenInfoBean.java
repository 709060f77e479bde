/*
 * Holds the store's settings: a version number, an open flag, a nickname, an app key and secret,
 * and an info string. It does not extend OriginalBean, so equals compares object identity.
 */
package com.galnovel.fortunemall.beans;

import java.io.Serializable;

/**
 * 商城的信息
 */
public class ShangChenInfoBean implements Serializable {

	private int version = 0; // 版本号
	private boolean open = true; // 应用是否开放
	private String nickName = ""; // 昵称
	private String appkey = ""; // 应用的key
	private String appSecret = ""; // 应用的secret
	/**
	 * Unlike the other strings, info starts out non-empty, so an empty-string check cannot show
	 * whether it was ever set.
	 */
	private String info = "no"; // 信息

	public String getAppSecret() {
		return appSecret;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getInfo() {
		return info;
	}

	public String getNickName() {
		return nickName;
	}

	public int getVersion() {
		return version;
	}

	public boolean isOpen() {
		return open;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
