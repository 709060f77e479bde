package com.galnovel.publicsocial;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * <p>Title:WXEntryActivity.java</p>
 * <p>Description :微信回调activity</p>
 *
 */
public class WXEntryActivity extends WXCallbackActivity {

}
