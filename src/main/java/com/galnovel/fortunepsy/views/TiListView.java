/*
 * Shows a paged list of TiBean items in a pull-to-refresh container, with a tip text that replaces
 * the list while loading, on errors, or when nothing came back. A constructor runs initView to
 * inflate the layout and wire the refresh listeners. begainInit must then supply the
 * TiLoaderConfig, build the adapter and start the first load. Loads go through PsyUtils.getTis
 * with mHandler and a refresh code of 2 for a first page or 3 for a next page. handleMessage reads
 * the TiLoader from what-0 messages, replaces or extends listItemBeans, updates currentPage and
 * closes the refresh indicator.
 */
package com.galnovel.fortunepsy.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.fortunepsy.PsyUtils;
import com.galnovel.fortunepsy.R;
import com.galnovel.fortunepsy.beans.TiBean;
import com.galnovel.fortunepsy.beans.TiLoader;
import com.galnovel.fortunepsy.beans.TiLoaderConfig;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.LoadingViewHelper;
import com.galnovel.publicutils.views.PullToRefreshView;

import java.util.ArrayList;

public class TiListView extends LinearLayout implements Handler.Callback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, LoadingViewHelper {

	public PullToRefreshView pullRefreshView = null;

	/**
	 * Last page confirmed by a successful load; only handleMessage changes it, from the loader's
	 * loadPage, and the next footer refresh asks for currentPage + 1.
	 */
	public int currentPage = 1;

	public Context context = null;

	public boolean initialized = false;

	public Handler mHandler = null;

	public ListView listView = null;

	public TextView tipText;

	public TiListAdapter adapter = null;

	public ArrayList<TiBean> listItemBeans = null;

	public TiLoaderConfig loaderConfig = null;

	public ProgressDialog progressDialog = null;

	// 重试
	public static void retryLoad(final TiListView tiListView) {
		tiListView.loadFirstPage();
	}

	/**
	 * Hides the list behind the loading tip and requests page 1 with refresh code 2, so the answer
	 * replaces the whole list; loaderConfig must already be set by begainInit.
	 */
	private void loadFirstPage() {
		pullRefreshView.setVisibility(View.GONE);
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(R.string.public_loading_tip);
		loaderConfig.page = 1;
		PsyUtils.getTis(loaderConfig, context, mHandler,
				2);
	}

	private void refreshList() {
		// With an empty list the tip view is left as it is, so a tip set by showTip or
		// loadFirstPage stays visible.
		if (listItemBeans.size() > 0) {
			pullRefreshView.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	public void autoHeadRefresh() {
		pullRefreshView.autoHeadRefresh();
	}

	public void begainInit(TiLoaderConfig loaderConfig) {
		this.loaderConfig = loaderConfig;
		// Only the first call sets pull directions, builds the adapter and starts loading; later
		// calls just swap this.loaderConfig, while the adapter keeps the config it was built with.
		if (!initialized) {
			if (this.loaderConfig.style == PsyUtils.S_SAVE) {
				pullRefreshView.pullUpOnly();
			} else if (this.loaderConfig.style == PsyUtils.S_PUTONG) {
				if (this.loaderConfig.type == -1) {
					pullRefreshView.draggable(false);
				} else {
					pullRefreshView.pullUpOnly();
				}
			} else if (this.loaderConfig.style == PsyUtils.S_SHOUCANG) {
				pullRefreshView.pullUpOnly();
				// The dialog exists only for S_SHOUCANG and is dismissed by the next what-0
				// message in handleMessage.
				progressDialog = ProgressDialog.show(context, "", context
						.getResources().getString(R.string.psy_loading), true);
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
			}

			listView = (ListView) findViewById(R.id.detail_listview);
			adapter = new TiListAdapter(context, listItemBeans, listView,
					this.loaderConfig);
			listView.setAdapter(adapter);

			loadFirstPage();
			initialized = true;
		}
	}

	public TiListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public TiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			TiLoader tiLoader = (TiLoader) msg.obj;
			// A failed request shows a retryable tip only when nothing is listed yet, so an
			// existing list stays visible; the toast is skipped when type is -1.
			if ("-1".equals(tiLoader.getStatus())) { // 请求异常
				if (listItemBeans.size() == 0) {
					showTip(context.getResources().getString(
							R.string.public_neterror_tip));
				}
				if (loaderConfig.type != -1) {
					PublicUtils.toastInfo(context, R.string.public_neterror_tip);
				}
			} else if ("3".equals(tiLoader.getStatus())) {// 请求成功
				// Refresh code 2 replaces listItemBeans and scrolls to the top; any other code
				// appends through mergeLoaded.
				if (2 == tiLoader.getRefreshType()) { // 第一次加载

					currentPage = tiLoader.loadPage;
					listItemBeans.clear();
					listItemBeans.addAll(tiLoader.tiBeans);
					refreshList();
					if (listItemBeans.size() == 0) {
						showTip(context.getResources().getString(
								R.string.psy_nomoreti));
					}
					listView.setSelection(0);
					pullRefreshView.pullUpOnly();
				} else {
					if (tiLoader.tiBeans.size() > 0) {// 下一页成功
						currentPage = tiLoader.loadPage;
						mergeLoaded(tiLoader);
					} else {
						// An empty next page ends paging: S_PUTONG keeps only pulling down, while
						// S_SAVE and S_SHOUCANG choose a toast by whether the list is empty and
						// disable dragging.
						if (loaderConfig.style == PsyUtils.S_PUTONG) {
							PublicUtils.toastInfo(context,
									R.string.psy_nomoreti);
							pullRefreshView.pullDownOnly();
						} else if (loaderConfig.style == PsyUtils.S_SAVE) { // 还没有最近的测试

							if (listItemBeans.size() == 0) {
								PublicUtils.toastInfo(context,
										R.string.psy_ceshi_nosave);
							} else {
								PublicUtils.toastInfo(context,
										R.string.psy_ceshi_nomoresave);
							}
							pullRefreshView.draggable(false);
						} else if (loaderConfig.style == PsyUtils.S_SHOUCANG) { // 收藏

							if (listItemBeans.size() == 0) {
								PublicUtils.toastInfo(context,
										R.string.psy_shoucang_no);
							} else {
								PublicUtils.toastInfo(context,
										R.string.psy_shoucang_nomore);
							}

							pullRefreshView.draggable(false);
						}
					}
					refreshList();
				}
			} else if ("-2".equals(tiLoader.getStatus())) {// 解析异常
				PublicUtils
						.toastInfo(context, R.string.public_analyzeerror_tip);
			} else if ("1".equals(tiLoader.getStatus())) { // 权限不足
				LoginUtils.authFailAction((Activity) context, 0);
			} else {
				PublicUtils.toastInfo(context, R.string.public_unknownerror_tip); // 未知
			}
			// The matching refresh indicator is closed for every status, failures included.
			if (2 == tiLoader.getRefreshType()) {
				pullRefreshView.onHeaderRefreshComplete();
			} else if (3 == tiLoader.getRefreshType()) {
				pullRefreshView.onFooterRefreshComplete();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	private void initView() {
		mHandler = new Handler(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.psy_ti_list, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		this.listItemBeans = new ArrayList<TiBean>();
		tipText = (TextView) findViewById(R.id.contenttip);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.detail_pullview);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);

		view.setVisibility(View.VISIBLE);
		pullRefreshView.setVisibility(View.VISIBLE);

	}

	private void showTip(String tipTextConst) {
		pullRefreshView.setVisibility(View.GONE);
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(tipTextConst);
		tipText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				retryLoad(TiListView.this);
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With currentPage 2 this asks for page 3; currentPage itself moves only once that page
		// arrives.
		loaderConfig.page = currentPage + 1;
		PsyUtils.getTis(loaderConfig, context, mHandler,
				3);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadFirstPage();
	}

	@Override
	public void loadAction() {

	}

	public void onMenuItemClick(View v) {
		int position = (Integer) v.getTag(R.id.tag_one);

		if (loaderConfig.style == PsyUtils.S_SAVE) {
			if (position == 0) {
				switchDelStatus();
			} else if (position == 1) {
				adapter.delAllTiAction();
			}
		} else if (loaderConfig.style == PsyUtils.S_PUTONG) {
			// The view must carry an Integer under R.id.tag_one; position 0 maps to page 1, and
			// refresh code 2 makes the chosen page replace the list rather than append to it.
			loaderConfig.page = position + 1;
			PsyUtils.getTis(loaderConfig, context, mHandler,
					2);
		}

	}

	public void switchDelStatus() {
		loaderConfig.isDelSave = !loaderConfig.isDelSave;
		refreshList();
	}

	public boolean isSaveDel() {
		return loaderConfig.isDelSave;
	}

	// 合并加载的next页数据到
	private void mergeLoaded(TiLoader tiLoader) {

		// For S_SHOUCANG each appended TiBean id is added as a string to PsyUtils.shouCangs before
		// the help info is saved.
		if (loaderConfig.style == PsyUtils.S_SHOUCANG) {
			for (TiBean tiBean : tiLoader.tiBeans) {
				PsyUtils.shouCangs.add(String.valueOf(tiBean.tiId));
			}
			PsyUtils.saveHelpInfos(context);
		}

		// 如果下一页是请求的远程数据，那么把listItem中页码相同的本地数据都去掉
		if (!tiLoader.isBenDi) {
			// Matching local beans are collected first and removed after the loop, so the list is
			// not changed while being indexed; for loadPage 3, each local bean with tiPage 3 is
			// dropped before the remote page 3 is appended.
			ArrayList<TiBean> delLocalBeans = new ArrayList<TiBean>();
			for (int i = 0; i < listItemBeans.size(); i++) {
				TiBean tiBean = listItemBeans.get(i);
				if (tiBean.isBenDi
						&& tiBean.tiPage == tiLoader.loadPage) {
					delLocalBeans.add(tiBean);
				}
			}
			listItemBeans.removeAll(delLocalBeans);
		}

		listItemBeans.addAll(tiLoader.tiBeans);
	}

}
