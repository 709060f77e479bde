/*
 * Shows the user's messages in a pull-to-refresh list, with a loading view that takes its place
 * while the list is empty. Loading, paging and saving run on worker threads that get this view.
 * Results come back to the UI as Messages on mHandler, and handleMessage routes them by their what
 * code. The first load shows stored items, then fetches from the server, and server pages with
 * status "3" are merged and saved again. The adapter shares listItemBeans with this view, so every
 * change to that list is followed by notifyDataSetChanged, and bottom-menu choices on an item are
 * handled by itemClick.
 */
package com.galnovel.xiaozu.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.BottomMenu;
import com.galnovel.publicutils.views.LoadingView;
import com.galnovel.publicutils.views.LoadingViewHelper;
import com.galnovel.publicutils.views.PublicPinLunCheckView;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.xiaozu.HuaTiDetailActivity;
import com.galnovel.xiaozu.MsgHuiFuActivity;
import com.galnovel.xiaozu.R;
import com.galnovel.xiaozu.adapter.MsgListAdapter;
import com.galnovel.xiaozu.beans.MsgBean;
import com.galnovel.xiaozu.beans.MsgItemBean;
import com.galnovel.xiaozu.utils.DataHelper;
import com.galnovel.xiaozu.utils.XiaoZuUtils;

import java.util.ArrayList;
import java.util.Collections;

public class MsgListView extends LinearLayout
		implements
			Handler.Callback,
			BottomMenu.ButtomMenuListener,
			LoadingViewHelper,
			PullToRefreshView.OnFooterRefreshListener,
			PullToRefreshView.OnHeaderRefreshListener {

	int pageIndex = 1;
	int pageSize = 50;

	Context context = null;

	/**
	 * Makes begainInit start a load only once per view; later loads come from loadAction or the
	 * pull gestures.
	 */
	private boolean loaded = false;

	public Handler mHandler = null;
	private MsgListAdapter adapter = null;
	public ArrayList<MsgItemBean> listItemBeans = null;

	private PullToRefreshView pullView;

	public MsgListView(Context ctx) {
		super(ctx);
		context = ctx;
		initView();
	}

	private void initView() {
		// The handler is bound to the thread that builds the view, so worker results reach
		// handleMessage on that thread.
		mHandler = new Handler(this);

		View view = LayoutInflater.from(context).inflate(
				R.layout.xiaozu_huatilist_page, null);
		addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		LoadingView loadingView = (LoadingView) findViewById(R.id.detail_loading);
		loadingView.setHelper(this);

		listItemBeans = new ArrayList<MsgItemBean>();
		pullView = (PullToRefreshView) findViewById(R.id.detail_pullview);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterRefreshListener(this);
		ListView listView = (ListView) findViewById(R.id.detail_listview);
		// The adapter gets the same list object, not a copy, and also mHandler; what 1 messages
		// carry the item whose menu is shown.
		adapter = new MsgListAdapter(context, listItemBeans, mHandler);
		listView.setAdapter(adapter);
		view.setVisibility(View.VISIBLE);
		// The list stays hidden until refreshViewState sees at least one item; until then the
		// loading view is shown.
		pullView.setVisibility(View.GONE);
	}

	/**
	 * Each call starts a new thread; stored items come back through the what 2 branch.
	 */
	public void begainLoad() {
		new Thread(new LoadMsgRunnable(this)).start();
	}

	private boolean autoRefresh = false;

	/**
	 * The flag is read once, when stored items arrive, and then cleared.
	 */
	public void begainInit(boolean ar) {
		autoRefresh = ar;
		if (!loaded) {
			begainLoad();
			loaded = true;
		}
	}

	private void refreshViewState() {
		View pullView = findViewById(R.id.detail_pullview);
		View loadingView = findViewById(R.id.detail_loading);
		if (listItemBeans.size() > 0) {
			pullView.setVisibility(VISIBLE);
			loadingView.setVisibility(GONE);
		} else {
			pullView.setVisibility(GONE);
			loadingView.setVisibility(VISIBLE);
		}
	}

	/**
	 * With an empty list the error goes into the loading view; otherwise a toast is shown so the
	 * items already listed stay visible.
	 */
	private void showErrorTip(int resid) {
		refreshViewState();
		if (listItemBeans != null && listItemBeans.size() == 0) {
			LoadingView loadingView = (LoadingView) findViewById(R.id.detail_loading);
			loadingView.errorTip(resid);
		} else {
			PublicUtils.toastInfo(context, resid);
		}
	}

	/**
	 * Unlike showErrorTip, a non-empty list gets no toast here, so a quiet check that finds
	 * nothing new shows nothing.
	 */
	private void showEmptyTip(int resid) {
		refreshViewState();
		if (listItemBeans != null && listItemBeans.size() == 0) {
			LoadingView loadingView = (LoadingView) findViewById(R.id.detail_loading);
			loadingView.errorTip(resid);
		}
	}

	private void showErrorText(String error) {
		refreshViewState();
		if (listItemBeans != null && listItemBeans.size() == 0) {
			LoadingView loadingView = (LoadingView) findViewById(R.id.detail_loading);
			loadingView.errorTip(error);
		} else {
			PublicUtils.toastInfo(context, error);
		}
	}

	@Override
	public void loadAction() {
		begainLoad();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The result comes back as a what 0 message whose refresh type 2 makes handleMessage end
		// the header animation.
		XiaoZuUtils.getMsg(UserInfoUtils.sUserInfo.getUserId(),
				UserInfoUtils.sUserInfo.getAuthCode(), 0, mHandler, 2);
	}

	// what: 0 = server result, 1 = item menu, 2 = locally stored items, 3 = more items
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			MsgBean bean = (MsgBean) msg.obj;
			// Status "-1" is a network error, "3" is new items, "4" is nothing new and "1" is an
			// auth failure; any other status shows the server's own text.
			if ("-1".equals(bean.getStatus())) {
				showErrorTip(R.string.public_neterror_tip);
			} else if ("3".equals(bean.getStatus())) {
				addItems(bean.getItemBeans());
				pullView.draggable(true);
				refreshViewState();
				adapter.notifyDataSetChanged();
				saveItems(bean.getItemBeans());
			} else if ("4".equals(bean.getStatus())) {
				if (listItemBeans != null && listItemBeans.size() == 0) {
					showErrorTip(R.string.xiaozu_nomsg);
				}
				// Example: with 5 items listed, an empty reply of type 1 (the automatic fetch)
				// changes nothing visible, while type 2 (a user's pull) toasts "no more messages".
				if (listItemBeans != null && listItemBeans.size() > 0) {
					if (1 == bean.getRefreshType()) {
						showEmptyTip(R.string.xiaozu_nomoremsg);
					} else {
						showErrorTip(R.string.xiaozu_nomoremsg);
					}
				}
			} else if ("1".equals(bean.getStatus())) {
				// An empty auth code means the user never logged in; otherwise the session is
				// treated as expired. Either way the cast needs the view to be built with an
				// Activity context.
				if ("".equals(UserInfoUtils.sUserInfo.getAuthCode())) {
					showErrorTip(R.string.login_notlogin_tip);
				} else {
					showErrorTip(R.string.login_forsafe_tip);
				}
				LoginUtils.authFailAction((Activity) context, 0);
			} else {
				showErrorText(bean.getStatusInfo());
			}
			// The matching pull animation ends whatever the status was; type 1 has no animation to
			// end.
			if (2 == bean.getRefreshType()) {
				pullView.onHeaderRefreshComplete();
			} else if (3 == bean.getRefreshType()) {
				pullView.onFooterRefreshComplete();
			}
		} else if (msg.what == 1) {
			BottomMenu
					.show(context,
							this,
							context.getResources().getStringArray(
									R.array.xiaozu_msg_bottommenu_items_strs),
							msg.obj, 5);
		} else if (msg.what == 2) {
			addItems((ArrayList<MsgItemBean>) msg.obj);
			refreshViewState();
			adapter.notifyDataSetChanged();
			// After stored items appear, either a visible header refresh runs once or a quiet
			// fetch with refresh type 1 runs.
			if (autoRefresh) {
				autoHeadRefresh();
				autoRefresh = false;
			} else {
				XiaoZuUtils.getMsg(UserInfoUtils.sUserInfo.getUserId(),
						UserInfoUtils.sUserInfo.getAuthCode(), 0, mHandler, 1);
			}
		} else if (msg.what == 3) {
			ArrayList<MsgItemBean> beans = (ArrayList<MsgItemBean>) msg.obj;
			// An empty page turns off footer paging with pullDownOnly, so pulling up stops asking
			// for more.
			if (beans.size() == 0) {
				showErrorTip(R.string.xiaozu_nomoremsg);
				pullView.pullDownOnly();
			} else {
				addItems(beans);
				refreshViewState();
				adapter.notifyDataSetChanged();
			}
			pullView.onFooterRefreshComplete();
		}
		return false;
	}

	/**
	 * Duplicates are found with MsgItemBean.equals, and the whole list is sorted by time again
	 * after each merge, so new items land in order.
	 */
	private void addItems(ArrayList<MsgItemBean> beans) {
		for (int i = 0; i < beans.size(); i++) {
			MsgItemBean bean = (MsgItemBean) beans.get(i);
			if (!listItemBeans.contains(bean)) {
				listItemBeans.add(bean);
			}
		}
		Collections.sort(listItemBeans, new MsgTimeComparator(this));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Older items load on a worker thread and arrive as a what 3 message.
		new Thread(new LoadMoreRunnable(this)).start();
	}

	public void autoHeadRefresh() {
		pullView.autoHeadRefresh();
	}

	private void openReply(MsgItemBean item) {
		Intent intent = new Intent();
		intent.setClass(context, MsgHuiFuActivity.class);
		intent.putExtra("item", item);
		context.startActivity(intent);
	}

	@Override
	public void itemClick(int position, Object obj) {
		MsgItemBean item = (MsgItemBean) obj;
		// Positions follow the menu string array: 0 reply, 1 comment dialog, 2 open topic, 3
		// delete one, 4 delete all.
		if (position == 0) {
			openReply(item);
		} else if (position == 1) {
			StringBuffer pre = new StringBuffer();
			// Example: sender "A", content "hi" and parent "yo" give "A:hi //@" followed by the
			// xiaozu_wo string and ":yo".
			pre.append(item.getFromUserName()).append(":")
					.append(item.getContent()).append(" //@")
					.append(context.getResources().getString(R.string.xiaozu_wo))
					.append(":").append(item.getFatherContent());

			Dialog dialog = new Dialog(context, R.style.public_dialog_style);
			PublicPinLunCheckView checkview = new PublicPinLunCheckView(context);
			checkview.initData(true, pre.toString(), new CommentCallback(this,
					dialog, item));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(checkview);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// The dialog is sized from the screen: 1080x1920 gives 900x1536.
			params.width = PublicUtils.screenWidth * 5 / 6;
			params.height = PublicUtils.screenHeight * 4 / 5;
			window.setAttributes(params);
			dialog.show();
		} else if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(context, HuaTiDetailActivity.class);
			intent.putExtra("onehuatiid", item.getTalkId());
			context.startActivity(intent);
		} else if (position == 3) {
			View pullView = (View) findViewById(R.id.detail_pullview);
			LoadingView loadingView = (LoadingView) findViewById(R.id.detail_loading);

			// The item is deleted from storage first, then the first in-memory entry with the same
			// id is removed.
			DataHelper.delMsgItem(context, item.getId());
			for (int i = 0; i < listItemBeans.size(); i++) {
				MsgItemBean bean = listItemBeans.get(i);
				if (bean.getId() == item.getId()) {
					listItemBeans.remove(bean);
					break;
				}
			}
			// When the last item is gone, the loading view shows the no-messages tip in place of
			// the list.
			if (listItemBeans.size() > 0) {
				adapter.notifyDataSetChanged();
			} else {
				pullView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingView.errorTip(R.string.xiaozu_nomsg);
			}
		} else if (position == 4) {
			View pullView = (View) findViewById(R.id.detail_pullview);
			LoadingView loadingView = (LoadingView) findViewById(R.id.detail_loading);
			// Both the in-memory list and storage are emptied, so a later load of stored items
			// finds nothing.
			listItemBeans.clear();
			DataHelper.delAllMsgItem(context);
			pullView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.errorTip(R.string.xiaozu_nomsg);
		}
	}

	/**
	 * Only server pages with status "3" reach this, and they are written on a worker thread.
	 */
	private void saveItems(ArrayList<MsgItemBean> beans) {
		new Thread(new SaveMsgRunnable(this, beans)).start();
	}
}
