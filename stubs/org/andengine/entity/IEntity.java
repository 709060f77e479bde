/*
 * Declares only these members, while AndEngine's IEntity also has others, such as detachSelf.
 */
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

/** Stand-in for AndEngine's IEntity: a node of the scene tree (position, look, tag, children, modifiers). */
public interface IEntity {

	float getX();

	float getY();

	void setX(float pX);

	void setY(float pY);

	void setPosition(float pX, float pY);

	float getRotation();

	void setRotation(float pRotation);

	float getAlpha();

	void setAlpha(float pAlpha);

	boolean isVisible();

	void setVisible(boolean pVisible);

	int getTag();

	void setTag(int pTag);

	int getZIndex();

	void setZIndex(int pZIndex);

	IEntity getParent();

	void setParent(IEntity pEntity);

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	void registerEntityModifier(IEntityModifier pEntityModifier);

	void clearEntityModifiers();

	void onUpdate(float pSecondsElapsed);
}
