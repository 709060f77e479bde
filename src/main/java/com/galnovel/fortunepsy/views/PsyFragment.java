/*
 * Builds the main screen of the test section as a support-library fragment. onCreateView reads
 * test and help data through PsyUtils and inflates the layout, and onActivityCreated then wires
 * the title bar, a header grid of eight category buttons and the TiListView that loads tests. The
 * top-right menu opens a popup whose three entries start TiListActivity or ChuanSongActivity with
 * a "style" extra. A grid tap starts TiListActivity with a "type" taken from the tapped drawable.
 */
package com.galnovel.fortunepsy.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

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

public class PsyFragment extends Fragment {

	public TiListView tiListView = null;

	public LayoutInflater inflater = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both PsyUtils reads run on every view creation, before inflation, so they always come
		// before initViews starts the list on the same pass.
		PsyUtils.getTiInfos(getActivity());
		PsyUtils.readHelpInfos(getActivity());

		return inflater.inflate(R.layout.psy_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initViews runs here and not in onCreateView because every lookup goes through getView(),
		// which stays null until onCreateView has returned its layout.
		initViews();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * 显示菜单
	 */
	private void showMenu() {
		View anchor = getView().findViewById(R.id.public_menu_helper);
		ArrayList<String> menuinfos = new ArrayList<String>();
		menuinfos.add(getResources().getString(R.string.psy_shoucang_title));
		menuinfos.add(getResources().getString(R.string.psy_ceshichuansong));
		menuinfos.add(getResources().getString(R.string.psy_ceshi_savetitle));
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup tags each row with its position under R.id.tag_one, and 0, 1 and 2
				// follow the order the strings were added above, so reordering those adds changes
				// which screen each row opens.
				int tagIndex = (Integer) view.getTag(R.id.tag_one);
				Intent intent = new Intent();
				if (tagIndex == 0) {
					// 收藏的测试 管理
					if (!LoginUtils.checkLogined(getActivity())) {
						return;
					}
					intent.setClass(getActivity(), TiListActivity.class);
					// Style 5 selects the favorites list, which TiListAdapter draws like style 0
					// but always with the category label.
					intent.putExtra("style", 5);

				} else if (tagIndex == 1) {
					// 测试传送
					intent.putExtra("style", 0);
					intent.setClass(getActivity(), ChuanSongActivity.class);
				} else if (tagIndex == 2) {
					// 已有保存的测试
					intent.putExtra("style", 2);
					// Style 2 selects saved tests, which TiListAdapter shows with a save-time line
					// and an optional delete icon.
					intent.setClass(getActivity(), TiListActivity.class);
				}
				startActivity(intent);
			}
		};
		PublicPopListWindow pop = new PublicPopListWindow(getActivity(),
				anchor, menuinfos, clickListener);
		pop.show();
	}

	/**
	 * 初始化 VIEW
	 */
	private void initViews() {

		TextView titleView = (TextView) getView().findViewById(
				R.id.public_top_title);
		titleView.setText(R.string.psy_main_title);

		ImageButton back_imagebutton = (ImageButton) getView().findViewById(
				R.id.public_back_imagebutton);
		// INVISIBLE, unlike GONE, keeps the button's space in the shared top bar.
		back_imagebutton.setVisibility(View.INVISIBLE);

		View menuButton = getView().findViewById(R.id.public_menu_view);
		menuButton.setVisibility(View.VISIBLE);

		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});

		// The header is added to the inner ListView before begainInit is called, so the grid
		// scrolls as the list's first row.
		tiListView = (TiListView) getView().findViewById(R.id.tilistview);
		inflater = LayoutInflater.from(getActivity());
		ListView listView = (ListView) tiListView
				.findViewById(R.id.detail_listview);
		View head = inflater.inflate(R.layout.psy_main_head, null);
		listView.addHeaderView(head);
		initGrid(head);
		// Initial query: page 1, style 0, type -1 and zhuanye 1. TiListAdapter reads type -1 as
		// all categories and prefixes each title with its category label.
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
		gridView.initView(getActivity(), 4, true);
		FragmentGridClickListener clickListener = new FragmentGridClickListener();
		gridView.loadItems(buildGridItems(), clickListener);
	}

	private ArrayList<GirdItem> buildGridItems() {
		ArrayList<GirdItem> rets = new ArrayList<GirdItem>();
		// The two arrays are paired by index and must keep the same length and order, because the
		// loop is bounded by imageIds only.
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

	public class FragmentGridClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The cell's tag must be its drawable id, and the category index equals that image's
			// position in buildGridItems. For example, psy_ceshi_caifu gives type 3, and an
			// unmatched id keeps type 0.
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
			intent.setClass(getActivity(), TiListActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("style", 0);
			startActivity(intent);
		}
	}

}
