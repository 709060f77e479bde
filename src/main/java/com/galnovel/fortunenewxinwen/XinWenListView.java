/*
 * Shows a paged list of XinWenItem rows inside a pull-to-refresh container, and shows a
 * loading/tip panel in its place while the list is empty. Every request goes through
 * XinWenUtils.loadXinWen with the page to load and a refresh type: 1 from begainInit and reLoad, 2
 * from a header pull, 3 from a footer pull. Results come back on mHandler as message what==2, and
 * handleMessage advances currentPage, replaces or merges listItemBeans, and notifies the adapter.
 * listItemBeans is the same list the adapter reads, so it is only changed in place.
 */
package com.galnovel.fortunenewxinwen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.LoadingViewHelper;
import com.galnovel.publicutils.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class XinWenListView extends LinearLayout implements Handler.Callback,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		LoadingViewHelper {

	/**
	 * Next page to request: set to 1 by a header refresh and by reLoad, and incremented only when
	 * a successful response is for exactly this page.
	 */
	public int currentPage = 1;
	public Context context = null;
	/**
	 * Lets only the first begainInit call send a request; nothing here sets it back to false.
	 */
	public boolean hasRequested = false;
	// -2是我的收藏
	public int listType = 0;
	public Handler mHandler = null;
	public ListView listView = null;
	public XinWenListAdapter adapter = null;
	/**
	 * Created once in initView and handed to the adapter, so reassigning it would detach the
	 * adapter; clear/addAll/remove plus notifyDataSetChanged are used instead.
	 */
	public ArrayList<XinWenItem> listItemBeans = null;
	public PullToRefreshView pullToRefreshView;

	/**
	 * Replaces the rows of ret.loadPage with the new ones. If the list holds A,B from page 1 and C
	 * from page 2, a page-2 result of C2,D removes C and appends C2 and D at the end, not at C's
	 * old position.
	 */
	private void mergePage(XinWenList ret) {
		ArrayList<XinWenItem> newlistItemBeans = ret.itemBeans;
		// 先去除掉相同页数的Item
		ArrayList<XinWenItem> itemBeans = new ArrayList<XinWenItem>();
		for (int i = 0; i < listItemBeans.size(); i++) {
			if (listItemBeans.get(i).page == ret.loadPage) {
				itemBeans.add(listItemBeans.get(i));
			}
		}
		listItemBeans.removeAll(itemBeans);
		for (int i = 0; i < newlistItemBeans.size(); i++) {

			// contains relies on XinWenItem.equals, so an item already present from another page
			// is not added twice.
			if (!listItemBeans.contains(newlistItemBeans.get(i))) {
				listItemBeans.add(newlistItemBeans.get(i));
			}
		}
	}

	public XinWenListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public XinWenListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public XinWenListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * An empty list hides the pull view and shows the loading panel; it is called after list
	 * changes in handleMessage and reLoad.
	 */
	private void updateVisibility() {
		View _detail_pullview = findViewById(R.id.detail_pullview);
		View _detail_loading = findViewById(R.id.detail_loading);
		if (listItemBeans.size() > 0) {
			_detail_pullview.setVisibility(VISIBLE);
			_detail_loading.setVisibility(GONE);

		} else {
			_detail_pullview.setVisibility(GONE);
			_detail_loading.setVisibility(VISIBLE);

		}

	}

	/**
	 * The layout is inflated and added first because every findViewById below looks up ids from
	 * xw_list_page.
	 */
	private void initView() {
		mHandler = new Handler(this);
		View v = LayoutInflater.from(context).inflate(R.layout.xw_list_page,
				null);
		this.addView(v, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// With this view set as helper, the panel's action button calls loadAction, which runs
		// reLoad.
		XinWenLoadingView xwv = (XinWenLoadingView) this
				.findViewById(R.id.detail_loading);
		xwv.setHelper(this);
		listItemBeans = new ArrayList<XinWenItem>();
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.detail_pullview);
		pullToRefreshView.getmHeaderView().setBackgroundColor(
				getResources().getColor(R.color.public_transparent));
		pullToRefreshView.getmFooterView().setBackgroundColor(
				getResources().getColor(R.color.public_transparent));
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.xw_listview);
		adapter = new XinWenListAdapter(context, listItemBeans, listView);
		listView.setAdapter(adapter);

		v.setVisibility(View.VISIBLE);
		// The pull view starts hidden, so the loading panel shows until updateVisibility finds
		// rows.
		pullToRefreshView.setVisibility(View.GONE);
	}

	private void showLoading() {
		XinWenLoadingView xwv = (XinWenLoadingView) this
				.findViewById(R.id.detail_loading);
		xwv.toLoadingUI();
	}

	public void autoHeadRefresh() {
		pullToRefreshView.autoHeadRefresh();
	}

	/**
	 * Records listType, then asks for currentPage with refresh type 1.
	 */
	public void begainInit(int listType) {
		this.listType = listType;


		if (!hasRequested) {
			XinWenUtils.loadXinWen(UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(), context,
					this.listType, currentPage, 1, mHandler);
			hasRequested = true;
		}
	}

	/**
	 * A null item skips removal, but the adapter is still notified.
	 */
	public void delAction(XinWenItem xinWenItem) {
		if (xinWenItem != null) {
			listItemBeans.remove(xinWenItem);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what==2 is handled; false is returned in every case.
		if (msg.what == 2) {
			XinWenList ret = (XinWenList) msg.obj;
			if ("-1".equals(ret.getStatus())) {

				showTipRes(R.string.public_neterror_tip);
			} else if ("1".equals(ret.getStatus())) {

				System.out.println("@@@before-->>currentPage-->>" + currentPage
						+ ">>loadPage>>" + ret.loadPage);
				// For example, if currentPage is 3 and a footer result for page 3 arrives, the
				// next footer pull asks for page 4. A result for any other page still merges but
				// leaves currentPage alone.
				if (ret.loadPage == currentPage) {

					currentPage++;
				}
				System.out.println("@@@after-->>currentPage-->>" + currentPage
						+ ">>loadPage>>" + ret.loadPage);
				// A header pull (type 2) replaces the whole list; types 1 and 3 merge by page.
				if (2 == ret.getRefreshType()) {
					listItemBeans.clear();
					listItemBeans.addAll(ret.itemBeans);
				} else {
					mergePage(ret);
				}

				// For the SHOUCANG list, ids of every loaded item are kept in preferences.
				if (XinWenUtils.SHOUCANG == listType) {
					saveCollectedIds(ret.itemBeans);
				}
				pullToRefreshView.draggable(true);
				updateVisibility();

				adapter.notifyDataSetChanged();
			} else if ("0".equals(ret.getStatus()) && ret.isBenDi == false) {
				// Types 1 and 2 clear the list, so the "none" tip lands in the loading panel. Type
				// 3 keeps the rows, so "no more" is shown as a toast. pullDownOnly then turns off
				// further footer pulls.
				if (2 == ret.getRefreshType()
						|| 1 == ret.getRefreshType()) {

					listItemBeans.clear();
				}
				if (listItemBeans != null && listItemBeans.size() == 0) {
					if (listType == XinWenUtils.SHOUCANG) {
						showTipRes(R.string.xinwen_shoucangno);
					} else {
						showTipRes(R.string.xinwen_no);
					}
				} else if (listItemBeans != null && listItemBeans.size() > 0) {
					if (listType == XinWenUtils.SHOUCANG) {
						showTipRes(R.string.xinwen_shoucangnomore);
					} else {
						showTipRes(R.string.xinwen_nomore);
					}
				}
				updateVisibility();
				pullToRefreshView.pullDownOnly();
			} else if ("2".equals(ret.getStatus()) && ret.isBenDi == false) {
				showTipRes(R.string.xinwen_clicktoload);
				// The cast needs context to be an Activity; otherwise it throws
				// ClassCastException.
				LoginUtils.authFailAction((Activity) context, 0);
			} else {
				if (ret.isBenDi == false) {
					showTipText(ret.getStatusInfo());
				}
			}
			// Runs after every status branch, so a header or footer spinner stops even on errors;
			// type 1 has no spinner to stop.
			if (2 == ret.getRefreshType()) {
				pullToRefreshView.onHeaderRefreshComplete();
			} else if (3 == ret.getRefreshType()) {
				pullToRefreshView.onFooterRefreshComplete();
			}
		}
		return false;
	}

	@Override
	public void loadAction() {
		reLoad(listType);

	}

	/**
	 * Asks for currentPage, which after a successful load already points one past the last page
	 * loaded.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		XinWenUtils.loadXinWen(UserInfoUtils.sUserInfo.getUserId(),
				UserInfoUtils.sUserInfo.getAuthCode(), context, this.listType,
				currentPage, 3, mHandler);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		currentPage = 1;
		XinWenUtils.loadXinWen(UserInfoUtils.sUserInfo.getUserId(),
				UserInfoUtils.sUserInfo.getAuthCode(), context, this.listType,
				currentPage, 2, mHandler);

	}

	/**
	 * The list is cleared first so that updateVisibility brings up the loading panel, which
	 * showLoading then switches to its spinner.
	 */
	public void reLoad(int listType) {
		this.listType = listType;

		listItemBeans.clear();
		updateVisibility();
		showLoading();
		currentPage = 1;

		XinWenUtils.loadXinWen(UserInfoUtils.sUserInfo.getUserId(),
				UserInfoUtils.sUserInfo.getAuthCode(), context, this.listType,
				currentPage, 1, mHandler);

	}

	public void recycle() {

		if (adapter != null) {
			adapter.recycle();

		}
	}

	public void updateAction(XinWenItem xinWenItem) {
		Iterator it = listItemBeans.iterator();
		XinWenItem item = null;
		while (it.hasNext()) {
			item = (XinWenItem) it.next();
			if (item.id == xinWenItem.id) {

				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * While the list is empty, the message goes into the loading panel; otherwise it is a toast
	 * over the rows.
	 */
	private void showTipRes(int res) {
		if (listItemBeans != null && listItemBeans.size() == 0) {
			XinWenLoadingView xwv = (XinWenLoadingView) this
					.findViewById(R.id.detail_loading);
			xwv.errorTip(res);
		} else {
			PublicUtils.toastInfo(context, res);
		}
	}

	private void showTipText(String text) {
		if (listItemBeans != null && listItemBeans.size() == 0) {
			XinWenLoadingView xwv = (XinWenLoadingView) this
					.findViewById(R.id.detail_loading);
			xwv.errorTip(text);
		} else {
			PublicUtils.toastInfo(context, text);
		}
	}

	/**
	 * Adds the ids of the newly loaded page, as strings, to a set stored under "xw_shoucang_key"
	 * plus the user id. It writes back only when at least one new id was added.
	 */
	private void saveCollectedIds(ArrayList<XinWenItem> itemBeans) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		StringBuffer prefKey = new StringBuffer("xw_shoucang_key");
		prefKey.append(UserInfoUtils.sUserInfo.getUserId());

		HashSet<String> collectedIds = PublicUtils.getPreStringSet(sp,
				prefKey.toString());
		boolean isChanged = false;
		if (itemBeans != null && itemBeans.size() > 0) {
			for (XinWenItem ib : itemBeans) {
				if (ib != null
						&& !collectedIds.contains(String.valueOf(ib.id))) {
					isChanged = true;
					collectedIds.add(String.valueOf(ib.id));

				}
			}
		}
		if (isChanged && collectedIds != null) {
			PublicUtils.setPreStringSet(sp, prefKey.toString(), collectedIds);
		}
	}

}
