/*
 * Shows the list of topic groups, kept in the static list XiaoZuUtils.sFenZuItems. Construction
 * inflates the layout, clears that shared list, binds the adapter directly to it, shows the
 * loading view and requests groups with refresh type 1. Results come back through mHandler to
 * handleMessage. On success it either replaces the items (pull-down, type 2) or merges them, then
 * showList swaps the loading view for the list. A pull-down sends a type 2 request, and loadAction
 * sends a type 1 request again; pulling up is disabled and its callback is empty.
 */
package com.galnovel.xiaozu.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.LoadingView;
import com.galnovel.publicutils.views.LoadingViewHelper;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.xiaozu.R;
import com.galnovel.xiaozu.adapter.FenZuListAdapter;
import com.galnovel.xiaozu.beans.FenZuBean;
import com.galnovel.xiaozu.beans.FenZuItemBean;
import com.galnovel.xiaozu.utils.XiaoZuUtils;

import java.util.ArrayList;

/**
 * 显示话题分组
 */
public class HuaTiFenZuView extends LinearLayout implements
		Handler.Callback, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, LoadingViewHelper {
	public Context context = null;
	public boolean loaded = false;
	public Handler mHandler = null;	
	public PullToRefreshView pullRefreshView;
	public ListView listView = null;
	public FenZuListAdapter adapter = null;

	public HuaTiFenZuView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * 显示错误提醒，如果没有数据就显示在中央，如果有数据就显示提醒Toast
	 */
	private void showErrorTip(int resID) {
		ArrayList<FenZuItemBean> listItemBeans = XiaoZuUtils.sFenZuItems;
		// An empty, non-null shared list shows the error in the central loading view. When groups
		// are already on screen, a toast is used instead so the list stays visible.
		if (listItemBeans != null && listItemBeans.size() == 0) {
			LoadingView loadingView = (LoadingView) findViewById(R.id.fenzu_loading);
			loadingView.errorTip(resID);
		} else {
			// Toast提醒
			PublicUtils.toastInfo(context, resID);
		}
	}

	/**
	 * 显示分组列表
	 */
	private void showList() {
		ListView listView = (ListView) findViewById(R.id.fenzu_listview);
		LinearLayout loadingView = (LoadingView) findViewById(R.id.fenzu_loading);
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		// The adapter wraps sFenZuItems itself, so this is what makes any change to that static
		// list appear on screen.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 保存Fenzu信息
	 * 
	 * @param listItems
	 */
	private void addFenZuItems(ArrayList<FenZuItemBean> listItems) {
		for (int i = 0; i < listItems.size(); i++) {
			FenZuItemBean itemBean = listItems.get(i);
			// ArrayList.contains compares with the bean's equals, so a group that is already
			// present is not added twice.
			if (!XiaoZuUtils.sFenZuItems.contains(itemBean))
				XiaoZuUtils.sFenZuItems.add(itemBean);
		}
	}

	/**
	 * 初始化Views
	 */
	private void initViews() {
		mHandler = new Handler(this);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View layoutView = layoutInflater.inflate(
				R.layout.xiaozu_fenzu, null);
		addView(layoutView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		
		((LoadingView)findViewById(R.id.fenzu_loading)).setHelper(this);
		// The list is static and outlives this view, so it is cleared before the adapter is bound;
		// otherwise groups left from an earlier instance would show up.
		XiaoZuUtils.sFenZuItems.clear();
		pullRefreshView = (PullToRefreshView) findViewById(R.id.fenzu_pullview);
		pullRefreshView.pullDownOnly();
		pullRefreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.fenzu_listview);
		// The adapter holds the shared static list, not a copy, so every change to sFenZuItems
		// must be followed by notifyDataSetChanged.
		adapter = new FenZuListAdapter(context, XiaoZuUtils.sFenZuItems,listView);
		listView.setAdapter(adapter);
		
	
		
		//显示加载部分
		LoadingView loadingView = (LoadingView) findViewById(R.id.fenzu_loading);
		loadingView.setVisibility(VISIBLE);
		listView.setVisibility(GONE);
		
		// 1：普通加载
		XiaoZuUtils.getFenZu(mHandler, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with what == 0 are handled. The status strings are: "-1" network error,
		// "-2" parse error, "3" data returned, "2" no data.
		if (msg.what == 0) {
			FenZuBean bean = (FenZuBean) msg.obj;
			if ("-1".equals(bean.getStatus())) {
				// 网络错误
				showErrorTip(R.string.public_neterror_tip);
			} else if ("-2".equals(bean
					.getStatus())) {
				// 解析错误
				showErrorTip(R.string.public_analyzeerror_tip);
			} else if ("3".equals(bean.getStatus())) {
				// 解析成功

				if (2 == bean.getRefreshType()) {
					// 下拉刷新
					XiaoZuUtils.sFenZuItems.clear();
					XiaoZuUtils.sFenZuItems.addAll(bean.getItemBeans());
				} else {
					addFenZuItems(bean.getItemBeans());
				}
				
				
				showList();
			} else if ("2".equals(bean.getStatus())) {
				// Even with no data, showList still runs, so the loading view is hidden and the
				// list appears, possibly empty.
				PublicUtils.toastInfo(context, R.string.xiaozu_nofenzu_tip);
				showList();
				// 没有数据
			}
			
			// Only a pull-down (refresh type 2) started the header animation, so only that case
			// ends it.
			if(2 == bean.getRefreshType()){
				pullRefreshView.onHeaderRefreshComplete();
			}

		}
		// Returning false from Handler.Callback lets the Handler's own handleMessage run after
		// this one.
		return false;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 2：下拉刷新
		XiaoZuUtils.getFenZu(mHandler, 2);
	}

	@Override
	public void loadAction() {
		XiaoZuUtils.getFenZu(mHandler, 1);	
	}

}
