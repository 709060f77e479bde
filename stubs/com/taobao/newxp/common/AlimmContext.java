package com.taobao.newxp.common;

import android.content.Context;

/** Stand-in for the Taobao "newxp" exchange-wall SDK's context: holds the app context. */
public class AlimmContext {
	private static final AlimmContext INSTANCE = new AlimmContext();
	public Context context = null;

	public static AlimmContext getAliContext() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
