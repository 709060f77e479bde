/*
 * A popup menu of QiFuMenuItem rows, backed by QiFuPopMenuAdapter, that closes on a row tap or a
 * touch in its bottom area. Callers fill it through refreshData and register a
 * QiFuPopMenuClickListener. That listener receives the tapped item after the popup has already
 * been dismissed.
 */
package com.galnovel.qifu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

public class QiFuPopMenu extends PopupWindow implements AdapterView.OnItemClickListener{
	public Context context;
	public ListView listView;
	public QiFuPopMenuAdapter adapter;
	public QiFuPopMenuClickListener itemListener;
	
	public QiFuPopMenu(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		View contentView = LayoutInflater.from(context)
				.inflate(R.layout.qf_popmenu, null);
		
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Color 0 is fully transparent.
		setBackgroundDrawable(new ColorDrawable(0));
		listView = (ListView) contentView.findViewById(R.id.listview);
		View bottomView = contentView.findViewById(R.id.bottom_view);
		bottomView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed after the popup is dismissed.
				dismiss();
				return false;
			}
		});
		this.adapter = new QiFuPopMenuAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		dismiss();
		// A tap with no listener set still closes the menu.
		if (itemListener != null) {
			itemListener.onItemClick(adapter.getItem(postion));
		}
		
	}
	
	public void refreshData(List<QiFuMenuItem> items) {
		// A null list is ignored and the previous rows stay. Otherwise the adapter takes the
		// caller's list object itself and the rows are redrawn.
		if (items != null) {
			adapter.refreshData(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setItemListener(QiFuPopMenuClickListener listener) {
		this.itemListener = listener;
	}

}
