/*
 * Shows a page in a ZWebView, set up from two Intent extras. WEBURL_TAG is the base address.
 * EXTRA_INFO is a "key=value&…" string that sets screen options (fullscreen, cache, external
 * browser, back-closes, new background, title) and is also appended to the URL. The loaded URL
 * also carries app state (language flag, membership, sign ids, user id, channel, versions) and
 * ends with a mytag marker that onReceivedError checks. As ZWebViewListener it handles page
 * callbacks, such as item clicks by id, reload and title. A receiver registered in onCreate shows
 * a dialog when a broadcast with this class's name arrives, and onDestroy unregisters it.
 */
package com.galnovel.webpage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.ad.ZyyAwView;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunenewxinwen.XinWenUtils;
import com.galnovel.fortunepsy.PsyUtils;
import com.galnovel.joy.utils.JoyUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.HashMap;

public class WebAcvitity extends FatherActivity implements ZWebViewListener{

	public static final String WEBURL_TAG = "weburl_tag";

	public static final String EXTRA_INFO = "extra_info_tag";

	public ZWebView webView;

	/**
	 * Copied onto webView in initWebView, after webView.init.
	 */
	public boolean isforcewebbrowser = false;//是否强制访问外部浏览器

	public boolean isbackclose = false;//返回键--是否直接关闭当前界面

	public boolean istarot = false;//是否为新版占卜主题

	/**
	 * Overwritten from WEBURL_TAG. It must be present, since loadWebUrl calls contains on it.
	 */
	public String webUrl = "";//网址
	public String extraInfo = "";//额外后面加的信息

	public boolean useCache = true;//是否启用缓存

	/**
	 * Filled by readIntentExtras and read again in initWebView for the title.
	 */
	public HashMap<String, String> extraMap = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏

		// Must run before setContentView and initWebView: it sets the fullscreen window flag and
		// the istarot and useCache flags they read.
		readIntentExtras();

		System.out.println("@@@-->istarot-->"+istarot);
		this.setContentView(R.layout.webpage_main);
		if (istarot) {
			System.out.println("@@@-->111istarot-->"+istarot);
			LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootlayout);
			rootLayout.setBackgroundResource(R.mipmap.img_base_bg);
		}
		initWebView();
		registerBuyReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.APP_BUY = WebAcvitity.class.getName();
		PublicUtils.sCurrentContext = this;
		PublicUtils.onResumeAction(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (buyReceiverRegistered) {
			unregisterReceiver(this.buyReceiver);
		}
	}

	/**
	 * "isfullscreen=1&webpagetitle=Hi" yields {isfullscreen: 1, webpagetitle: Hi}. A part with no
	 * "=" is skipped, "a=b=c" keeps only "b", and a repeated key keeps its last value.
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();
		webUrl = intent.getStringExtra(WEBURL_TAG);
		extraInfo = intent.getStringExtra(EXTRA_INFO);
		try {
			if (extraInfo != null && !"".equals(extraInfo)) {
				String[] split = extraInfo.split("&");

				for (String info : split) {
					if (info != null && !"".equals(info)) {
						String[] infos = info.split("=");
						if (infos.length > 1) {
							extraMap.put(infos[0], infos[1]);
						}
					}
				}
				// Only the exact strings "1" (or "0" for isusecache) change a flag; any other
				// value keeps the default.
				if ("1".equals(extraMap.get("isfullscreen"))) {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				if ("0".equals(extraMap.get("isusecache"))) {
					useCache = false;
				}
				if ("1".equals(extraMap.get("isforcewebbrowser"))) {
					isforcewebbrowser = true;
				}
				if ("1".equals(extraMap.get("isbackclose"))) {
					isbackclose = true;
				}
				if ("1".equals(extraMap.get("istarotnew"))) {
					istarot = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		String webpagetitle = extraMap.get("webpagetitle");
		System.out.println("@@@webpagetitle--->>"+webpagetitle);
		if (webpagetitle != null && !"".equals(webpagetitle)) {
			inittitle(webpagetitle);
		}

		webView = (ZWebView)findViewById(R.id.webview);
		if (istarot) {
			//占卜新接口--网页背景透明设置
			webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
		// The view must be found and initialized before loadWebUrl, which reads its xingzuoId and
		// shengXiaoId.
		webView.init(this, this, useCache);

		webView.isforcewebbrowser = this.isforcewebbrowser;

		loadWebUrl();
	}

	/**
	 * Query parameters are added after "?", or after "&" when WEBURL_TAG holds a query string of its
	 * own. extraInfo is appended as given, so its pairs must already be URL-ready.
	 */
	private void loadWebUrl() {

		PackageManager pManager = getPackageManager();
		// 获取当前版本号
		PackageInfo pinfo = null;
		try {
			pinfo = pManager.getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int nowversion = -1;
		// -1 is sent when the package lookup fails.
		nowversion = pinfo != null ? pinfo.versionCode : -1;

		// isfanti is 1 when YUYAN is 0 and 0 for any other value.
		int isfanti = PublicUtils.YUYAN==0 ? 1 :0;

		StringBuffer webUrlBuffer = new StringBuffer();

		webUrlBuffer.append(webUrl);

		// For example "…/p" gets "?isfanti=", while "…/p?a=1" gets "&isfanti=".
		webUrlBuffer.append(webUrl.contains("?") ? "&" : "?");
		webUrlBuffer.append("isfanti=");
		webUrlBuffer.append(isfanti);
		webUrlBuffer.append("&ismember=");
		int ismember = 0;
		if (AdUtils.isMember) {
			ismember = 1;
		}
		webUrlBuffer.append(ismember);
		webUrlBuffer.append("&xingzuoid=");
		webUrlBuffer.append(webView.xingzuoId);
		webUrlBuffer.append("&shengxiaoid=");
		webUrlBuffer.append(webView.shengXiaoId);
		webUrlBuffer.append("&userid=");
		webUrlBuffer.append(UserInfoUtils.sUserInfo.getUserId());
		webUrlBuffer.append("&channel=");
		webUrlBuffer.append(PublicUtils.getChannel(this));
		webUrlBuffer.append("&version=");
		webUrlBuffer.append(PublicUtils.sWebVersion);
		webUrlBuffer.append("&nowversion=");
		webUrlBuffer.append(nowversion);

		if (extraInfo != null && !"".equals(extraInfo)) {
			webUrlBuffer.append("&");
			webUrlBuffer.append(extraInfo);
		}

		// Kept last so the URL ends with the marker that checkPage and onReceivedError test with
		// endsWith.
		webUrlBuffer.append("&mytag=").append("PAGE_TAG_PLACEHOLDER");

		webView.loadUrl(webUrlBuffer.toString());
	}

	/**
	 * The thread only posts back to the UI thread, where the view lookup and initAwView run.
	 */
	public void beginloadawview(){
		AwViewLoader loader = new AwViewLoader();
		loader.start();
	}
	@Override
	public void beginreload() {
		loadWebUrl();
	}

	@Override
	public void inittitle(String string){
		//标题栏
		View topView = findViewById(R.id.webpage_top);
		topView.setVisibility(View.VISIBLE);

		ImageButton backBtn = (ImageButton)findViewById(R.id.back_imagebutton);
		// This back button finishes the activity at once, without stepping back through web
		// history.
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				WebAcvitity.this.finish();
			}
		});

		TextView titleTv = (TextView)findViewById(R.id.top_title);
		titleTv.setText(string);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With isbackclose set, Back closes the screen. Otherwise it steps back through the
			// page history and closes only when none is left.
			if (isbackclose) {
				this.finish();
				return false;
			} else {
				if (this.webView.canGoBack()) {
					this.webView.goBack();
					return true;
				}else {
					this.finish();
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public class AwViewLoader extends Thread{
		@Override
		public void run(){
			WebAcvitity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					System.out.println("@@@-->>beginloadawview");
					ZyyAwView awView = (ZyyAwView)findViewById(R.id.zyyawview);
					awView.initAwView(WebAcvitity.this);
				}
			});
		}
	}

	@Override
	public void yunshi_itemclick(int xingzuo_id, int itemid) {
		// -7 starts the AwViewLoader and -6 saves itemid as the page's xingzuoId. 1, 2 and 3 open
		// a single Joy, news item or questionnaire by itemid; any other id is ignored.
		if (xingzuo_id==-7) {
			//广告处理
			beginloadawview();
		} else if (xingzuo_id==-6) {
			//存储切换的星座
			webView.xingzuoId = itemid;
			// Saved as well as set, so later reloads send the new value in xingzuoid.
			webView.saveInfos(this);
		} else if (xingzuo_id==1) {
			//打开单个的Joy
			JoyUtils.openOneJoy(this, itemid);
		} else if (xingzuo_id==2) {
			//打开单个娱乐新闻
			XinWenUtils.openOneXinWen(this, itemid);
		} else if (xingzuo_id==3) {
			//打开单个心理问卷
			PsyUtils.openPsyTi(this, itemid);
		}
	}

	@Override
	public void yunshi_tuijianclick(String tuijian_gua,String result) {
	}

	/*
	 * 充值处理
	 */
	public String buyAction = "";
	public boolean buyReceiverRegistered = false;
	public BroadcastReceiver buyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			System.out.println("@@@WebActivity buyReceiver--->>>"+buyAction+">>>"+PublicUtils.APP_BUY+">>>"+arg1.getAction());
			// Only a broadcast whose action equals this class's name shows the dialog; other
			// actions are ignored.
			if (buyAction.equals(arg1.getAction())) {
				//充值成功了
				DialogUtils.getInstance().showInfoDialog(
						WebAcvitity.this, getResources().getString(R.string.tarot_member_title),
						getResources().getString(R.string.tarot_member_content),
						getResources().getString(R.string.public_confirm_tip)).show();
			}
		}
	};
	public void registerBuyReceiver(){
		// The flag prevents a second registration and tells onDestroy whether there is a receiver
		// to unregister.
		if (!buyReceiverRegistered) {
			buyReceiverRegistered = true;

			buyAction = WebAcvitity.class.getName();
			System.out.println("@@@WebActivity registerBuy-->"+buyAction);

			IntentFilter filter = new IntentFilter();
			filter.addAction(buyAction);
			registerReceiver(buyReceiver, filter);
		}
	}

	@Override
	public void checkPage(String string) {
		if (string.endsWith("PAGE_TAG_PLACEHOLDER")) {

		}
	}
	@Override
	public void onReceivedError(int errorCode, String description) {
		// Only errors whose description ends with the marker load the bundled error page, whose
		// address carries the same marker.
		if (description.endsWith("PAGE_TAG_PLACEHOLDER")) {
			webView.loadUrl("file:///android_asset/webview_error_page.html?mytag=PAGE_TAG_PLACEHOLDER");
		}
		System.out.println("@@@onReceivedError-->>"+description+">>>"+errorCode);
	}
}
