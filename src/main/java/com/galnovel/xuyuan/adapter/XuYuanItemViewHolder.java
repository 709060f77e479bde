package com.galnovel.xuyuan.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one wish cell.
 */
public class XuYuanItemViewHolder {
	public TextView neirongTextView;
	public TextView zuozheTextView;
	public TextView shijianTextView;
	public TextView titleTextView;
	public View bodyView;
}
