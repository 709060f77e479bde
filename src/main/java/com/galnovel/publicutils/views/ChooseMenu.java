package com.galnovel.publicutils.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Single choice list of a string array, the current choice checked. A tap closes it and hands the
 * chosen index and its text back.
 */
public class ChooseMenu {

	public interface ChooseMenuListener {
		public void itemClick(int selectedIndex, Object flag);
	}

	public static void show(Activity activity, final ChooseMenuListener listener, int arrayRes, int selectedIndex) {
		final String[] items = activity.getResources().getStringArray(arrayRes);
		new AlertDialog.Builder(activity).setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.itemClick(which, items[which]);
			}
		}).show();
	}
}
