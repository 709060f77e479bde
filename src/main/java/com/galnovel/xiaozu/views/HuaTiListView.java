/*
 * Shows one paged list of topics, chosen by type from seven constants. The constructors that take
 * a type inflate the layout and bind an adapter to listItemBeans. Requests go through
 * XiaoZuUtils.getHuaTi with a refresh type: 1 for the first load or a retry, 2 for pull-down
 * (always page 1), 3 for pull-up (currentPage). Each reply arrives in handleMessage, which updates
 * listItemBeans and currentPage, switches between the list and the loading view, and ends the
 * matching pull animation.
 */
package com.galnovel.xiaozu.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.LoadingView;
import com.galnovel.publicutils.views.LoadingViewHelper;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.xiaozu.R;
import com.galnovel.xiaozu.adapter.HuaTiListAdapter;
import com.galnovel.xiaozu.beans.FenZuItemBean;
import com.galnovel.xiaozu.beans.HuaTiBean;
import com.galnovel.xiaozu.beans.HuaTiItemBean;
import com.galnovel.xiaozu.utils.XiaoZuUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 显示话题列表
 */
public class HuaTiListView extends LinearLayout implements
		Handler.Callback, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, LoadingViewHelper{

	/**
	 * The next page to request. A pull-down success sets it to 2, because that request fetched
	 * page 1. Any other success adds one, so a load of page 3 leaves 4.
	 */
	public int currentPage = 1;
	public Context context = null;
	/**
	 * Set by begainInit so that its first load runs only once.
	 */
	public boolean initialized = false;
	public int type = 0;
	public Handler mHandler = null;
	/**
	 * Set only by the group constructor; only ZUIXIN and ZUIRE requests read its id.
	 */
	public FenZuItemBean fenZuItem = null;
	public PullToRefreshView pullRefreshView;
	public ListView listView = null;
	public HuaTiListAdapter adapter = null;
	/**
	 * The list the adapter displays. Replies merge into it or replace it.
	 */
	public ArrayList<HuaTiItemBean> listItemBeans = null;

	// 最新发布
	public final static int ZUIXIN = 0;
	// 最热话题
	public final static int ZUIRE = 1;
	// 我发起的
	public final static int FAQI = 2;
	// 我的收藏
	public final static int SHOUCANG = 3;
	// 我参与的
	public final static int CANYU = 4;
	// 全部最新的
	public final static int QUANBU_ZUIXIN = 5;
	// 全部最热
	public final static int QUANBU_ZUIRE = 6;

	/**
	 * 只保存Context，不初始化Views
	 * @param context
	 */
	public HuaTiListView(Context context) {
		// Builds no views, so pullRefreshView, listView and adapter stay null with this
		// constructor.
		super(context);
		this.context = context;
	}

	/**
	 * 获取小组话题
	 * @param context
	 * @param fenZuItem
	 * @param type
	 */
	public HuaTiListView(Context context, FenZuItemBean fenZuItem, int type) {
		super(context);
		this.context = context;
		this.type = type;
		this.fenZuItem = fenZuItem;
		initViews();
	}

	/**
	 * 获取全小组话题
	 * @param context
	 * @param type
	 */
	public HuaTiListView(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
		initViews();
	}
	
	/**
	 * 自动下拉刷新
	 */
	public void autoHeadRefresh(){
		pullRefreshView.autoHeadRefresh();
	}

	/**
	 * 初始化Views
	 */
	private void initViews() {
		mHandler = new Handler(this);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View layoutView = layoutInflater.inflate(
				R.layout.xiaozu_huatilist_page, null);
		addView(layoutView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		LoadingView loadingView = (LoadingView) findViewById(R.id.detail_loading);
		// Registers this view as the LoadingViewHelper, whose loadAction starts a normal load
		// through begainLoad.
		loadingView.setHelper(this);
		listItemBeans = new ArrayList<HuaTiItemBean>();
		pullRefreshView = (PullToRefreshView) findViewById(R.id.detail_pullview);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.detail_listview);
		adapter = new HuaTiListAdapter(context, listItemBeans, listView);
		listView.setAdapter(adapter);

		// 显示加载部分
		layoutView.setVisibility(View.VISIBLE);
		// The list stays hidden until a reply arrives; updateViewVisibility then picks the list or
		// the loading view.
		pullRefreshView.setVisibility(View.GONE);

	}

	/**
	 * 初始化加载数据，只执行一次
	 */
	public void begainInit(){
		// The flag is set right after the request is sent, whatever its result. Later loads have
		// to go through begainLoad.
		if(initialized == false){
			switch (type) {
			case ZUIXIN:
			case ZUIRE:
				// Group-specific types send the group id taken from fenZuItem.
				XiaoZuUtils
				.getHuaTi(UserInfoUtils.sUserInfo.getUserId(),
						UserInfoUtils.sUserInfo.getAuthCode(),
						fenZuItem.getId(), type, currentPage, mHandler,
						1);
				break;
			case FAQI:
			case SHOUCANG:
			case CANYU:
			case QUANBU_ZUIXIN:
			case QUANBU_ZUIRE:
				// All other types send the constant 1 in the group-id argument.
				XiaoZuUtils.getHuaTi(UserInfoUtils.sUserInfo.getUserId(),
						UserInfoUtils.sUserInfo.getAuthCode(), 1, type,
						currentPage, mHandler, 1);
				break;
			}
			initialized = true;
		}
	}
	
	/**
	 * 开始加载数据
	 */
	public void begainLoad() {
	
		
		// Same requests as begainInit, without the once-only guard, always with refresh type 1 and
		// the current page.
		switch (type) {
		case ZUIXIN:
		case ZUIRE:
			XiaoZuUtils
					.getHuaTi(UserInfoUtils.sUserInfo.getUserId(),
							UserInfoUtils.sUserInfo.getAuthCode(),
							fenZuItem.getId(), type, currentPage, mHandler,
							1);
			break;
		case FAQI:
		case SHOUCANG:
		case CANYU:
		case QUANBU_ZUIXIN:
		case QUANBU_ZUIRE:
			XiaoZuUtils.getHuaTi(UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(), 1, type,
					currentPage, mHandler, 1);
			break;
		}
	}

	/**
	 * 显示错误信息
	 */
	private void showErrorTip(String info) {
		// Visibility is updated first, so an empty list brings the loading view forward before the
		// error text goes into it.
		updateViewVisibility();
		if (listItemBeans != null && listItemBeans.size() == 0) {
			LoadingView loadingView = (LoadingView) findViewById(R.id.detail_loading);
			loadingView.errorTip(info);
		} else {
			// Toast提醒
			PublicUtils.toastInfo(context, info);
		}
	}

	
	/**
	 * 根据listItemBeans的size大小，确定展示哪个View
	 */
	private void updateViewVisibility() {
		View pullView = findViewById(R.id.detail_pullview);
		View detailLoading = findViewById(R.id.detail_loading);

		// The list is shown only when there are items; otherwise the loading view takes the space.
		if (listItemBeans.size() > 0) {
			pullView.setVisibility(View.VISIBLE);
			detailLoading.setVisibility(View.GONE);
		} else {
			pullView.setVisibility(View.GONE);
			detailLoading.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * 显示错误信息，包括点击提醒
	 * @param resID
	 */
	private void showErrorTipRes(int resID) {
		updateViewVisibility();
		if (listItemBeans != null && listItemBeans.size() == 0) {
			LoadingView loadingView = (LoadingView) findViewById(R.id.detail_loading);			
			loadingView.errorTip(resID);
		} else {
			// Toast提醒
			PublicUtils.toastInfo(context, resID);
		}

	}

	

	/**
	 * 保存收藏的话题帖子ID
	 * 
	 * @param listItemBeans
	 */
	private void recordCollectedIds(ArrayList<HuaTiItemBean> listItemBeans) {
		// The preference key is the fixed prefix followed by the user id, so each user's collected
		// ids are stored under their own key.
		StringBuffer stringBuffer = new StringBuffer(
				"xiaozu_shoucang_key");
		stringBuffer.append(UserInfoUtils.sUserInfo.getUserId());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		HashSet<String> ids = PublicUtils.getPreStringSet(sp,stringBuffer.toString());
		boolean changed = false;
		if (listItemBeans != null && listItemBeans.size() > 0) {
			for (HuaTiItemBean itemBean : listItemBeans) {
				// Ids are stored as strings, so the check compares String.valueOf of the bean's
				// id.
				if (itemBean != null && !ids.contains(String.valueOf(itemBean.getId()))) {
					changed = true;
					ids.add(String.valueOf(itemBean.getId()));
				}
			}
		}
		// The set is written back only when at least one new id was added.
		if (changed && ids != null) {
			PublicUtils.setPreStringSet(sp,stringBuffer.toString(), ids);
		}
	}

	/**
	 * 将参数说带的列表，添加到当前列表中
	 * 
	 * 已经在列表中的item不再添加
	 * 
	 * @param listItems
	 */
	private void addItems(ArrayList<HuaTiItemBean> listItems) {
		for (int i = 0; i < listItems.size(); i++) {
			HuaTiItemBean itemBean = listItems.get(i);
			// Items already in the list, by equals, are skipped, so merging overlapping pages adds
			// no duplicates.
			if (!listItemBeans.contains(itemBean))
				listItemBeans.add(itemBean);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			HuaTiBean bean = (HuaTiBean) msg.obj;
			if ("-1".equals(bean.getStatus())) {

				// 网络异常
				showErrorTipRes(R.string.public_neterror_tip);
			} else if ("3".equals(bean.getStatus())) {
				// 成功数据,显示列表
				currentPage = (2 == bean.getRefreshType()) ? 2 : currentPage + 1;
				// A pull-down replaces the list with page 1. Pull-up and normal loads append to
				// it.
				if (2 == bean.getRefreshType()) {
					// 下拉刷新
					listItemBeans.clear();
					listItemBeans.addAll(bean.getItemBeans());
				} else {
					addItems(bean.getItemBeans());
				}
				
				// Only the collection type records the ids of each page it receives.
				if(SHOUCANG == type){
					// 保存收藏的ID
					recordCollectedIds(bean.getItemBeans());
				}
				
				// Re-enables dragging, which undoes the pullDownOnly set after an earlier empty
				// reply.
				pullRefreshView.draggable(true);
				updateViewVisibility();

				adapter.notifyDataSetChanged();
			} else if ("2".equals(bean.getStatus())) {
				// 从服务器获取数据为0个
				
				//刷新时先清空item
				if(2 == bean.getRefreshType()){
					listItemBeans.clear();
					currentPage = 1;
				}
				// With no items at all, the message depends on the type. With items already shown,
				// an empty reply means the last page was reached.
				if (listItemBeans != null && listItemBeans.size() == 0) {
					// 原来就没有数据
					if (ZUIXIN == type || ZUIRE == type || QUANBU_ZUIRE == type || QUANBU_ZUIXIN == type){
						showErrorTipRes(R.string.xiaozu_nohuati);
					}else if(FAQI == type){
						showErrorTipRes(R.string.xiaozu_nofabu);
					}else if(SHOUCANG == type){
						showErrorTipRes(R.string.xiaozu_noshoucang);
					}else if(CANYU == type){
						showErrorTipRes(R.string.xiaozu_nocanyu);
					}
				} else if (listItemBeans != null && listItemBeans.size() > 0) {
					// 已经加载到底部
					showErrorTipRes(R.string.xiaozu_nomorehuati);
				}
				
				updateViewVisibility();
				
				// After an empty reply, only pull-down stays enabled until the next successful
				// load.
				pullRefreshView.pullDownOnly();

			} else if ("1".equals(bean.getStatus())) {
				// Status "1" toasts the server's message, leaves a click-to-load tip and hands off
				// to LoginUtils.authFailAction. The cast requires this view to have been created
				// with an Activity context.
				PublicUtils.toastInfo(context, bean.getStatusInfo());
				showErrorTipRes(R.string.xiaozu_clicktoload);
				LoginUtils.authFailAction((Activity)context,0);
			} else{
				// Any other status shows the server's own message.
				showErrorTip(bean.getStatusInfo());
			}
			
			
			// Ends the animation that started the request: header for type 2, footer for type 3.
			// Type 1 has no animation to end.
			if(2 == bean.getRefreshType()){
				pullRefreshView.onHeaderRefreshComplete();
			}else if(3 == bean.getRefreshType()){
				pullRefreshView.onFooterRefreshComplete();
			}
		}
		return false;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh always fetches page 1.
		switch (type) {
		case ZUIXIN:
		case ZUIRE:
			XiaoZuUtils
					.getHuaTi(UserInfoUtils.sUserInfo.getUserId(),
							UserInfoUtils.sUserInfo.getAuthCode(),
							fenZuItem.getId(), type, 1, mHandler,
							2);
			break;
		case FAQI:
		case SHOUCANG:
		case CANYU:
		case QUANBU_ZUIXIN:
		case QUANBU_ZUIRE:
			XiaoZuUtils.getHuaTi(UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(), 1, type,
					1, mHandler, 2);
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// Pull-up asks for currentPage with refresh type 3. A successful reply advances
		// currentPage by one.
		switch (type) {
		case ZUIXIN:
		case ZUIRE:
			XiaoZuUtils
					.getHuaTi(UserInfoUtils.sUserInfo.getUserId(),
							UserInfoUtils.sUserInfo.getAuthCode(),
							fenZuItem.getId(), type, currentPage, mHandler,
							3);
			break;
		case FAQI:
		case SHOUCANG:
		case CANYU:
		case QUANBU_ZUIXIN:
		case QUANBU_ZUIRE:
			XiaoZuUtils.getHuaTi(UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(), 1, type,
					currentPage, mHandler, 3);
			break;
		}

	}

	@Override
	public void loadAction() {
		// A retry from the loading view reloads currentPage with refresh type 1.
		begainLoad();
	}

}
