package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platform list: the platforms the app signs in or shares with.
 */
public enum SHARE_MEDIA {
	SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
