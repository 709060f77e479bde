/*
 * Holds one PingLun entry as public fields with getters and setters. processContent prepares a
 * display version of its content with coloured spans. itemType selects among NORMAL_TYPE, HOT_TYPE
 * and NEW_TYPE and defaults to normal. equals and hashCode use id only, so list lookups and hash
 * collections treat entries with the same id as the same entry.
 */
package com.galnovel.xiaozu.beans;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galnovel.publicutils.PublicUtils;

public class PingLunItemBean {
	
	/**
	 * 正常的普通的Item
	 */
	public final static int NORMAL_TYPE = 2;
	
	/**
	 * 热点的居中的Item
	 */
	public final static int HOT_TYPE = 0;
	
	/**
	 * 最新的居中的Item
	 */
	public final static int NEW_TYPE = 1;
	
	public int itemType = NORMAL_TYPE;
	
	public int id;
	public int talkId;
	public int userId;
	public String userName;
	public int classId;
	public String content;
	public long addTime;
	public String addTimeStr;
	public int likeIt;
	public int status;
	public int reuserId;
	public String authorPic;
	public boolean isLike = false;
	
	public int levelId;
	public String levelName;
	public int rewardMoney = 0;
	
	/**
	 * Stays null until processContent runs with non-null content. The text it holds may be
	 * shortened, so it can differ from content.
	 */
	public SpannableStringBuilder builder=null;
	public boolean addZan;
	
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PingLunItemBean)) {
			return false;
		}
		PingLunItemBean temp = (PingLunItemBean)o;
		if (temp.getId() == id) return true;
		else return false;
	}

	@Override
	public int hashCode() {
		return id;
	}
	public void processContent()
	{
		if(content!=null){
			StringBuffer result=new StringBuffer();
			if(content.length()>100){
				result.append(content.substring(0, 100));
				result.append("..................");
			}else{
				result.append(content);
			}
			builder=new SpannableStringBuilder(result);
			int begin=0;
			//为每段 " //@...:" 着色
			while(begin<result.length()){
				// begin is set to the previous ":" position, so searching from it finds the next
				// marker after the last coloured span.
				int startZhuanIndex=result.indexOf(" //@", begin);
				int endZhuanIndex=result.indexOf(":", startZhuanIndex);
				// A marker with no following ":" ends the loop and is left uncoloured.
				if(startZhuanIndex==-1||endZhuanIndex==-1)
					break;
				ForegroundColorSpan span = new ForegroundColorSpan(PublicUtils.MAIN_COLOR);
				builder.setSpan(span, startZhuanIndex, endZhuanIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if(endZhuanIndex>begin)
					begin=endZhuanIndex;
				else
					begin++;
			}
		}else{
			return;
		}
	}
	
	public boolean isAddZan() {
		return addZan;
	}
	public void setAddZan(boolean addZan) {
		this.addZan = addZan;
	}
	public long getAddTime() {
		return addTime;
	}
	public String getAddTimeStr() {
		return addTimeStr;
	}
	public String getAuthorPic() {
		return authorPic;
	}
	public SpannableStringBuilder getBuilder() {
		return builder;
	}
	public int getClassId() {
		return classId;
	}
	public String getContent() {
		return content;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the itemType
	 */
	public int getItemType() {
		return itemType;
	}
	/**
	 * @return the likeIt
	 */
	public int getLikeIt() {
		return likeIt;
	}
	public int getReuserId() {
		return reuserId;
	}
	public int getStatus() {
		return status;
	}
	public int getTalkId() {
		return talkId;
	}
	public int getUserId() {
		return userId;
	}
	
	public String getUserName() {
		return userName;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public void setAddTimeStr(String addTimeStr) {
		this.addTimeStr = addTimeStr;
	}
	public void setAuthorPic(String authorPic) {
		this.authorPic = authorPic;
	}
	public void setBuilder(SpannableStringBuilder builder) {
		this.builder = builder;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param itemType the itemType to set
	 */
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	/**
	 * @param likeIt the likeIt to set
	 */
	public void setLikeIt(int likeIt) {
		this.likeIt = likeIt;
	}
	public void setReuserId(int reuserId) {
		this.reuserId = reuserId;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTalkId(int talkId) {
		this.talkId = talkId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
