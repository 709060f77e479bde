package org.andengine.util.modifier.ease;

/** Stand-in for AndEngine's EaseLinear: the change follows time evenly. */
public class EaseLinear implements IEaseFunction {

	private static EaseLinear INSTANCE;

	public static EaseLinear getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseLinear();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pSecondsElapsed, float pDuration) {
		return pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
	}
}
