package com.galnovel.login.beans;

/**
 * One row of the profile list: its label, its value (text or the index picked from an array), what
 * it shows, and whether the user changed it.
 */
public class UserInfoBean {
	//标题的字符串资源
	public int tipRes;
	//文字值(生日、签名)
	public String value = "";
	//选中的序号(星座、性别、血型)，-1为未设置
	public int selectedIndex = -1;
	//显示的内容
	public String xianshi;
	//是否被修改
	public boolean isChange = false;
}
