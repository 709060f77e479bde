package com.galnovel.wealth;

/**
 * 等级说明一项: a level and the points it starts at (user_levelinfo).
 */
public class LevelItemBean {
	public int id;
	public String name = "";
	public int points;
}
