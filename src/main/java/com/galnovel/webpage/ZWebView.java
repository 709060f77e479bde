/*
 * Wraps an Android WebView so that pages loaded in it can drive the hosting app. init sets up
 * storage, caching and the clients, and registers a JavaScript object named "fortune" whose
 * methods read user and app data, start purchases and payments, open activities and navigate.
 * Navigation passes through webViewClient, which keeps same-host http links in this view, hands
 * other links to an ACTION_VIEW intent, and reports page starts and errors to the listener.
 * Purchase and payment outcomes end in notifyBuyOver, which runs the page's buyOver function on
 * the UI thread. init must run before any page uses the bridge, because activity and listener are
 * only assigned there.
 */
package com.galnovel.webpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovel.ad.AdUtils;
import com.galnovel.ad.ZyyInstAdView;
import com.galnovel.alipay.AliPayListener;
import com.galnovel.alipay.Payer;
import com.galnovel.buy.BuyListener;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.Buyer;
import com.galnovel.login.LoginActivity;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wxpay.WXPayListener;
import com.galnovel.wxpay.WXPayer;

public class ZWebView extends WebView {

	/**
	 * When true, every link without the own-page marker leaves this view through an ACTION_VIEW
	 * intent.
	 */
	public boolean isforcewebbrowser = false;
	/**
	 * Assigned in init. The URL handler, the download handler and most bridge methods dereference
	 * it, so they rely on init having run.
	 */
	public Activity activity = null;
	public ZWebViewListener listener = null;
	/**
	 * Preference keys under which the two ids are kept in the default SharedPreferences by
	 * saveInfos and read back by readInfos.
	 */
	public final String XINGZUO_KEY = "xingzuoid_key";
	public final String SHENGXIAO_KEY = "shengxiao_key";
	public int xingzuoId=0;//用于记住当前星座ID
	public int shengXiaoId=0;//用于记住当前生肖ID

	/**
	 * Shows full-screen custom views by swapping this web view out of its parent and putting the
	 * supplied view in its place, and grants storage quota requests.
	 */
	public WebChromeClient chromeClient = new WebChromeClient() {
		
		private View customView=null;
		private CustomViewCallback customViewCallback=null;

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size, so an estimate of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
			quotaUpdater.updateQuota(requiredStorage * 2);
		}
		
		@Override
		public void onHideCustomView() {
			// No custom view is showing, so there is no layout to restore.
			if (customView == null)
				return;

			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
				customViewCallback=null;
			}

			// In onShowCustomView the custom view took this web view's place in the same parent,
			// so this swap restores the layout. addView appends at the end of the parent's
			// children.
			ViewGroup parent = (ViewGroup) customView.getParent();
			parent.removeView(customView);
			parent.addView(ZWebView.this);

			customView = null;
		}
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// A show request while a callback is held closes the current view through that
			// callback and returns without showing the new one. customView is not cleared here.
			if(customViewCallback!=null){//关闭当前
				customViewCallback.onCustomViewHidden();
				customViewCallback=null;
				return;
			}
			
			ViewGroup parent = (ViewGroup) ZWebView.this.getParent();
			parent.removeView(ZWebView.this);
			parent.addView(view);

			customView = view;
			customViewCallback=callback;
			
			// Only stores this client in the chromeClient field. It does not reinstall it on the
			// view.
			ZWebView.setChromeClient(ZWebView.this, this);
		}

	};
	
	public WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links containing this marker always load in this view, skipping the host and
			// force-browser checks.
			if (url.contains("fairytalezyyforcemyownwebpage")) {
				view.loadUrl(url);
				return true;
			}

			// Hosts are compared ignoring case. A null current URL or a null host on either side
			// makes sameHost false, and the link is then sent out.
			String currentUrl = view.getUrl();
			String targetHost = Uri.parse(url).getHost();
			boolean sameHost = currentUrl != null && targetHost != null && targetHost.equalsIgnoreCase(Uri.parse(currentUrl).getHost());
			// Example: while on a page of host "a", an http link to host "A" loads here. A link to
			// host "b", or any link when isforcewebbrowser is true or the URL contains the
			// force-browser marker, goes to an external app instead.
			if (url.startsWith("http") && sameHost && (!isforcewebbrowser) && (!url.contains("fairytalezyyforcewebbrowser"))) {
				view.loadUrl(url);
				return true;
			} else {
				// If startActivity throws, for example because no app handles the scheme, the
				// exception is printed. True is still returned, so the view stays on its current
				// page.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			// Lets the listener inspect each URL as it begins loading.
			if(listener!=null)
				listener.checkPage(url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			if(listener!=null){
				listener.onReceivedError(errorCode, failingUrl);
			}
		}
	};

	public ZWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZWebView(Context context) {
		super(context);
	}

	/**
	 * Default entry point, with caching enabled.
	 */
	public void init(Activity activity, ZWebViewListener listener) {
		init(activity, listener, true);
	}
	
	public void readInfos(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Keys that were never saved read as 0.
		xingzuoId = prefs.getInt(XINGZUO_KEY, 0);
		shengXiaoId = prefs.getInt(SHENGXIAO_KEY, 0);
	}
	
	public void saveInfos(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Two separate edits, each committed synchronously.
		prefs.edit().putInt(XINGZUO_KEY, xingzuoId).commit();
		prefs.edit().putInt(SHENGXIAO_KEY, shengXiaoId).commit();
	}

	@SuppressLint("JavascriptInterface")
	public void init(Activity newActivity, ZWebViewListener newListener, boolean loadcache) {
		// The saved ids are loaded using the new activity as context, before the fields are
		// assigned.
		readInfos(newActivity);
		this.activity = newActivity;
		this.listener = newListener;

		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// The app cache and the databases live in private app directories, which getDir creates if
		// they are absent.
		webSettings.setAppCachePath(this.activity.getDir("cache", Context.MODE_PRIVATE).getPath());
		
		// With loadcache false, every load ignores the cache and goes to the network. With true,
		// the standard cache policy applies.
		if(!loadcache){
			System.out.println("@@@--->>LOAD_NO_CACHE");
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}else{
			System.out.println("@@@--->>LOAD_DEFAULT");
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		
		// 1024 * 1024 * 20 = 20,971,520 bytes, which is 20 MB.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 20);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		String databasePath = this.activity.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath);

		webSettings.setGeolocationEnabled(true);
		// Geolocation permissions are stored in the same directory as the web databases.
		webSettings.setGeolocationDatabasePath(databasePath);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		this.setWebChromeClient(chromeClient);
		this.setWebViewClient(webViewClient);

		// Downloads are not fetched here. The URL is handed to whatever app handles it.
		this.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
		});

		// Returning true for every long click consumes it, which suppresses the default long-press
		// behaviour.
		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		// Each annotated method becomes callable from page script as fortune.name(...). These
		// calls arrive on a WebView background thread, so navigation and UI work is posted to the
		// view or run through runOnUiThread.
		this.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void goBack(final int time){
				System.out.println("@@@goBack-->>sleep");
				// time is a delay in milliseconds. Whether back history exists is checked only
				// when the delay ends.
				ZWebView.this.postDelayed(new Runnable() {
					public void run() {
						System.out.println("@@@goBack-->>");
						if(ZWebView.this.canGoBack()){
							ZWebView.this.goBack();
						}
					}
				}, (long)time);
			}
			
			@JavascriptInterface
			public void goBack(){
				ZWebView.this.post(new Runnable() {
					public void run() {
						System.out.println("@@@goBack-->>");
						if(ZWebView.this.canGoBack()){
							ZWebView.this.goBack();
						}
					}
				});
			}
			
			@JavascriptInterface
			public void itemclick(int id,int flag){
				if(listener!=null){
					listener.yunshi_itemclick(id, flag);
				}
			}
			
			@JavascriptInterface
			public void tuijianclick(String id,String link){
				if(listener!=null){
					listener.yunshi_tuijianclick(id, link);
				}
			}
			
			@JavascriptInterface
			public String getauthcode() {
				// Returns the MD5 of "userId@authCode" computed by PublicUtils.stringToMD5. For
				// user 42 with auth code abc, the hashed text is "42@abc".
				return PublicUtils.stringToMD5(new StringBuffer().append(UserInfoUtils.sUserInfo.getUserId()).append("@")
						.append(UserInfoUtils.sUserInfo.getAuthCode()).toString());
			}

			@JavascriptInterface
			public String getchannel() {
				return PublicUtils.getChannel(activity);
			}

			@JavascriptInterface
			public int getisfanti() {
				// Returns 1 when PublicUtils.YUYAN is 0, and 0 for any other value.
				return PublicUtils.YUYAN == 0 ? 1 : 0;
			}

			@JavascriptInterface
			public int getuserid() {
				return UserInfoUtils.sUserInfo.getUserId();
			}

			@JavascriptInterface
			public String getusername() {
				return UserInfoUtils.sUserInfo.getName();
			}

			@JavascriptInterface
			public String getWebVersion() {
				return PublicUtils.sWebVersion;
			}

			@JavascriptInterface
			public int ismember() {
				return AdUtils.isMember ? 1 : 0;
			}

			@JavascriptInterface
			public void showinstad() {
				ZyyInstAdView.getInstance().showInstAdView(activity, activity.getClass().getName());
			}

			@JavascriptInterface
			public void tologin() {
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				activity.startActivity(intent);
			}

			@JavascriptInterface
			public void buyaction(int task, int action) {
				// A purchase starts when action is positive or the task is not yet bought.
				// Otherwise the page gets buyOver(1) at once. For example, action 0 on a task
				// already bought skips Buyer entirely.
				if (action > 0 || !BuyUtils.isBuy(activity, task)) {
					Buyer.getInstance().prepareBuy(activity, task, action, new BuyListener() {

						@Override
						public void onScuess() {
							//java->　js
							notifyBuyOver(ZWebView.this, 1);
							// Success reports 1 to the page rather than the task number.
							PublicUtils.tipDialog(activity, R.string.public_tishi, R.string.public_buysucc_tip, null);
						}

						@Override
						public void onFail() {
							// The failure path only shows a dialog. The page's buyOver is not
							// called.
							PublicUtils.tipDialog(activity, R.string.public_tishi, R.string.public_buyfail_tip, null);
						}
					});
				} else {
					//java->　js
					notifyBuyOver(ZWebView.this, 1);
				}

			}

			@JavascriptInterface
			public int islogin() {
				if (UserInfoUtils.isLogined()) {
					return 1;
				} else {
					return 0;
				}
			}
			
			@JavascriptInterface
			public int checklogin() {
				// Unlike islogin, this also opens the login screen when the user is not logged in.
				// It returns 0 at once without waiting for the login result.
				if (UserInfoUtils.isLogined()) {
					return 1;
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, LoginActivity.class);
					activity.startActivity(intent);

					return 0;
				}
			}

			@JavascriptInterface
			public void pay(String cardid,String cardkey,String cardtype) {
				// Card type "2" goes through Payer, and any other value, including null, goes
				// through WXPayer. Success reports the id passed back by the payer, and failure
				// reports -1.
				if("2".equals(cardtype)){
					Payer.getInstance().pay(activity, cardid, cardkey, new AliPayListener() {
						
						@Override
						public void buySucc(int id, int retStatus) {
							notifyBuyOver(ZWebView.this, id);
						}
						
						@Override
						public void buyFail(int id, int retStatus) {
							notifyBuyOver(ZWebView.this, -1);
						}
					});
				}else{
					WXPayer.getInstance().pay(activity, cardid, cardkey, new WXPayListener() {
						
						@Override
						public void buySucc(int id, int retStatus) {
							notifyBuyOver(ZWebView.this, id);
						}
						
						@Override
						public void buyFail(int id, int retStatus) {
							notifyBuyOver(ZWebView.this, -1);
						}
					});
				}
			}
			
			@JavascriptInterface
			public void storebuy(String cardid,String cardkey,String cardname,String gbcard,String hlwcard,String kacard,String imgurl,String linkurl,String cardtype) {
				// Uses the same routing and reporting as pay, forwarding the extra item fields to
				// the payer.
				if("2".equals(cardtype)){
					Payer.getInstance().pay(activity, cardid, cardkey,cardname,gbcard,hlwcard,kacard,imgurl, linkurl,cardtype, new AliPayListener() {
						@Override
						public void buySucc(int id, int retStatus) {
							notifyBuyOver(ZWebView.this, id);
						}
						
						@Override
						public void buyFail(int id, int retStatus) {
							notifyBuyOver(ZWebView.this, -1);
						}
					});
				}else{
					WXPayer.getInstance().pay(activity, cardid, cardkey,cardname,gbcard,hlwcard,kacard,imgurl, linkurl,cardtype, new WXPayListener() {
						@Override
						public void buySucc(int id, int retStatus) {
							notifyBuyOver(ZWebView.this, id);
						}
						
						@Override
						public void buyFail(int id, int retStatus) {
							notifyBuyOver(ZWebView.this, -1);
						}
					});
				}
			}
			
			@JavascriptInterface
			public void updatemoney(int money){
				// Stores the page-supplied value on the shared user info and persists it through
				// updateUserInfos. Nothing happens if init never set the activity.
				if(activity!=null){
					UserInfoUtils.sUserInfo.setUserMoney(money);
					UserInfoUtils.updateUserInfos(activity);
				}
			}
			
			@JavascriptInterface
			public void updatepoints(int points){
				if(activity!=null){
					UserInfoUtils.sUserInfo.setUserPoints(points);
					UserInfoUtils.updateUserInfos(activity);
				}
			}
			
			@JavascriptInterface
			public void closepage(){
				System.out.println("@@@closepage-->>");
				activity.finish();
			}
			
			@JavascriptInterface
			public void reloadpage(){
				// reload has to run on the view's thread, so it is posted rather than called from
				// the bridge thread.
				ZWebView.this.post(new Runnable() {
					@Override
					public void run() {
						ZWebView.this.reload();
					}
				});
			}
			
			@JavascriptInterface
			public void initnewtitle(String title){
				// The listener updates UI, so the call is moved onto the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(listener!=null){
							listener.inittitle(title);
						}
					}
				});
			}
			
			@JavascriptInterface
			public void beginload(){
				ZWebView.this.post(new Runnable() {
					public void run() {
						if(listener!=null){
							listener.beginreload();
						}							
					}
				});
			}
			
			@JavascriptInterface
			public int getversioncode(){
				// Returns this app's versionCode, or -1 if the package lookup throws.
				PackageManager manager = activity.getPackageManager();
				PackageInfo info = null;
				try{
					info = manager.getPackageInfo(activity.getPackageName(), 0);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				if(info!=null)
					return info.versionCode;
				else
					return -1;
			}
			
			@JavascriptInterface
			public String getversionname(){
				PackageManager manager = activity.getPackageManager();
				PackageInfo info = null;
				try{
					info = manager.getPackageInfo(activity.getPackageName(), 0);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				// Returns "0" when the package lookup fails.
				if(info!=null)
					return info.versionName;
				else
					return "0";
			}
			
			@JavascriptInterface
			public void gotomarket(){
				PublicUtils.gotoMarketAction(activity);
			}
			
			@JavascriptInterface
			public void gotohaoping(){
				// Performs the same market action as gotomarket.
				PublicUtils.gotoMarketAction(activity);
			}
			
			@JavascriptInterface
			public void openactivity(String activityname,String tag1,String value1,String tag2,String value2,String needlogin,String finishnow){
				// When needlogin is "1" and checkLogined returns false, the method returns before
				// starting anything or finishing the activity.
				if("1".equals(needlogin)&&!LoginUtils.checkLogined(activity))
					return;
				
				try{
					Intent intent=new Intent();  
					// activityname must be a fully qualified class name for Class.forName. An
					// unknown name is printed and no activity starts, but finishnow still applies
					// below.
					intent.setClass(activity, Class.forName(activityname));
									
					// An extra is added only when its tag is non-null and non-empty. Values are
					// passed as strings.
					if(tag1!=null&&!"".equals(tag1))
						intent.putExtra(tag1, value1);
					
					if(tag2!=null&&!"".equals(tag2))
						intent.putExtra(tag2, value2);
					
					activity.startActivity(intent);
				}catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				if("1".equals(finishnow)){
					activity.finish();
				}
			}
			
			@JavascriptInterface
			public void openactivity(String activityname,String tag1,String value1,String tag2,String value2,String tag3,String value3,String tag4,String value4,
					String tag5,String value5,String tag6,String value6,String tag7,String value7,String tag8,String value8,
					String tag9,String value9,String tag10,String value10,String needlogin,String finishnow){
				// Follows the same login, extra and finish rules as the two-pair version, for up
				// to ten pairs.
				if("1".equals(needlogin)&&!LoginUtils.checkLogined(activity))
					return;
				
				try{
					Intent intent=new Intent();  
					intent.setClass(activity, Class.forName(activityname));
									
					if(tag1!=null&&!"".equals(tag1))
						intent.putExtra(tag1, value1);
					
					if(tag2!=null&&!"".equals(tag2))
						intent.putExtra(tag2, value2);
					
					if(tag3!=null&&!"".equals(tag3))
						intent.putExtra(tag3, value3);
					
					if(tag4!=null&&!"".equals(tag4))
						intent.putExtra(tag4, value4);
					
					if(tag5!=null&&!"".equals(tag5))
						intent.putExtra(tag5, value5);
					
					if(tag6!=null&&!"".equals(tag6))
						intent.putExtra(tag6, value6);
					
					if(tag7!=null&&!"".equals(tag7))
						intent.putExtra(tag7, value7);
					
					if(tag8!=null&&!"".equals(tag8))
						intent.putExtra(tag8, value8);
					
					if(tag9!=null&&!"".equals(tag9))
						intent.putExtra(tag9, value9);
					
					if(tag10!=null&&!"".equals(tag10))
						intent.putExtra(tag10, value10);
					activity.startActivity(intent);
				}catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				if("1".equals(finishnow)){
					activity.finish();
				}
			}
			
			@JavascriptInterface
			public void openactivitywithint(String activityname,String tag1,int value1,String tag2,int value2,String needlogin,String finishnow){
				if("1".equals(needlogin)&&!LoginUtils.checkLogined(activity))
					return;
				
				try{
					Intent intent=new Intent();  
					// Same flow as openactivity, except the extras are put as ints.
					intent.setClass(activity, Class.forName(activityname));
					if(tag1!=null&&!"".equals(tag1))
						intent.putExtra(tag1, value1);
					if(tag2!=null&&!"".equals(tag2))
						intent.putExtra(tag2, value2);
					activity.startActivity(intent);
				}catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				if("1".equals(finishnow)){
					activity.finish();
				}
			}
			
			@JavascriptInterface
			public void saveshengxiao(int val){
				// Updates the field, then persists both ids, not just this one.
				shengXiaoId=val;
				saveInfos(activity);
			}
			
			@JavascriptInterface
			public int readshengxiao(){
				// Re-reads from preferences first, so the returned value is the last one saved
				// rather than whatever the field holds.
				readInfos(activity);
				return shengXiaoId;
			}
			
			@JavascriptInterface
			public int classIsExist(String classname){
				// Returns 1 if the name loads as a class and 0 otherwise. A failed lookup is
				// printed.
				try{
					 Class.forName(classname);
				}catch (ClassNotFoundException e) {
					e.printStackTrace();
					return 0;
				}
				
				return 1;
			}
			
			@JavascriptInterface
			public void androidlog(String tag){
				System.out.println("@@@androidlog--->>>" + tag);
			}
			
		}, "fortune");
	}
	
	/**
	 * 通过当前webView，通知用户购买结束了，购买的ＩＤ是什么，不管成功结束与否......
	 */
	public static void notifyBuyOver(ZWebView webView, int taskId) {
		// Callers include bridge methods and payment callbacks, and the value passed becomes the
		// argument of the page's buyOver.
		webView.callBuyOver(taskId);
	}
	

	public static Activity getActivity(ZWebView webView) {
		return webView.activity;
	}
	public static ZWebViewListener getListener(ZWebView webView) {
		return webView.listener;
	}
	public static WebChromeClient setChromeClient(ZWebView webView, WebChromeClient chromeClient) {
		// Replaces the stored field only. The view keeps the client it was given in init.
		webView.chromeClient = chromeClient;
		return chromeClient;
	}
	
	/**
	 * 在用户完成购买，通知本webView，购买成功与否......
	 * @param buyResult 购买的结果，传给页面的buyOver
	 */
	private void callBuyOver(final int buyResult) {
		// Callers may be on any thread, so the script URL is loaded on the UI thread. For example,
		// buyResult 7 loads "javascript: buyOver(7)", which calls the page's global buyOver
		// function.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("@@@->>>>>111call js code>>buyOver");
				StringBuffer sb = new StringBuffer();
				sb.append("javascript: buyOver(").append(buyResult).append(")");
				ZWebView.this.loadUrl(sb.toString());
			}
		});
	}
}
