/*
 * Registers the app with WeChat whenever this receiver gets a broadcast, by creating an API handle
 * with no app id and calling registerApp with PublicUtils.WEIXIN_APPID.
 */
package com.galnovel.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovel.publicutils.PublicUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	/*
	*  将该app注册到微信
	*/
	@Override
	public void onReceive(Context context, Intent intent) {
	    final IWXAPI api = WXAPIFactory.createWXAPI(context, null);	
	    api.registerApp(PublicUtils.WEIXIN_APPID);	
	}
}
