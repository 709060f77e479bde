package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Stand-in for the older Umeng social SDK: WeiXinShareContent share content. */
public class WeiXinShareContent extends BaseShareContent {
}
