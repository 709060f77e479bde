package com.umeng.socialize.sso;

/** Stand-in for the older Umeng social SDK: SmsHandler. */
public class SmsHandler extends UMSsoHandler {
}
