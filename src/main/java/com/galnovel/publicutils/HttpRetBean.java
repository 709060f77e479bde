package com.galnovel.publicutils;

/**
 * Base of every server answer bean: the status and its text read from the answer, and the
 * refresh type of the list request that asked for it (1 first load, 2 header, 3 footer).
 * Callers set status "-1" (HttpUtils.NET_ERROR) on a network failure and "-2"
 * (HttpUtils.ANALYZE_ERROR) on a bad answer.
 */
public abstract class HttpRetBean {

	private String status = null;
	private String statusInfo = null;
	private int refreshType = 0;

	public HttpRetBean() {
	}

	/**
	 * Reads the server's answer into this bean.
	 */
	public abstract void analyseBean(byte[] data);

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

	public int getRefreshType() {
		return refreshType;
	}

	public void setRefreshType(int refreshType) {
		this.refreshType = refreshType;
	}
}
