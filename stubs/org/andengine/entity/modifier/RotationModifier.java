package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's RotationModifier: turns the entity from one angle (degrees) to another. */
public class RotationModifier extends EntityModifier {

	private final float mFrom;
	private final float mTo;

	public RotationModifier(float pDuration, float pFromRotation, float pToRotation) {
		this(pDuration, pFromRotation, pToRotation, null);
	}

	public RotationModifier(float pDuration, float pFromRotation, float pToRotation, IEntityModifierListener pListener) {
		// A null ease means linear, and unlike AndEngine's RotationModifier, no constructor here
		// takes an ease function.
		super(pDuration, pListener, null);
		mFrom = pFromRotation;
		mTo = pToRotation;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		pItem.setRotation(mFrom + (mTo - mFrom) * pPercentage);
	}
}
