package com.galnovel.buy;

/**
 * Result of a coin purchase started by Buyer.prepareBuy / Buyer.buy.
 */
public interface BuyListener {
	public void onScuess();

	public void onFail();
}
