package com.galnovel.publicutils.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

/**
 * Menu at the bottom of the screen. A tap closes it and hands the item's index and the caller's
 * tag back.
 */
public class BottomMenu {

	public interface ButtomMenuListener {
		public void itemClick(int index, Object tag);
	}

	/** Shows the first n of items. */
	public static void show(Context context, final ButtomMenuListener listener, String[] items, final Object tag, int n) {
		String[] shown = new String[Math.min(n, items.length)];
		System.arraycopy(items, 0, shown, 0, shown.length);
		AlertDialog dialog = new AlertDialog.Builder(context).setItems(shown, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.itemClick(which, tag);
			}
		}).create();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
