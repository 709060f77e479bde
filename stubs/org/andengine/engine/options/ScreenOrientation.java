package org.andengine.engine.options;

/** Stand-in for AndEngine's ScreenOrientation (the one value the game uses). */
public enum ScreenOrientation {
	PORTRAIT_SENSOR
}
