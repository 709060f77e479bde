package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Stand-in for AndEngine's CardinalSplineMoveModifier: moves the entity along a cardinal spline through the
 * control points (tangent (1 - tension) / 2 times the span of the neighbours), an even time per segment.
 */
public class CardinalSplineMoveModifier extends EntityModifier {

	/** Stand-in for AndEngine's CardinalSplineMoveModifierConfig: the control points and the tension. */
	public static class CardinalSplineMoveModifierConfig {

		final float[] mX;
		final float[] mY;
		final float mTension;

		public CardinalSplineMoveModifierConfig(int pControlPointCount, float pTension) {
			mX = new float[pControlPointCount];
			mY = new float[pControlPointCount];
			mTension = pTension;
		}

		public void setControlPoint(int pIndex, float pX, float pY) {
			mX[pIndex] = pX;
			mY[pIndex] = pY;
		}
	}

	private final CardinalSplineMoveModifierConfig mConfig;

	public CardinalSplineMoveModifier(float pDuration, CardinalSplineMoveModifierConfig pConfig,
			IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		super(pDuration, pListener, pEaseFunction);
		mConfig = pConfig;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		float[] x = mConfig.mX;
		float[] y = mConfig.mY;
		int n = x.length;
		if (n == 1 || pPercentage >= 1) {
			pItem.setPosition(x[n - 1], y[n - 1]);
			return;
		}
		float u = pPercentage * (n - 1);
		int i = (int) u;
		float t = u - i;
		pItem.setPosition(point(x, i, t), point(y, i, t));
	}

	private float point(float[] p, int i, float t) {
		int n = p.length;
		float s = (1 - mConfig.mTension) / 2;
		float m0 = s * (p[Math.min(i + 1, n - 1)] - p[Math.max(i - 1, 0)]);
		float m1 = s * (p[Math.min(i + 2, n - 1)] - p[i]);
		float t2 = t * t;
		float t3 = t2 * t;
		return (2 * t3 - 3 * t2 + 1) * p[i] + (t3 - 2 * t2 + t) * m0 + (-2 * t3 + 3 * t2) * p[i + 1] + (t3 - t2) * m1;
	}
}
