/*
 * Holds one wish record parsed from the server and works out its display state from timestamps.
 * Parsers fill the public fields directly. updateInfo copies counters and expiry from a fresher
 * copy of the same record. updateTime recomputes brightness and the countdown against the shared
 * QiFuUtils.sNowTime, so that clock must be set before it is called. Equality and hashing use only
 * id, so two records with the same id count as one in sets and maps.
 */
package com.galnovel.qifu;

import java.io.Serializable;

public class QiFuItem implements Serializable
{
	/**
	 * Sole key for equals and hashCode; it stays 0 until parsed, so unparsed items all compare
	 * equal.
	 */
	public int id = 0; //祈福id
	public int type;
	public String content; //内容
	public int userId; //发起人id
	public String userName; //发起人姓名
	public String userBirthday = null; //发起人生日
	public int userSex; //发起人性别
	public int qiFuStatus = 1;
	public int lookNum = 0; //围观数量
	public int jiaChiNum = 0; //加持数量
	public int zhuFuNum = 0; //祝福数量
	/**
	 * After updateTime this holds a value from 0 to 5, where 5 is full brightness.
	 */
	public int liangDu = 5; //生命值
	public long expireTime; //到期时间（时间戳，单位为秒）
	public long remainMillis = 0; //剩余时间
	public long remainHours = 0; //计算出来的具体剩余时间
	public long remainMinutes = 0;
	public long remainSeconds = 0;
	public long remainDays = 0;
	public long addTime; //加入时间（时间戳，单位为秒）
	public String expireTimeStr;
	public String addTimeStr;
	public String addTimeDetailStr;
	public int qiXian = 0; //灯的期限
	public int qixianDay = 0;
	public int qixianMoney = 0;
	public int qiXianIsMember = 0;
	public String dengName = ""; //灯的名称
	@Override
	public boolean equals(Object a)
	{
		if(!(a instanceof QiFuItem))
		{
			return false;
		}
		return ((QiFuItem)a).id == this.id;
	}

	@Override
	public int hashCode()
	{
		return id;
	}

	public void initTest()
	{
		this.id = 1;
		this.type = 1;
		this.content = "这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。" +
				"这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。" +
				"这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。这里是内容。";
		this.jiaChiNum = 3;
		this.zhuFuNum = 5;
		this.userName = "第二顺位";
		this.userBirthday = "2016年-12月-13日 14:55:3";
		this.liangDu = 3;
		this.addTimeStr = "2016年-12月-18日 14:55:3";
		this.addTimeDetailStr = "2016年-12月-18日 14:55:3";
		this.expireTimeStr = "2016年-12月-27日 14:55:3";
	}
	
	public void updateInfo(QiFuItem item)
	{
		this.jiaChiNum = item.jiaChiNum;
		this.zhuFuNum = item.zhuFuNum;
		this.qiFuStatus = item.qiFuStatus;
		this.expireTime = item.expireTime;
		this.expireTimeStr = item.expireTimeStr;
	}
	
	public void updateTime()
	{
		// expire_time -1: lit for good, always at full brightness
		if(expireTime == -1)
		{
			liangDu = 5;
			return;
		}
		// Brightness is the remaining share of the lifetime scaled to 5 and rounded up. For
		// example, added at 1000, expiring at 2000, and now 1700 gives ceil(5 * 300 / 1000) =
		// ceil(1.5) = 2. Past expiry the ratio turns negative and is clamped to 0.
		double remainerDouble = expireTime - QiFuUtils.sNowTime;
		double totalDouble = expireTime - addTime;
		int liangDuTmp = (int)Math.ceil(5 * (remainerDouble/totalDouble));
		liangDu = liangDuTmp < 0 ? 0 : liangDuTmp;
		// Both operands are second timestamps, so this difference counts seconds, and the
		// divisions below use seconds per day and per hour.
		remainMillis = expireTime - QiFuUtils.sNowTime;
		if(remainMillis > 0)
		{
			// Example: 90061 seconds gives 1 day and 1 hour. Minutes and seconds are refreshed
			// only when under a day, so otherwise they keep earlier values; 3661 seconds gives 1
			// hour, 1 minute and 1 second.
			remainDays = remainMillis/(3600 * 24);
			remainHours = (remainMillis%(3600 * 24))/3600;
			if(remainDays <= 0)
			{
				remainHours = (remainMillis%(3600 * 24))/3600;
				remainMinutes = (remainMillis%(3600 * 24)%3600)/60;
				remainSeconds = (remainMillis%(3600 * 24)%3600)%60;
			}
		}else
		{
			remainHours = 0;
			remainMinutes = 0;
			remainSeconds = 0;
			remainDays = 0;
		}
	}
}
