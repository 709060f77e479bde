/*
 * Holds one HuaTi record as public fields that are also reachable through getters and setters, and
 * is filled field by field by a SAX handler such as the one in HuaTiOneBean. Identity rests on id
 * alone: equals and hashCode both use it, so two instances with the same id count as one in
 * hash-based collections and in list lookups, whatever their other fields hold. Implementing
 * Serializable lets the whole record, including picArray, be written with standard Java
 * serialization.
 */
package com.galnovel.xiaozu.beans;

import java.io.Serializable;

public class HuaTiItemBean implements Serializable{
	//返回的定义的话题的基本信息
	public int id;//HUATI-ID
	public String title;//话题名称
	public int contentId;//HUATI-CONTENTID
	public String content;//HUATI-CONTENT
	/**
	 * Holds the raw addtime value as parsed with Long.parseLong. publishTimeStr is display text
	 * derived from it at parse time, so setting one does not update the other.
	 */
	public long publishTime;//HUATI-ADDTIME
	public String publishTimeStr;//HUATITIME
	public int hotCount;//话题热度
	public String authorName;   //HUATINAME
	/**
	 * Has no getter or setter; the HuaTiOne handler assigns it directly.
	 */
	public int userId;//HUATI-USERID
	public String authorPic;   //HUATIPIC
	/**
	 * Stays null when the response has no pic_list or an empty one, so readers must check for null
	 * before indexing.
	 */
	public String[] picArray=null;//HUATI-PICARRY
	public int haveSound;//HUATI-INCLUESOUND
	public int havePic;//HUATI-INCLUEPIC
	public String className;//HUATI-CLASSNAME
	public boolean shouCang;//HUATI-SHOUCANG
	public int points;//HUATI-LEVELPOINTS
	public int levelId;//HUATI-LEVELID
	public String levelName;//HUATI-LEVELNAME
	/**
	 * Starts false and changes only through setShouCanging; the parse never sets it.
	 */
	public boolean shouCanging=false;
	public int rewardMoney=0;//HUATI-REWARDMONEY
	public int likeIt=0;//HUATI-LIKEIT
	
	
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false without reaching the cast.
		if (!(o instanceof HuaTiItemBean)) {
			return false;
		}
		HuaTiItemBean temp = (HuaTiItemBean)o;
		if (temp.getId() == id) return true;
		else return false;
	}

	@Override
	public int hashCode() {
		// Returning id keeps hashCode consistent with equals, because equal ids give equal hashes.
		return id;
	}
	
	/**
	 * @return the likeIt
	 */
	public int getLikeIt() {
		return likeIt;
	}
	/**
	 * @param likeIt the likeIt to set
	 */
	public void setLikeIt(int likeIt) {
		this.likeIt = likeIt;
	}
	public String getAuthorName() {
		return authorName;
	}
	public String getAuthorPic() {
		return authorPic;
	}
	public String getClassName() {
		return className;
	}
	public String getContent() {
		return content;
	}
	public int getContentId() {
		return contentId;
	}
	public int getHavePic() {
		return havePic;
	}
	public int getHaveSound() {
		return haveSound;
	}
	public int getHotCount() {
		return hotCount;
	}
	public int getId() {
		return id;
	}
	public int getLevelId() {
		return levelId;
	}
	public String getLevelName() {
		return levelName;
	}
	public String[] getPicArray() {
		return picArray;
	}
	public int getPoints() {
		return points;
	}
	public long getPublishTime() {
		return publishTime;
	}
	public String getPublishTimeStr() {
		return publishTimeStr;
	}
	public int getRewardMoney() {
		return rewardMoney;
	}
	public String getTitle() {
		return title;
	}
	
	public boolean isShouCang() {
		return shouCang;
	}
	
	public boolean isShouCanging() {
		return shouCanging;
	}
	
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public void setAuthorPic(String authorPic) {
		this.authorPic = authorPic;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	public void setHavePic(int havePic) {
		this.havePic = havePic;
	}
	public void setHaveSound(int haveSound) {
		this.haveSound = haveSound;
	}
	public void setHotCount(int hotCount) {
		this.hotCount = hotCount;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public void setPicArray(String[] picArray) {
		this.picArray = picArray;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	public void setPublishTimeStr(String publishTimeStr) {
		this.publishTimeStr = publishTimeStr;
	}
	public void setRewardMoney(int rewardMoney) {
		this.rewardMoney = rewardMoney;
	}
	
	public void setShouCang(boolean shouCang) {
		this.shouCang = shouCang;
	}
	
	public void setShouCanging(boolean shouCanging) {
		this.shouCanging = shouCanging;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
