package org.andengine.opengl.texture;

/** Stand-in for AndEngine's TextureOptions (filtering and alpha), the two the game uses. */
public class TextureOptions {

	public static final TextureOptions NEAREST_PREMULTIPLYALPHA = new TextureOptions(false, true);
	public static final TextureOptions BILINEAR = new TextureOptions(true, false);

	public final boolean mBilinear;
	public final boolean mPreMultiplyAlpha;

	private TextureOptions(boolean pBilinear, boolean pPreMultiplyAlpha) {
		mBilinear = pBilinear;
		mPreMultiplyAlpha = pPreMultiplyAlpha;
	}
}
