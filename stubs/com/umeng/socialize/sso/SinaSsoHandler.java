package com.umeng.socialize.sso;

/** Stand-in for the older Umeng social SDK: SinaSsoHandler. */
public class SinaSsoHandler extends UMSsoHandler {
}
