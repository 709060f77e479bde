/*
 * Sends purchase and purchase-preparation requests to the server and records bought items locally.
 * buy and prepareBuy post form parameters with the async HTTP client and hand the parsed result to
 * the caller's handler, as message BuyBean.TAG or BuyInfoBean.TAG, with status -1 when the request
 * fails. isBuy and updateBuy keep a per-user list of bought item ids in the default
 * SharedPreferences, and gotoBuy combines the login check, that list and Buyer to show a purchase
 * dialog for item 33.
 */
package com.galnovel.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 进行购买使用的类
 */
public class BuyUtils {
	/**
	 * 在SharedPreference的存储key
	 */
	public static final String BUY_KEY = "buy_key";

	/**
	 * 当前显示的购买窗口
	 */
	public static Dialog sBuyDialog;

	/**
	 * 购买一件物品,已知物品任何参数
	 * 
	 * @param buyId
	 *            对应物品id
	 * @param buyItemId
	 *            对应物品itemId
	 * @param xingbi
	 *            需要秀币
	 * @param isNotPrepare
	 *            是否连云接口都不去访问,避免购买时误操作
	 */
	public static void buy(final int userId, final String authCode,
			final int buyId, final int buyItemId, final int xingbi,
			final String helperInfo01, final String helperInfo02,
			final boolean isNotPrepare, final Handler handler) {
		final AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg1, Header[] arg2, byte[] arg3) {
				// The caller's ids go into the bean so the handler can tell which item the reply
				// is for; a buy_id in the reply can overwrite buyId.
				BuyBean buy = new BuyBean(buyId, buyItemId);
				buy.analyseBean(arg3);
				handler.sendMessage(handler.obtainMessage(BuyBean.TAG, buy));
			}

			@Override
			public void onFailure(int arg1, Header[] arg2, byte[] arg3,
					Throwable arg4) {
				BuyBean buy = new BuyBean(buyId, buyItemId);
				// A request failure skips parsing and marks the bean -1.
				buy.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(BuyBean.TAG, buy));
			}
		};

		StringBuffer sb = new StringBuffer("http://");
		sb.append(HttpUtils.sDomainName);
		sb.append("/?main_page=user_buy");

		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		StringBuffer buf = new StringBuffer();
		buf.append(userId);
		buf.append("@");
		buf.append(authCode);
		// The raw auth code is not sent: it is joined to the user id and hashed, so user 42 with
		// code abc sends the MD5 of 42@abc.
		params.put("auth_code", PublicUtils.stringToMD5(buf.toString()));
		params.put("buy_id", String.valueOf(buyId));
		params.put("buyitem_id", String.valueOf(buyItemId));
		params.put("xingbi", String.valueOf(xingbi));
		// String.valueOf turns a null helper into the text null rather than leaving the field out.
		params.put("helperinfo01", String.valueOf(helperInfo01));
		params.put("helperinfo02", String.valueOf(helperInfo02));
		// isNotPrepare is sent as is_directly, 1 or 0.
		params.put("is_directly", isNotPrepare ? 1 : 0);
		HttpUtils.post(sb.toString(), params, httpHandler);
	}

	/**
	 * 购买一件物品,不带秀币和备用信息
	 * 
	 * @param isNotPrepare
	 *            是否连云接口都不去访问,避免购买时误操作
	 */
	public static void buy(int userId, final String authCode, int buyId,
			int buyItemId, boolean isNotPrepare, final Handler handler) {
		// Sends 0 xingbi and empty helper strings.
		buy(userId, authCode, buyId, buyItemId, 0, "", "", isNotPrepare,
				handler);
	}


	/**
	 * 购买物品包33,已登录且未购买时弹出购买窗口
	 */
	public static void gotoBuy(final Activity activity) {
		gotoBuy(activity, null);
	}

	/**
	 * 购买物品包33,已登录且未购买时弹出购买窗口
	 */
	public static void gotoBuy(final Activity activity,
							   final Handler handler) {
		if (!LoginUtils.checkLogined(activity)) {
			return;
		}
		// The local record is checked first, so an item already marked bought makes no network
		// call.
		if (isBuy(activity, 33)) {
			return;
		}
		Buyer.getInstance().prepareBuyInfo(activity, 33,
				new BuyPrepareListener() {
					@Override
					public void onScuess(final BuyInfoBean bean) {
						sBuyDialog = DialogUtils.getInstance()
								.showBuyDialog(activity,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// The dialog closes only when Buyer.buy returns
												// true, so a rejected click leaves it open for
												// another try.
												boolean isSucc = Buyer.getInstance().buy(bean);
												if (null != sBuyDialog
														&& isSucc) {
													sBuyDialog.dismiss();
												}
											}
										}, bean);
					}

					// A failed preparation does nothing visible here.
					@Override
					public void onFail() {

					}
				}, true);
	}

	/**
	 * 是否购买了该物品<br>
	 * 不去网络判断,只在本地SharedPreferences种存储
	 */
	public static boolean isBuy(Context context, int buyItemId) {
		StringBuffer sb = new StringBuffer();
		// The key joins user id and item id, so user 42 and item 33 give 42-33 and each user on
		// the same device has a separate record.
		sb.append(UserInfoUtils.sUserInfo.getUserId());
		sb.append("-");
		sb.append(buyItemId);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		ArrayList<String> list = PublicUtils.getPreStringList(sp, BUY_KEY);
		return list.contains(sb.toString());
	}

	/**
	 * 更新某件物品是否已经购买<br>
	 * 只在本地SharedPreferences中记录
	 */
	public static void updateBuy(Context context, int buyItemId) {
		StringBuffer sb = new StringBuffer();
		sb.append(UserInfoUtils.sUserInfo.getUserId());
		sb.append("-");
		sb.append(buyItemId);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		ArrayList<String> list = PublicUtils.getPreStringList(sp, BUY_KEY);
		// Adding only when absent keeps the list free of duplicates and skips the write when
		// nothing changed.
		if (!list.contains(sb.toString())) {
			list.add(sb.toString());
			PublicUtils.setPreStringList(sp, BUY_KEY, list);
		}
	}

	/**
	 * 一件物品的准备阶段,获取正常操作返回结果
	 * 
	 * @param buyId
	 *            对应物品id
	 * @param buyItemId
	 *            对应物品itemId
	 * @param directly
	 *            是否直接购买,不需要进行其他更多操作
	 * @param isNotPrepare
	 *            是否连云接口都不去访问,避免购买时误操作
	 */
	public static void prepareBuy(Context context, final int userId,
			final int buyId, final int buyItemId, final boolean directly,
			final boolean isNotPrepare, final Handler handler) {
		final AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg1, Header[] arg2, byte[] arg3) {
				// Requests from here always pass isBenDi false.
				prepareBuyOver(handler, arg3, true, false, buyId, buyItemId,
						directly, isNotPrepare);
			}

			@Override
			public void onFailure(int arg1, Header[] arg2, byte[] arg3,
					Throwable arg4) {
				// Failure also goes through prepareBuyOver, with isSucc false so the body is
				// ignored.
				prepareBuyOver(handler, arg3, false, false, buyId, buyItemId,
						directly, isNotPrepare);
			}
		};

		StringBuffer sb = new StringBuffer("http://");
		sb.append(HttpUtils.sDomainName);
		sb.append("/?main_page=buy_info");

		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("buy_id", String.valueOf(buyId));
		params.put("buyitem_id", String.valueOf(buyItemId));
		HttpUtils.post(sb.toString(), params, httpHandler);
	}

	/**
	 * 一件物品的准备阶段,获取操作返回结果后操作
	 */
	public static void prepareBuyOver(Handler handler, byte[] arg,
			boolean isSucc, boolean isBenDi, int buyId, int buyItemId,
			boolean directly, boolean isNotPrepare) {
		// The bean carries the caller's flags, which the XML cannot set.
		BuyInfoBean buyInfo = new BuyInfoBean(buyId, buyItemId, isBenDi,
				directly, isNotPrepare);
		if (isSucc) {
			buyInfo.analyseBean(arg);
		} else {
			// -1 marks a request failure, distinct from the -2 set when parsing fails.
			buyInfo.setStatus("-1");
		}
		handler.sendMessage(handler.obtainMessage(BuyInfoBean.TAG, buyInfo));
	}

}
