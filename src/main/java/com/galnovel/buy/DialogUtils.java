/*
 * Builds and shows bottom-sheet menus and centred purchase, unlock, login and info dialogs from
 * inflated layouts, sizing each window from PublicUtils.screenWidth and screenHeight. Each method
 * follows the same order: create a Dialog with a style, inflate the layout, wire click handlers,
 * set the content view, then adjust the window's attributes and gravity. Most methods pass clicks
 * to the caller's listener and then dismiss the dialog. All but the five-argument showInfoDialog
 * show the dialog only when the host Activity is not finishing, and every method returns the
 * dialog so the caller can dismiss it later.
 */
package com.galnovel.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;

public class DialogUtils {
	/**
	 * Shared instance created lazily by getInstance; the class has no other fields, so every call
	 * behaves the same whichever instance is used.
	 */
	public static DialogUtils instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, unless the
	 * public field has been reassigned.
	 */
	public static DialogUtils getInstance() {
		if (instance == null) {
			instance = new DialogUtils();
		}
		return instance;
	}

	/**
	 * Bottom menu with an "all" and a "my" entry, reusing the record_menu layout and replacing its
	 * text and top icons. The context must be an Activity because of the cast before show.
	 */
	public Dialog showWenDaMenu(Context context, final OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog_with_anim);
		// Forwards the click and then dismisses. It calls the listener without a null check, so it
		// is attached only when a listener exists.
		OnClickListener l = new OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onClick(view);
				dialog.dismiss();
			}
		};
		View v = LayoutInflater.from(context).inflate(R.layout.record_menu,
				null);
		// The close button also reports to the listener, with the close view itself, so the
		// listener must tell the views apart by id.
		v.findViewById(R.id.btn_close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onClick(arg0);
						}
						dialog.dismiss();
					}
				});
		TextView tvAll = (CustomFontTextView) v.findViewById(R.id.tv_switch);
		TextView tvMy = (CustomFontTextView) v.findViewById(R.id.tv_clear);
		tvAll.setText(R.string.wenda_menuall_tip);
		Drawable drawableAll = context.getResources().getDrawable(
				R.mipmap.img_wenda_all);
		// setCompoundDrawables draws a drawable only within its bounds, so bounds are set first to
		// the drawable's minimum size; without this the icon would not appear.
		drawableAll.setBounds(0, 0, drawableAll.getMinimumWidth(), drawableAll
				.getMinimumHeight());
		tvAll.setCompoundDrawables(null, drawableAll, null, null);

		tvMy.setText(R.string.wenda_menumy_tip);
		Drawable drawableMy = context.getResources().getDrawable(
				R.mipmap.img_wenda_my);
		drawableMy.setBounds(0, 0, drawableMy.getMinimumWidth(), drawableMy
				.getMinimumHeight());
		tvMy.setCompoundDrawables(null, drawableMy, null, null);

		// With a null listener the two entries stay inert, and only the close button dismisses.
		if (listener != null) {
			tvAll.setOnClickListener(l);
			tvMy.setOnClickListener(l);
		}

		int width = PublicUtils.screenWidth;

		// The inflated root gets square params before it becomes the content; the window
		// attributes below decide the visible size.
		v.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		dialog.setContentView(v);
		Window window = dialog.getWindow();
		LayoutParams wmLp = window.getAttributes();

		wmLp.width = width;
		// Half-height bottom sheet: on a 1080-pixel-wide screen the window is 1080 by 540.
		wmLp.height = (int) (width * 0.5F);

		window.setAttributes(wmLp);
		window.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Not showing a dialog on a finishing Activity avoids attaching a window to a host that is
		// going away; the dialog is still returned either way.
		if (!((Activity) context).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Same bottom menu as showWenDaMenu, but the two entries keep their layout icons and only
	 * their labels change with menuType.
	 */
	public Dialog showRecordMenu(int menuType, Context context,
			final OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog_with_anim);
		OnClickListener l = new OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onClick(view);
				dialog.dismiss();
			}
		};
		View v = LayoutInflater.from(context).inflate(R.layout.record_menu,
				null);
		v.findViewById(R.id.btn_close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onClick(arg0);
						}
						dialog.dismiss();
					}
				});
		TextView switchR = (CustomFontTextView) v.findViewById(R.id.tv_switch);
		TextView clearR = (CustomFontTextView) v.findViewById(R.id.tv_clear);
		// Any positive menuType selects the "all record / matrix clear" pair; zero or negative
		// selects the "matrix record / all clear" pair.
		if (menuType > 0) {
			switchR.setText(R.string.record_allrecord_tip);
			clearR.setText(R.string.record_matrixclear_tip);
		} else {
			switchR.setText(R.string.record_matrixrecord_tip);
			clearR.setText(R.string.record_allclear_tip);
		}

		if (listener != null) {
			switchR.setOnClickListener(l);
			clearR.setOnClickListener(l);
		}

		int width = PublicUtils.screenWidth;

		v.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		dialog.setContentView(v);
		Window window = dialog.getWindow();
		LayoutParams wmLp = window.getAttributes();

		wmLp.width = width;
		wmLp.height = (int) (width * 0.5F);

		window.setAttributes(wmLp);
		window.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		if (!((Activity) context).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Bottom sheet with four sign-in choices (WeChat, QQ, Weibo, Facebook) that all share the
	 * forwarding-then-dismiss handler.
	 */
	public Dialog showLoginDialog(Context context,
			final OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog_with_anim);
		OnClickListener l = new OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onClick(view);
				dialog.dismiss();
			}
		};
		View v = LayoutInflater.from(context).inflate(R.layout.buy_login, null);
		v.findViewById(R.id.btn_close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onClick(arg0);
						}
						dialog.dismiss();
					}
				});
		TextView weichat = (CustomFontTextView) v
				.findViewById(R.id.tv_wechat);
		TextView qq = (CustomFontTextView) v
				.findViewById(R.id.tv_qq);
		TextView weibo = (CustomFontTextView) v.findViewById(R.id.tv_weibo);
		TextView facebook = (CustomFontTextView) v
				.findViewById(R.id.tv_facebook);
		// Without a listener the four choices do nothing, though the close button still dismisses.
		if (listener != null) {
			weichat.setOnClickListener(l);
			qq.setOnClickListener(l);
			weibo.setOnClickListener(l);
			facebook.setOnClickListener(l);
		}

		int width = PublicUtils.screenWidth;

		v.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		dialog.setContentView(v);
		Window window = dialog.getWindow();
		LayoutParams wmLp = window.getAttributes();

		wmLp.width = width;
		wmLp.height = (int) (width * 0.5F);

		window.setAttributes(wmLp);
		window.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		if (!((Activity) context).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Two-argument form passes false, so it always shows the good-opinion layout.
	 */
	public Dialog showUnlockDialog(Context context,
			final OnClickListener listener) {
		return showUnlockDialog(context, listener, false);
	}
	/**
	 * Centred dialog whose close button only dismisses and never calls the listener; the listener
	 * is reached only through the unlock text.
	 */
	public Dialog show78ModeDialog(Context context,
			final OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View v = LayoutInflater.from(context).inflate(
				R.layout.buy_dialog_78mode, null);
		v.findViewById(R.id.btn_close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		TextView unlock = (CustomFontTextView) v
				.findViewById(R.id.customFontTextView_unlock);
		if (listener != null) {
			unlock.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onClick(arg0);
					}
					dialog.dismiss();
				}
			});
		}
		int width = PublicUtils.screenWidth;
		int h = PublicUtils.screenHeight;
		v.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		dialog.setContentView(v);
		Window window = dialog.getWindow();
		LayoutParams wmLp = window.getAttributes();

		// Integer arithmetic truncates: on a 1080 by 1920 screen the width is 1080*73/80 = 985 and
		// the height is 1920*33/40 = 1584.
		wmLp.width = width * 73 / 80;
		wmLp.height = h * 33 / 40;

		window.setAttributes(wmLp);
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		if (!((Activity) context).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}
	
	/**
	 * isGoodMember picks between two layouts. The true branch shows six feature icons and an
	 * unlock button, and the false branch shows a single unlock button.
	 */
	public Dialog showUnlockDialog(Context context,
			final OnClickListener listener, boolean isGoodMember) {
		if (isGoodMember) {
			final Dialog dialog = new Dialog(context, R.style.dialog);
			View v = LayoutInflater.from(context).inflate(
					R.layout.buy_dialog_good_member, null);
			v.findViewById(R.id.btn_close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

			ImageView iv01 = (ImageView) v.findViewById(R.id.item01);
			ImageView iv02 = (ImageView) v.findViewById(R.id.item02);
			ImageView iv03 = (ImageView) v.findViewById(R.id.item03);
			ImageView iv04 = (ImageView) v.findViewById(R.id.item04);
			ImageView iv05 = (ImageView) v.findViewById(R.id.item05);
			ImageView iv06 = (ImageView) v.findViewById(R.id.item06);
			PublicUtils.setImage(context, iv01, R.mipmap.unlock78mode_icon,
					ScaleType.FIT_CENTER);
			PublicUtils.setImage(context, iv02, R.mipmap.buy_jiaocheng_icon,
					ScaleType.FIT_CENTER);
			PublicUtils.setImage(context, iv03, R.mipmap.buy_paizhen_icon,
					ScaleType.FIT_CENTER);
			PublicUtils.setImage(context, iv04, R.mipmap.buy_paiyi_icon,
					ScaleType.FIT_CENTER);
			PublicUtils.setImage(context, iv05, R.mipmap.buy_detail_icon,
					ScaleType.FIT_CENTER);
			PublicUtils.setImage(context, iv06, R.mipmap.buy_vip_icon,
					ScaleType.FIT_CENTER);

			TextView unlock = (CustomFontTextView) v
					.findViewById(R.id.good_to_unlock);
			// The unlock button is made visible explicitly, so this layout presumably hides it by
			// default; its handler is attached even when the listener is null, in which case a tap
			// only dismisses.
			unlock.setVisibility(View.VISIBLE);
			unlock.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onClick(arg0);
					}
					dialog.dismiss();
				}
			});

			int width = PublicUtils.screenWidth;
			int h = PublicUtils.screenHeight;
			v.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			dialog.setContentView(v);
			Window window = dialog.getWindow();
			LayoutParams wmLp = window.getAttributes();

			// Nearly full-screen: on 1080 by 1920 the window is 972 by 1872.
			wmLp.width = width * 9 / 10;
			wmLp.height = h * 39 / 40;

			window.setAttributes(wmLp);
			window.setGravity(Gravity.CENTER);
			// FLAG_FULLSCREEN hides the status bar while this dialog window is in front, giving
			// the 39/40 height more room.
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			if (!((Activity) context).isFinishing()) {
				dialog.show();
			}
			return dialog;
		} else {
			final Dialog dialog = new Dialog(context, R.style.dialog);
			View v = LayoutInflater.from(context).inflate(
					R.layout.buy_dialog_good_opinion, null);
			v.findViewById(R.id.btn_close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
			TextView unlock = (CustomFontTextView) v
					.findViewById(R.id.customFontTextView_unlock);
			if (listener != null) {
				unlock.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onClick(arg0);
						}
						dialog.dismiss();
					}
				});
			}

			int width = PublicUtils.screenWidth;
			int h = PublicUtils.screenHeight;
			v.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			dialog.setContentView(v);
			Window window = dialog.getWindow();
			LayoutParams wmLp = window.getAttributes();

			wmLp.width = width * 17 / 20;
			wmLp.height = h * 7 / 10;

			window.setAttributes(wmLp);
			window.setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			if (!((Activity) context).isFinishing()) {
				dialog.show();
			}
			return dialog;
		}
	}

	/**
	 * Four-argument form passes a null listener, so the update button just dismisses. Like the
	 * five-argument form, it returns the dialog without showing it.
	 */
	public Dialog showInfoDialog(Context context, String title,
			String updateDes, String update) {
		return showInfoDialog(context, title, updateDes, update, null);
	}

	/**
	 * Purchase dialog filled from bean. Its name becomes the title and its money is inserted into
	 * the tarot_xingbi_tip format string.
	 */
	public Dialog showBuyDialog(Activity context,
			final OnClickListener listener, BuyInfoBean bean) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View v = LayoutInflater.from(context).inflate(R.layout.buy_dialog, null);
		v.findViewById(R.id.btn_close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		TextView unlock = (CustomFontTextView) v
				.findViewById(R.id.customFontTextView_unlock);
		TextView title = (CustomFontTextView) v
				.findViewById(R.id.customFontTextView_title);
		// bean must be non-null, since its fields are read here.
		title.setText(bean.name);
		unlock.setText(String.format(context.getResources().getString(
				R.string.tarot_xingbi_tip), String.valueOf(bean.money)));
		// Unlike the other dialogs, tapping unlock does not dismiss, so the caller decides when to
		// close the returned dialog, for example after the purchase finishes.
		unlock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onClick(arg0);
				}
			}
		});
		ImageView iv01 = (ImageView) v.findViewById(R.id.item01);
		ImageView iv02 = (ImageView) v.findViewById(R.id.item02);
		ImageView iv03 = (ImageView) v.findViewById(R.id.item03);
		ImageView iv04 = (ImageView) v.findViewById(R.id.item04);
		ImageView iv05 = (ImageView) v.findViewById(R.id.item05);
		ImageView iv06 = (ImageView) v.findViewById(R.id.item06);
		PublicUtils.setImage(context, iv01, R.mipmap.unlock78mode_icon,
				ScaleType.FIT_CENTER);
		PublicUtils.setImage(context, iv02, R.mipmap.buy_jiaocheng_icon,
				ScaleType.FIT_CENTER);
		PublicUtils.setImage(context, iv03, R.mipmap.buy_paizhen_icon,
				ScaleType.FIT_CENTER);
		PublicUtils.setImage(context, iv04, R.mipmap.buy_paiyi_icon,
				ScaleType.FIT_CENTER);
		PublicUtils.setImage(context, iv05, R.mipmap.buy_detail_icon,
				ScaleType.FIT_CENTER);
		PublicUtils.setImage(context, iv06, R.mipmap.buy_vip_icon,
				ScaleType.FIT_CENTER);

		int width = PublicUtils.screenWidth;
		int h = PublicUtils.screenHeight;
		v.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		dialog.setContentView(v);
		Window window = dialog.getWindow();
		LayoutParams wmLp = window.getAttributes();

		wmLp.width = width * 9 / 10;
		wmLp.height = h * 39 / 40;

		window.setAttributes(wmLp);
		window.setGravity(Gravity.CENTER);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// The parameter is already typed as Activity, so no cast is needed here.
		if (!context.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Centred information dialog with a title, a description and an update button. It is never
	 * shown here, so the caller must call show() on the result.
	 */
	public Dialog showInfoDialog(Context context, String title,
			String updateDes, String update, final OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View v = LayoutInflater.from(context).inflate(
				R.layout.buy_infodialog, null);
		TextView titleTv = (CustomFontTextView) v
				.findViewById(R.id.customFontTextView_title);
		TextView updateDesTv = (CustomFontTextView) v
				.findViewById(R.id.tv_update_des);
		TextView updateTv = (CustomFontTextView) v
				.findViewById(R.id.tv_update);
		titleTv.setText(title);
		updateDesTv.setText(updateDes);
		updateTv.setText(update);
		((AlphaButton)(v.findViewById(R.id.btn_close))).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		// The update button calls the listener, if one is given, and then always dismisses.
		v.findViewById(R.id.tv_update).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onClick(arg0);
						}
						dialog.dismiss();
					}
				});

		// Here the width itself is 90% of the screen, and the height is derived from it rather
		// than from the screen height.
		int width = PublicUtils.screenWidth * 9 / 10;

		v.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		dialog.setContentView(v);
		Window window = dialog.getWindow();
		LayoutParams wmLp = window.getAttributes();

		wmLp.width = width;
		// The height is 1.4 times the width: a 1080-pixel screen gives a width of 972 and a height
		// of (int) 1360.8 = 1360.
		wmLp.height = (int) (width * 1.4F);

		window.setAttributes(wmLp);
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		return dialog;
	}
}
