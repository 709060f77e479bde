package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.entity.modifier.IEntityModifier;

/**
 * Stand-in for AndEngine's Entity: keeps position (top left, relative to the parent), rotation, scale, alpha,
 * visibility, z-index, tag, children and the modifiers the engine runs on it each frame. It draws nothing.
 */
public class Entity implements IEntity {

	protected float mX;
	protected float mY;
	protected float mRotation;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;
	protected float mAlpha = 1;
	protected boolean mVisible = true;
	protected int mTag;
	protected int mZIndex;
	protected IEntity mParent;
	protected final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setX(float pX) {
		mX = pX;
	}

	public void setY(float pY) {
		mY = pY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	/** X in scene coordinates: the parents' positions added. */
	public float getSceneX() {
		return mParent instanceof Entity ? ((Entity) mParent).getSceneX() + mX : mX;
	}

	public float getSceneY() {
		return mParent instanceof Entity ? ((Entity) mParent).getSceneY() + mY : mY;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScale(float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	public void setScaleX(float pScaleX) {
		mScaleX = pScaleX;
	}

	public void setScaleY(float pScaleY) {
		mScaleY = pScaleY;
	}

	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float pAlpha) {
		mAlpha = pAlpha;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public int getTag() {
		return mTag;
	}

	public void setTag(int pTag) {
		mTag = pTag;
	}

	public int getZIndex() {
		return mZIndex;
	}

	public void setZIndex(int pZIndex) {
		mZIndex = pZIndex;
	}

	public IEntity getParent() {
		return mParent;
	}

	public void setParent(IEntity pEntity) {
		mParent = pEntity;
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public IEntity getChildByIndex(int pIndex) {
		return mChildren.get(pIndex);
	}

	public void attachChild(IEntity pEntity) {
		if (pEntity.getParent() != null) {
			throw new IllegalStateException("the entity already has a parent");
		}
		mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	/** False (and nothing done) for null or an entity that isn't a child of this one. */
	public boolean detachChild(IEntity pEntity) {
		if (pEntity == null || !mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		return true;
	}

	/** Orders the children by z-index (stable: equal ones keep their order). */
	public void sortChildren() {
		Collections.sort(mChildren, new Comparator<IEntity>() {
			@Override
			public int compare(IEntity a, IEntity b) {
				return a.getZIndex() - b.getZIndex();
			}
		});
	}

	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	/** Runs this entity's modifiers (dropping the finished ones), then the children's. */
	public void onUpdate(float pSecondsElapsed) {
		for (IEntityModifier m : new ArrayList<IEntityModifier>(mEntityModifiers)) {
			if (!mEntityModifiers.contains(m)) {
				continue;
			}
			m.onUpdate(pSecondsElapsed, this);
			if (m.isFinished()) {
				mEntityModifiers.remove(m);
			}
		}
		for (IEntity child : new ArrayList<IEntity>(mChildren)) {
			if (child.getParent() == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}
}
