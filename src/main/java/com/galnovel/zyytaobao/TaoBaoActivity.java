/*
 * Shows one mall item's web page and lets the user add the item to or remove it from favourites.
 * onCreate copies the app tag, the item bean and the full favourites list from the launching
 * intent into Utils statics. It then loads the item URL in a JavaScript-enabled WebView with a
 * progress bar, and sets the favourite icon from the bean. A tap on the icon runs Utils.shouCang
 * on a worker thread, and the main-thread handler closes the progress dialog, returns the updated
 * list to the caller as the activity result and updates the icon and the bean. Back steps through
 * the web history before leaving.
 */
package com.galnovel.zyytaobao;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.zyytaobao.bean.TaoBaoBean;
import com.umeng.analytics.MobclickAgent;

public class TaoBaoActivity extends FatherActivity {
	
	/**
	 * Id of the favourite-progress dialog built in onCreateDialog.
	 */
	public static final int SHOUCANG_PROGRESS = 1;
	ProgressBar progressBar = null;
	private WebView webView = null;
	TaoBaoBean bean = null;
	long itemId = -1;
	ImageView shoucangImage = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.taobao_detail);

		// Sets Utils.sStorageDir, the directory Utils.shouCang writes the favourites file into.
		Utils.checkDir(this);

		Intent intent = this.getIntent();
		// Must be set before any toggle, because the tag is part of the favourites file name.
		Utils.APP_TAG = intent.getStringExtra("app");
		bean = (TaoBaoBean) intent.getSerializableExtra("item");
		Utils.sAllShouCang = intent.getStringArrayListExtra("allshoucang");
		
		findViewById(R.id.taobao_fanhui).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		((ImageView)findViewById(R.id.back_imageview)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView)findViewById(R.id.taobao_title)).setText(bean.getTitle());

		progressBar = (ProgressBar)findViewById(R.id.load_url_progress);
		
		webView = (WebView)findViewById(R.id.taobao_info_webview);
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	// Only a 404 or -2 (WebViewClient.ERROR_HOST_LOOKUP) hides the bar; other errors
	        	// leave it as the chrome client last set it.
	        	if(errorCode == 404){//网页没找到
	 	        	progressBar.setVisibility(View.GONE);
	 	        } else if(errorCode == -2){//网络中断
	 	        	progressBar.setVisibility(View.GONE);
	 	        }
	        }
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            super.onPageStarted(view, url, favicon);
	            progressBar.setVisibility(View.VISIBLE);
	        }
		});
		webView.setWebChromeClient(new WebChromeClient() {
			// The bar follows the load progress and disappears at 100.
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				if(100 == newProgress){
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		webView.loadUrl(bean.getTaobaoURL());
		
		shoucangImage = (ImageView)findViewById(R.id.shoucang_imageview);
		if(bean.isShouCang()){
			shoucangImage.setImageResource(R.drawable.mall_yishoucang_icon);
		} else {
			shoucangImage.setImageResource(R.drawable.mall_weishoucang_icon);
		}
		shoucangImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				boolean shoucang = bean.isShouCang();
				// Shows the dialog, then toggles on a worker thread. Utils.shouCang adds or
				// removes the id by itself, and its result updates the icon on the UI thread.
				showDialog(SHOUCANG_PROGRESS);
				if(shoucang){
					new Thread(){
						public void run() {
							handler.sendEmptyMessage(Utils.shouCang(bean));
						}
					}.start();
				} else {
					new Thread(){
						public void run() {
							handler.sendEmptyMessage(Utils.shouCang(bean));
						}
					}.start();
				}
			}
		});
		
	}

	/**
	 * Returns null for any id other than SHOUCANG_PROGRESS.
	 */
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		case SHOUCANG_PROGRESS:
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(
					R.string.shoucang_ing_tip));
			break;
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views;
	 * msg.what is the code returned by Utils.shouCang.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			removeDialog(SHOUCANG_PROGRESS);
			// The caller (the mall's item list) gets the favourites back.
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("allshoucang", Utils.sAllShouCang)
					.putExtra("shoucangid", bean.getId()));
			// Only the success codes change the icon and the bean's flag; the error codes just
			// show a message.
			switch (msg.what) {
			case Utils.SHOUCANG_CHENGGONG:
				shoucangImage.setImageResource(R.drawable.mall_yishoucang_icon);
				Toast.makeText(TaoBaoActivity.this, R.string.shoucang_cg_tip,Toast.LENGTH_SHORT).show();
				bean.setShouCang(true);
				break;
			case Utils.SHOUCANG_ERROR:
				Toast.makeText(TaoBaoActivity.this, R.string.shoucang_error_tip,Toast.LENGTH_SHORT).show();
				break;
			case Utils.SHANCHU_CHENGGONG:
				shoucangImage.setImageResource(R.drawable.mall_weishoucang_icon);
				Toast.makeText(TaoBaoActivity.this, R.string.shanchu_cg_tip,Toast.LENGTH_SHORT).show();
				bean.setShouCang(false);
				break;
			case Utils.SHANCHU_ERROR:
				Toast.makeText(TaoBaoActivity.this, R.string.shanchu_error_tip,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Back goes to the previous web page while there is one; otherwise the key is handled as
	 * usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();// 返回前一个页面
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics SDK can time this page's sessions.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
