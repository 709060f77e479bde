/*
 * Carries a version number and a count of updated news items. Its equals and hashCode come from
 * OriginalBean's id, not from these fields.
 */
package com.galnovel.fortunemall.beans;

/**
 * 就是一个用来获取新闻的更新状态的一个类
 */
public class XinWenUpdate extends OriginalBean {

	private int version = 0; // 版本号
	private int updateCount = 0; // 更新的新闻的条数

	public int getUpdateCount() {
		return updateCount;
	}

	public int getVersion() {
		return version;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
