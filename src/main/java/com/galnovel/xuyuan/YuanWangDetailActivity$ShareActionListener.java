package com.galnovel.xuyuan;

/**
 * Base for share actions that need the detail screen they run on.
 */
public abstract class YuanWangDetailActivity$ShareActionListener {
	final YuanWangDetailActivity activity;

	public YuanWangDetailActivity$ShareActionListener(YuanWangDetailActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * sceen selects the share target.
	 */
	public abstract void doShare(String nicheng, int sceen);
}
