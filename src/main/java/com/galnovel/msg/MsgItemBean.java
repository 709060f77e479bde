/*
 * Serializable record of one message, passed between screens as an intent extra and shown by the
 * list adapter. Identity is the message id alone: equals and hashCode both use msgId, so two beans
 * with the same id count as one in collections and adapter lookups. getSimpleFatherContent trims
 * the parent text for display.
 */
package com.galnovel.msg;

import java.io.Serializable;

public class MsgItemBean implements Serializable{

	/**
	 * String constants that spell the field names; nothing in this class reads them.
	 */
	public static final String USERID = "userId";
	public static final String ID = "id";
	public static final String CONTENT = "content";
	public static final String ISREPLAY = "isReplay";
	public static final String ADDTIME = "addTime";
	public static final String TALKID = "talkId";
	public static final String TALKLISTID = "talkListId";
	public static final String TYPE = "type";
	public static final String FROMUSERID = "fromUserId";
	public static final String FROMUSERNAME = "fromUserName";
	public static final String FATHERCONTENT = "fatherContent";
	
	public int type; //消息类型
	public int msgId; //ID
	public int talkId; //话题ID
	public int talkListId; //评论ID
	public int fromUserId; //被回复者ID
	public String addTimeStr; //消息添加时间
	public long addTime;//消息添加时间
	public String fromUserName; //被回复者名字
	public int isReplay; //是否是回复
	/**
	 * Starts empty, but setFatherContent may store null, which getSimpleFatherContent treats as
	 * empty.
	 */
	public String fatherContent = ""; //父评论，话题内容
	public String content; //消息内容
	public int userId; //本人ID
	/**
	 * Has no accessor; the reply screen reads it directly to pick its title.
	 */
	public boolean isSendMsg = false; //为true时显示私信标题
	
	@Override
	public boolean equals(Object o) {
		// Equality depends only on msgId; null or another type is unequal. ArrayAdapter lookups
		// such as getPosition and remove use this.
		if(!(o instanceof MsgItemBean))
			return false;
		MsgItemBean item = (MsgItemBean)o;
		if(item.getId() == msgId)
			return true;
		else
			return false;
	}
	@Override
	public int hashCode() {
		// Consistent with equals: beans with equal ids always give equal hashes.
		return msgId;
	}
	public long getAddTime() {
		return addTime;
	}
	public String getAddTimeStr() {
		return addTimeStr;
	}
	public String getContent() {
		return content;
	}
	public String getFatherContent() {
		return fatherContent;
	}
	public int getFromUserId() {
		return fromUserId;
	}
	public String getFromUserName() {
		return fromUserName;
	}
	public int getId() {
		return msgId;
	}
	public int getIsReplay() {
		return isReplay;
	}
	public String getSimpleFatherContent() {
		String res = "";
		if(fatherContent != null){
			int index = fatherContent.indexOf(" //@");
			if(index != -1){
				res = fatherContent.substring(0, index);
			}else
				res = fatherContent;
		}
		return res;
	}
	public int getTalkId() {
		return talkId;
	}
	public int getTalkListId() {
		return talkListId;
	}
	public int getType() {
		return type;
	}
	public int getUserId() {
		return userId;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public void setAddTimeStr(String addTimeStr) {
		this.addTimeStr = addTimeStr;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setFatherContent(String fatherContent) {
		this.fatherContent = fatherContent;
	}
	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}
	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}
	public void setId(int id) {
		this.msgId = id;
	}
	public void setIsReplay(int isReplay) {
		this.isReplay = isReplay;
	}
	public void setTalkId(int talkId) {
		this.talkId = talkId;
	}
	public void setTalkListId(int talkListId) {
		this.talkListId = talkListId;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
}
