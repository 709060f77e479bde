/*
 * Builds the same test-section screen as a self-contained LinearLayout rather than a fragment.
 * Each constructor stores the context and calls init, which reads test and help data through
 * PsyUtils, inflates psy_main into this layout and starts the TiListView with a category-grid
 * header. Grid taps and the popup menu start activities through the stored context. The title bar
 * is left as inflated, and the menu appears only when a caller invokes menuAction.
 */
package com.galnovel.fortunepsy.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovel.fortunepsy.ChuanSongActivity;
import com.galnovel.fortunepsy.PsyUtils;
import com.galnovel.fortunepsy.R;
import com.galnovel.fortunepsy.TiListActivity;
import com.galnovel.fortunepsy.beans.TiLoaderConfig;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.views.GirdItem;
import com.galnovel.publicutils.views.PublicGridView;
import com.galnovel.publicutils.views.PublicPopListWindow;

import java.util.ArrayList;

public class PsyView extends LinearLayout{
	
	/**
	 * Guards init so that data loading and inflation run at most once per instance.
	 */
	public boolean initialized = false;
	public Context context = null;
	public PsyView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public PsyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public PsyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}


	private void init(){
		if(!initialized){
			initialized = true;
			PsyUtils.getTiInfos(context);
			PsyUtils.readHelpInfos(context);
			// Inflated without a parent, so its size comes from the MATCH_PARENT params given to
			// addView, which fill this layout.
			View contentView = LayoutInflater.from(context).inflate(R.layout.psy_main, null);
			addView(contentView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			initList();
		}
	}

	private void initList(){
		// findViewById finds the list because psy_main was added as a child just before initList
		// runs.
		TiListView tiListView = (TiListView) findViewById(R.id.tilistview);
		LayoutInflater inflater = LayoutInflater.from(context);
		ListView listView = (ListView) tiListView
				.findViewById(R.id.detail_listview);
		View head = inflater.inflate(R.layout.psy_main_head, null);
		listView.addHeaderView(head);
		initGrid(head);
		// Same initial query as the fragment's list: page 1, style 0, all categories (type -1) and
		// zhuanye 1.
		TiLoaderConfig config = new TiLoaderConfig();
		config.page = 1;
		config.style = 0;
		config.type = -1;
		config.zhuanye = 1;
		tiListView.begainInit(config);
	}
	/**
	 * 填充GridView数据
	 */
	private void initGrid(View view) {
		PublicGridView gridView = (PublicGridView) view
				.findViewById(R.id.psy_main_gridview);
		gridView.initView(context, 4, true);
		ViewGridClickListener clickListener = new ViewGridClickListener();
		gridView.loadItems(buildGridItems(), clickListener);
	}
	
	private ArrayList<GirdItem> buildGridItems() {
		ArrayList<GirdItem> rets = new ArrayList<GirdItem>();
		int[] imageIds = { R.drawable.psy_ceshi_aiqing,
				R.drawable.psy_ceshi_gexing, R.drawable.psy_ceshi_quwei,
				R.drawable.psy_ceshi_caifu, R.drawable.psy_ceshi_zhishang,
				R.drawable.psy_ceshi_zhiye, R.drawable.psy_ceshi_shejiao,
				R.drawable.psy_ceshi_zonghe, };
		int[] stringids = { R.string.psy_aiqing, R.string.psy_gexing,
				R.string.psy_quwei, R.string.psy_caifu, R.string.psy_zhishang,
				R.string.psy_zhiye, R.string.psy_shejiao, R.string.psy_zonghe };
		for (int i = 0; i < imageIds.length; i++) {
			GirdItem item = new GirdItem(imageIds[i], stringids[i]);
			rets.add(item);
		}
		return rets;
	}
	
	public class ViewGridClickListener implements OnClickListener{

		@Override
		public void onClick(View view) {
			// Recovers the category from the cell's drawable id, matching its position in
			// buildGridItems. For example, psy_ceshi_zhiye gives 5, and an unknown id keeps type
			// 0.
			int imageid = (Integer) view.getTag();
			int type = 0;
			if (imageid == R.drawable.psy_ceshi_aiqing) {
				type = 0;
			} else if (imageid == R.drawable.psy_ceshi_gexing) {
				type = 1;
			} else if (imageid == R.drawable.psy_ceshi_quwei) {
				type = 2;
			} else if (imageid == R.drawable.psy_ceshi_caifu) {
				type = 3;
			} else if (imageid == R.drawable.psy_ceshi_zhishang) {
				type = 4;
			} else if (imageid == R.drawable.psy_ceshi_zhiye) {
				type = 5;
			} else if (imageid == R.drawable.psy_ceshi_shejiao) {
				type = 6;
			} else if (imageid == R.drawable.psy_ceshi_zonghe) {
				type = 7;
			}
			Intent intent = new Intent();
			intent.setClass(context, TiListActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("style", 0);
			context.startActivity(intent);
		}
	}
	
	

	/**
	 * Shows the same three-entry popup as the fragment's menu, anchored to public_menu_helper.
	 * Nothing in this view calls it, so the host must call it, for example from a menu button.
	 */
	public void menuAction(){
		View anchor = findViewById(R.id.public_menu_helper);
		ArrayList<String> menuinfos = new ArrayList<String>();
		menuinfos.add(getResources().getString(R.string.psy_shoucang_title));
		menuinfos.add(getResources().getString(R.string.psy_ceshichuansong));
		menuinfos.add(getResources().getString(R.string.psy_ceshi_savetitle));
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				int tagIndex = (Integer) view.getTag(R.id.tag_one);
				Intent intent = new Intent();
				if (tagIndex == 0) {
					// 收藏的测试 管理
					if (!LoginUtils.checkLogined((Activity) context)) {
						return;
					}
					intent.setClass(context, TiListActivity.class);
					intent.putExtra("style", 5);
				} else if (tagIndex == 1) {
					// 测试传送
					intent.putExtra("style", 0);
					intent.setClass(context, ChuanSongActivity.class);
				} else if (tagIndex == 2) {
					// 已有保存的测试
					intent.putExtra("style", 2);
					intent.setClass(context, TiListActivity.class);
				}
				context.startActivity(intent);
			}
		};
		PublicPopListWindow pop = new PublicPopListWindow(context,
				anchor, menuinfos, clickListener);
		pop.show();		
	}

}
