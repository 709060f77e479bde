/*
 * Serializable data for a card's detail screen: title, arcana type, image URL, orientation,
 * sharing settings and a list of InfoBeanItem sections shown in order.
 */
package com.galnovel.zyytarot.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * info界面信息实体
 *
 */
public class InfoBean implements Serializable{
	
	public String title;//牌名
	public String cardType;//牌的大阿尔卡纳，小阿尔卡纳
	/**
	 * Null means no image link has been set.
	 */
	public String imageUrl = null;//牌的url链接
	/**
	 * Starts as an empty string rather than null, so reading it needs no null check.
	 */
	public String recordId = "";//历史记录id,如果是单牌记录的详情
	
	/**
	 * Starts empty and non-null, so GameDataer can append one item per "infos" entry without
	 * creating the list first.
	 */
	public ArrayList<InfoBeanItem> infoItems = new ArrayList<InfoBeanItem>();
	
	public String cardName;//牌名，像The FOOl--愚人
	
	/**
	 * Defaults to 0 (upright); the fields' own note gives 1 for reversed.
	 */
	public int isUp = 0;//是否就是正位，0是正位，1是逆位
	
	/**
	 * Sharing is allowed by default, and shareContent stays null until a caller sets it.
	 */
	public boolean shared = true;//是否可以分享
	public String shareContent = null;//需要分享的内容
	
	public String getShareContent() {
		return shareContent;
	}
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	public boolean isShared() {
		return shared;
	}
	public void setShared(boolean shared) {
		this.shared = shared;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ArrayList<InfoBeanItem> getInfoItems() {
		return infoItems;
	}
	public void setInfoItems(ArrayList<InfoBeanItem> infoItems) {
		this.infoItems = infoItems;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getIsUp() {
		return isUp;
	}
	public void setIsUp(int isUp) {
		this.isUp = isUp;
	}
	

}
