/*
 * Runs one of five list requests in the background and stores the status code in the result field.
 * Each request fills the main activity's adapter list through Utils. params[0] picks the request,
 * params[1] holds a page number or search id, and params[2] holds the keyword for type 5.
 * doInBackground writes result, then doStuffWithResult reads it on the UI thread and passes it to
 * loadMyYuanWangsOver.
 */
package com.galnovel.xuyuan.utils;

import com.galnovel.xuyuan.XuYuanMainActivity;
import com.galnovel.xuyuan.views.LoadingDialog;

import java.util.regex.Pattern;

public class GetYuanWangTask extends LoadingDialog {
	private XuYuanMainActivity activity = null;
	private int result = 0;


	public GetYuanWangTask(XuYuanMainActivity activity, int dialogMessage,
			int noResMessage) {
		super(activity, dialogMessage,
				noResMessage, true);
		this.activity = activity;
	}

	public Boolean doInBackground(String... params) {
		String reqType = params[0];
		if ("1".equals(reqType)) {
			//分页获取粉丝愿望
			int start = (Integer.parseInt(params[1]) - 1) * 30
					+ 1;
			// Pages hold 30 items, so page 2 gives start 31 and ends 60; a non-numeric page throws
			// NumberFormatException.
			int ends = Integer.parseInt(params[1]) * 30;
			// 加载粉丝愿望
			result = Utils.loadMyYuanWangs(activity.mXuYuanItemAdapter.yuanWangBeans,
					start, ends, Utils.FENSI_ID);
		} else if ("2".equals(reqType)) {
			int start = (Integer.parseInt(params[1]) - 1) * 30
					+ 1;
			int ends = Integer.parseInt(params[1]) * 30;
			// 加载全部愿望
			result = Utils.loadYuanWangs(activity.mXuYuanItemAdapter.yuanWangBeans,
					start, ends);
		} else if ("3".equals(reqType)) {
			// This pattern also matches the empty string, so fitsInt is what rejects "" and values
			// too large for an int, such as "99999999999"; both end up as code 11.
			Pattern pattern = Pattern.compile("[0-9]*"); 
			if(pattern.matcher(params[1]).matches() && fitsInt(params[1])){
				Utils.vlog("数字-->"+params[1]);
				// The id goes into the Utils static before saveSearchId is called.
				Utils.sSearchId = Integer.parseInt(params[1]);
				activity.saveSearchId();
				// 根据id搜索愿望
				result = Utils.searchYuanWang(activity.mXuYuanItemAdapter.yuanWangBeans, Utils.sSearchId);
			}else{
				// 非数字,无法按id搜索
				result = 11;
			}
		}else if("4".equals(reqType)){
			int start = (Integer.parseInt(params[1]) - 1) * 30
					+ 1;
			int ends = Integer.parseInt(params[1]) * 30;
			result = Utils.loadShouCangYuanWangs(activity.mXuYuanItemAdapter.yuanWangBeans, start, ends);
		} else if("5".equals(reqType)){
			int start = (Integer.parseInt(params[1]) - 1) * 30
					+ 1;
			int ends = Integer.parseInt(params[1]) * 30;
			Utils.sKeyWord = params[2];
			Utils.vlog("starts:"+start+"::ends:"+ends);
			// An empty keyword returns 15 without calling searchYuanWangs, but it has already been
			// stored in sKeyWord.
			if("".equals(Utils.sKeyWord)){
				// 关键字为空
				result = 15;
			} else {
				activity.saveKeyWord();
				result = Utils.searchYuanWangs(activity.mXuYuanItemAdapter.yuanWangBeans,
						start, ends, Utils.sKeyWord);
			}
		}
		// This is always true, so onPostExecute always forwards; the real outcome is in result.
		return true;
	}

	private static boolean fitsInt(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// 转发到 String 参数的版本
	@Override
	public Object doInBackground(Object... params) {
		// If any parameter is not a String, Arrays.copyOf throws ArrayStoreException.
		return doInBackground(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	public void doStuffWithResult(Boolean validation) {
		
		// validation is ignored here.
		activity.loadMyYuanWangsOver(result);
	}

	@Override
	public void doStuffWithResult(Object value) {
		doStuffWithResult((Boolean) value);
	}
}
