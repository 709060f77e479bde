/*
 * Holds one card slot of a spread as parsed from the server: its order index, description and hint
 * text, screen position, a position code and an optional sprite. GameDataer fills every field
 * except name and cardSprite.
 */
package com.galnovel.zyytarot.beans;

import com.galnovel.zyytarot.CardSprite;

/**
 * 
 * 牌实体类
 *
 */
public class CardBean {
	public String name;
	public int cardIndex;//出现的序号
	public String biaoti;//描述
	public String content;//提示
	/**
	 * Defaults to -1. GameDataer overwrites it with the integer parsed from the card's "remark"
	 * string, so a non-numeric remark throws and ends that parse.
	 */
	public int queding = -1;//确定位置，0，1，2，3，是-1否
	
	/**
	 * Taken from the "x" and "y" strings of the card JSON, for example "120.5" becomes 120.5f.
	 */
	public float locationX;
	public float locationY;
	
	public CardSprite cardSprite = null;
	
	
	public int getCardIndex() {
		return cardIndex;
	}
	public void setCardIndex(int cardIndex) {
		this.cardIndex = cardIndex;
	}
	public CardSprite getCardSprite() {
		return cardSprite;
	}
	public void setCardSprite(CardSprite cardSprite) {
		this.cardSprite = cardSprite;
	}
	public String getBiaoti() {
		return biaoti;
	}
	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public float getLocationX() {
		return locationX;
	}
	public void setLocationX(float locationX) {
		this.locationX = locationX;
	}
	public float getLocationY() {
		return locationY;
	}
	public void setLocationY(float locationY) {
		this.locationY = locationY;
	}
	public int getQueding() {
		return queding;
	}
	public void setQueding(int queding) {
		this.queding = queding;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	
}
