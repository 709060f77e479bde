package com.galnovel.alipay;

/**
 * Result of an Alipay payment started by Payer.pay.
 */
public interface AliPayListener {
	public void buySucc(int reason, int money);

	public void buyFail(int reason, int detailReason);
}
