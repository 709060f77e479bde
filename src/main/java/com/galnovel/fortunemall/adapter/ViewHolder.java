/*
 * Caches an item row's picture, title and tip views between bindings.
 */
package com.galnovel.fortunemall.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView imageView;
	TextView titleView;
	TextView tipView;
}
