/*
 * Sends the game-data request for a spread and the history-record update. getGameGata resets the
 * static sGameDataer. The async callback then replaces it with a parsed or failed result and posts
 * message 1 to the caller's handler, so readers should wait for that message. updateRecord reads
 * the record id from that same static result, so it sends nothing until a successful fetch has
 * stored a positive id.
 */
package com.galnovel.zyytarot.utils;

import android.content.Context;
import android.os.Handler;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 *
 * 请求游戏数据
 *
 */
public class GameDataUtils {

	/**
	 * Shared by both methods. It holds the latest result, or an empty instance while a request is
	 * pending.
	 */
	public static GameDataer sGameDataer = null;

	/**
	 *
	 * 请求游戏数据
	 * @param context
	 * @param matrixId
	 * @param isRecord 为1时请求完整模式
	 * @param handler 处理消息用的,发送消息代表获取了数据
	 */
	public static void getGameGata(Context context, int matrixId, int isRecord, final Handler handler) {

		// Reset first so data from an earlier request is not read while this one is in flight.
		sGameDataer = new GameDataer();
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				// Status "-1" marks the failure. The handler receives the same message 1 on
				// success or failure, so the receiver has to check the status.
				sGameDataer = new GameDataer();
				sGameDataer.setStatus("-1");

				handler.sendEmptyMessage(1);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				sGameDataer = new GameDataer();
				sGameDataer.analyseBean(arg2);

				handler.sendEmptyMessage(1);
			}

		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://").append(HttpUtils.sDomainName).append("/webapps/tarot/game_data.php");

		RequestParams params = new RequestParams();
		params.put("matrixid", matrixId);//占卜id
		params.put("isandroid", "1");
		// An isRecord of 1 sends "1"; any other value sends "-1".
		params.put("isfullmode", (isRecord == 1) ? "1" : "-1");
		params.put("issaverecord", "1"); //是否要保存记录

		//存入设备号
		params.put("useridstr", PublicUtils.getDeviceIdentifier(context));

		//存入用户id
		if (UserInfoUtils.isLogined()) {
			// The userid is added only for a logged-in user; otherwise the request carries just
			// the device identifier.
			params.put("userid", "" + UserInfoUtils.sUserInfo.getUserId());
		}

		HttpUtils.get(sb.toString(), params, httpHandler);

	}

	/**
	 *
	 * 提交历史记录的更新，需要传递recordid--占卜的id,userid
	 * @param context
	 */
	public static void updateRecord(final Context context) {

		// Stays 0 when no data has been fetched or when the record id is null or not a number (for
		// example "abc"). The catch swallows the parse error, and the check below then skips the
		// request.
		int recordId = 0;

		if (sGameDataer != null && sGameDataer.mDivineBean != null) {
			try {//防止传的id是不能转换为int的字符串
				recordId = Integer.parseInt(sGameDataer.mDivineBean.getRecordId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (recordId > 0) {				//当提交的recordId小于等于0时,不请求
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									  Throwable arg3) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				}
			};
			StringBuffer sb = new StringBuffer();
			sb.append("http://").append(HttpUtils.sDomainName).append("/index.php?main_page=taluorecord_handler");

			RequestParams params = new RequestParams();
			params.put("recordid", recordId);//占卜组合id
			params.put("actiontype", "3");//保更新数据

			//存入设备号
			params.put("useridstr", PublicUtils.getDeviceIdentifier(context));
			//存入用户id
			if (UserInfoUtils.isLogined()) {
				params.put("userid", "" + UserInfoUtils.sUserInfo.getUserId());
			} else {
				// When no user is logged in, -2 is sent as the user id.
				params.put("userid", "" + (-2));
			}

			HttpUtils.post(sb.toString(), params, handler);
		}
	}
}
