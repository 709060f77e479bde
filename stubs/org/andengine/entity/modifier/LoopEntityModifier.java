package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's LoopEntityModifier: repeats its modifier without end. */
public class LoopEntityModifier implements IEntityModifier {

	private final IEntityModifier mModifier;

	/**
	 * This loops forever, whereas AndEngine also offers a loop count and a listener.
	 */
	public LoopEntityModifier(IEntityModifier pEntityModifier) {
		mModifier = pEntityModifier;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		float used = 0;
		while (used < pSecondsElapsed) {
			float u = mModifier.onUpdate(pSecondsElapsed - used, pItem);
			used += u;
			if (!mModifier.isFinished()) {
				break;
			}
			mModifier.reset();
			if (u <= 0) {
				break;
			}
		}
		return pSecondsElapsed;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public void reset() {
		mModifier.reset();
	}

	@Override
	public float getDuration() {
		return Float.POSITIVE_INFINITY;
	}
}
