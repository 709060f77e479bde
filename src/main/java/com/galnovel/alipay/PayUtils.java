/*
 * Runs the payment flow on the app side. The order methods POST forms to the app's server, parse
 * each reply into a PayOrder and send it to the caller's Handler with what = PAY_CREATEORDER_FLAG.
 * A transport failure sends a PayOrder with status "-1", and an unparseable body gives "-2" from
 * analyseBean. payNow then passes the order's signed parameters to PayTask on a new thread. It
 * replies with PAY_FLAG once processResult has filled the result fields.
 */
package com.galnovel.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

public class PayUtils {

	/**
	 * Values of Message.what that the result Handler receives: PAY_CREATEORDER_FLAG for server
	 * replies and PAY_FLAG for the payment outcome.
	 */
	public final static int PAY_FLAG = 1;
	public final static int PAY_CREATEORDER_FLAG = 0;
	public final static int PAY_CHECK_FLAG = 2;
	/**
	 * Sent as seller_id by every request method except the createOrder overload that takes
	 * directly.
	 */
	public static final String PARTNER = "";

	/**
	 * Needs payOrder.signparams and signeddata set, as analyseBean sets them. The request becomes
	 * signparams, then &sign="URL-encoded signeddata", then &sign_type="RSA". If UTF-8 is
	 * unsupported the raw signature is used.
	 */
	public static void payNow(final Activity activity,
			final Handler resultHandler, final PayOrder payOrder) {
		String orderInfo = payOrder.signparams;
		String sign = payOrder.signeddata;
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		orderInfo += "&sign=" + "\"" + sign + "\"" + "&" + getSignType();
		final String payInfo = orderInfo;
		// pay returns its result string synchronously, so it runs on a new thread, and
		// resultHandler carries the outcome back to the Handler's own thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口
				String result = alipay.pay(payInfo,true);
				// The same payOrder is filled and sent, so the receiver reads the outcome from it,
				// for example with getPayResult.
				payOrder.processResult(result);
				Message msg = new Message();
				msg.what = PAY_FLAG;
				msg.obj = payOrder;
				resultHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Posts to pay_addorder with the given price, money and points, isfree "1" and payversion "2".
	 * A successful reply becomes a PayOrder carrying userId, purchaseId and buyItemId, with
	 * directly false.
	 */
	public static void createOrder(Context context, int userId,
			int purchaseId, int buyItemId, int money,
			int points, String price, String paytype,
			final Handler resultHandler) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				PayOrder model = new PayOrder(userId, false,
						purchaseId, buyItemId);
				model.analyseBean(responseBody);
				resultHandler.sendMessage(resultHandler.obtainMessage(
						PAY_CREATEORDER_FLAG, model));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A new PayOrder whose only set value is status "-1" marks a transport failure.
				HttpRetBean model = new PayOrder();
				model.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(
						PAY_CREATEORDER_FLAG, model));
			}
		};
		StringBuffer url = new StringBuffer("http://").append(
				HttpUtils.sDomainName).append("/?main_page=pay_addorder");
		RequestParams params = new RequestParams();
		params.put("seller_id", PARTNER);
		params.put("user_id", String.valueOf(userId));
		params.put("paytype", paytype);
		params.put("purchaseid", String.valueOf(purchaseId));
		params.put("purchaseitemid", String.valueOf(buyItemId));
		params.put("price", price);
		params.put("money", String.valueOf(money));
		params.put("points", String.valueOf(points));
		params.put("isfree", "1");
		params.put("payversion", "2");
		try {
			// The channel comes from manifest meta-data. If the app has no meta-data bundle, the
			// exception is caught and the request goes out without a channel.
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String channelId = appInfo.metaData.getString("UMENG_CHANNEL");
			params.put("channel", channelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// post returns at once, and onSuccess or onFailure runs when the reply arrives.
		HttpUtils.post(url.toString(), params, handler);
	}

	// 商城订单
	public static void createShopOrder(Context context, String userId,
			String itemId, String sonitemId, String itemCount, String addressId,
			String youfee, String otherInfo, String wayFrom, String payIndex,
			final Handler resultHandler) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				PayOrder model = new PayOrder();
				model.analyseBean(responseBody);
				resultHandler.sendMessage(resultHandler.obtainMessage(
						PAY_CREATEORDER_FLAG, model));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HttpRetBean model = new PayOrder();
				model.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(
						PAY_CREATEORDER_FLAG, model));
			}
		};
		StringBuffer url = new StringBuffer("http://").append(
				HttpUtils.sDomainName).append("/?main_page=store_addorder");
		RequestParams params = new RequestParams();
		params.put("seller_id", PARTNER);
		params.put("user_id", userId);
		params.put("itemid", itemId);
		params.put("sonitemid", sonitemId);
		params.put("itemcount", itemCount);
		// 地址id
		params.put("addressid", addressId);
		params.put("youfei", youfee);
		params.put("userotherinfo", otherInfo);
		params.put("wayfrom", wayFrom);
		params.put("payindex", payIndex);
		params.put("apptype", PublicUtils.sAppType);
		params.put("payversion", "2");
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String channelId = appInfo.metaData.getString("UMENG_CHANNEL");
			params.put("channel", channelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.post(url.toString(), params, handler);
	}

	/**
	 * Posts user and order ids to pay_dealwithorder. The reply is parsed like an order and sent
	 * with the same PAY_CREATEORDER_FLAG as order creation.
	 */
	public static void dealWithOrder(Context context, String userId,
			String orderId, final Handler resultHandler) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				PayOrder model = new PayOrder();
				model.analyseBean(responseBody);
				resultHandler.sendMessage(resultHandler.obtainMessage(
						PAY_CREATEORDER_FLAG, model));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HttpRetBean model = new PayOrder();
				model.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(
						PAY_CREATEORDER_FLAG, model));
			}
		};
		StringBuffer url = new StringBuffer("http://").append(
				HttpUtils.sDomainName).append("/?main_page=pay_dealwithorder");
		RequestParams params = new RequestParams();
		params.put("seller_id", PARTNER);
		params.put("user_id", userId);
		params.put("order_id", orderId);
		params.put("apptype", PublicUtils.sAppType);
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String channelId = appInfo.metaData.getString("UMENG_CHANNEL");
			params.put("channel", channelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.post(url.toString(), params, handler);
	}

	/**
	 * Picks pay_addorder_buy when directly is true and pay_addorder otherwise. This overload sends
	 * no seller_id, price, money or points. The parsed PayOrder keeps directly, so the receiver
	 * can tell which path was taken.
	 */
	public static void createOrder(Context context, int userId,
			int purchaseId, int buyItemId, boolean directly, String paytype,
			final Handler resultHandler) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				PayOrder model = new PayOrder(userId, directly, purchaseId,
						buyItemId);
				model.analyseBean(responseBody);
				resultHandler.sendMessage(resultHandler.obtainMessage(
						PAY_CREATEORDER_FLAG, model));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HttpRetBean model = new PayOrder();
				model.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(
						PAY_CREATEORDER_FLAG, model));
			}
		};
		StringBuffer url = new StringBuffer("http://").append(
				HttpUtils.sDomainName);
		if (directly) { // 直接购买
			url.append("/?main_page=pay_addorder_buy");
		} else {
			url.append("/?main_page=pay_addorder");
		}
		RequestParams params = new RequestParams();

		params.put("user_id", String.valueOf(userId));
		params.put("paytype", paytype);
		params.put("purchaseid", String.valueOf(purchaseId));
		params.put("purchaseitemid", String.valueOf(buyItemId));
		params.put("payversion", "2");
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String channelId = appInfo.metaData.getString("UMENG_CHANNEL");
			params.put("channel", channelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.post(url.toString(), params, handler);
	}
}
