/*
 * Holds one comment and its display form. PingLunBean's parser sets the plain fields.
 * processContent then derives builder: the content cut to 100 characters, with each " //@name" run
 * coloured PublicUtils.MAIN_COLOR up to its colon. equals and hashCode use only id.
 */
package com.galnovel.joy.beans;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galnovel.publicutils.PublicUtils;

public class PingLunItemBean {
	public static final int HOT_TYPE=0;
	public static final int NEW_TYPE=1;
	public static final int NORMAL_TYPE=2;
	public int id;
	public int talkId;
	public int userId;
	public String userName;
	public String authorPic;
	public String content;
	public int likeIt;
	public int classId;
	public long addTime;
	public String addTimeStr;
	public boolean addZan;
	public int status;
	public boolean isLike=false;
	public int levelId;
	public String levelName;
	public int rewardMoney=0;
	/**
	 * One of HOT_TYPE, NEW_TYPE or NORMAL_TYPE; starts as NORMAL_TYPE.
	 */
	public int itemType=NORMAL_TYPE;
	/**
	 * Null until processContent runs on non-null content.
	 */
	public SpannableStringBuilder builder=null;
	
	public PingLunItemBean() {
		super();
	}


	public int getClassId() {
		return classId;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}


	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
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


	public String getAuthorPic() {
		return authorPic;
	}


	public int getLikeIt() {
		return likeIt;
	}




	public int getStatus() {
		return status;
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


	public void setAuthorPic(String authorPic) {
		this.authorPic = authorPic;
	}


	public void setLikeIt(int likeIt) {
		this.likeIt = likeIt;
	}




	public void setStatus(int status) {
		this.status = status;
	}


	public long getAddTime() {
		return addTime;
	}


	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}


	public String getAddTimeStr() {
		return addTimeStr;
	}


	public void setAddTimeStr(String addTimeStr) {
		this.addTimeStr = addTimeStr;
	}


	public boolean isAddZan() {
		return addZan;
	}


	public void setAddZan(boolean addZan) {
		this.addZan = addZan;
	}


	public int getItemType() {
		return itemType;
	}


	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	/**
	 * Equality is by id alone; null or another type is unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof PingLunItemBean)){
			return false;
		}
		return ((PingLunItemBean)o).getId()==id;

	}

	/**
	 * Returns id, matching equals, so equal items hash alike.
	 */
	@Override
	public int hashCode() {
		return id;
	}


	public SpannableStringBuilder getBuilder() {
		return builder;
	}


	public void setBuilder(SpannableStringBuilder builder) {
		this.builder = builder;
	}
	/**
	 * With null content it returns without touching builder, which keeps its previous value.
	 */
	public void processContent(){
		if(content!=null){
		int startIndex = 0;
		int endIndex=0;
		StringBuffer sbBuffer = new StringBuffer();
		// Content longer than 100 characters is cut to its first 100 and followed by a run of
		// dots; shorter content is used whole.
		if(content.length()>100){
			sbBuffer.append(content.substring(0, 100));
			sbBuffer.append("..................");
		}else{
			sbBuffer.append(content);
		}
		builder=new SpannableStringBuilder(sbBuffer);
		
		// highlight each " //@name" mention up to its colon
		while(startIndex<content.length()){
			// Searches the possibly truncated buffer while the loop bound uses the original
			// length; a -1 result leads to the break below.
			startIndex = sbBuffer.indexOf(" //@", startIndex);
			// setSpan's end index is exclusive, so the colon itself is not coloured. Example: "hi
			// //@bob: yes" gives start 2 and end 9, colouring " //@bob".
			endIndex=sbBuffer.indexOf(":", startIndex);
			if(startIndex!=-1&&endIndex!=-1){
				int color = PublicUtils.MAIN_COLOR;
				ForegroundColorSpan redColorSpan = new ForegroundColorSpan(color);
				builder.setSpan(redColorSpan,startIndex,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Going on from the colon lets the next search find the following mention instead
				// of the same one.
				if(endIndex>startIndex){
					startIndex=endIndex;
				}else{
					startIndex++;
				}
			}else{
				break;
			}
		}
		}
	}

}
