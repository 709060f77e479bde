package org.andengine.opengl.texture.atlas.bitmap;

/** Stand-in for AndEngine's BitmapTextureAtlas (the game names it only as a type argument of the builder). */
public class BitmapTextureAtlas {
}
