package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/** Stand-in for AndEngine's TextureRegionFactory: regions of whole textures. */
public class TextureRegionFactory {

	public static TextureRegion extractFromTexture(ITexture pTexture) {
		return new TextureRegion(pTexture, 0, 0, pTexture.getWidth(), pTexture.getHeight());
	}
}
