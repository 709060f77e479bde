/*
 * One titled text section of a card's detail list, with an optional image resource. GameDataer
 * fills title and content from each "infos" entry.
 */
package com.galnovel.zyytarot.beans;

import java.io.Serializable;

/**
 * 
 * 牌的info列表的每一个item的实体
 *
 */
public class InfoBeanItem implements Serializable {
	public String title = null;
	public String content = null;
	public boolean isTheDetailItem = false;//是否是细节item，若是则图片跟牌面同样大
	/**
	 * -1 means no image resource is attached.
	 */
	public int imgRes = -1;//图片的资源id
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
