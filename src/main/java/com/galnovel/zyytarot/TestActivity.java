/*
 * Test screen that loads one card image, The Chariot from the Classic Tarot big folder, into the
 * layout's TarotView, passing both the full .jpg asset path and the folder name.
 */
package com.galnovel.zyytarot;

import android.os.Bundle;
import android.view.Window;

import com.galnovel.publicutils.FatherActivity;
import com.tarot.tarotreading.R;

public class TestActivity extends FatherActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test);
		
		StringBuffer pathStr = new StringBuffer("cards/");
		pathStr.append("Classic Tarot");pathStr.append("/big/").append("The Chariot").append(".jpg");
		
		TarotView tarotView = (TarotView) this.findViewById(R.id.tarot_view);
		
		tarotView.updateTarotImage(this, pathStr.toString(), new StringBuffer("Classic Tarot").append("/big").toString(), 1);
	}
	
}
