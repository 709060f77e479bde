package org.andengine.util.modifier;

/** Stand-in for AndEngine's IModifier: changes an item over a duration as the engine's time passes. */
public interface IModifier<T> {

	/** Advances by up to pSecondsElapsed; returns the seconds used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	void reset();

	float getDuration();
}
