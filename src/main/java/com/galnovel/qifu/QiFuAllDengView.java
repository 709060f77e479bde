/*
 * Shows one large lamp above a row of lamp icons built from QiFuUtils.sDeng. Tapping an icon shows
 * that lamp in the DengView and reports its index to the listener. init must run before any click
 * or updateDengView call, because it inflates the layout, stores the context that DengView.init
 * later receives, and tags each icon with its array index.
 */
package com.galnovel.qifu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 所有的灯：上方是选中的灯，下方一排是全部 17 盏灯，点一盏即选中它
 */
public class QiFuAllDengView extends LinearLayout implements View.OnClickListener {

	public QiFuChooseListener mQiFuChooseListener = null;
	public Context context = null;

	public QiFuAllDengView(Context context) {
		super(context);
	}

	public QiFuAllDengView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context) {
		this.context = context;
		// Clearing first means a repeated init call does not stack a second copy of the layout.
		removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.qf_alldeng, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout row = (LinearLayout) findViewById(R.id.alldeng_row);
		// Each icon is a fixed square whose side is the public_39 dimension in pixels.
		int size = getResources().getDimensionPixelSize(R.dimen.public_39);
		for (int i = 0; i < QiFuUtils.sDeng.length; i++) {
			ImageView deng = new ImageView(context);
			deng.setImageResource(QiFuUtils.sDeng[i]);
			// The tag holds the array index, which onClick reads back as an Integer.
			deng.setTag(i);
			deng.setOnClickListener(this);
			row.addView(deng, new LayoutParams(size, size));
		}
	}

	public void setmQiFuChooseListener(QiFuChooseListener listener) {
		this.mQiFuChooseListener = listener;
	}

	/**
	 * 显示第 deng 盏灯（从 1 开始）
	 */
	public void updateDengView(int deng) {
		DengView dengView = (DengView) findViewById(R.id.dengview);
		dengView.init(context, deng);
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// DengView numbers lamps from 1 while the listener gets the array index, so tapping the
		// first icon (tag 0) shows lamp 1 and reports 0.
		updateDengView(index + 1);
		if (mQiFuChooseListener != null) {
			mQiFuChooseListener.onChoose(index);
		}
	}
}
