/*
 * Holds one purchasable entry parsed from the purchase XML and shown by PurchaseListAdapter.
 * getPrice divides money by baseMoney and rounds the result to two decimals.
 */
package com.galnovel.wealth;

/**
 * 购买对象，包括道具包含等级和VIP
 * @see PurchaseListAdapter
 */
public class PurchaseItemBean {
	public int id;
	public String name;
	public int realMoney;
	public int money;
	public int points;
	public String moneyStr;
	public String pointsStr;
	public String picURL;
	public String picRoot;
	public String realMoneyTipZH;
	public String realMoneyTipEN;
	public String gpname;
	public int isMemberType = 0;//等于1时需要改字符显示,会员类
	public int isFreeType = 0;//等于1时需要改字符显示，打赏
	public int baseMoney = 1; //元基点
	public String otherTipContent = "no";
	
	/**
	 * 获取单位元
	 */
	public float getPrice(){
		if(baseMoney > 0){
			// For example, money 1990 with baseMoney 100 gives 19.9, and 1 with baseMoney 3 gives
			// 0.33. A zero or negative baseMoney returns 0 instead of dividing.
			return Math.round((float)money/baseMoney * 100)/100f;
		}
		return 0;
	}
}
