package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another. */
public class SequenceEntityModifier implements IEntityModifier {

	private final IEntityModifier[] mModifiers;
	private int mCurrent;

	/**
	 * No modifiers gives a modifier that is finished from the start, whereas AndEngine's
	 * constructor throws IllegalArgumentException.
	 */
	public SequenceEntityModifier(IEntityModifier... pEntityModifiers) {
		mModifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		float used = 0;
		while (mCurrent < mModifiers.length) {
			IEntityModifier m = mModifiers[mCurrent];
			used += m.onUpdate(pSecondsElapsed - used, pItem);
			if (!m.isFinished()) {
				break;
			}
			mCurrent++;
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return mCurrent >= mModifiers.length;
	}

	@Override
	public void reset() {
		mCurrent = 0;
		for (IEntityModifier m : mModifiers) {
			m.reset();
		}
	}

	@Override
	public float getDuration() {
		float d = 0;
		for (IEntityModifier m : mModifiers) {
			d += m.getDuration();
		}
		return d;
	}
}
