package com.galnovel.wealth;

import com.galnovel.mission.MissionBean;

/**
 * 新手任务数据 (newuser_record, by page): the one-time tasks of a new user, read as MissionBean reads
 * the daily ones.
 */
public class MNewUserBean extends MissionBean {

	public MNewUserBean() {
		super(null);
	}
}
