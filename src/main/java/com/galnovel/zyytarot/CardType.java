/*
 * A serializable value describing a card: a resource index, an isUp flag held as an int, an
 * InfoBean, two names and a string tag. toString encodes only the index and isUp, so index 12 with
 * isUp 1 gives "12#1". equals compares only strTag, so cards with different indices but the same
 * tag are equal.
 */
package com.galnovel.zyytarot;

import com.galnovel.zyytarot.beans.InfoBean;

import java.io.Serializable;

public class CardType implements Serializable {

	public int cardResIndex;
	/**
	 * Stays 0 only with the no-argument constructor; the other constructors always set it.
	 */
	public int isUp = 0;
	
	/**
	 * Every instance starts with its own new InfoBean, including one built by the no-argument
	 * constructor.
	 */
	public InfoBean infoBean = new InfoBean();
	public String cardName;
	public String typeName;
	
	public CardType() {

	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public CardType(int cardResIndex, int isUp) {
		this.cardResIndex = cardResIndex;
		this.isUp = isUp;
	}

	public CardType(int cardResIndex, int isUp, String tag) {
		this.cardResIndex = cardResIndex;
		this.isUp = isUp;
		this.strTag = tag;
	}

	public String strTag;
	
	public String getStrTag() {
		return strTag;
	}

	public void setStrTag(String strTag) {
		this.strTag = strTag;
	}

	public int getCardResIndex() {
		return cardResIndex;
	}

	public void setCardResIndex(int cardResIndex) {
		this.cardResIndex = cardResIndex;
	}

	public int getIsUp() {
		return isUp;
	}

	public void setIsUp(int isUp) {
		this.isUp = isUp;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(cardResIndex);
		sb.append("#");
		sb.append(isUp);
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CardType)) {
			return false;
		}
		String otherTag = ((CardType) o).strTag;
		// Null-safe: two CardTypes that both have a null tag are equal, and a null tag never
		// equals a non-null one.
		return strTag == null ? otherTag == null : strTag.equals(otherTag);
	}

	
}
