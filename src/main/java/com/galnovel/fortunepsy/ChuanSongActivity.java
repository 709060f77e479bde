/*
 * Screen where the user types a test number. The shared top bar gets a title and a back button
 * that closes the screen, and the send button checks the number before handing it to
 * PsyUtils.openPsyTi. onPause and onResume forward to the PublicUtils hooks.
 */
package com.galnovel.fortunepsy;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

/**
 * 测试传送: opens a test by the number the user enters.
 */
public class ChuanSongActivity extends FatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.psy_chuansong);

		TextView title = (TextView) findViewById(R.id.public_top_title);
		title.setText(R.string.psy_ceshichuansong);
		// INVISIBLE rather than GONE, so the menu view still takes up its space in the bar.
		findViewById(R.id.public_menu_view).setVisibility(View.INVISIBLE);
		ImageButton backButton = (ImageButton) findViewById(R.id.public_back_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final EditText bianhaoEdit = (EditText) findViewById(R.id.bianhao_edit);
		Button chuansong = (Button) findViewById(R.id.chuansong);
		chuansong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String bianhao = bianhaoEdit.getText().toString().trim();
				// Requires one to nine digits after trimming. The largest nine-digit value,
				// 999,999,999, is below int's 2,147,483,647, so parseInt cannot overflow. Leading
				// zeros pass: "007" opens test 7.
				if (!bianhao.matches("\\d{1,9}")) {
					PublicUtils.toastInfo(ChuanSongActivity.this, R.string.psy_ceshichuansong_tip);
					return;
				}
				PsyUtils.openPsyTi(ChuanSongActivity.this, Integer.parseInt(bianhao));
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
}
