/*
 * Hosts the user's lamp list in MyQiFuView and keeps it in step with results returned to
 * onActivityResult. On creation it requests the duration and price table through
 * QiFuUtils.getQiXianInfos. It then registers itself with the view, which calls back into guoQiTip
 * to show or hide the expired-lamp banner. A result either appends a newly lit lamp or refreshes
 * the status and expiry of a lamp that came back from its detail screen.
 */
package com.galnovel.qifu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;

/**
 * 我的祈福灯：放 MyQiFuView；选灯点灯（ChooseActivity，结果 3）和灯的详情（QiFuDetailActivity）都从这里打开
 */
public class QiFuActivity extends FatherActivity implements QiFuGuoQiTiper {

	public MyQiFuView myQiFuView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.qf_main);
		//点灯的期限和价格
		QiFuUtils.getQiXianInfos(this);
		ImageButton back = (ImageButton) findViewById(R.id.back_imagebutton);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.qf_top_title)).setText(R.string.qf_my_title);
		myQiFuView = (MyQiFuView) findViewById(R.id.myqifuview);
		// After this call MyQiFuView can report its count of expired lamps through guoQiTip.
		myQiFuView.initQiFuGuoQiTiper(this);
	}

	@Override
	public void guoQiTip(int count) {
		TextView tip = (TextView) findViewById(R.id.guoqi_tip);
		// A count of zero or less hides the banner rather than showing a zero; a count of 2 fills
		// the format string with 2 and shows it.
		if (count > 0) {
			tip.setText(String.format(getResources().getString(R.string.qf_guoqi_tip), count));
			tip.setVisibility(View.VISIBLE);
		} else {
			tip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without a result intent there are no extras to read, so neither branch runs.
		if (data == null) {
			return;
		}
		// Needs both the DianDengActivity.TAG result code and is_qifu equal to 1; a missing or 0
		// is_qifu is not treated as a new lamp.
		if (resultCode == DianDengActivity.TAG && data.getIntExtra("is_qifu", 0) == 1) {
			//点亮了一盏新灯
			QiFuItem item = (QiFuItem) data.getSerializableExtra("qifu");
			if (item != null) {
				myQiFuView.addQiFu(item);
			}
		} else if (resultCode == RESULT_OK) {
			//从灯的详情返回
			QiFuItem item = (QiFuItem) data.getSerializableExtra("item");
			// QiFuDetailActivity returns RESULT_OK with the lamp under "item", and its public
			// status and expiry are copied back into the list.
			if (item != null) {
				myQiFuView.updateQiFuStatus(item);
				myQiFuView.updateQiXian(item);
			}
		}
	}
}
