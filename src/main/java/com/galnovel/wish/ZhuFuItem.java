package com.galnovel.wish;

import java.io.Serializable;

/**
 * 一条祝福
 */
public class ZhuFuItem implements Serializable {
	public int id = 0;
	public int wishId = 0;
	public int userId = 0;
	public int zhuFuType = 0; //0..7 水 金 地球 火 木 土 天王 海王
	public String userName = "";
	public String userFace = null;
	public String content = "";
	public long addTime = 0;
	public String addTimeStr = "";
}
