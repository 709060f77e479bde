/*
 * Shows a disclaimer page: a title bar with its action button hidden, a back button that closes
 * the page, and body text in which every "XXX" is replaced by the app name. Pause and resume are
 * passed on to shared PublicUtils hooks.
 */
package com.galnovel.publicutils;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class MianZeActivity extends FatherActivity {

	private void initViews() {
		((TextView) findViewById(R.id.top_title))
				.setText(R.string.mianze_title);
		((Button) findViewById(R.id.action_button)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.back_imagebutton))
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.mianze_content_textview)).setText(getResources().getString(R.string.mianze_neirong).replaceAll("XXX", getResources().getString(R.string.app_name)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mianze_shengming);
		initViews();
	}

	public void onPause() {
		super.onPause();
		// Shared pause hook, matched with onResumeAction in onResume.
		PublicUtils.onPauseAction(this);
	}

	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
}
