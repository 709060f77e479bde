package com.umeng.socialize.sso;

/** Stand-in for the older Umeng social SDK: TencentWBSsoHandler. */
public class TencentWBSsoHandler extends UMSsoHandler {
}
