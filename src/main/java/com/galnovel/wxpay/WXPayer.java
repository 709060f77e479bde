/*
 * Drives a WeChat payment from the app side. Each pay overload records the calling activity,
 * reward flag and listener, shows a progress dialog, then asks WXPayUtils to request order data
 * with this object's handler as the reply target. The reply arrives as a message carrying a
 * WXPayOrder. handleMessage dismisses the dialog, keeps the order in mWXPayOrder and, depending on
 * its status, shows an error toast or registers the app once and sends the order's PayReq to
 * WeChat. getInstance hands out one shared instance, so a new pay call overwrites the activity,
 * dialog and listener of any request still pending.
 */
package com.galnovel.wxpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付处理
 */
public class WXPayer implements Handler.Callback{
	
	//单例对象
	public static WXPayer sInstance;
	
	//订单请求结果处理Handler
	public Handler handler=null;
	
	//进度对话框
	public ProgressDialog progressDialog;
	
	//当前生命周期Activity对象
	public Activity activity=null;
	
	//微信支付结果返回监听器
    public WXPayListener mWXPayListener=null;
    
    public boolean isRewardTip = false;
	
	public WXPayer ()
	{
		super();
		// Handler(Callback) binds to the Looper of the constructing thread and throws on a thread
		// without one, so the first getInstance call must run on a Looper thread such as the main
		// thread.
		handler=new Handler(this);
	}
	
	/**
	 * 微信支付工具类单例
	 */
	public static WXPayer getInstance(){
		
        // Lazy creation with no synchronization; the instance is made on the first call.
        if(sInstance==null)
       		   sInstance=new WXPayer();
		
		return sInstance;
	}
	
	//当前订单包
	public WXPayOrder mWXPayOrder=null;
	
	//是否已将app注册到微信
	public boolean registered = false;
	
	@Override
	public boolean handleMessage(Message msg) {
		
		// Only what 1, the code WXPayUtils sends, is handled; returning false lets the Handler's
		// own handleMessage run as well.
		if(msg.what==1){
			
			if(progressDialog!=null)
				progressDialog.dismiss();
	        
			mWXPayOrder=(WXPayOrder)msg.obj;
			
			// "-1" comes from a failed request and "-2" from a parse error; "1" is success, and
			// any other status shows the server's statusTxt text.
			if("-1".equals(mWXPayOrder.getStatus()))//无网络 
		    {
		       PublicUtils.toastInfo(activity, R.string.public_neterror_tip);
		    }
		    //分析出错
		    else if("-2".equals(mWXPayOrder.getStatus()))	
		    {
		    	PublicUtils.toastInfo(activity, R.string.public_analyzeerror_tip);
		    }
            else if(WXPayOrder.SUCC.equals(mWXPayOrder.getStatus()))
            {
            	// registerApp runs only on the first successful order per instance, because
            	// registered is never reset.
            	IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, PublicUtils.WEIXIN_APPID);
            	if(!registered){
            		registered = true;
            		msgApi.registerApp(PublicUtils.WEIXIN_APPID);
            	}
            	// Hands the PayReq filled during parsing to WeChat to start the payment.
            	msgApi.sendReq(mWXPayOrder.mPayReq);
            }	
	        else
	        {
	    	     PublicUtils.toastInfo(activity, mWXPayOrder.getStatusInfo());
	        }
		}
		
		return false;
	}
	
/**
 * 微信购买支付
 * @param ctx
 * @param purchaseId
 */
	
public void pay(Activity ctx, int purchaseId){
	// Defaults to buyItemId 0, directly false and pay type "7", with no reward tip and a null
	// listener.
	this.pay(ctx,purchaseId,0,false,"7");
}

public void showDialog(int re){
	// Reads resources from the activity field, so a pay overload must set activity before this is
	// called.
	showDialog(activity.getResources().getString(re));
}

/**
 * 微信购买支付
 * @param ctx
 * @param purchaseId
 */
	
public void pay(Activity ctx, int purchaseId,boolean isReward,WXPayListener payListener){
	this.pay(ctx,purchaseId,0,false,"7",isReward,payListener);
}

public void showDialog(String re){
	// Builds the dialog on PublicUtils.sCurrentContext, not the passed activity, and replaces the
	// previous reference, so handleMessage dismisses only the latest dialog.
	progressDialog=new ProgressDialog(PublicUtils.sCurrentContext);
	progressDialog.setCanceledOnTouchOutside(false);
	progressDialog.setMessage(re);
	progressDialog.show();
}

public void pay(Activity ctx, int purchaseId,int buyItemId,boolean directly,String payType)
{
	pay(ctx,purchaseId,buyItemId,directly,payType,false,null);
}

public void pay(Activity ctx, int purchaseId,int buyItemId,boolean directly,String payType,boolean isReward,WXPayListener payListener)
{
	// activity must be set before showDialog below, which reads its resources.
	this.activity=ctx;

	this.isRewardTip = isReward;
	
	this.mWXPayListener=payListener;
	
	//进度对话框，用于提示正在获取微信支付订单
	this.showDialog(R.string.wxpay_preparing);
	
	//利用异步线程请求获取微信支付订单
	WXPayUtils.createOrder(this.activity,UserInfoUtils.sUserInfo.getUserId(), purchaseId, buyItemId, directly,payType, handler);
}

/**
 * 购买实体商品支付
 * @param ctx
 * @param userId
 * @param itemid
 * @param sonitemid
 * @param itemcount
 * @param addressid
 * @param youfei
 * @param userotherinfo
 * @param wayfrom
 * @param payindex
 * @param payListener
 * 
 */

public void pay(Activity ctx, String userId,String itemid,String sonitemid,String itemcount,
		String addressid,String youfei,String userotherinfo,String wayfrom,String payindex,WXPayListener payListener)
{
	this.activity=ctx;
    
	// Shop payments always clear the reward tip.
	this.isRewardTip = false;
	
	//进度对话框，用于提示正在获取微信支付订单
	this.showDialog(R.string.wxpay_preparing);
	
	this.mWXPayListener=payListener;
	
	//利用异步线程请求获取微信支付订单
	WXPayUtils.createShopOrder(this.activity, userId, itemid, sonitemid, itemcount, addressid, youfei, userotherinfo, wayfrom, payindex, handler);
}

public void pay(Activity ctx, int purchaseId,int money,int points,String price,boolean isReward,WXPayListener payListener)
{
	// Routes to the priced createOrder overload, with buyItemId 0 and pay type "7".
	this.activity=ctx;
	
	this.isRewardTip = isReward;
	
	//进度对话框，用于提示正在获取微信支付订单
	this.showDialog(R.string.wxpay_preparing);
	
	this.mWXPayListener=payListener;
	
	//利用异步线程请求获取微信支付订单
	WXPayUtils.createOrder(this.activity,UserInfoUtils.sUserInfo.getUserId(),purchaseId, 0, money,points,price, "7", handler);
}

public void pay(Activity ctx,String orderUserId,String orderId,WXPayListener payListener)
{
	this.activity=ctx;

	// Paying an existing order never shows a reward tip.
	this.isRewardTip = false;
	
	//进度对话框，用于提示正在获取微信支付订单
	this.showDialog(R.string.wxpay_preparing);
	
	this.mWXPayListener=payListener;

	//利用异步线程请求获取微信支付订单
	WXPayUtils.dealWithOrder(this.activity, orderUserId, orderId, handler);
	
}



}
