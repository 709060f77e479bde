/*
 * Shows the about page: a title, a back button that closes the screen, and the app name with the
 * build's version name. Pause and resume are passed on to PublicUtils.
 */
package com.galnovel.fortune;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

/**
 * The "about" page of the settings: the app's name and version.
 */
public class FortuneGuanYuActivity extends FatherActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fortune_guanyu);
		((TextView) findViewById(R.id.top_title)).setText(R.string.gengduo_guanyu);
		// The title bar's action button is hidden, since this page has no action.
		findViewById(R.id.action_button).setVisibility(View.GONE);
		findViewById(R.id.back_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.guanyu_version)).setText(getString(R.string.app_name) + " "
				+ BuildConfig.VERSION_NAME);
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
}
