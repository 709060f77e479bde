package org.andengine.engine.options.resolutionpolicy;

/** Stand-in for AndEngine's IResolutionPolicy: how the camera maps onto the surface view. */
public interface IResolutionPolicy {
}
