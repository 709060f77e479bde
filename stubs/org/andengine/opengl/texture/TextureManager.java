package org.andengine.opengl.texture;

import java.util.ArrayList;

/** Stand-in for AndEngine's TextureManager: keeps the textures loaded (nothing goes to a GPU). */
public class TextureManager {

	private final ArrayList<ITexture> mTexturesLoaded = new ArrayList<ITexture>();

	public void loadTexture(ITexture pTexture) {
		if (!mTexturesLoaded.contains(pTexture)) {
			mTexturesLoaded.add(pTexture);
		}
	}

	public int getTextureCount() {
		return mTexturesLoaded.size();
	}
}
