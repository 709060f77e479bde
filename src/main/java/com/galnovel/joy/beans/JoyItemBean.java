/*
 * Serializable holder for one joke entry, filled field by field by the SAX parsers in JoyBean and
 * JoyOneBean. Identity rests on the numeric id alone: equals and hashCode both use it, so
 * collections treat two beans with the same id as one. isAdItem checks whether this id is
 * currently a key in the static AdUtils.sFlowAdBeans map that JoyBean.updateFlowAds maintains.
 */
package com.galnovel.joy.beans;

import com.galnovel.ad.AdUtils;

import java.io.Serializable;

public class JoyItemBean implements Serializable {
	public int id;
	public int contentId;
	public String content;
	public int fenLeiId;
	public String fenlei;
	public int reNum;
	public int reUser;
	public String addTimeStr;
	/**
	 * Full picture path: picRoot joined with the pic element's text.
	 */
	public String datu;
	/**
	 * Small picture path: picRoot joined with the smallpic element's text.
	 */
	public String xiaotu;
	public String title;
	/**
	 * Starts as "", which matches none of the ad types "1", "2" or "3", so an item with no
	 * taolunshijian element is never made an ad entry.
	 */
	public String flowAdType="";
	public boolean shouCanging=false;
	public int shopId=0;

	public JoyItemBean() {
		super();
	}


	public int getId() {
		return id;
	}

	public int getFenLeiId() {
		return fenLeiId;
	}

	public String getFenlei() {
		return fenlei;
	}

	public String getAddTimeStr() {
		return addTimeStr;
	}

	public String getContent() {
		return content;
	}

	public String getDatu() {
		return datu;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setId(int id) {
		this.id = id;
	}

	public void setFenLeiId(int fenLeiId) {
		this.fenLeiId = fenLeiId;
	}

	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}

	public void setAddTimeStr(String addTimeStr) {
		this.addTimeStr = addTimeStr;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDatu(String datu) {
		this.datu = datu;
	}

	public int getReNum() {
		return reNum;
	}

	public void setReNum(int reNum) {
		this.reNum = reNum;
	}

	public int getReUser() {
		return reUser;
	}

	public void setReUser(int reUser) {
		this.reUser = reUser;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getXiaotu() {
		return xiaotu;
	}

	public void setXiaotu(String xiaotu) {
		this.xiaotu = xiaotu;
	}

	/**
	 * Equality is by id alone; null or another type is unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof JoyItemBean)) {
			return false;
		}
		return ((JoyItemBean)o).getId()==id;

	}

	/**
	 * Returns the id itself, matching equals, so equal beans hash alike.
	 */
	@Override
	public int hashCode() {
		return id;
	}


	public String getFlowAdType() {
		return flowAdType;
	}


	public void setFlowAdType(String flowAdType) {
		this.flowAdType = flowAdType;
	}


	/**
	 * The result depends on shared static state and can change each time another list is parsed.
	 */
	public boolean isAdItem() {
		return AdUtils.sFlowAdBeans.containsKey(id);
	}


	public boolean isShouCanging() {
		return shouCanging;
	}


	public void setShouCanging(boolean shouCanging) {
		this.shouCanging = shouCanging;
	}


}
