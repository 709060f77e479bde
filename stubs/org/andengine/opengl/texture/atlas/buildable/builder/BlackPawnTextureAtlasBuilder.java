package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

import org.andengine.opengl.texture.region.TextureRegion;

/**
 * Stand-in for AndEngine's BlackPawnTextureAtlasBuilder: checks that the regions fit the atlas, placed in
 * rows (with the border and padding given); the stand-in keeps no pixels, so only the fit is checked.
 */
public class BlackPawnTextureAtlasBuilder<S, T> implements ITextureAtlasBuilder<S, T> {

	private final int mBorderSpacing;
	private final int mPadding;

	public BlackPawnTextureAtlasBuilder(int pTextureAtlasBorderSpacing, int pTextureAtlasSourceSpacing, int pTextureAtlasSourcePadding) {
		mBorderSpacing = pTextureAtlasBorderSpacing;
		mPadding = pTextureAtlasSourceSpacing + pTextureAtlasSourcePadding;
	}

	@Override
	public void build(int pWidth, int pHeight, List<TextureRegion> pRegions) throws TextureAtlasBuilderException {
		float x = mBorderSpacing;
		float y = mBorderSpacing;
		float rowHeight = 0;
		for (TextureRegion r : pRegions) {
			if (x + r.getWidth() > pWidth - mBorderSpacing) {
				x = mBorderSpacing;
				y += rowHeight + mPadding;
				rowHeight = 0;
			}
			if (x + r.getWidth() > pWidth - mBorderSpacing || y + r.getHeight() > pHeight - mBorderSpacing) {
				throw new TextureAtlasBuilderException("the regions don't fit into " + pWidth + "x" + pHeight);
			}
			x += r.getWidth() + mPadding;
			rowHeight = Math.max(rowHeight, r.getHeight());
		}
	}
}
