package org.andengine.input.touch;

/** Stand-in for AndEngine's TouchEvent: a touch in scene coordinates. */
public class TouchEvent {

	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	/**
	 * There is no ACTION_CANCEL here, unlike AndEngine's TouchEvent.
	 */
	public static final int ACTION_MOVE = 2;

	private final float mX;
	private final float mY;
	private final int mAction;

	public TouchEvent(float pX, float pY, int pAction) {
		mX = pX;
		mY = pY;
		mAction = pAction;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public int getAction() {
		return mAction;
	}
}
