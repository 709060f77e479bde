package com.galnovel.mission;

/**
 * 任务一项: the task type (as Rewarder.reward types), its name, its reward and whether it is done.
 */
public class MissionItemBean {
	public int type;
	public String name = "";
	public int money;
	public int points;
	public boolean complete = false;
}
