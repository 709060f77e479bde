package com.galnovel.buy;

/**
 * 物品准备阶段的结果监听
 */
public interface BuyPrepareListener {
	/**
	 * 成功的回调
	 */
	public void onScuess(BuyInfoBean bean);

	/**
	 * 失败的回调
	 */
	public void onFail();
}
