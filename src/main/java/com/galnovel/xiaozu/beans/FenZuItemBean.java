/*
 * Holds one group entry as filled by FenZuBean's parser, exposing public fields alongside getters
 * and setters. It is Serializable so it can travel in an Intent extra or an object stream.
 */
package com.galnovel.xiaozu.beans;

import java.io.Serializable;

public class FenZuItemBean implements Serializable {
	
	//小组ID
	public int id;
	//小组名称
	public String title;
	//小组图片
	public String pic;
	//加入小组时间
	public long addTime;
	//加入小组时间字串
	public String addTimeStr;
	//热点ID
	public int hotId;
	//热点数
	public int talkNum;
	//关注数
	public int guanZhuNum;
	//是否关注
	public int guanZhu;
	//热点描述
	public String hotTitle;
	//新贴描述
	public String newTitle;
	//加入小组时间
	public long classAddTime;
	//加入小组时间字串
	public String classAddTimeStr;
	//小组描述
	public String classDesc;

	/**
	 * Two items are equal when their ids match, whatever their other fields hold, so contains,
	 * indexOf and remove on a list find a group by id alone.
	 */
	@Override
	public boolean equals(Object o) {
		// Null and objects of other types give false, since instanceof fails for them.
		if (!(o instanceof FenZuItemBean)) {
			return false;
		}
		FenZuItemBean oItem = (FenZuItemBean)o;
		return (oItem.getId() == id);
	}

	@Override
	public int hashCode() {
		return id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public int getHotId() {
		return hotId;
	}

	public void setHotId(int hotId) {
		this.hotId = hotId;
	}

	public String getHotTitle() {
		return hotTitle;
	}

	public void setHotTitle(String hotTitle) {
		this.hotTitle = hotTitle;
	}

	public String getNewTitle() {
		return newTitle;
	}

	public void setNewTitle(String newTitle) {
		this.newTitle = newTitle;
	}

	public long getClassAddTime() {
		return classAddTime;
	}

	public void setClassAddTime(long classAddTime) {
		this.classAddTime = classAddTime;
	}

	public String getClassDesc() {
		return classDesc;
	}

	public void setClassDesc(String classDesc) {
		this.classDesc = classDesc;
	}

	public int getTalkNum() {
		return talkNum;
	}

	public void setTalkNum(int talkNum) {
		this.talkNum = talkNum;
	}

	public int getGuanZhuNum() {
		return guanZhuNum;
	}

	public void setGuanZhuNum(int guanZhuNum) {
		this.guanZhuNum = guanZhuNum;
	}

	public int getGuanZhu() {
		return guanZhu;
	}

	public void setGuanZhu(int guanZhu) {
		this.guanZhu = guanZhu;
	}

	public String getAddTimeStr() {
		return addTimeStr;
	}

	public void setAddTimeStr(String addTimeStr) {
		this.addTimeStr = addTimeStr;
	}

	public String getClassAddTimeStr() {
		return classAddTimeStr;
	}

	public void setClassAddTimeStr(String classAddTimeStr) {
		this.classAddTimeStr = classAddTimeStr;
	}
	
}
