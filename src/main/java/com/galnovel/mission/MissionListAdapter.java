/*
 * An ArrayAdapter that draws each MissionItemBean as a row showing its name, reward text and done
 * or to-do state, reusing recycled rows.
 */
package com.galnovel.mission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnovel.wealth.R;

import java.util.ArrayList;

/**
 * 任务列表: a task's name, its reward and whether it is done.
 */
public class MissionListAdapter extends ArrayAdapter<MissionItemBean> {

	public MissionListAdapter(Context context, ArrayList<MissionItemBean> items) {
		// Resource 0 is passed because getView inflates its own layout.
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.mission_listitem, parent, false);
		}
		// Every text is set on each call, so a recycled row keeps nothing from its former item.
		// The reward format string gets money first, then points.
		MissionItemBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.mission_name)).setText(bean.name);
		((TextView) convertView.findViewById(R.id.mission_reward)).setText(String.format(
				getContext().getResources().getString(R.string.mission_reward_tip), bean.money, bean.points));
		((TextView) convertView.findViewById(R.id.mission_state)).setText(
				bean.complete ? R.string.mission_state_done : R.string.mission_state_todo);
		return convertView;
	}
}
