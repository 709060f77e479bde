package com.galnovel.xuyuan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A recent time as "刚刚", "N分钟前" or "N小时前" (put in place of the "@" of format); older ones in
 * fullFormat.
 */
public class PrettyDateFormat {
	final String format;
	final String fullFormat;

	public PrettyDateFormat(String format, String fullFormat) {
		this.format = format;
		this.fullFormat = fullFormat;
	}

	public String format(Date date) {
		long past = (System.currentTimeMillis() - date.getTime()) / 1000;
		String pretty;
		if (past < 60) {
			pretty = "刚刚";
		} else if (past < 3600) {
			pretty = past / 60 + "分钟前";
		} else if (past < 24 * 3600) {
			pretty = past / 3600 + "小时前";
		} else {
			return new SimpleDateFormat(fullFormat).format(date);
		}
		return format.replace("@", pretty);
	}
}
