/*
 * Base activity that, on each resume, runs a rate-and-reward prompt flow and, on each start, dims
 * or restores the window brightness according to PublicUtils.sReadMode. The prompt flow counts
 * resumes in PublicUtils.sCalCount. When that count reaches sGoodTipCount and the stored
 * preferences allow it, the flow posts a status request and may show a dialog whose buttons store
 * the next prompt day and set static flags. Those static flags in PublicUtils (sIsGoodDialog,
 * sIsGooding, sGoodTimeOn) carry state between the dialog, its timer and the next onResume.
 * Brightness work writes system settings only to turn automatic mode off and back on; the level
 * itself is applied to this window.
 */
package com.galnovel.publicutils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class PublicFragmentActivity extends FragmentActivity {

	/**
	 * System brightness read by switchToNightMode on the 0..255 settings scale; -1 means it was
	 * never read or could not be read, and then returnToNormal does nothing.
	 */
	public int sSystemBrightNess = -1;
	/**
	 * True when switchToNightMode found the system in automatic mode and switched it to manual;
	 * onStop and returnToNormal read it to switch automatic mode back on.
	 */
	public boolean automicBrightness = false;
	/**
	 * Night level on the same 0..255 scale, applied as 30 / 255 ≈ 0.118 of full window brightness.
	 */
	public final int nightModeBrightNess = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Static entry used by the status request's callback to show the prompt on a given activity.
	 */
	public static void openGoodDialog(PublicFragmentActivity act) {
		act.showGoodDialog();
	}

	private void showGoodDialog() {
		String src = String.format(
				getResources().getString(R.string.public_gooddialog_content),
				PublicUtils.sGoodMoney, PublicUtils.sGoodPoints);
		// Span bounds: the first colored range runs from just after the first "得" up to the last
		// "星", the second from just after the first "和" up to the first "积".
		int a = src.indexOf("得") + 1;
		int b = src.lastIndexOf("星");
		int c = src.indexOf("和") + 1;
		int d = src.indexOf("积");
		SpannableStringBuilder style = new SpannableStringBuilder(src);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.public_xingbi_color)), a, b,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.public_xingbi_color)), c, d,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// goodmissiontip_key holds a yyyyMMdd string; doGoodMission only queries when it equals
		// today's string, and each button stores getTimeStr with a different offset (1, -1 or 2).
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);

		final Dialog dialog = new Dialog(this, R.style.public_dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.public_tipgooddialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// Integer arithmetic: a screenWidth of 1080 gives 1080 * 7 / 8 = 945 pixels. The attribute
		// is set before show.
		dialog.getWindow().getAttributes().width = PublicUtils.screenWidth * 7 / 8;

		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView content = (TextView) dialog.findViewById(R.id.content);

		title.setText(R.string.public_gooddialog_title);
		content.setText(style);

		TextView sureBtn = (TextView) dialog.findViewById(R.id.haoping);
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The timer sets sGoodTimeOn after sGoodDelay milliseconds. The resets below and
				// in the dismiss listener run on the UI thread at once, so only the timer firing
				// afterwards leaves the flag true when the user comes back.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						System.out.println("@@@-->>>时间到了，好评离开时间");
						PublicUtils.sGoodTimeOn = true;
						timer.cancel();
					}
				}, PublicUtils.sGoodDelay);

				sp.edit()
						.putString("goodmissiontip_key",
								PublicUtils.getTimeStr("yyyyMMdd", 1)).commit();
				PublicUtils.sGoodTimeOn = false;
				// Tells the next doGoodMission call that the user is returning from the market, so
				// it takes the reward branch instead of counting.
				PublicUtils.sIsGooding = true;
				PublicUtils.gotoMarketAction(PublicFragmentActivity.this);
				dialog.dismiss();
			}
		});

		TextView noWantBtn = (TextView) dialog.findViewById(R.id.nottip);
		noWantBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sp.edit()
						.putString("goodmissiontip_key",
								PublicUtils.getTimeStr("yyyyMMdd", -1))
						.commit();
				dialog.dismiss();
			}
		});

		TextView nextBtn = (TextView) dialog.findViewById(R.id.tipnext);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sp.edit()
						.putString("goodmissiontip_key",
								PublicUtils.getTimeStr("yyyyMMdd", 2)).commit();
				dialog.dismiss();
			}
		});

		// Runs on every dismissal, including the back key since the dialog is cancelable, so the
		// flag that blocks doGoodMission is always cleared.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				System.out.println("@@@-->>>好评提示框消失");
				PublicUtils.sIsGoodDialog = false;
				PublicUtils.sGoodTimeOn = false;
			}
		});
		// Set before show, so a doGoodMission call while the dialog is up returns early instead of
		// opening a second prompt.
		PublicUtils.sIsGoodDialog = true;
		dialog.show();
	}

	/**
	 * 关于好评奖励途径的说明:
	 * 
	 * 1.计数达到x次时，如果未奖励过且当天需要提示，则查询好评奖励状态。
	 * 
	 * 2.点去好评之后，超过离开时间再返回，则进行奖励
	 * 
	 * 3.http请求返回的时候，判断状态,0则还未奖励，提示好评; 1为已经奖励，则记录为true
	 */
	public void doGoodMission() {
		// Guards: a positive user id, no prompt already showing, and a sGoodTipChannelKey other
		// than -1.
		if (PublicUtils.sUserId <= 0)
			return;
		if (PublicUtils.sIsGoodDialog)
			return;
		if (PublicUtils.sGoodTipChannelKey == -1)
			return;
		if (PublicUtils.sIsGooding) {
			// Cleared whether or not a reward follows, so a return before the timer fires uses up
			// the market trip with no reward.
			PublicUtils.sIsGooding = false;

			if (PublicUtils.sGoodTimeOn) {
				PublicUtils.sGoodTimeOn = false;
				System.out.println("@@@--->>进行好评奖励");
				// The reward itself is requested by a broadcast with type "goodreward"; whatever
				// receives that action does the work.
				Intent in = new Intent("com.galnovel.broadcasthelper");
				in.putExtra("type", "goodreward");
				sendBroadcast(in);
			}
		} else {
			// Because the test below is ==, the query happens only on the resume where the count
			// reaches sGoodTipCount; with sGoodTipCount 3, the third counted resume queries and
			// the fourth does not.
			PublicUtils.sCalCount++;
			System.out.println("@@@--->>sCalCount-->" + PublicUtils.sCalCount
					+ ">>>" + PublicUtils.sGoodTipCount + ">>>"
					+ PublicUtils.sGoodTipChannelKey);
			if (PublicUtils.sCalCount == PublicUtils.sGoodTipCount) {
				final SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(this);
				boolean isGoodReward = sp.getBoolean("goodmission_key", false);
				if (!isGoodReward) {
					String today = PublicUtils.getTimeStr("yyyyMMdd");
					// Defaulting to today means a user with no stored day is queried on the first
					// qualifying resume.
					String tipDay = sp.getString("goodmissiontip_key", today);
					System.out.println("@@@--->>doGoodMission-->begin-->>>>"
							+ today + ">>>" + tipDay);
					if (tipDay.equals(today)) {
						AsyncHttpResponseHandler getStatusHandler = new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								System.out.println("@@@-->>getmissioninfo-->>"
										+ new String(arg2));
								MissionConfig config = new MissionConfig();
								config.analyseBean(arg2);
								final String status = config.getStatus();
								// "0" opens the prompt unless the activity has finished meanwhile;
								// "1" stores goodmission_key so later checks stop before any
								// request. Other values and failures change nothing.
								if ("0".equals(status) && !isFinishing()) {
									openGoodDialog(PublicFragmentActivity.this);
								} else if ("1".equals(status)) {
									sp.edit().putBoolean("goodmission_key", true)
											.commit();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
							}
						};

						// Status request: a POST of user_id and type 11 to the mission_info page
						// on HttpUtils.sDomainName; its reply drives the branches in onSuccess.
						final String missionUrl = new StringBuffer("http://")
								.append(HttpUtils.sDomainName)
								.append("/?main_page=mission_info").toString();
						RequestParams getStatusParams = new RequestParams();
						getStatusParams.put("user_id", PublicUtils.sUserId);
						getStatusParams.put("type", 11);
						HttpUtils.post(missionUrl, getStatusParams,
								getStatusHandler);
					}
				} else {
					System.out.println("@@@-->>好评奖励已经执行过了，不执行了。");
				}
			}
		}
	}

	public int getScreenBrightness() {
		// Returns -1 when the setting cannot be read; switchToNightMode treats -1 as "leave
		// everything unchanged".
		int nowBrightnessValue = -1;
		try {
			nowBrightnessValue = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set before doGoodMission so code using PublicUtils.sCurrentContext sees this activity.
		PublicUtils.sCurrentContext = this;
		doGoodMission();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Read mode 0 dims and 1 restores; any other value leaves the window alone. Writing
			// system settings without permission can throw SecurityException, which is only logged
			// here.
			if (PublicUtils.sReadMode == 0)
				switchToNightMode();
			else if (PublicUtils.sReadMode == 1)
				switchToDayMode();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Gives automatic mode back to the system while this activity is not visible; the next
			// onStart in read mode 0 switches it off again.
			if (automicBrightness)
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void returnToNormal() {
		// Only acts after a successful switchToNightMode read, since the restored level comes from
		// sSystemBrightNess.
		if (sSystemBrightNess != -1) {
			try {
				if (automicBrightness)
					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} catch (Exception e) {
				e.printStackTrace();
			}

			WindowManager.LayoutParams params = getWindow().getAttributes();
			// Converts to a window fraction with float division: 128 becomes 128 / 255 ≈ 0.502.
			params.screenBrightness = sSystemBrightNess * (1 / 255f);
			getWindow().setAttributes(params);
		}
	}

	public void switchToDayMode() {
		returnToNormal();
	}

	public void switchToNightMode() {
		// The current level is saved first so returnToNormal can restore it; on -1 neither the
		// mode nor the window changes.
		sSystemBrightNess = getScreenBrightness();
		if (sSystemBrightNess == -1)
			return;
		try {
			// Records whether the system was automatic and switches it to manual; onStop and
			// returnToNormal switch automatic mode back on only when this flag is true.
			automicBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			if (automicBrightness)
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch (Exception e) {
			e.printStackTrace();
		}

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = nightModeBrightNess * (1 / 255f);
		getWindow().setAttributes(params);
	}
}
