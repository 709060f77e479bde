package org.andengine.opengl.font;

import android.graphics.Typeface;

/**
 * Stand-in for AndEngine's Font: a typeface at a size and colour. Letter widths are estimated (a CJK letter
 * takes the font size, others about half of it), since nothing is rasterised.
 */
public class Font {

	private final FontManager mFontManager;
	private final Typeface mTypeface;
	private final float mSize;
	private final int mColor;

	public Font(FontManager pFontManager, Typeface pTypeface, float pSize, int pColor) {
		mFontManager = pFontManager;
		mTypeface = pTypeface;
		mSize = pSize;
		mColor = pColor;
	}

	public void load() {
		mFontManager.loadFont(this);
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

	public float getSize() {
		return mSize;
	}

	public int getColor() {
		return mColor;
	}

	public float getLetterWidth(char pCharacter) {
		return pCharacter >= 0x2E80 ? mSize : mSize * 0.55f;
	}

	public float getLineHeight() {
		return mSize * 1.2f;
	}
}
