package com.umeng.socialize.media;

/** Stand-in for the older Umeng social SDK: TencentWbShareContent share content. */
public class TencentWbShareContent extends BaseShareContent {
}
