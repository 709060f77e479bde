/*
 * Shows a web page in an embedded WebView, under a title bar whose only active control is a back
 * button that closes the screen. The page address is the domain held in HttpUtils plus a fixed
 * path. A progress bar tracks loading: the WebViewClient shows it when a page starts, and the
 * WebChromeClient fills it and hides it once progress reaches 100.
 */
package com.galnovel.fortune;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HttpUtils;

public class FortuneKnowMore extends FatherActivity {

    private void initViews() {
        TextView topTextView = (TextView) findViewById(R.id.top_title);
        topTextView.setText(R.string.fotune_knowmore_tip);
        ((Button) findViewById(R.id.action_button)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.back_imagebutton))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });


        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        WebView webview = (WebView) findViewById(R.id.webview);
        // JavaScript is turned on for the loaded page.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is made visible again on every page start, so following a link inside
                // the page shows it even after it was hidden at 100.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100 and only the final value hides the bar; for example,
                // 60 updates the bar and keeps it shown.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.postInvalidate();
                super.onProgressChanged(view, newProgress);
            }
        });
        StringBuffer urlBuffer = new StringBuffer("http://");
        urlBuffer.append(HttpUtils.sDomainName).append("/special/fortunemore.html");
        webview.loadUrl(urlBuffer.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fortune_knowmore);
        initViews();
    }

}
