package com.galnovel.webpage;

/**
 * What a ZWebView's page asks of the screen that hosts it (WebAcvitity).
 */
public interface ZWebViewListener {

	public void yunshi_itemclick(int xingzuo_id, int itemid);

	public void yunshi_tuijianclick(String tuijian_gua, String result);

	public void inittitle(String string);

	public void beginreload();

	public void checkPage(String string);

	public void onReceivedError(int errorCode, String description);
}
