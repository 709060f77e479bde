package com.galnovel.publicutils;

import android.app.Application;

/**
 * The Application class; getInstance gives it to code that holds no Context.
 */
public class App extends Application {

	private static App sInstance = null;

	public static App getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
}
