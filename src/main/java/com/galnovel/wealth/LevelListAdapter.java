/*
 * Binds each LevelItemBean to a wealth_level_listitem row: its id goes into wealth_level_tip, then
 * its name, then its points go into wealth_points_tip.
 */
package com.galnovel.wealth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 等级说明列表: one row per level, its name and the points it needs.
 */
public class LevelListAdapter extends ArrayAdapter<LevelItemBean> {

	public LevelListAdapter(Context context, ArrayList<LevelItemBean> items) {
		// Resource id 0 is passed because getView inflates its own layout and never uses a default
		// one.
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; all three texts are set again below, so no old value
		// stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.wealth_level_listitem, parent, false);
		}
		LevelItemBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.leveltip)).setText(
				String.format(getContext().getResources().getString(R.string.wealth_level_tip), bean.id));
		((TextView) convertView.findViewById(R.id.levelname)).setText(bean.name);
		((TextView) convertView.findViewById(R.id.pointstip)).setText(
				String.format(getContext().getResources().getString(R.string.wealth_points_tip), bean.points));
		return convertView;
	}
}
