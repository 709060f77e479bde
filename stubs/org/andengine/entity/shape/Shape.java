package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's Shape: an entity with a width and height. Hit tests and collisions use its
 * rectangle in scene coordinates (scale and rotation are not applied).
 */
public abstract class Shape extends Entity implements IShape, ITouchArea {

	protected float mWidth;
	protected float mHeight;

	public Shape(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setSize(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void setWidth(float pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(float pHeight) {
		mHeight = pHeight;
	}

	public boolean contains(float pX, float pY) {
		float x = getSceneX();
		float y = getSceneY();
		return pX >= x && pX < x + mWidth && pY >= y && pY < y + mHeight;
	}

	public boolean collidesWith(IShape pOtherShape) {
		float x = getSceneX();
		float y = getSceneY();
		float ox = pOtherShape instanceof Entity ? ((Entity) pOtherShape).getSceneX() : pOtherShape.getX();
		float oy = pOtherShape instanceof Entity ? ((Entity) pOtherShape).getSceneY() : pOtherShape.getY();
		return x < ox + pOtherShape.getWidth() && ox < x + mWidth && y < oy + pOtherShape.getHeight() && oy < y + mHeight;
	}

	/** A touch inside this shape; true when it is handled. */
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}
