package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng social SDK's share board. No platform app is here, so open() shows a plain
 * list of the platforms; picking one shares (the platform takes it at once) and the callback hears
 * onStart then onResult; backing out is onCancel.
 */
public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
	private UMShareListener listener = null;
	public UMWeb media = null;
	public AlertDialog board = null;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		platforms = list;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		media = web;
		return this;
	}

	public ShareAction setCallback(UMShareListener l) {
		listener = l;
		return this;
	}

	public void open() {
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].name();
		}
		board = new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onStart(platforms[which]);
					listener.onResult(platforms[which]);
				}
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null && platforms.length > 0) {
					listener.onCancel(platforms[0]);
				}
			}
		}).create();
		board.show();
	}
}
