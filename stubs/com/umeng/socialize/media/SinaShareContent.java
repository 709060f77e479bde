package com.umeng.socialize.media;

/** Stand-in for the older Umeng social SDK: SinaShareContent share content. */
public class SinaShareContent extends BaseShareContent {
}
