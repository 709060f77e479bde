package com.galnovel.adbyzyy;

/**
 * Progress of a download: status -1 failed, 0 started, 1 running (total, current bytes), 2 done (path).
 */
public class AdByZyyDownLoadInfo {
	public int status;
	public int total;
	public int current;
	public String path;

	public AdByZyyDownLoadInfo(int status) {
		this.status = status;
	}

	public AdByZyyDownLoadInfo(int status, int total, int current) {
		this.status = status;
		this.total = total;
		this.current = current;
	}

	public AdByZyyDownLoadInfo(int status, String path) {
		this.status = status;
		this.path = path;
	}
}
