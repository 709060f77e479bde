/*
 * Opens a web page in a WebView under a title bar. The title and the url come from the launching
 * Intent's extras "title" and "pageurl", and the back button finishes the activity.
 */
package com.galnovel.mission;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wealth.R;

/**
 * 分享任务页: the server's share-mission page (extras "title", "pageurl") in a web view.
 */
public class MissionShareActivity extends FatherActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is where Android fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mission_share);
		((TextView) findViewById(R.id.top_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back_imagebutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.mission_webview);
		// With a WebViewClient set, links the page follows load in this WebView instead of leaving
		// for a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("pageurl"));
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
}
