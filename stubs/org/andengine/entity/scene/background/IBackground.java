package org.andengine.entity.scene.background;

/** Stand-in for AndEngine's IBackground: what a scene shows behind its entities. */
public interface IBackground {
}
