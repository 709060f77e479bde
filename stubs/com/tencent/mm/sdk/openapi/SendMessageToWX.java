package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's share request (to a friend, scene 0, or moments, scene 1).
 */
public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
