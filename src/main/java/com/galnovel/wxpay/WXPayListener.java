package com.galnovel.wxpay;

/**
 * Result of a WeChat payment started by WXPayer.pay (reported by WXPayEntryActivity).
 */
public interface WXPayListener {
	public void buySucc(int reason, int money);

	public void buyFail(int reason, int detailReason);
}
