package com.umeng.socialize.sso;

/** Stand-in for the older Umeng social SDK: EmailHandler. */
public class EmailHandler extends UMSsoHandler {
}
