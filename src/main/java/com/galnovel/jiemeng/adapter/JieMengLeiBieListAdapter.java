/*
 * Feeds an ExpandableListView from the groups list it was given. Each LeiBieBean is a group, and
 * the entries of its getItems() are ZiLeiItemBean children. Group rows show getMingzi and child
 * rows getName. Each bound child row gets a click listener that starts ZiLeiItemsActivity with the
 * bean and its type.
 */
package com.galnovel.jiemeng.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galnovel.jiemeng.MainActivity;
import com.galnovel.jiemeng.R;
import com.galnovel.jiemeng.ZiLeiItemsActivity;
import com.galnovel.jiemeng.beans.LeiBieBean;
import com.galnovel.jiemeng.beans.ZiLeiItemBean;
import com.galnovel.jiemeng.utils.Utils;

import java.util.ArrayList;

/**
 * The dream categories (groups) and their sub-categories (children). A child opens its dreams in
 * ZiLeiItemsActivity; the sub-category of id -1 opens the favourites.
 */
public class JieMengLeiBieListAdapter extends BaseExpandableListAdapter {
	ArrayList<LeiBieBean> groups;
	MainActivity activity;
	ExpandableListView listView;
	private LayoutInflater inflater;

	public JieMengLeiBieListAdapter(MainActivity activity, ArrayList<LeiBieBean> list, ExpandableListView listView) {
		this.activity = activity;
		this.groups = list;
		this.listView = listView;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getChildView casts this to ZiLeiItemBean, so every group's items must be of that type.
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A recycled row is reused; a new one is inflated only when none is offered.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jiemeng_list_child_item, null);
		}
		final ZiLeiItemBean bean = (ZiLeiItemBean) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.child_info)).setText(bean.getName());
		// The listener is replaced on every bind, so a recycled row opens the bean it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ZiLeiItemsActivity.class);
				intent.putExtra("type", bean.getId() == -1 ? Utils.TYPE_SHOUCANG : Utils.TYPE_NORMAL);
				// The bean goes along for the favourites too, because ZiLeiItemsActivity takes its
				// title from it.
				intent.putExtra("zileibean", bean);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jiemeng_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.info_title)).setText(groups.get(groupPosition).getMingzi());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they do not follow items when the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
