/*
 * Bean for an update check, holding a version number and a count of entries to update; both start
 * at 0.
 */
package com.galnovel.fortunexinwen.beans;

/**
 * 自动联网更新信息
 */
public class XinWenUpdate extends OriginalBean {
	private int version = 0; // 版本号
	private int updateCount = 0; // 需要更新的条数

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

}
