/*
 * Caches a group row's four views between bindings.
 */
package com.galnovel.fortunemall.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
	ImageView imageView;
	ImageView openTipView;
	TextView titleView;
	TextView tipView;
}
