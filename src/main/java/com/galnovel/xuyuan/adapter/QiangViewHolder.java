package com.galnovel.xuyuan.adapter;

import android.widget.TextView;

/**
 * The view of one floor of the wish wall.
 */
public class QiangViewHolder {
	public TextView textView;
}
