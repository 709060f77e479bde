/*
 * View that inflates the fortune_item1 layout, finds its ZWebView and loads a server page whose
 * query reports language, membership, user id, channel and web version. As the web view's
 * listener, it reloads on request, turns back presses into goBack, and swaps in a bundled error
 * page for failed loads that carry its tag. The context passed to any constructor must be an
 * Activity, because initWebView casts it.
 */
package com.galnovel.fortune.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortune.R;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.webpage.ZWebView;
import com.galnovel.webpage.ZWebViewListener;

public class CePingView extends LinearLayout implements ZWebViewListener{
	/**
	 * Guards initView so the layout is inflated and the page loaded at most once per instance.
	 */
	public boolean initialized = false;
	public Context context = null;
	public ZWebView webView;
	
	//接口部分
	@Override
	public void beginreload() {
		//重新加载网页
		loadWebPage();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only when the back key was consumed by stepping back; false lets the caller
		// handle it.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return false;

	}
	@Override
	public void onReceivedError(int errorCode, String description) {
		// Only failures whose description ends with the tag appended in loadWebPage switch to the
		// local error page, which is given the same tag.
		if(description.endsWith("sampletag0000000000000000000000")){
			webView.loadUrl("file:///android_asset/webview_error_page.html?mytag=sampletag0000000000000000000000");
		}
		
		System.out.println("@@@onReceivedError-->>"+description+">>>"+errorCode);
	}
	@Override
	public void inittitle(String title) {

	}
	@Override
	public void checkPage(String url) {

	}
	@Override
	public void yunshi_itemclick(int position, int yunshitype) {
	}
	@Override
	public void yunshi_tuijianclick(String title, String content) {
	}
	
	
	public CePingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	
	
	public CePingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();

	}
	
	
	public CePingView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void loadWebPage(){
		
		// isfanti is 1 when YUYAN is 0 and 0 otherwise; ismember is likewise sent as 1 or 0.
		int isfanti = PublicUtils.YUYAN==0?1:0;
		StringBuffer sb = new StringBuffer()
		.append("http://").append(HttpUtils.sDomainName).append("/webpage_jumper.php?type=2&actiontype=1")
		.append("&isfanti=").append(isfanti)
		.append("&ismember=").append(AdUtils.isMember ? 1 : 0)
		.append("&userid=").append(UserInfoUtils.sUserInfo.getUserId())
		.append("&channel=").append(PublicUtils.getChannel(context))
		.append("&version=").append(PublicUtils.sWebVersion)
		.append("&mytag=").append("sampletag0000000000000000000000")
		;
		
		webView.loadUrl(sb.toString());
	}
	
	private void initView() {
		if (initialized)
			return;

		initialized = true;

		View topView = LayoutInflater.from(context).inflate(R.layout.fortune_item1, null);

		addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		initWebView();
	}
	private void initWebView() {
		webView = (ZWebView) this.findViewById(R.id.webview);
		webView.init((Activity)context,this);
		loadWebPage();
	}
	
}
