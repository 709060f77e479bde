/*
 * Shared constants and mutable statics for the memory game: card count, cell sizes that
 * MainActivity overwrites, card status codes, the preference key, and the best and current scores.
 */
package com.galnovel.fortunejiyi;

public class Utils {

	public static final int ITEM_SIZE=36;
	
	public static int ITEM_HEIGHT=100;
	public static int ITEM_WIDTH=20;
	public static int ITEM_PADDING=2;
	public static int COLUNM_COUNT=6;	
	
	//玩法
	public static final int WANFA_TYPE=1;
	//结果
	public static final int JIEGUO_TYPE=2;
	
	public static final int PAI_BACK=0;//背面
	public static final int PAI_FRONTBEGIN=1;//本次翻起或者还未配对
	public static final int PAI_FRONT=2;//正面
	public static final int PAI_WUXIAO=3;
	public static final int PAI_PEIDUI=4;//已配对
	
	public static final String PAI_CHENGJI_KEY="paichengjikey";
	//最好成绩
	public static long zuihao=0;
	//当前成绩
	public static long dangqian=0;
	
}
