/*
 * Runs one of three lookups from two text inputs; the "type" extra picks which one once, at
 * creation. The confirm button calls submitQuery, which checks the inputs and starts the matching
 * task. The task then calls updateContent with its OriginalBean, whose text replaces the shown
 * result.
 */
package com.galnovel.fortune;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.tasks.BiHuaTask;
import com.galnovel.fortune.tasks.QiuQianTask;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xingzuo.tasks.XingZuoXueXingTask;

/**
 * Lookups of two numbers, by the "type" extra: 0 the strokes of two names (BiHuaTask), 1 a fortune
 * slip of the kind in "qiantype" ("1" to "3", QiuQianTask), 2 blood type (1..4) and sign (1..12,
 * XingZuoXueXingTask).
 */
public class General2Activity extends FatherActivity implements OriginalActivity {
	public int type = 0;
	public EditText input1 = null;
	public EditText input2 = null;
	public TextView contentText = null;
	public ScrollView contentScrollView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fortune_general2);
		type = getIntent().getIntExtra("type", 0);
		input1 = (EditText) findViewById(R.id.keyword);
		input2 = (EditText) findViewById(R.id.keyword2);
		contentText = (TextView) findViewById(R.id.contenttextview);
		contentScrollView = (ScrollView) findViewById(R.id.contentscrollview);
		Utils.changeWordSize(contentText);
		// The fortune slip takes no input, so both fields are hidden for type 1.
		if (type == 1) {
			input1.setVisibility(View.GONE);
			input2.setVisibility(View.GONE);
		}
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitQuery();
			}
		});
	}

	private void submitQuery() {
		String shu1 = input1.getText().toString();
		String shu2 = input2.getText().toString();
		// Type 1 is checked before the empty-input test, because its hidden fields would be empty.
		if (type == 1) {
			String qianType = getIntent().getStringExtra("qiantype");
			// A missing "qiantype" falls back to "1"; the second argument is always "1".
			new QiuQianTask(this, R.string.general_loading, R.string.jiedufail).execute(qianType == null ? "1" : qianType, "1");
		} else if (shu1.length() == 0 || shu2.length() == 0) {
			PublicUtils.toastInfo(this, R.string.general_input_tip);
		} else if (type == 2) {
			new XingZuoXueXingTask(this, R.string.general_loading, R.string.xingzuoxuexing_error).execute(shu1, shu2);
		} else {
			new BiHuaTask(this, R.string.general_loading, R.string.bihuafail).execute(shu1, shu2);
		}
	}

	@Override
	public void updateContent(OriginalBean bean) {
		contentText.setText(bean.produceContent());
		// The view scrolls back to the top, so a new result is read from its start, not from where
		// the last one was left.
		contentScrollView.scrollTo(0, 0);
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
