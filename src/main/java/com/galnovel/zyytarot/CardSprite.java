/*
 * A sprite for one card on screen, carrying state that other code reads and writes: opened,
 * chosen, placed and last flags, its position before being chosen, a margin, an index, a second
 * sprite and a title text. Apart from its constructors and accessors, the class has no logic, and
 * it never changes these fields on its own. Equality compares tags only.
 */
package com.galnovel.zyytarot;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CardSprite extends Sprite {

	/**
	 * Two CardSprites are equal when their getTag values match, whatever their position, flags or
	 * texture. Collection lookups such as contains or remove therefore find a card by tag, and any
	 * other object type is unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof CardSprite) {
			return ((CardSprite) o).getTag() == this.getTag();
		} else {
			return false;
		}
	}

	/**
	 * Null until set by a caller.
	 */
	public CardType cardType = null;

	public boolean opened = false;
	public boolean choose = false;
	public boolean placed = false;
	public float cardMargin;
	public boolean last = false;
	/**
	 * Stored only through the setters; this class never records the position by itself.
	 */
	public float beforeChooseX;
	public float beforeChooseY;
	/**
	 * A separate sprite kept alongside this one; null until set.
	 */
	public Sprite openedCardSprite = null;
	/**
	 * Defaults to 0, so an unset index cannot be told apart from index 0.
	 */
	public int cardIndexInDivineBean;
	
	public Text cardBiaoti;

	public float getBeforeChooseX() {
		return beforeChooseX;
	}

	public void setBeforeChooseX(float beforeChooseX) {
		this.beforeChooseX = beforeChooseX;
	}

	public float getBeforeChooseY() {
		return beforeChooseY;
	}

	public void setBeforeChooseY(float beforeChooseY) {
		this.beforeChooseY = beforeChooseY;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public boolean isPlaced() {
		return placed;
	}

	public void setPlaced(boolean placed) {
		this.placed = placed;
	}

	public float getCardMargin() {
		return cardMargin;
	}

	public void setCardMargin(float cardMargin) {
		this.cardMargin = cardMargin;
	}

	/**
	 * Sizes the sprite to the texture region's own width and height and uses a STATIC draw type
	 * for its vertex buffer.
	 */
	public CardSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(),
				pTextureRegion, pVertexBufferObjectManager, DrawType.STATIC);
	}

	/**
	 * Takes an explicit size and an existing vertex buffer object instead of building one from a
	 * manager.
	 */
	public CardSprite(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
		super(pX, pY, pWidth, pHeight, pTextureRegion,
				pTiledSpriteVertexBufferObject);
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	public Sprite getOpenedCardSprite() {
		return openedCardSprite;
	}

	public void setOpenedCardSprite(Sprite openedCardSprite) {
		this.openedCardSprite = openedCardSprite;
	}

	public int getCardIndexInDivineBean() {
		return cardIndexInDivineBean;
	}

	public void setCardIndexInDivineBean(int cardIndexInDivineBean) {
		this.cardIndexInDivineBean = cardIndexInDivineBean;
	}

	public Text getCardBiaoti() {
		return cardBiaoti;
	}

	public void setCardBiaoti(Text cardBiaoti) {
		this.cardBiaoti = cardBiaoti;
	}
	
}
