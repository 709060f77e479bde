/*
 * Shows one list type's items in a pull-to-refresh list with a loading panel, fetching pages
 * through JoyUtils.getJoy and getting results back in handleMessage through mHandler with what 0.
 * Requests pass a refresh kind as getJoy's last argument: 1 for the first load or a retry, 2 for a
 * pull-down refresh of page 1, and 3 for loading more at the footer. handleMessage branches on the
 * result's refresh type: 2 replaces the list and any other value appends to it. It then advances
 * page, shows an empty or end-of-list tip, and ends the header or footer animation. listItemBeans
 * is shared with the adapter, so each change is followed by notifyDataSetChanged.
 */
package com.galnovel.joy.views;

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

import com.galnovel.joy.R;
import com.galnovel.joy.adapter.JoyListAdapter;
import com.galnovel.joy.beans.JoyBean;
import com.galnovel.joy.beans.JoyItemBean;
import com.galnovel.joy.utils.JoyUtils;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.LoadingView;
import com.galnovel.publicutils.views.LoadingViewHelper;
import com.galnovel.publicutils.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashSet;

public class JoyListView extends LinearLayout implements Handler.Callback,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,LoadingViewHelper {

	/**
	 * List type codes: they are sent to getJoy, they pick which empty or end-of-list tip is shown,
	 * and SHOUCANG also copies fetched ids into local favorites.
	 */
	public static final int ZUIXIN=0;//0-最新
	public static final int ZUIRE=1;//1-最热
	public static final int SUIJI=2;//2-随机
	public static final int SHOUCANG=3;//3-收藏题目
	public static final int CANYU=4;//4-参与过的题目
	public PullToRefreshView pullView;//定制化下拉刷新listview
	
	/**
	 * Next page to request: a header-refresh result sets it to 2, other successful loads add one
	 * (1 → 2 → 3), and an empty header refresh resets it to 1.
	 */
	public int page=1;//当前页码
	public Context context=null;//上下文
	/**
	 * Lets begainInit fetch only once; begainLoad has no such guard.
	 */
	public boolean initialized=false;//是否初始化
	public int listType=0;//列表类型
	public Handler mHandler=null;
	public ListView listView=null;//listView
	public JoyListAdapter adapter=null;//适配器
	public ArrayList<JoyItemBean> listItemBeans=null;//数据源
	
	/**
	 * Does not call initView, so the layout, adapter and mHandler are left unset; only the
	 * two-argument constructor builds them.
	 */
	public JoyListView(Context context) {
		super(context);
		this.context = context;
	}
	
	public JoyListView(Context context,int listType) {
		super(context);
		this.context = context;
		this.listType=listType;
		initView();
	}
	
	private void initView(){
		mHandler=new Handler(this);
		LayoutInflater mInflater=LayoutInflater.from(context);
		View view=mInflater.inflate(R.layout.joy_list_page, null);
		this.addView(view,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		LoadingView layCourseLoading = (LoadingView) findViewById(R.id.detail_loading);
		// The loading panel calls loadAction on this view to retry.
		layCourseLoading.setHelper(this);
		// Must be created before the adapter, because the adapter keeps this same list and later
		// edits show up after notifyDataSetChanged.
		listItemBeans=new ArrayList<JoyItemBean>();
		pullView=(PullToRefreshView) findViewById(R.id.detail_pullview);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.detail_listview);
		adapter = new JoyListAdapter(context,listItemBeans,listView);
		listView.setAdapter(adapter);
		view.setVisibility(View.VISIBLE);
		// The list stays hidden, and the loading panel shown, until updateLoadingVisibility finds
		// items.
		pullView.setVisibility(View.GONE);
	}
	
	public void begainInit(){
		if(!initialized){
			JoyUtils.getJoy(context, UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),listType,page,mHandler,1);
			initialized=true;
		}
	}
	public void begainLoad() {
		JoyUtils.getJoy(context, UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),listType,page,mHandler,1);		
	}

	public void autoHeadRefresh(){
		pullView.autoHeadRefresh();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			JoyBean jBean=(JoyBean) msg.obj;
			// Status "-1" is a network failure.
			if("-1".equals(jBean.getStatus())){
				showErrorTip(R.string.public_neterror_tip);
			}else{
				if("3".equals(jBean.getStatus())){//加载列表
					// After a pull-down, page 1 has just arrived, so the next is 2; otherwise the
					// page just loaded is followed by one more, e.g. page 3 loaded → 4.
					page=(2==jBean.getRefreshType())?2:page+1;
					if(2==jBean.getRefreshType()){//点击刷新或者手指下滑刷新
						listItemBeans.clear();
						listItemBeans.addAll(jBean.getItemBeans());
					}else{
						// Items already present, judged by JoyItemBean.equals, are skipped.
						appendItems(jBean.getItemBeans());//底部持续下拉刷新
					}
					if(SHOUCANG==listType)
						syncFavoritesLocal(jBean.getItemBeans());
					// Pairs with pullDownOnly in the no-more-data branch below.
					pullView.draggable(true);
					updateLoadingVisibility();
					adapter.notifyDataSetChanged();
				}else if("2".equals(jBean.getStatus())||"4".equals(jBean.getStatus())){
					//如果手指下滑或点击刷新应该将列表清空
					if(2==jBean.getRefreshType()){
						listItemBeans.clear();
						page=1;
					}
					// Status "2" or "4" carries no items. With an empty list, showErrorTip puts
					// the tip in the loading panel; with rows already shown, it shows an
					// end-of-list toast instead.
					if(listItemBeans!=null &&listItemBeans.size()==0){
						//列表为空
						switch(listType){
						case ZUIXIN:
						case ZUIRE:
						case SUIJI:
							showErrorTip(R.string.joy_nojoy);
							break;
						case SHOUCANG:
							showErrorTip(R.string.joy_noshoucang);
							break;
						case CANYU:
							showErrorTip(R.string.joy_nocanyu);
							break;
						}
						
					}else if(listItemBeans!=null &&listItemBeans.size()>0){
						//加载完
						switch(listType){
						case ZUIXIN:
						case ZUIRE:
						case SUIJI:
							showErrorTip(R.string.joy_nomorejoy);
							break;
						case SHOUCANG:
							showErrorTip(R.string.joy_nomoreshoucang);
							break;
						case CANYU:
							showErrorTip(R.string.joy_nomorecanyu);
							break;
						}
					}
					updateLoadingVisibility();
					// After an empty or final result, pullDownOnly is applied until a later load
					// brings items and calls draggable(true).
					pullView.pullDownOnly();
				}else if("1".equals(jBean.getStatus())){
					// Status "1" hands off to LoginUtils.authFailAction; context must be an
					// Activity or the cast throws ClassCastException.
					showErrorTip(R.string.joy_clicktoload);
					LoginUtils.authFailAction((Activity) context,0);
				}else{
					// Any other status shows the server's message text.
					showErrorTip(jBean.getStatusInfo());
				}
			}
			// Runs for every status, so a spinner never stays open; refresh type 1 opened neither
			// spinner.
			if (2==jBean.getRefreshType()) {
				pullView.onHeaderRefreshComplete();
			} else if (3==jBean.getRefreshType()) {
				pullView.onFooterRefreshComplete();
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}
	
	/**
	 * 
	 * 被LoadingViewhelp调用的重新加载动作
	 */
	@Override
	public void loadAction() {
		begainLoad();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Asks for page 1. A successful result replaces the list and sets page to 2.
		JoyUtils.getJoy(context, UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),listType,1,mHandler,2);		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page already points past the last loaded page, so this asks for the next one.
		JoyUtils.getJoy(context, UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),listType,page,mHandler,3);		
	}
	
	/**
	 * 
	 * 向列表中添加新的数据
	 * @param appendItemBeans
	 */
	private void appendItems(ArrayList<JoyItemBean> appendItemBeans){
		// Linear search per item, so appending m items to n costs about n·m equals calls.
		for(int i=0;i<appendItemBeans.size();i++){
			JoyItemBean bean=appendItemBeans.get(i);
			if(!listItemBeans.contains(bean)){
				listItemBeans.add(bean);
			}
		}
	}
	
	/**
	 * 
	 * 同步本地收藏信息，本地收藏信息需要更新
	 * @param arItemBeans - 网络加载到的收藏列表
	 */
	private void syncFavoritesLocal(ArrayList<JoyItemBean> arItemBeans) {

		System.out.println("@@@-->>joyyy  update bendi");
		// Adds fetched favorite ids to the set stored under "joy_shoucang_key" plus the user id
		// and writes it back only when something was added. It never removes ids: stored {"5"}
		// with fetched ids 5 and 7 becomes {"5","7"}.
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context);
		StringBuffer joyKeyBuffer = new StringBuffer(
				"joy_shoucang_key");
		joyKeyBuffer.append(UserInfoUtils.sUserInfo.getUserId());
		HashSet<String> localJoySets = PublicUtils.getPreStringSet(preference,
				joyKeyBuffer.toString());

		boolean isChange = false;
		if (arItemBeans != null && arItemBeans.size() > 0) {
			for (JoyItemBean itemBean : arItemBeans) {

				if (itemBean != null
						&& !localJoySets.contains(String.valueOf(itemBean
								.getId()))) {
					System.out.println("@@@-->>本地没有保存-->" + itemBean.getId());
					isChange = true;
					localJoySets.add(String.valueOf(itemBean.getId()));
				}
			}
		}
		if (isChange) {
			System.out.println("@@@-->>更新本地收藏信息-->");
			if (localJoySets != null) {
				PublicUtils.setPreStringSet(preference,
						joyKeyBuffer.toString(), localJoySets);
			}
		}
	}
	private void showErrorTip(int tipId){
		// An empty list puts the tip in the full loading panel; otherwise a toast keeps the
		// existing rows visible.
		if(listItemBeans!=null && listItemBeans.size()==0){
			LoadingView layLoading = (LoadingView) findViewById(R.id.detail_loading);
			layLoading.errorTip(tipId);
		}else{
			PublicUtils.toastInfo(context, tipId);
		}
	}
	private void showErrorTip(String statusInfo){
		if(listItemBeans!=null && listItemBeans.size()==0){
			LoadingView layLoading = (LoadingView) findViewById(R.id.detail_loading);
			layLoading.errorTip(statusInfo);
		}else{
			PublicUtils.toastInfo(context, statusInfo);
		}
	}
	/**
	 * 更新加载控制器的可见性
	 */
	private void updateLoadingVisibility(){
		View pullview=findViewById(R.id.detail_pullview);
		View loadingview=findViewById(R.id.detail_loading);

		// Exactly one of the list and the loading panel is visible, chosen by whether any items
		// are held.
		if(listItemBeans.size()>0){
			pullview.setVisibility(View.VISIBLE);
			loadingview.setVisibility(View.GONE);
		}else{
			pullview.setVisibility(View.GONE);
			loadingview.setVisibility(View.VISIBLE);
		}
	}
}
