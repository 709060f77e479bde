package com.galnovel.webtest;

import android.content.Intent;
import android.os.Bundle;

import com.galnovel.webpage.WebAcvitity;

/**
 * The web platform entry of the tests tab (XingLiFragment): opens the app's web page screen on
 * its jumper page, then leaves, as webpage.TestAcvitity does.
 */
public class MainActivity extends FatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		intent.setClass(this, WebAcvitity.class);
		intent.putExtra(WebAcvitity.WEBURL_TAG, "http://app.example/webpage_jumper.php");
		startActivity(intent);
		finish();
	}
}
