package com.umeng.socialize.media;

/** Stand-in for the older Umeng social SDK: QZoneShareContent share content. */
public class QZoneShareContent extends BaseShareContent {
}
