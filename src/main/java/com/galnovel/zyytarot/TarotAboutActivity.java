/*
 * Shows the about screen: a back button, the app name with its installed version name, and three
 * option rows. A single listener handles all three rows and uses each row's Integer tag to open
 * the app market, share a download message or start a feedback email. If the package info cannot
 * be read, the app name is shown without a version.
 */
package com.galnovel.zyytarot;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.tarot.tarotreading.R;

public class TarotAboutActivity extends FatherActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tarot_aboutus);
		initViews();
	}

	private void initViews() {
		// 返回
		((ImageView) findViewById(R.id.tarot_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// 版本信息
		TextView appName = (TextView) findViewById(R.id.tarot_about_tip);
		PackageManager manager = this.getPackageManager();
		// Stays null when getPackageInfo throws, which switches the label to the plain app name.
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info == null) {
			appName.setText(R.string.tarot_app_name);
		} else {
			StringBuffer result = new StringBuffer();
			result.append(getResources().getString(R.string.tarot_app_name));
			result.append(" ");
			result.append(info.versionName);
			appName.setText(result.toString());
		}

		// bar的标题
		((TextView) findViewById(R.id.tarot_top_title))
				.setText(R.string.tarot_aboutus_title);

		// One listener is shared by the three rows; the tags 1, 2 and 3 set below select its
		// action.
		AboutItemClickListener itemClickListener = new AboutItemClickListener();

		// 加载一个选项
		View temp = findViewById(R.id.tarot_about_item01);
		temp.setTag(1);
		((TextView) temp.findViewById(R.id.tarot_aboutus_textview))
				.setText(R.string.tarot_aboutus_item01);
		temp.setOnClickListener(itemClickListener);

		// 加载第二个选项
		temp = findViewById(R.id.tarot_about_item02);
		temp.setTag(2);
		((TextView) temp.findViewById(R.id.tarot_aboutus_textview))
				.setText(R.string.tarot_aboutus_item02);
		temp.setOnClickListener(itemClickListener);

		// 加载第三个选项
		temp = findViewById(R.id.tarot_about_item03);
		temp.setTag(3);
		((TextView) temp.findViewById(R.id.tarot_aboutus_textview))
				.setText(R.string.tarot_aboutus_item03);
		temp.setOnClickListener(itemClickListener);
	}

	public class AboutItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each row is given an Integer tag before the listener is attached, so this unboxing
			// has a value for all three rows.
			int type = (Integer) v.getTag();
			if (type == 1) {
				PublicUtils.gotoMarketAction(TarotAboutActivity.this);
			} else if (type == 2) { // 分享此应用
				StringBuffer buffer = new StringBuffer();
				buffer.append(getResources().getString(R.string.tarot_share_logo));
				buffer.append("\n");
				buffer.append(getResources().getString(R.string.tarot_download_info));
				buffer.append("http://tarot.example/perfecttarot/");
				PublicUtils.sendText(TarotAboutActivity.this, buffer.toString());
			} else if (type == 3) { // 反馈信息
				PublicUtils.gotoEmail(
						TarotAboutActivity.this,
						getResources().getString(R.string.tarot_feedback_title),
						getResources().getString(R.string.tarot_feedback_errortip));
			}
		}
	}
}
