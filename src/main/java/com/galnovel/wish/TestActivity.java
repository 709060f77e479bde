/*
 * Shows the wish_detail_infoitem layout without a title bar; the title feature is requested before
 * setContentView, as Android requires.
 */
package com.galnovel.wish;

import android.os.Bundle;
import android.view.Window;

import com.galnovel.publicutils.FatherActivity;

public final class TestActivity extends FatherActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题
		setContentView(R.layout.wish_detail_infoitem);
	}
}
