/*
 * Starts WebAcvitity with a fixed page address in WEBURL_TAG, then finishes right away so it does
 * not stay in the back stack.
 */
package com.galnovel.webpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class TestAcvitity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		
		Intent intent = new Intent();
		intent.setClass(this, WebAcvitity.class);
		intent.putExtra(WebAcvitity.WEBURL_TAG, "http://www.app-host.example/webpage_jumper.php");
		startActivity(intent);
		
		this.finish();
	}
}
