package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for the Umeng social SDK's shared picture (a resource or a URL). */
public class UMImage {
	public final Object source;
	public String title;
	public String targetUrl;

	public UMImage(Context context, int resId) {
		source = resId;
	}

	public UMImage(Context context, String url) {
		source = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}
}
