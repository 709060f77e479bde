package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's DelayModifier: only takes its time (in a sequence). */
public class DelayModifier extends EntityModifier {

	public DelayModifier(float pDuration) {
		super(pDuration, null, null);
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
	}
}
