package com.umeng.socialize.media;

/** Stand-in for the older Umeng social SDK: QQShareContent share content. */
public class QQShareContent extends BaseShareContent {
}
