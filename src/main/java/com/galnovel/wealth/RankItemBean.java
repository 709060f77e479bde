package com.galnovel.wealth;

/**
 * 排行榜一项: a user's place in the ranking (ranking_points).
 */
public class RankItemBean {
	public int id;
	public int rank;
	public int points;
	public int money;
	public int levelId;
	public String name = "";
	public String faceURL = "";
	public String levelName = "";
}
