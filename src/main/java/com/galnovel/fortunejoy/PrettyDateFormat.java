package com.galnovel.fortunejoy;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date as people say it: with the format "@", within the last day "刚刚", "N分钟前" or "N小时前",
 * older dates in the full pattern.
 */
public class PrettyDateFormat {

	private final String format;
	private final SimpleDateFormat full;

	public PrettyDateFormat(String format, String fullPattern) {
		this.format = format;
		this.full = new SimpleDateFormat(fullPattern);
	}

	public String format(Date date) {
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (!"@".equals(format) || minutes < 0 || minutes >= 24 * 60) {
			return full.format(date);
		}
		if (minutes < 1) {
			return "刚刚";
		}
		return minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
	}
}
