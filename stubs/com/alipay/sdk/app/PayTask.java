package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. No wallet is here to pay with, so every payment comes back
 * unpaid: the user left the cashier without paying (resultStatus 6001), in the SDK's answer format.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Runs the payment of the signed order string; returns "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={unpaid};result={}";
	}
}
