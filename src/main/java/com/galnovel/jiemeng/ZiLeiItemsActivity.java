/*
 * Shows dream titles in a ListView whose adapter reads titles, a list that refreshList rebuilds
 * from mengBeans. Search results come in the intent and show at once. The other types load on a
 * background thread through Utils.initLeiBieMengs, and its result code and list come back through
 * handler. A tapped row opens ItemDetailActivity for a result, and onActivityResult then updates
 * or removes that dream before rebuilding the list.
 */
package com.galnovel.jiemeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.ad.AdUtils;
import com.galnovel.jiemeng.beans.MengBean;
import com.galnovel.jiemeng.beans.ZiLeiItemBean;
import com.galnovel.jiemeng.utils.Utils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * The dreams of a sub-category (type TYPE_NORMAL, extra "zileibean"), the favourites
 * (TYPE_SHOUCANG) or a search's results (TYPE_SEARCH, extra "searchresult"). A dream opens in
 * ItemDetailActivity, whose result carries its new favourite flag.
 */
public class ZiLeiItemsActivity extends FatherActivity {

	public int type = Utils.TYPE_NORMAL;
	public ZiLeiItemBean ziLeiBean = null;
	public ArrayList<MengBean> mengBeans = new ArrayList<MengBean>();
	public ArrayAdapter<String> adapter = null;
	public ArrayList<String> titles = new ArrayList<String>();
	public TextView tipView = null;

	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread. Any code other than GETMENGS_SUCCESS and GETMENGS_NO shows the storage error.
	 */
	public Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == Utils.GETMENGS_SUCCESS) {
				// The loaded dreams are appended to mengBeans; refreshList then rebuilds the
				// titles from them.
				mengBeans.addAll((ArrayList<MengBean>) msg.obj);
				refreshList();
			} else if (msg.what == Utils.GETMENGS_NO) {
				tipView.setText(type == Utils.TYPE_SHOUCANG ? R.string.jiemeng_shoucang_no : R.string.jiemeng_meng_no);
			} else {
				tipView.setText(R.string.jiemeng_storage_error);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiemeng_zilei_layout);
		AdUtils.initZyyAdView(ZiLeiItemsActivity.class.getName(), this);

		// A missing type falls back to TYPE_NORMAL.
		type = getIntent().getIntExtra("type", Utils.TYPE_NORMAL);
		// Null is expected for a search; ziLeiBean is read only in the non-search branch.
		ziLeiBean = (ZiLeiItemBean) getIntent().getSerializableExtra("zileibean");
		TextView titleView = (TextView) findViewById(R.id.top_title);
		tipView = (TextView) findViewById(R.id.jiemeng_tip);
		ImageButton backButton = (ImageButton) findViewById(R.id.back_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.jiemeng_listview);
		// The adapter holds the titles list itself, so refreshList changes it in place and only
		// needs to notify.
		adapter = new ArrayAdapter<String>(this, R.layout.jiemeng_list_child_item, R.id.child_info, titles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ZiLeiItemsActivity.this, ItemDetailActivity.class);
				// The position indexes mengBeans directly because refreshList builds titles in the
				// same order.
				intent.putExtra("mengbean", mengBeans.get(position));
				startActivityForResult(intent, 1);
			}
		});

		if (type == Utils.TYPE_SEARCH) {
			titleView.setText(R.string.jiemeng_search_result);
			mengBeans.addAll((ArrayList<MengBean>) getIntent().getSerializableExtra("searchresult"));
			refreshList();
		} else {
			titleView.setText(ziLeiBean.getName());
			tipView.setText(R.string.jiemeng_ing_tip);
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<MengBean> data = new ArrayList<MengBean>();
					// The worker fills data and returns a code, which becomes msg.what with data
					// as msg.obj.
					int result = Utils.initLeiBieMengs(ZiLeiItemsActivity.this, data, ziLeiBean, type);
					handler.sendMessage(handler.obtainMessage(result, data));
				}
			}).start();
		}
	}

	/**
	 * Clears titles and rebuilds them in mengBeans order. The tip stays visible only when the list
	 * is empty.
	 */
	private void refreshList() {
		titles.clear();
		for (MengBean bean : mengBeans) {
			titles.add(bean.getBiaoti());
		}
		if (titles.isEmpty()) {
			tipView.setText(type == Utils.TYPE_SHOUCANG ? R.string.jiemeng_shoucang_no : R.string.jiemeng_meng_no);
		}
		tipView.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the detail screen without an OK result, or without data, changes nothing.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// The default id -1 matches no dream unless one has id -1. Only the first match is
		// changed.
		int id = data.getIntExtra("shoucangid", -1);
		int flag = data.getIntExtra("shoucangflag", 0);
		for (int i = 0; i < mengBeans.size(); i++) {
			if (mengBeans.get(i).getId() == id) {
				// In the favourites list, a dream whose flag came back 0 is removed. Elsewhere the
				// flag is only updated.
				if (type == Utils.TYPE_SHOUCANG && flag == 0) {
					mengBeans.remove(i);
				} else {
					mengBeans.get(i).setShoucangFlag(flag);
				}
				break;
			}
		}
		refreshList();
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
}
