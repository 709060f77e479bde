/*
 * Shows a web page in a ZWebView, built from the stored xingzuoId and the current user, member and
 * language state. setupWebView runs from onActivityCreated: it restores the id from default
 * SharedPreferences, wires the close button, hands this fragment to the web view as its listener,
 * and loads the page. The page then calls back through ZWebViewListener. Item clicks open content,
 * are forwarded to mMainCallback, reload the page or change the stored id. checkPage shows or
 * hides the close button according to whether the URL ends with the page tag, and onReceivedError
 * swaps in a bundled error page.
 */
package com.galnovel.fortune.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortune.R;
import com.galnovel.fortunenewxinwen.XinWenUtils;
import com.galnovel.fortunepsy.PsyUtils;
import com.galnovel.joy.utils.JoyUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.RewardUtils;
import com.galnovel.webpage.ZWebView;
import com.galnovel.webpage.ZWebViewListener;

public class YunShiFragment extends Fragment  implements ZWebViewListener{
	
	/**
	 * Defaults to 0 when nothing has been saved; item type -6 replaces it.
	 */
	public int xingzuoId = 0;
	public ZWebView webView;
	public final String XINGZUO_KEY = "xingzuoid_key";
	/**
	 * Receives item types -1, -2, -3 and -5; while it is null, those clicks are dropped.
	 */
	public MainCallback mMainCallback = null;
	public boolean isReloadPending = false;
	/**
	 * yunshi_itemclick posts its work here, so that work runs on the thread that created the
	 * fragment rather than on the thread making the call.
	 */
	public Handler mainHandler = new Handler();
	
	
	private void saveXingzuoId(){
		SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Editor e = shared_pref.edit();
		e.putInt(XINGZUO_KEY, xingzuoId);
		// commit writes synchronously, so the new id is on disk before this returns.
		e.commit();
	}
	
	private void loadYunshiPage(){
		boolean isFanti = false;
		// Appended as the last query value, mytag. checkPage and onReceivedError match the same
		// string at the end of a URL or description, so all three must stay identical and mytag
		// must stay last.
		String tagString = "examplepagetag0000000000000000";

		if(PublicUtils.YUYAN == 0){
			isFanti = true;
		}
		// Each flag becomes 1 or 0. For example, a logged-in member with PublicUtils.YUYAN == 0
		// and reward 12 not yet complete gets isfanti=1, ismember=1 and isreward_tip=1.
		String yunshiString =new StringBuffer().append("http://").append(HttpUtils.sDomainName).
				append("/yunshi_jumper.php?xingzuoid=").append(xingzuoId).
				append("&isfanti=").append(isFanti?1:0).append("&isshare=0").
				append("&ismember=").append(AdUtils.isMember?1:0).
				append("&userid=").append(UserInfoUtils.sUserInfo.getUserId()).
				append("&channel=").append(PublicUtils.getChannel(getActivity())).append("&version=").append(PublicUtils.sWebVersion).
				append("&adversion=1").append("&isreward_tip=").
				append((UserInfoUtils.isLogined()&&!RewardUtils.isLocalComplete(getActivity(), 12))?1:0).
				append("&mytag=").append(tagString).toString();
		
		
		webView.loadUrl(yunshiString);
	}
	
	
	/**
	 * Looks up the close button and the web view in the activity, not in the fragment's view, so
	 * it must run after the activity's views exist, hence onActivityCreated. The close button
	 * reloads the first page rather than stepping back through history.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void setupWebView(){
		( (ImageButton) getActivity().findViewById(R.id.close) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadYunshiPage();
			}
		});
		SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The saved id is read before the first load, so the first URL already carries it.
		xingzuoId = shared_pref.getInt(XINGZUO_KEY, 0);

		webView=(ZWebView)getActivity().findViewById(R.id.webview);
		webView.init(getActivity(),this);
		loadYunshiPage();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupWebView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View container_layout = inflater.inflate(R.layout.fortune_yunshi, container,false);
		
		return container_layout;
	}

	@Override
	public void inittitle(String title) {
		
	}

	@Override
	public void beginreload() {
		loadYunshiPage();
	}

	@Override
	public void checkPage(String murl) {
		ImageButton backButton = (ImageButton)getActivity().findViewById(R.id.close);
		// On the first page, whose URL ends with the tag, the close button is hidden; on any other
		// page, it is shown.
		if(murl.endsWith("examplepagetag0000000000000000")){
			backButton.setVisibility(View.GONE);
		}else{
			backButton.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * This is not a Fragment callback, so the host activity has to forward key presses to it. It
     * returns true only when Back was used to step back in the web history.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false ;
    	if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { 
    		
    		this.webView.goBack(); //goBack()表示返回WebView的上一页面
    		result = true;
		} 
    	  
    	return result;
    }

	@Override
	public void yunshi_itemclick(final int itemType, final int itemId) {
		System.out.println("@@@-->>>tets-->" + itemType + ">>>" + itemId);

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// Types 1 to 3 open content by itemId. Types -1 to -3 and -5 go to mMainCallback,
				// -4 reloads, and -6 stores a new id without reloading. Any other type does
				// nothing.
				switch(itemType){
				case 1://笑话，直接打开
					JoyUtils.openOneJoy(getActivity(), itemId);
					break;
				case 2://新闻，直接打开
					XinWenUtils.openOneXinWen(getActivity(),itemId);
					break;
				case 3://心理测试，直接打开
					PsyUtils.openPsyTi(getActivity(), itemId);
					break;
				case -1:
				case -2:
				case -3:
					if (mMainCallback != null) {
						mMainCallback.itemCallBack(itemType, itemId);
					}
					break;
					
				case -4://刷新
					loadYunshiPage();
					break;
					
				case -5:
					if (mMainCallback != null) {
						mMainCallback.itemCallBack(itemType, itemId);
					}
					break;
					
					
				case -6://星座选择
					// With itemId 5, for example, 5 is saved, and the next loadYunshiPage sends
					// xingzuoid=5.
					xingzuoId = itemId;
					saveXingzuoId();
					break;
				}
				System.out.println("@@@-->>>herrriiii----->>>>js call android--->" + itemType +">>>" + itemId);
			}
			
		});
	}

	@Override
	public void yunshi_tuijianclick(String className,final String extra) {
		System.out.println("@@@-->>>tuijianclick-->" + className + ">>>" + extra);
		try {
			Intent launchApplicationIntent = new Intent();
			launchApplicationIntent.setClass(getActivity(),Class.forName(className));
			launchApplicationIntent.putExtra("extra", extra);
			this.getActivity().startActivity(launchApplicationIntent);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onReceivedError(int errorCode, String description) {
		// The bundled error page carries the same tag at the end of its URL, so checkPage keeps
		// the close button hidden there as well.
		if(description.endsWith("examplepagetag0000000000000000")){
			webView.loadUrl("file:///android_asset/webview_error_page.html?mytag=examplepagetag0000000000000000");
		}
		
		System.out.println("@@@onReceivedError-->>"+description+">>>"+errorCode);
		
	}
}
