/*
 * Lists fortune entries built from two parallel string arrays and a fixed set of three images; the
 * first row also shows an extra helper view. Tapping the first row checks SharedPreferences. If a
 * card was drawn today and its index, orientation flag and tag are all stored, the stored card's
 * detail screen opens; otherwise the daily draw screen opens. Other rows have no action.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.util.ArrayList;

public class TarotFortunesActivity extends FatherActivity {
	public ListView listView = null;
	public LayoutInflater inflater = null;
	public TartorListAdapter adapter = null;
	public ArrayList<FortuneItem> fortunes = null;
	/**
	 * One image per row, in the same order as the fotuneTitles array; a fourth title would have no
	 * image.
	 */
	public int[] imageResIds = {R.drawable.tarot_fortune_tarot, R.drawable.tarot_fortune_xingzuo, R.drawable.tarot_fortune_shengxiao};
	
	public static boolean isDrawnToday(TarotFortunesActivity activity) {
		return activity.checkDrawnToday();
	}
	
	/**
	 * True only when the stored day string equals Utils.getTodayStr(); a missing key reads as the
	 * empty default.
	 */
	private boolean checkDrawnToday() {
		String today = Utils.getTodayStr();
		boolean isDrawn = false;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String saveDay = preferences.getString("daily_day_key", "");
		if (saveDay.equals(today)) {
			isDrawn = true;
		}
		return isDrawn;
	}
	
	private void initList() {
		String[] titles = getResources().getStringArray(R.array.fotuneTitles);
		String[] contents = getResources().getStringArray(R.array.fotuneContents);
		FortuneItem item = null;
		try {
			// fortunes is created before the loop, so the adapter always gets a list even if
			// filling it fails.
			fortunes = new ArrayList<TarotFortunesActivity.FortuneItem>();
			// titles, contents and imageResIds are read at the same index. With four titles, the
			// fourth row throws on imageResIds[3], and the catch keeps the three rows already
			// added.
			for (int i = 0; i < titles.length; i++) {
				item = new FortuneItem();
				item.title = titles[i];
				item.content = contents[i];
				item.imageRes = imageResIds[i];
				fortunes.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tartor_list);
		
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
	
	private void initViews() {
		// initList must run first because the adapter below is built from fortunes.
		initList();
		inflater = LayoutInflater.from(this);
		
		ImageView backView = (ImageView)findViewById(R.id.tarot_back);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView titleView = (TextView)findViewById(R.id.tarot_top_title);
		titleView.setText(R.string.tarot_fortunes_title);
		
		listView = (ListView)findViewById(R.id.tartor_listview);
		adapter = new TartorListAdapter(this, fortunes);
		listView.setAdapter(adapter);
	}
	
	public class FortuneItem {
		public String title = null;
		public String content = null;
		public int imageRes;
	}
	
	public static class FortuneViewHolder {
		public ImageView imageView = null;
		public TextView titleView = null;
		public TextView tipView = null;
		public View dividerView = null;
		public View helperView = null;
	}
	
	public class TartorListAdapter extends ArrayAdapter<FortuneItem> {
		public LayoutInflater inflater = null;
		public Context context = null;
		public FortuneClickListener clickListener = null;

		public TartorListAdapter(Context context,
				ArrayList<FortuneItem> fortuneItems) {
			super(context, 0, fortuneItems);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			clickListener = new FortuneClickListener();
		}

		@Override
		public View getView(int position, View recycledView,
				ViewGroup parent) {
			FortuneViewHolder holder = null;
			View convertView = null;
			if (recycledView == null) {
				holder = new FortuneViewHolder();
				LinearLayout view = (LinearLayout) inflater.inflate(
						R.layout.tartor_list_item, null);
				convertView = view;
				holder.imageView = (ImageView) view
						.findViewById(R.id.imageview);
				holder.titleView = (TextView) view
						.findViewById(R.id.info_title);
				holder.tipView = (TextView) view.findViewById(R.id.info_tip);
				holder.dividerView = view.findViewById(R.id.devider);
				holder.helperView = view.findViewById(R.id.tarot_listview_helper);
				view.setTag(holder);
			} else {
				holder = (FortuneViewHolder) recycledView.getTag();
				convertView = recycledView;
			}
			// A recycled view may have been row 0 before, so the helper is hidden explicitly on
			// every other row.
			if (position == 0) {
				holder.helperView.setVisibility(View.VISIBLE);
			} else {
				holder.helperView.setVisibility(View.GONE);
			}
			holder.imageView.setBackgroundResource(this.getItem(position).imageRes);
			holder.titleView.setText(this.getItem(position).title);
			holder.tipView.setText(this.getItem(position).content);

			// The position is stored on the row itself so the one shared click listener can tell
			// which row was tapped.
			convertView.setTag(R.id.tag_one, position);
			convertView.setOnClickListener(clickListener);

			return convertView;
		}

		public class FortuneClickListener implements OnClickListener {
			@Override
			public void onClick(View v) {
				Integer index  = (Integer)v.getTag(R.id.tag_one);
				// Only row 0 has a case; taps on other rows do nothing.
				switch (index.intValue()) {
				case 0:
					if (TarotFortunesActivity.isDrawnToday(TarotFortunesActivity.this)) {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TarotFortunesActivity.this);
						int dailyIndex = preferences.getInt("daily_index_key", -1);
						int dailyIsUp = preferences.getInt("daily_isup_key", -1);
						String strTag = preferences.getString("daily_strtag_key", "");
						// -1 and the blank default mark a value that was never stored; all three
						// must be present to rebuild the drawn card.
						if (dailyIndex != -1 && dailyIsUp != -1 && !"".equals(strTag)) {
							// Today's stored card goes to DaliyCardDetailActivity as a CardType
							// under type_key, with the current Utils.sTarotKind under cardtypekey.
							CardType cType = new CardType(dailyIndex, dailyIsUp, strTag);
							Intent intent = new Intent();
							intent.setClass(TarotFortunesActivity.this, DaliyCardDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("type_key", cType);
							bundle.putString("cardtypekey", Utils.sTarotKind);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							// Drawn today but with incomplete stored values: the draw screen
							// opens, just as on a day with no draw.
							Intent intent = new Intent();
							intent.putExtra("cardtypekey", Utils.sTarotKind);
							intent.setClass(TarotFortunesActivity.this, DailyCardActivity.class);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("cardtypekey", Utils.sTarotKind);
						intent.setClass(TarotFortunesActivity.this, DailyCardActivity.class);
						startActivity(intent);
					}
					break;
				}
			}
		}
	}
}
