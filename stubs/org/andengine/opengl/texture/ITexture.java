package org.andengine.opengl.texture;

/** Stand-in for AndEngine's ITexture: an image of a known size, loaded into the texture manager. */
public interface ITexture {

	int getWidth();

	int getHeight();

	void load();
}
