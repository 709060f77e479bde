/*
 * Holds one parsed comment together with the display state the list adapter needs: like flags, the
 * item type and a styled copy of the text. processContent turns content into a
 * SpannableStringBuilder that shortens long text and colours forwarded-user markers. equals and
 * hashCode rest only on id, so two instances with the same id are treated as the same comment in
 * collections.
 */
package com.galnovel.fortunenewxinwen;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galnovel.publicutils.PublicUtils;

public class XWPingLunItemBean {
	public int id;
	public int talkId;
	public String content;
	public String addTimeStr;
	public long addTime;
	public int userId;
	public String userName;
	public int likeIt;
	public int status;
	public int classId;
	public String authorPic;

	public boolean isLike = false;// 自己是否对这条评论点赞了

	public boolean addZan = false;// 这条评论是否要执行十加一的动画

	/**
	 * Set by processContent and shown by the adapter; it stays null when content is null or
	 * processContent was never called.
	 */
	public SpannableStringBuilder builder = null;

	public int levelId;

	public String levelName;

	public int rewardMoney = 0;
	
	public static final int HOT_TYPE = 0;
	public static final int NEW_TYPE = 1;
	public static final int NORMAL_TYPE = 2;
	/**
	 * The adapter shows a hot or new label only for HOT_TYPE and NEW_TYPE; the default NORMAL_TYPE
	 * shows none.
	 */
	public int itemType = NORMAL_TYPE;
	
	@Override
	public boolean equals(Object o){
		// Equality depends only on id; a null or non-XWPingLunItemBean argument is unequal.
		if(!(o instanceof XWPingLunItemBean)){
			return false;
		}
		return ((XWPingLunItemBean)o).getId() == id;
	}

	@Override
	public int hashCode(){
		// Returning id keeps hashCode consistent with equals, which also compares only id.
		return id;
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

	public int getId() {
		return id;
	}

	public int getItemType() {
		return itemType;
	}

	public int getLikeIt() {
		return likeIt;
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

	public boolean isAddZan() {
		return addZan;
	}

	public void processContent(){
		if(content != null){
			StringBuffer sb = new StringBuffer();
			// Only the first 100 characters are kept, followed by a run of dots, and spans are
			// searched in that shortened text.
			if(content.length()>100){
				sb.append(content.substring(0, 100));
				sb.append("..................");
			}else{
				sb.append(content);
			}
			
			builder = new SpannableStringBuilder(sb);
			int index = 0;
			while(index < content.length()){
				int startIndex = sb.indexOf(" //@", index);
				int endIndex = sb.indexOf(":", startIndex);
				// Stops when no marker remains or a marker has no later colon.
				if(startIndex == -1 || endIndex == -1)
					break;
				ForegroundColorSpan color = new ForegroundColorSpan(PublicUtils.MAIN_COLOR);
				builder.setSpan(color, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// Moving index to the colon makes the next search start past this marker; the else
				// branch guarantees progress if endIndex is not ahead of index.
				if(endIndex > index)
					index = endIndex;
				else
					index++;
			}
		}
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setAddTimeStr(String addTimeStr) {
		this.addTimeStr = addTimeStr;
	}

	public void setAddZan(boolean addZan) {
		this.addZan = addZan;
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

	public void setId(int id) {
		this.id = id;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setLikeIt(int likeIt) {
		this.likeIt = likeIt;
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
