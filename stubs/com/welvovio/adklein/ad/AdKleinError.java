package com.welvovio.adklein.ad;

/** Stand-in for the AdKlein ad SDK's error. */
public class AdKleinError {
	private final int code;
	private final String msg;

	public AdKleinError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorMsg() {
		return msg;
	}
}
