package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

/** Stand-in for AndEngine's SpriteBackground: a sprite behind the scene. */
public class SpriteBackground implements IBackground {

	private final Sprite mSprite;

	public SpriteBackground(Sprite pSprite) {
		mSprite = pSprite;
	}

	public Sprite getSprite() {
		return mSprite;
	}
}
