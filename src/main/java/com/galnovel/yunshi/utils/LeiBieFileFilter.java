package com.galnovel.yunshi.utils;

import android.os.Handler;

import com.galnovel.yunshi.bean.YunShiBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * The answer of the yunshi page: parsed into a YunShiBean (status "-1" when the request failed),
 * sent to the handler as message 1.
 */
public class LeiBieFileFilter extends AsyncHttpResponseHandler {
	private Handler handler;

	public LeiBieFileFilter(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		YunShiBean bean = new YunShiBean();
		bean.analyseBean(responseBody);
		handler.sendMessage(handler.obtainMessage(YunShiBean.TAG, bean));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		YunShiBean bean = new YunShiBean();
		bean.setStatus("-1");
		handler.sendMessage(handler.obtainMessage(YunShiBean.TAG, bean));
	}
}
