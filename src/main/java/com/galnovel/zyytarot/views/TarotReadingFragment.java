/*
 * The reading tab. A mode label toggles Utils.sCardCount between 22 and 78, and a list of reading
 * categories opens TartorListActivity with the tapped position and the current deck. The switch up
 * to 78 is gated: without membership or purchase 2, the tap calls mainViewListener.buyAction
 * instead. After a switch, the label, the list rows and the host title are refreshed, since all
 * three read sCardCount.
 */
package com.galnovel.zyytarot.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.zyytarot.MainViewListener;
import com.galnovel.zyytarot.TartorListActivity;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

/**
 * 占卜页: 占卜分类列表 (进入 TartorListActivity), 切换 22/78 张牌; 78 张要会员或已购买
 */
public class TarotReadingFragment extends Fragment {

	/**
	 * Set by the host and may stay null, so each use checks it first.
	 */
	public MainViewListener mainViewListener = null;

	public void setMainViewListener(MainViewListener listener) {
		this.mainViewListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tarot_reading_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final TextView modeView = (TextView) getView().findViewById(R.id.tarot_reading_mode);
		updateMode(modeView);
		modeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the step from 22 to 78 is gated. Going from 78 back to 22 is always
				// allowed.
				if (Utils.sCardCount == 22 && !(AdUtils.isMember || BuyUtils.isBuy(getActivity(), 2))) {
					if (mainViewListener != null) {
						mainViewListener.buyAction();
					}
					return;
				}
				// Any value other than 22 becomes 22.
				Utils.sCardCount = Utils.sCardCount == 22 ? 78 : 22;
				updateMode(modeView);
				((ListView) getView().findViewById(R.id.tarot_reading_listview)).invalidateViews();
				if (mainViewListener != null) {
					mainViewListener.updateTitle();
				}
			}
		});

		// Row text, icon and the position passed on all come from the same index, so
		// R.array.tartortypes must have no more entries than IMAGEICON_RES.
		final String[] types = getResources().getStringArray(R.array.tartortypes);
		ListView listView = (ListView) getView().findViewById(R.id.tarot_reading_listview);
		// Layout id 0 is never inflated, because getView builds its own row layout.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), 0, types) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so every field is set on each call and no old value stays
				// behind.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.tartor_list_item, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.imageview)).setBackgroundResource(Utils.IMAGEICON_RES[position]);
				((TextView) convertView.findViewById(R.id.info_title)).setText(types[position]);
				((TextView) convertView.findViewById(R.id.info_tip)).setText(Utils.sCardCount == 22
						? R.string.tarot_choose_helper_22 : R.string.tarot_choose_helper_78);
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), TartorListActivity.class);
				// The row position is sent as the category index, so list order and category order
				// must agree.
				intent.putExtra("tartortypekey", position);
				intent.putExtra("cardtypekey", Utils.sTarotKind);
				startActivity(intent);
			}
		});
	}

	private void updateMode(TextView modeView) {
		modeView.setText(Utils.sCardCount == 22 ? R.string.tarot_reading_mode22 : R.string.tarot_reading_mode78);
	}
}
