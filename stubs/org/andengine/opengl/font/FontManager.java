package org.andengine.opengl.font;

import java.util.ArrayList;

/** Stand-in for AndEngine's FontManager: keeps the fonts loaded. */
public class FontManager {

	private final ArrayList<Font> mFontsLoaded = new ArrayList<Font>();

	public void loadFont(Font pFont) {
		if (!mFontsLoaded.contains(pFont)) {
			mFontsLoaded.add(pFont);
		}
	}
}
