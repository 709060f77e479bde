/*
 * Test host activity: shows a title-less layout, places a JoyView in its content container, and
 * reports pause and resume to the Umeng analytics agent.
 */
package com.galnovel.fortunejoy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity {

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.test_main);
        
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.MATCH_PARENT);
        
        // JoyView keeps only the last two strings, here both empty; init(0) runs after the view is
        // already in the container.
        JoyView joyView = new JoyView(MainActivity.this, "", "", "11111111", "", "");
        content.addView(joyView);
        joyView.init(0);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
}
