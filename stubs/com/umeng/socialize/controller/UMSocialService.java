package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.SparseArray;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the older Umeng social SDK's share service: keeps what it is given and opens the plain
 * share board of ShareAction.
 */
public class UMSocialService {

	/** The service's handler settings. */
	public static class Config {
		private final SparseArray<UMSsoHandler> handlers = new SparseArray<UMSsoHandler>();

		public void setSsoHandler(UMSsoHandler handler) {
			handlers.put(handlers.size(), handler);
		}

		/** The handler waiting for this activity result; none here, as no platform screen is opened. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}

	private final Config config = new Config();
	public Object media = null;
	public String content = null;
	public String webSite = null;

	public Config getConfig() {
		return config;
	}

	public void setShareMedia(Object media) {
		this.media = media;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setAppWebSite(String url) {
		webSite = url;
	}

	public void openShare(Activity activity, boolean forceShowBoard) {
		new ShareAction(activity).open();
	}
}
