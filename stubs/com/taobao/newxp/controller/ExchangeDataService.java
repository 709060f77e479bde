package com.taobao.newxp.controller;

/** Stand-in for the Taobao "newxp" SDK's data service of one wall slot. */
public class ExchangeDataService {
	public final String slotId;

	public ExchangeDataService(String slotId) {
		this.slotId = slotId;
	}
}
