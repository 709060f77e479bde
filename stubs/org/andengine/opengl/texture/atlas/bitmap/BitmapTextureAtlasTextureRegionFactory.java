package org.andengine.opengl.texture.atlas.bitmap;

import java.io.IOException;

import android.content.Context;

import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;

/** Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: regions made from asset images. */
public class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** A region of the asset's size (assets under the base path) added to the atlas. */
	public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext, String pAssetPath) {
		try {
			int[] size = BitmapTexture.size(pContext.getAssets().open(sAssetBasePath + pAssetPath));
			TextureRegion region = new TextureRegion(pAtlas, 0, 0, size[0], size[1]);
			pAtlas.mRegions.add(region);
			return region;
		} catch (IOException e) {
			throw new IllegalArgumentException("asset " + sAssetBasePath + pAssetPath, e);
		}
	}
}
