package org.andengine.entity.shape;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's IShape: an entity with a size that can be hit and collide. */
public interface IShape extends IEntity {

	float getWidth();

	float getHeight();

	boolean contains(float pX, float pY);

	boolean collidesWith(IShape pOtherShape);
}
