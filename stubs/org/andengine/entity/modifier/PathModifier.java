package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's PathModifier: moves the entity along a polyline at an even speed. */
public class PathModifier extends EntityModifier {

	/** Stand-in for AndEngine's PathModifier.Path: the points of the polyline. */
	public static class Path {

		private final float[] mX;
		private final float[] mY;
		private int mCount;

		public Path(int pLength) {
			mX = new float[pLength];
			mY = new float[pLength];
		}

		public Path to(float pX, float pY) {
			mX[mCount] = pX;
			mY[mCount] = pY;
			mCount++;
			return this;
		}

		float length() {
			float l = 0;
			for (int i = 1; i < mCount; i++) {
				l += (float) Math.hypot(mX[i] - mX[i - 1], mY[i] - mY[i - 1]);
			}
			return l;
		}
	}

	private final Path mPath;

	public PathModifier(float pDuration, Path pPath) {
		this(pDuration, pPath, null);
	}

	public PathModifier(float pDuration, Path pPath, IEntityModifierListener pListener) {
		super(pDuration, pListener, null);
		mPath = pPath;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		Path p = mPath;
		// A path with no points moves nothing, and one point is simply jumped to, whereas
		// AndEngine's PathModifier rejects paths with fewer than two waypoints.
		if (p.mCount == 0) {
			return;
		}
		float left = p.length() * pPercentage;
		for (int i = 1; i < p.mCount; i++) {
			float seg = (float) Math.hypot(p.mX[i] - p.mX[i - 1], p.mY[i] - p.mY[i - 1]);
			if (left <= seg && seg > 0) {
				float t = left / seg;
				pItem.setPosition(p.mX[i - 1] + (p.mX[i] - p.mX[i - 1]) * t, p.mY[i - 1] + (p.mY[i] - p.mY[i - 1]) * t);
				return;
			}
			left -= seg;
		}
		pItem.setPosition(p.mX[p.mCount - 1], p.mY[p.mCount - 1]);
	}
}
