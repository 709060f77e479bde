package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Stand-in for the older Umeng social SDK: CircleShareContent share content. */
public class CircleShareContent extends BaseShareContent {
}
