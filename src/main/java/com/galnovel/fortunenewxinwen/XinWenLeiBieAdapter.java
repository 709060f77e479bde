/*
 * Binds the category list given at construction to the rows of a list widget, one name per
 * OneLeiBie. The list is kept by reference, so changes to it show once the adapter is told to
 * redraw.
 */
package com.galnovel.fortunenewxinwen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The category strip: one name per category, the selected one in the highlight colour.
 */
public class XinWenLeiBieAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<OneLeiBie> leiBies = null;

	public XinWenLeiBieAdapter(Context context, ArrayList<OneLeiBie> leiBies) {
		this.context = context;
		this.leiBies = leiBies;
	}

	@Override
	public int getCount() {
		return leiBies.size();
	}

	@Override
	public Object getItem(int position) {
		return leiBies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the category ids, so a click handler's id argument is the leibieid.
		return leiBies.get(position).leibieid;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.xinwen_leibie_list_item, parent, false);
		}
		OneLeiBie leiBie = leiBies.get(position);
		TextView nameText = (TextView) view.findViewById(R.id.leibie_name);
		nameText.setText(leiBie.name);
		// The colour is set on every bind, not only for the selected row, so a reused row drops
		// the highlight of its old category.
		nameText.setTextColor(context.getResources().getColor(
				leiBie.isSelected ? R.color.taoluncolor : R.color.gray));
		return view;
	}
}
