package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's Scene: the root entity with a background, touch areas and a scene touch listener.
 * A touch goes first to the touch areas under it (the last registered first; with binding on, the area that
 * took the down keeps the moves and the up), and, when none handles it, to the listener.
 */
public class Scene extends Entity {

	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IBackground mBackground;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private ITouchArea mBoundTouchArea;

	public void setBackground(IBackground pBackground) {
		mBackground = pBackground;
	}

	public IBackground getBackground() {
		return mBackground;
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void registerTouchArea(ITouchArea pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
		mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		int action = pSceneTouchEvent.getAction();
		if (mBoundTouchArea != null && action != TouchEvent.ACTION_DOWN) {
			ITouchArea bound = mBoundTouchArea;
			if (action == TouchEvent.ACTION_UP) {
				mBoundTouchArea = null;
			}
			if (touchArea(bound, pSceneTouchEvent)) {
				return true;
			}
		} else {
			for (int i = mTouchAreas.size() - 1; i >= 0; i--) {
				ITouchArea area = mTouchAreas.get(i);
				if (area.contains(x, y) && touchArea(area, pSceneTouchEvent)) {
					if (mTouchAreaBindingOnActionDownEnabled && action == TouchEvent.ACTION_DOWN) {
						mBoundTouchArea = area;
					}
					return true;
				}
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	private static boolean touchArea(ITouchArea pArea, TouchEvent pEvent) {
		float localX = pEvent.getX();
		float localY = pEvent.getY();
		if (pArea instanceof Entity) {
			localX -= ((Entity) pArea).getSceneX();
			localY -= ((Entity) pArea).getSceneY();
		}
		return pArea.onAreaTouched(pEvent, localX, localY);
	}
}
