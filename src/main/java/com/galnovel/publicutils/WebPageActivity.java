/*
 * Shows the page given by the "pageurl" extra in a JavaScript-enabled WebView, under a title bar
 * that holds the "title" extra and a back button that finishes the activity. Resume and pause are
 * also reported to PublicUtils.
 */
package com.galnovel.publicutils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A web page with a title bar: extras "title" and "pageurl".
 */
public class WebPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can no longer be requested once
		// content is set; the layout brings its own title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.public_webpage);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.public_top_title)).setText(title == null ? "" : title);
		findViewById(R.id.public_back_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.public_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps links that are tapped loading inside this WebView
		// instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("pageurl");
		// With no url extra, the WebView stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
}
