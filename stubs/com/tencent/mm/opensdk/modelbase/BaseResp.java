package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat open SDK's answer base: errCode 0 done, -1 error, -2 cancelled by the user. */
public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
