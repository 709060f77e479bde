/*
 * Plain serializable record for one message: who sent it, which talk and talk list it belongs to,
 * its text, its time, a reply flag and the text it quotes. Besides the accessors, it trims the
 * quoted text for display and defines identity by id alone.
 */
package com.galnovel.joy.beans;

import java.io.Serializable;

/**
 * Serializable so a whole item can be passed in an Intent extra or a Bundle.
 */
public class MsgItemBean implements Serializable{

	/**
	 * Key names. ID and CONTENT equal the XML tag names MsgBean matches, while the other
	 * camel-case keys differ from the tag names it reads.
	 */
	public final static String ID = "id";
	public final static String FROMUSERID = "fromUserId";
	public final static String FROMUSERNAME = "fromUserName";
	public final static String USERID = "userId";
	public final static String TALKID = "talkId";
	public final static String TALKLISTID = "talkListId";
	public final static String CONTENT = "content";
	public final static String ADDTIME = "addTime";
	public final static String ISREPLAY = "isReplay";
	public final static String FATHERCONTENT = "fatherContent";
	
	//这条讯息的id
	private int id;
	
	//来自于谁的讯息
	private int fromUserId;
	private String fromUserName;
	private int userId;
	
	private int talkId;
	private int talkListId;
	
	//讯息内容
	private String content;
	//讯息时间
	private long addTime;
	
	/**
	 * Formatted form of addTime, set by the parser alongside it; it is not recalculated if
	 * setAddTime is called later.
	 */
	private String addTimeStr;
	
	//是否为回复讯息
	private int isReplay;
	
	//评论的原内容
	private String fatherContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTalkId() {
		return talkId;
	}

	public void setTalkId(int talkId) {
		this.talkId = talkId;
	}

	public int getTalkListId() {
		return talkListId;
	}

	public void setTalkListId(int talkListId) {
		this.talkListId = talkListId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public int getIsReplay() {
		return isReplay;
	}

	public void setIsReplay(int isReplay) {
		this.isReplay = isReplay;
	}

	public String getFatherContent() {
		return fatherContent;
	}

	public void setFatherContent(String fatherContent) {
		this.fatherContent = fatherContent;
	}
	
	public String getSimpleFatherContent(){
		// Cuts at the first space followed by //@, dropping that marker and everything after it;
		// for example, nice story //@x: ok gives nice story. Text without the marker is returned
		// whole.
		int pos = fatherContent.indexOf(" //@");
		if(pos != -1){
			return fatherContent.substring(0, pos);
		}
		else{
			return fatherContent;
		}
	}
	
	/**
	 * Two items are equal whenever their ids match, whatever their other fields hold. Anything that
	 * is not a MsgItemBean is unequal.
	 */
	@Override
	public boolean equals(Object o){
		
		if(!(o instanceof MsgItemBean))
			return false;
		MsgItemBean item = (MsgItemBean)o;
	    if(item.getId() == id)
	    	return true;
	    return false;
	}

	@Override
	public int hashCode(){
		return id;
	}
}
