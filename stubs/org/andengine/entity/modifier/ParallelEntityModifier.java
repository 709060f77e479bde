package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's ParallelEntityModifier: runs its modifiers together until all have finished. */
public class ParallelEntityModifier implements IEntityModifier {

	private final IEntityModifier[] mModifiers;

	/**
	 * An empty list is accepted and counts as finished at once, whereas AndEngine throws
	 * IllegalArgumentException for it.
	 */
	public ParallelEntityModifier(IEntityModifier... pEntityModifiers) {
		mModifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		float used = 0;
		for (IEntityModifier m : mModifiers) {
			if (!m.isFinished()) {
				used = Math.max(used, m.onUpdate(pSecondsElapsed, pItem));
			}
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		for (IEntityModifier m : mModifiers) {
			if (!m.isFinished()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void reset() {
		for (IEntityModifier m : mModifiers) {
			m.reset();
		}
	}

	@Override
	public float getDuration() {
		float d = 0;
		for (IEntityModifier m : mModifiers) {
			d = Math.max(d, m.getDuration());
		}
		return d;
	}
}
