package com.welvovio.adklein.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the AdKlein ad SDK: the plain placeholder its ads show (no ad network is here). */
class Placeholder {

	static TextView make(Context context, final Runnable onClick) {
		TextView v = new TextView(context);
		v.setText("AD");
		v.setGravity(Gravity.CENTER);
		v.setTextColor(Color.WHITE);
		v.setBackgroundColor(Color.rgb(0x55, 0x77, 0x99));
		v.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		v.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View view) {
				onClick.run();
			}
		});
		return v;
	}
}
