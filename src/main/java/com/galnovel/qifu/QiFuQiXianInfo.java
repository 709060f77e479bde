package com.galnovel.qifu;

import java.io.Serializable;

/**
 * 点灯期限信息（qifu_qixians 的 qixian_info）
 */
public class QiFuQiXianInfo implements Serializable {
	public int id = 0; //期限id，0..3
	public String name = ""; //期限名称
	public int day = 0; //天数，-1 为永久
	public int money = 0; //所需金币
	public String tip = ""; //点灯提示
	public String yanQiTip = ""; //续灯提示
}
