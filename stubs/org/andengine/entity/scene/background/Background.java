package org.andengine.entity.scene.background;

/** Stand-in for AndEngine's Background: a plain colour. */
public class Background implements IBackground {

	/**
	 * Fixed once built, unlike AndEngine's Background, which has setColor.
	 */
	private final float mRed;
	private final float mGreen;
	private final float mBlue;

	public Background(float pRed, float pGreen, float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public float getRed() {
		return mRed;
	}

	public float getGreen() {
		return mGreen;
	}

	public float getBlue() {
		return mBlue;
	}
}
