/*
 * Static helpers that fetch the ad list from the server and cache the raw response in a
 * per-package file. Others reload that list from the cache, report an install, or stop the
 * download service. Both loaders reply to the caller's Handler with what 0 and an AdLoadBean,
 * built with true for cache data and false for network data. A missing or empty cache instead
 * sends an empty message with what 1.
 */
package com.galnovel.adbyzyy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class AdByZyyUtils {

	/**
	 * Full cache path is getFilePath(context, "databasesm")/<packageName>-adbyzyy_data.dz. getAds
	 * and getAdsBenDi build it the same way, and they must keep agreeing.
	 */
	public final static String ADDATA_FILENAME = "adbyzyy_data.dz";

	public static ArrayList<AdByZyyBean> sAdBeans = new ArrayList<AdByZyyBean>();

	/**
	 * 停止广告下载服务
	 */
	public static void adByZyyDestroy(Activity context) {
		Intent intentDown = new Intent();
		intentDown.setClass(context, AdByZyyDowloadService.class);
		context.stopService(intentDown);
	}

	/**
	 * 从服务器获取广告数据，并缓存到本地
	 */
	public static void getAds(final Context context, final Handler resultHandler) {
		AsyncHttpResponseHandler loadHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Failure still arrives as what 0, with status "-1" on the bean, so callers tell
				// outcomes apart by status, not by what.
				HttpRetBean httpRetBean = new AdLoadBean(context, false);
				httpRetBean.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(0, httpRetBean));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The body is cached before parsing, so the next getAdsBenDi sees it even if
				// analyseBean cannot use it.
				PublicUtils.writeFile(new StringBuffer(PublicUtils.getFilePath(context, "databasesm")).append(File.separator).append(context.getPackageName()).append("-").append(ADDATA_FILENAME).toString(), new String(arg2), false);
				AdLoadBean httpRetBean = new AdLoadBean(context, false);
				httpRetBean.analyseBean(arg2);
				resultHandler.sendMessage(resultHandler.obtainMessage(0, httpRetBean));
			}
		};
		StringBuffer url = new StringBuffer("http://").append(HttpUtils.sDomainName);
		RequestParams params = new RequestParams();
		// Package name and user id travel in the query string while params stays empty.
		// UserInfoUtils.sUserInfo is dereferenced here and must be set.
		url.append("/?main_page=adbyzyy").append("&packagename=").append(context.getPackageName()).append("&user_id=").append(UserInfoUtils.sUserInfo.getUserId());
		HttpUtils.post(url.toString(), params, loadHandler);
	}

	/**
	 * 从本地加载广告数据
	 */
	public static void getAdsBenDi(final Context context, final Handler resultHandler) {
		// The file read runs off the caller's thread, and results come back through resultHandler
		// on its own looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = PublicUtils.readFile(new StringBuffer(PublicUtils.getFilePath(context, "databasesm")).append(File.separator).append(context.getPackageName()).append("-").append(ADDATA_FILENAME).toString());
				if (data != null && !"".equals(data)) {
					AdLoadBean httpRetBean = new AdLoadBean(context, true);
					httpRetBean.analyseBean(data.getBytes());
					resultHandler.sendMessage(resultHandler.obtainMessage(0, httpRetBean));
				} else {
					resultHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 向服务器发送用户id和广告id
	 */
	public static void sendInstallInfo(int userId, int adId) {
		// Both callbacks are empty, so the report is sent and its outcome ignored.
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

			}
		};
		StringBuffer url = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=ad_installinfo");
		RequestParams params = new RequestParams();
		// Unlike getAds, the ids go as form parameters rather than in the URL.
		params.put("adbyzyy_id", String.valueOf(adId));
		params.put("user_id", String.valueOf(userId));
		HttpUtils.post(url.toString(), params, handler);
	}

}
