package org.andengine.entity.util;

import org.andengine.entity.Entity;

/**
 * Stand-in for AndEngine's ScreenCapture: an entity that saves the rendered frame to a file. The stand-in
 * engine renders nothing, so every capture reports a failure to its callback (on the next frame, as the real
 * one answers after drawing).
 */
public class ScreenCapture extends Entity {

	public interface IScreenCaptureCallback {
		void onScreenCaptured(String pFilePath);

		void onScreenCaptureFailed(String pFilePath, Exception pException);
	}

	private String mFilePath;
	private IScreenCaptureCallback mCallback;

	public void capture(int pCaptureWidth, int pCaptureHeight, String pFilePath, IScreenCaptureCallback pCallback) {
		mFilePath = pFilePath;
		mCallback = pCallback;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (mCallback != null) {
			IScreenCaptureCallback callback = mCallback;
			mCallback = null;
			callback.onScreenCaptureFailed(mFilePath, new IllegalStateException("the stand-in engine draws no frame"));
		}
	}
}
