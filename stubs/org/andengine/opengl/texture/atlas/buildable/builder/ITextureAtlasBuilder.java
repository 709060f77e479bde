package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

import org.andengine.opengl.texture.region.TextureRegion;

/** Stand-in for AndEngine's ITextureAtlasBuilder: packs regions into an atlas of a given size. */
public interface ITextureAtlasBuilder<S, T> {

	/** Places the regions; throws when they don't fit in pWidth x pHeight. */
	void build(int pWidth, int pHeight, List<TextureRegion> pRegions) throws TextureAtlasBuilderException;

	class TextureAtlasBuilderException extends Exception {
		private static final long serialVersionUID = 1L;

		public TextureAtlasBuilderException(String pMessage) {
			super(pMessage);
		}
	}
}
