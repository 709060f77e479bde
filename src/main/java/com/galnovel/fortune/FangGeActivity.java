/*
 * Runs a timed game in which the strings 1 to 25 are shuffled into grid cells and must be tapped
 * in ascending order. startTimer schedules a TimerTask that posts MSG_TICK to tickHandler once per
 * period, and the handler adds to elapsed and updates the time label on the main thread.
 * FangGeClickListener checks each tap against nextNumber, plays a sound when enabled, and calls
 * showResult after 25. showResult cancels the task, stores a new best time under the preference
 * key "zci" and offers a retry. The sound switch lives in DataUtils.fanggeSound and is written
 * back to preferences in onPause.
 */
package com.galnovel.fortune;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.fortune.util.DataUtils;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class FangGeActivity extends FatherActivity {

	/**
	 * Value of selected when no cell is highlighted.
	 */
	public static final int NO_SELECTION = -1;

	public static final int MSG_TICK = -1;

	private LayoutInflater inflater;

	private FangGeAdapter adapter = null;

	/**
	 * True between startTimer and showResult; while false, cells show blanks and taps are ignored.
	 */
	private boolean running = false;

	/**
	 * The strings "1" to "25" in shuffled order; the position of a string is its grid cell.
	 */
	private ArrayList<String> numbers = new ArrayList<String>();

	/**
	 * Position of the last correctly tapped cell, drawn with the pressed colour.
	 */
	private int selected = NO_SELECTION;

	/**
	 * The number the next tap must show; passing 25 ends the round.
	 */
	private int nextNumber = 1;

	private FangGeClickListener clickListener = null;

	private GridView gridView = null;

	private TextView controlView = null;

	public AudioManager audioManager = null;

	public int soundId;

	public SoundPool soundPool = null;

	private TextView restartButton = null;

	private TextView timeView = null;

	private TextView introButton = null;

	private Timer timer;

	private TextView bestView = null;

	private TimerTask tickTask;

	private TextView expandButton = null;

	private ImageView soundToggle = null;

	/**
	 * Seconds counted by tickHandler in the current round.
	 */
	private long elapsed = 0;

	/**
	 * Tick interval in milliseconds; tickHandler adds period / 1000 to elapsed, which is 1 for the
	 * value 1000.
	 */
	private long period = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fortune_fangge);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
		// The sound setting is saved with commit, which writes synchronously before returning.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(DataUtils.FANGGE_SOUND_KEY, DataUtils.fanggeSound)
				.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer thread and drops any tick already queued, so the handler does not
		// update views after destruction; the sound pool is released last.
		timer.cancel();
		tickHandler.removeMessages(MSG_TICK);
		soundPool.release();
		super.onDestroy();
	}

	private void startTimer() {
		tickTask = new TimerTask() {
			@Override
			public void run() {
				tickHandler.sendEmptyMessage(MSG_TICK);
			}
		};
		// With delay 0 the first tick runs at once, so a round started from elapsed 0 shows 1s
		// almost immediately and then counts up each second.
		timer.schedule(tickTask, 0, period);
		controlView.setVisibility(View.GONE);
		nextNumber = 1;
		running = true;
		shuffleNumbers();
		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		loadBestScore();
		// A daemon thread, so it does not keep the process alive. It is reused across rounds, and
		// is cancelled only when the activity is destroyed.
		timer = new Timer(true);
		// Allows up to two simultaneous streams on the music stream; the tap sound is loaded once
		// and played by soundId.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		soundId = soundPool.load(this, R.raw.select, 1);
		clickListener = new FangGeClickListener();
		inflater = LayoutInflater.from(this);
		gridView = (GridView) findViewById(R.id.shuzigrid);
		adapter = new FangGeAdapter();
		gridView.setAdapter(adapter);
		// Filled once; later rounds only shuffle this same list.
		for (int i = 0; i < 25; i++) {
			numbers.add(String.valueOf(i + 1));
		}
		controlView = (TextView) findViewById(R.id.control_view);
		bestView = (TextView) findViewById(R.id.zuihao);
		bestView.setText(getResources().getString(R.string.zuihaochengji)
				+ DataUtils.zuihao + "s");
		restartButton = (TextView) findViewById(R.id.begin_chongxin);
		timeView = (TextView) findViewById(R.id.shijian);
		introButton = (TextView) findViewById(R.id.jieshao);
		expandButton = (TextView) findViewById(R.id.shuerte);
		soundToggle = (ImageView) findViewById(R.id.fangge_sound_imageview);
		loadSoundSetting();
		if (DataUtils.fanggeSound) {
			soundToggle.setImageResource(R.drawable.fangge_sound_on);
		} else {
			soundToggle.setImageResource(R.drawable.fangge_sound_off);
		}
		expandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(FangGeActivity.this,
						R.style.public_dialog_style);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.fortune_fangge_kuozhan);
				dialog.setCanceledOnTouchOutside(true);
				TextView queding = (TextView) dialog.findViewById(R.id.queding);
				queding.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Window window = dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.height = PublicUtils.screenHeight * 7 / 8;
				params.width = PublicUtils.screenWidth * 7 / 8;
				window.setAttributes(params);
				dialog.show();
			}
		});
		restartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Idle: start a new round from zero. Running: reshuffle in place while the
				// existing tick task keeps going.
				if (!running) {
					elapsed = 0;
					startTimer();
				} else {
					restartOrStart();
				}
			}
		});
		introButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(FangGeActivity.this,
						R.style.public_dialog_style);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.fortune_fangge_jieshao);
				dialog.setCanceledOnTouchOutside(true);
				TextView queding = (TextView) dialog.findViewById(R.id.queding);
				queding.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Window window = dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.height = PublicUtils.screenHeight * 7 / 8;
				params.width = PublicUtils.screenWidth * 7 / 8;
				window.setAttributes(params);
				dialog.show();
			}
		});
		controlView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elapsed = 0;
				startTimer();
			}
		});
		soundToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DataUtils.fanggeSound) {
					DataUtils.fanggeSound = false;
					soundToggle.setImageResource(R.drawable.fangge_sound_off);
				} else {
					DataUtils.fanggeSound = true;
					soundToggle.setImageResource(R.drawable.fangge_sound_on);
				}
			}
		});
	}

	private void loadSoundSetting() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		DataUtils.fanggeSound = prefs.getBoolean(DataUtils.FANGGE_SOUND_KEY,
				true);
	}

	private void shuffleNumbers() {
		Collections.shuffle(numbers);
	}

	private void loadBestScore() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// 0 means no best time is stored yet.
		DataUtils.zuihao = prefs.getLong("zci", 0);
	}

	/**
	 * Resets the board and counters without touching the timer; elapsed goes back to 0 but the
	 * scheduled task keeps adding to it.
	 */
	private void restartOrStart() {
		if (running) {
			shuffleNumbers();
			nextNumber = 1;
			elapsed = 0;
			selected = NO_SELECTION;
			adapter.notifyDataSetChanged();
		} else {
			startTimer();
		}
	}

	public class FangGeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The position is the cell index that getView stores under tag_one, so it indexes
			// numbers directly.
			int position = (Integer) v.getTag(R.id.tag_one);
			String nm = numbers.get(position);
			if (running) {
				// For example, with nextNumber 3, tapping the cell holding "3" marks it and moves
				// on to 4; any other cell calls Utils.cuoWuZhengDong with 50 and leaves the state
				// unchanged.
				if (nm != null && nm.equals(String.valueOf(nextNumber))) {
					selected = position;
					nextNumber++;
					adapter.notifyDataSetChanged();
					if (DataUtils.fanggeSound) {
						float volume_;
						float max = audioManager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						float v1 = audioManager
								.getStreamVolume(AudioManager.STREAM_MUSIC);
						// Scales playback to the current music volume; for example, 6 of 15 gives
						// 0.4 on both channels.
						volume_ = v1 / max;
						soundPool.play(soundId, volume_, volume_, 1, 0, 1f);
					}
					if (nextNumber > 25) {
						showResult();
					}
				} else {
					Utils.cuoWuZhengDong(
							FangGeActivity.this, 50);
				}
			}
		}
	}

	private void showResult() {
		// Stops counting, so elapsed keeps the round's final time for the dialog and the
		// best-score check.
		tickTask.cancel();
		saveBestScore(elapsed);
		final Dialog dialog = new Dialog(this, R.style.public_dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fortune_fangge_jieguo);
		dialog.setCanceledOnTouchOutside(true);
		TextView zuihao = (TextView) dialog.findViewById(R.id.zuihaochengji);
		zuihao.setText(DataUtils.zuihao + "s");
		TextView niede = (TextView) dialog.findViewById(R.id.nidechengji);
		niede.setText(elapsed + "s");
		TextView zaishiyici = (TextView) dialog.findViewById(R.id.zaishiyici);
		zaishiyici.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// elapsed is reset after startTimer and still starts from zero, because the first
				// tick message is handled on the main thread only after this click handler
				// returns.
				startTimer();
				elapsed = 0;
				timeView.setText(getResources().getString(R.string.shijian)
						+ elapsed + "s");
				dialog.dismiss();
			}
		});
		TextView quxiao = (TextView) dialog.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elapsed = 0;
				timeView.setText(getResources().getString(R.string.shijian)
						+ elapsed + "s");
				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = PublicUtils.screenHeight * 7 / 8;
		params.width = PublicUtils.screenWidth * 7 / 8;
		window.setAttributes(params);
		dialog.show();
		// The dialog is shown before the state reset, but both happen in this same call, so the
		// grid is already blanked and the start view restored when the dialog appears.
		running = false;
		selected = NO_SELECTION;
		nextNumber = 1;
		controlView.setVisibility(View.VISIBLE);
		bestView.setText(getResources().getString(R.string.zuihaochengji)
				+ DataUtils.zuihao + "s");
		adapter.notifyDataSetChanged();
	}

	private void saveBestScore(long elapsed) {
		// Saves when the new time is lower, or when no best exists yet (0). With a best of 12, a
		// 9-second round saves 9 and a 15-second round keeps 12.
		if ((DataUtils.zuihao > elapsed) || (DataUtils.zuihao == 0)) {
			DataUtils.zuihao = elapsed;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			prefs.edit().putLong("zci", elapsed).commit();
		}
	}

	/**
	 * Builds cells from numbers. Every bind sets the position tag and the shared click listener,
	 * because recycled views move between positions.
	 */
	public class FangGeAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return numbers.size();
		}

		@Override
		public final Object getItem(int position) {
			return numbers.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FangGeViewHolder holder;
			View view = null;
			if (convertView == null) {
				holder = new FangGeViewHolder();
				view = (LinearLayout) inflater.inflate(R.layout.fortune_fangge_item, null);
				holder.numberView = (TextView) view.findViewById(R.id.shuzi);
				view.setTag(holder);
				convertView = view;
			} else {
				view = convertView;
				holder = (FangGeViewHolder) view.getTag();
			}
			// Blank cells while idle keep the layout hidden until a round starts.
			if (running) {
				holder.numberView.setText("" + numbers.get(position));
			} else {
				holder.numberView.setText(" ");
			}
			view.setTag(R.id.tag_one, position);
			view.setOnClickListener(clickListener);
			if (selected == position) {
				holder.numberView.setBackgroundColor(getResources().getColor(
						R.color.taoluncolor_pressed));
			} else {
				holder.numberView
						.setBackgroundResource(R.drawable.fortune_text_button_bg_not_round);
			}
			return convertView;
		}
	}

	public static class FangGeViewHolder {
		public TextView numberView;
	}

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity, the main
	 * thread; this lets ticks sent from the timer thread update views.
	 */
	private Handler tickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TICK) {
				elapsed += period / 1000;
				timeView.setText(getResources().getString(R.string.shijian)
						+ elapsed + "s");
			}
		};
	};

}
