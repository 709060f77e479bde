package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

/** Stand-in for AndEngine's FontFactory: fonts of a typeface (the default one when none is given). */
public class FontFactory {

	/**
	 * The texture manager, texture size, texture options and anti-alias flag are ignored and no
	 * font texture is made, unlike AndEngine's FontFactory.
	 */
	public static Font create(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth, int pTextureHeight,
			TextureOptions pTextureOptions, float pSize, boolean pAntiAlias, int pColor) {
		return new Font(pFontManager, Typeface.DEFAULT, pSize, pColor);
	}

	public static Font create(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth, int pTextureHeight,
			TextureOptions pTextureOptions, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		return new Font(pFontManager, pTypeface, pSize, pColor);
	}

	public static Font create(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth, int pTextureHeight,
			Typeface pTypeface, float pSize, int pColor) {
		return new Font(pFontManager, pTypeface, pSize, pColor);
	}
}
