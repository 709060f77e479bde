package com.galnovel.wealth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class WealthUtils {
	
	public static void resDispose() {

	}
	
	/*
	 * 获取内购自身信息
	 */
	public static void getPurchases(final Context context, final Handler handler) {
		StringBuffer fileName = new StringBuffer();
		fileName.append("purchaseinfov2.xml");
		// For package "p" the path becomes the databasesm directory, then a separator and
		// "p-purchaseinfov2.xml"; userLevels builds its path the same way.
		final StringBuffer filePath = new StringBuffer(
				PublicUtils.getFilePath(context, "databasesm"));

		filePath.append(File.separator);
		filePath.append(context.getPackageName());
		filePath.append("-");
		filePath.append(fileName.toString());
		
		File file = new File(filePath.toString());
		if (file.exists()) {
			String purchases = PublicUtils.readFile(filePath.toString());
			// getBytes uses the platform default charset, the same one new String uses when the
			// network reply is written back below.
			sendPurchases(handler, purchases.getBytes(), true);
		} else {
			//第一次，默认从assets读取
			String purchases = PublicUtils.readAssetsFile(context, (new StringBuffer().append(
					fileName.toString())).toString());
			sendPurchases(handler, purchases.getBytes(), true);
		}
		
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] purchasestr) {
				
				// The file is written before the handler is notified, so the next call's first
				// message already reflects this reply.
				PublicUtils.writeFile(filePath.toString(), new String(purchasestr), false);
				
				// false marks this bean as the fresh network copy, as opposed to the cached one
				// sent earlier in this call.
				notifyPurchases(handler, purchasestr, false);
			}
			// On failure nothing more is sent, so the handler keeps only the local copy from the
			// first message.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] purchasestr, Throwable arg3) {

			}
		};
		
		StringBuffer url = new StringBuffer();
		url.append("http://");
		url.append(HttpUtils.sDomainName);
		url.append("/?main_page=purchase_info");
		
		RequestParams params = new RequestParams();
		params.put("packagename", context.getPackageName());
		params.put("is_gp", 0);
		params.put("version", "3");
		// If the manifest meta-data lookup throws, for example because no meta-data exists, the
		// exception is caught and the request is still posted.
		try {
			params.put("umeng_channel",
					context.getPackageManager()
							.getApplicationInfo(context.getPackageName(),
									PackageManager.GET_META_DATA).metaData
							.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.post(url.toString(), params, httpResponseHandler);
	}
	public static void notifyPurchases(Handler handler,
			byte[] purchasestr, boolean islocal) {
		sendPurchases(handler, purchasestr, islocal);
	}
	public static void sendPurchases(Handler handler, byte[] purchasestr, boolean islocal) {
		// islocal travels inside the bean, since every message here uses the same what value of 1.
		PurchaseBean purchaseBean = new PurchaseBean(islocal);
		purchaseBean.analyseBean(purchasestr);
		handler.sendMessage(handler.obtainMessage(1,
				purchaseBean));
	}
	
	/*
	 * 等级说明信息获取
	 */
	public static void userLevels(final Context context, final Handler uiHandler) {
		StringBuffer fileName = new StringBuffer();
		fileName.append("fortune_levelinfo.xml");
		final StringBuffer filePath = new StringBuffer(
					PublicUtils.getFilePath(context, "databasesm"));
		
		filePath.append(File.separator);
		filePath.append(context.getPackageName());
		filePath.append("-");
		filePath.append(fileName.toString());
		
		File file = new File(filePath.toString());
		// Unlike purchases there is no asset fallback, so on first run only the network reply, or
		// the failure bean, reaches the handler.
		if (file.exists()) {
			String userlevel = PublicUtils.readFile(filePath.toString());
			sendLevels(uiHandler, userlevel.getBytes());
		}
		
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] userlevel) {
				PublicUtils.writeFile(filePath.toString(), new String(userlevel), false);
				
				notifyLevels(uiHandler, userlevel);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] userlevel, Throwable arg3) {
				// This failure bean can follow a cached bean already sent above, so the handler
				// must check the status and not assume the first message was final.
				LevelBean bean = new LevelBean();
				bean.setStatus("-1");//设置解析失败标志符
				uiHandler.sendMessage(uiHandler.obtainMessage(1, bean));
			}
		};
		StringBuffer url = new StringBuffer();
		url.append("http://");
		url.append(HttpUtils.sDomainName);
		url.append("/?main_page=user_levelinfo");
		
		RequestParams params = new RequestParams();
		
		// Posted with no parameters.
		HttpUtils.post(url.toString(), params, httpResponseHandler);
	}
	
	public static void notifyLevels(Handler uiHandler, byte[] userlevel) {
		sendLevels(uiHandler, userlevel);
	}
	
	public static void sendLevels(Handler uiHandler, byte[] userlevel) {
		LevelBean levelBean = new LevelBean();
		levelBean.analyseBean(userlevel);
		
		uiHandler.sendMessage(uiHandler.obtainMessage(
				1, levelBean));
	}
	
	/*
	 * 排名
	 */
	public static void getRanks(int userId, int page, int is_money, final Handler uiHandler, final int refreshType) {
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] rankStr) {
				
				// refreshType comes from the caller and is handed back unchanged, so the handler
				// knows how to apply this page of results.
				RankBean bean = new RankBean();
				bean.analyseBean(rankStr);
				bean.setRefreshType(refreshType);
				uiHandler.sendMessage(uiHandler.obtainMessage(
						1, bean));
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] liststr, Throwable arg3) {
				// A failure still yields a RankBean with refreshType, so the handler can end a
				// pending refresh on either path.
				RankBean bean = new RankBean();
				bean.setStatus("-1");//设置解析失败标志符
				bean.setRefreshType(refreshType);//设置刷新类型
				uiHandler.sendMessage(uiHandler.obtainMessage(1, bean));
			}
		};
		StringBuffer url = new StringBuffer();
		url.append("http://");
		url.append(HttpUtils.sDomainName);
		url.append("/?main_page=ranking_points");
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("page", String.valueOf(page));
		params.put("is_money", String.valueOf(is_money));
		
		HttpUtils.post(url.toString(), params, httpResponseHandler);
	}
	
	public static void gotoMoney(Activity activity) {
		if (LoginUtils.checkLogined(activity)) {
			//login成功了
			Intent intent = new Intent();
			intent.setClass(activity, MoneyActivity.class);
			activity.startActivity(intent);
		}
	}
	
	public static void gotoPoints(Activity activity) {
		if (LoginUtils.checkLogined(activity)) {
			//login成功了
			Intent intent = new Intent();
			intent.setClass(activity, PointsActivity.class);
			activity.startActivity(intent);
		}
	}
	
	public static void gotoPurchase(Activity activity) {
		if (LoginUtils.checkLogined(activity)) {
			//login成功了
			Intent intent = new Intent();
			intent.setClass(activity, PurchaseActivity.class);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * The points argument is passed under the "money" extra key.
	 */
	public static void gotoPurchase(Activity activity, int points) {
		if (LoginUtils.checkLogined(activity)) {
			//login成功了
			Intent intent = new Intent();
			intent.putExtra("money", points);
			intent.setClass(activity, PurchaseActivity.class);
			activity.startActivity(intent);
		}
	}
	
	public static void gotoPurchaseCanFree(Activity activity, int points) {
		if (LoginUtils.checkLogined(activity)) {
			//login成功了
			Intent intent = new Intent();
			intent.putExtra("money", points);
			// Identical to gotoPurchase(activity, points), plus a canfreetype extra of 1.
			intent.putExtra("canfreetype", 1);
			intent.setClass(activity, PurchaseActivity.class);
			activity.startActivity(intent);
		}
	}
	
	public static void gotoNewUserRecord(Activity activity) {
		if (LoginUtils.checkLogined(activity)) {
			//login成功了
			Intent intent = new Intent();
			intent.setClass(activity, MissionNewUserActivity.class);
			activity.startActivity(intent);
		}
	}
}
