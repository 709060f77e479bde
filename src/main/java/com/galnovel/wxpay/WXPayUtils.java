/*
 * Sends order requests to the app's server and returns each reply as a WXPayOrder message. All
 * four methods follow the same path: build an http URL on HttpUtils.sDomainName whose main_page
 * query picks the server action, fill form params, add the manifest's UMENG_CHANNEL meta-data as
 * "channel" when it can be read, and post through HttpUtils.post. The AsyncHttpResponseHandler
 * then posts a message with what 1 and a WXPayOrder as obj to resultHandler. On failure that order
 * only has status "-1"; on success analyseBean fills it or sets "-2". The methods differ only in
 * the page they call, the params they send and the purchase context they copy into the order.
 */
package com.galnovel.wxpay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 微信支付订单管理工具类
 */

public class WXPayUtils {
	
	/**
	 * directly, purchaseId and buyItemId are copied into every returned order, so the receiver
	 * knows what the reply was for.
	 */
	public static void createOrder(final Context ctx,int userId,final int purchaseId,final int buyItemId,final boolean directly,String payType,
			final Handler resultHandler)
	{
		AsyncHttpResponseHandler updateHandler=new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The library calls onFailure for transport errors and non-2xx replies; no body is
				// parsed and only status "-1" is set.
				HttpRetBean retBean=new WXPayOrder(directly,purchaseId,buyItemId);
				retBean.setStatus("-1");
				// what 1 is the only message code WXPayer.handleMessage acts on.
				resultHandler.sendMessage(resultHandler.obtainMessage(1,retBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				WXPayOrder retBean=new WXPayOrder(directly,purchaseId,buyItemId);
				// analyseBean either fills the order's fields and mPayReq or sets status "-2".
				retBean.analyseBean(responseBody);
				resultHandler.sendMessage(resultHandler.obtainMessage(1,retBean));
			}
		};
		
		StringBuffer sb=new StringBuffer("http://");
		sb.append(HttpUtils.sDomainName);
		if(directly)
			sb.append("/?main_page=pay_addwxorder_buy");
		else
			sb.append("/?main_page=pay_addwxorder");
		
		RequestParams params=new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("paytype", payType);
		params.put("purchaseid",String.valueOf(purchaseId));
		params.put("purchaseitemid",String.valueOf(buyItemId));
		// 渠道号
		try {
			// The lookup throws if the package is not found, and getString throws a
			// NullPointerException when the manifest has no meta-data. Either way the catch below
			// logs it, no "channel" param is sent, and the request still goes out.
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			String channelName = appInfo.metaData.getString("UMENG_CHANNEL");
			params.put("channel", channelName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// post returns at once; the result reaches resultHandler later through updateHandler.
		HttpUtils.post(sb.toString(), params, updateHandler);
	}
	
	/**
	 * 创建商品订单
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
	 * @param resultHandler
	 */
	public static void createShopOrder(final Context ctx,String userId,final String itemid,final String sonitemid,final String itemcount,
			final String addressid,final String youfei,final String userotherinfo,final String wayfrom,final String payindex,final Handler resultHandler)
	{
		
		
		// Shop orders have no purchase context, so replies are built with directly false and ids
		// 0.
		AsyncHttpResponseHandler updateHandler=new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HttpRetBean retBean=new WXPayOrder(false,0,0);
				retBean.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(1,retBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				WXPayOrder retBean=new WXPayOrder(false,0,0);
				retBean.analyseBean(responseBody);
				resultHandler.sendMessage(resultHandler.obtainMessage(1,retBean));
			}
		};
		
		StringBuffer sb=new StringBuffer("http://").append(HttpUtils.sDomainName);
		sb.append("/?main_page=store_addorder");
		
		RequestParams params=new RequestParams();
		params.put("user_id", userId);
		params.put("itemid",itemid);
		params.put("sonitemid",sonitemid);
		params.put("itemcount",itemcount);
		params.put("addressid",addressid);
		params.put("youfei",youfei);
		params.put("userotherinfo",userotherinfo);
		params.put("wayfrom",wayfrom);
		params.put("payindex",payindex);
		// Unlike the first createOrder, shop, pending-order and priced requests also send
		// PublicUtils.sAppType as "apptype".
		params.put("apptype", PublicUtils.sAppType);
		// 渠道号
		try {
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			String channelName = appInfo.metaData.getString("UMENG_CHANNEL");
			params.put("channel", channelName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpUtils.post(sb.toString(), params, updateHandler);
	}
	
	/**
	 * 处理有状态（待付款）的订单
	 * @param ctx
	 * @param orderUserId
	 * @param orderId
	 * @param resultHandler
	 */
	public static void dealWithOrder(final Context ctx,String orderUserId,final String orderId,final Handler resultHandler)
	{
		
		
		// Asks the server for payment data for an existing order, identified by order_id and its
		// user.
		AsyncHttpResponseHandler updateHandler=new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				HttpRetBean retBean=new WXPayOrder(false,0,0);
				retBean.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(1,retBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				WXPayOrder retBean=new WXPayOrder(false,0,0);
				retBean.analyseBean(responseBody);
				resultHandler.sendMessage(resultHandler.obtainMessage(1,retBean));
			}
		};
		
		StringBuffer sb=new StringBuffer("http://").append(HttpUtils.sDomainName);
		sb.append("/?main_page=pay_dealwithorder");
		
		RequestParams params=new RequestParams();
		params.put("user_id", orderUserId);
		params.put("order_id", orderId);
		params.put("apptype", PublicUtils.sAppType);
		// 渠道号
		try {
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			String channelName = appInfo.metaData.getString("UMENG_CHANNEL");
			params.put("channel", channelName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpUtils.post(sb.toString(), params, updateHandler);
	}
	
    /**
     * Always calls pay_addwxorder with directly false and sends the given price, money and points,
     * plus a fixed "isfree" of "1".
     */
    public static void createOrder(final Context ctx,int userId,final int purchaseId,final int buyItemId,int money,int points,String price,String payType,
			final Handler resultHandler)
	{
		
		
		AsyncHttpResponseHandler updateHandler=new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The order carries directly false even though this overload has no such argument.
				HttpRetBean retBean=new WXPayOrder(false,purchaseId,buyItemId);
				retBean.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(1,retBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				WXPayOrder retBean=new WXPayOrder(false,purchaseId,buyItemId);
				retBean.analyseBean(responseBody);
				resultHandler.sendMessage(resultHandler.obtainMessage(1,retBean));
			}
		};
		
		StringBuffer sb=new StringBuffer("http://").append(HttpUtils.sDomainName);
		sb.append("/?main_page=pay_addwxorder");
		
		RequestParams params=new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("paytype", payType);
		params.put("purchaseid",String.valueOf(purchaseId));
		params.put("purchaseitemid",String.valueOf(buyItemId));
		params.put("price",price);
		params.put("money",String.valueOf(money));
		params.put("points",String.valueOf(points));
		params.put("isfree",String.valueOf("1"));
		
		// 渠道号
		try {
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			String channelName = appInfo.metaData.getString("UMENG_CHANNEL");
			params.put("channel", channelName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpUtils.post(sb.toString(), params, updateHandler);
	}

}
