/*
 * Holds one user's profile as public fields with plain getters and setters; LoginBean and
 * UserUpdate fill the shared UserInfoUtils.sUserInfo instance from server replies. Defaults mark
 * unset values: userId and the three ids start at -1, strings start empty, level starts at 1 and
 * counters at 0. getFaceUrl is the only derived value, built from face and HttpUtils.sDomainName.
 */
package com.galnovel.login.beans;

import com.galnovel.publicutils.HttpUtils;

public class UserBean {
	//用户ID
	public int userId = -1;
	//用户名
	public String userName = "";
	//用户邮箱
	public String email = "";
	//头像
	public String face = "";
	//城市
	public String city = "";
	//备注
	public String memo = "";
	//授权码
	public String authCode = "";
	//授权时间
	public long authTime;
	//注册时间
	public long regTime;
	//用户米币
	public int userMoney = 0;
	//用户积分
	public int userPoints = 0;
	//用户等级
	public int level = 1;
	//用户等级名称
	public String levelName = "";
	//未读信息条数
	public int unreadMsg = 0;
	//登陆类型
	public int loginType = 0;
	
	/**
	 * -1 means nothing received yet; LoginBean stores the parsed integer ids here, while birthday
	 * and qianming keep text.
	 */
	public int xingzuoId = -1;
	public String birthday = "";
	public int xingbieId = -1;
	public int xuexingId = -1;
	public String qianming = "";
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	/**
	 * The name accessors read and write userName.
	 */
	public String getName() {
		return userName;
	}
	public void setName(String name) {
		this.userName = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getFaceUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append("http://").append(HttpUtils.sDomainName)
		.append("/").append(face);
		return sb.toString();
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getAuthCode() {
		return authCode;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	public long getAuthTime() {
		return authTime;
	}
	public void setAuthTime(long authTime) {
		this.authTime = authTime;
	}
	public long getRegTime() {
		return regTime;
	}
	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}
	public int getUserMoney() {
		return userMoney;
	}
	public void setUserMoney(int userMoney) {
		this.userMoney = userMoney;
	}
	public int getUserPoints() {
		return userPoints;
	}
	public void setUserPoints(int userPoints) {
		this.userPoints = userPoints;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	/**
	 * Reads unreadMsg, which UserUpdate sets from its unread_msg element.
	 */
	public int getUnReadMsg() {
		return unreadMsg;
	}
	public void setUnReadMsg(int unReadMsg) {
		this.unreadMsg = unReadMsg;
	}
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
}
