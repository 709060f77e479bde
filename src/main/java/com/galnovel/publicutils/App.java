package com.galnovel.publicutils;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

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
		// PublicPicView's SimpleDraweeView needs Fresco set up first
		Fresco.initialize(this);
	}
}
