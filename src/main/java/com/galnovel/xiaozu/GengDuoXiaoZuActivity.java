/*
 * Shows every group in a pull-to-refresh list and lets the user follow or unfollow each one. The
 * class is marked deprecated. XiaoZuUtils.getFenZu is called with refresh type 1 on start and on
 * retry from the loading view, and with type 2 on pull-down. handleMessage treats what 0 as a
 * FenZuBean list result, what 1 as a FenZuItemBean to follow or unfollow (this Handler is also
 * given to AllFenZuListAdapter), and what 2 as a GuanZhuBean reply that updates the item's follow
 * flag. On back, the followed groups are returned as the result, but only if a follow action was
 * started.
 */
package com.galnovel.xiaozu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.LoadingView;
import com.galnovel.publicutils.views.LoadingViewHelper;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.xiaozu.adapter.AllFenZuListAdapter;
import com.galnovel.xiaozu.beans.FenZuBean;
import com.galnovel.xiaozu.beans.FenZuItemBean;
import com.galnovel.xiaozu.beans.GuanZhuBean;
import com.galnovel.xiaozu.utils.XiaoZuUtils;

import java.util.ArrayList;

/**
 * 所有分组，已不再使用
 */
@Deprecated
public class GengDuoXiaoZuActivity extends FatherActivity implements Handler.Callback,
		PullToRefreshView.OnHeaderRefreshListener, LoadingViewHelper {

	public Handler handler = null;
	/**
	 * What codes for handleMessage: 0 carries list results and 1 a follow or unfollow request. The
	 * reply code 2 is written as a literal.
	 */
	public final int listWhat = 0;
	public final int guanZhuActionWhat = 1;

	public PullToRefreshView pullToRefresh;

	public ListView listView = null;
	public AllFenZuListAdapter adapter = null;

	/**
	 * Backing list shared with the adapter. Items are only ever appended, so a refresh keeps
	 * existing entries and adds new ones.
	 */
	public ArrayList<FenZuItemBean> fenZuItemBeans = null;

	/**
	 * Set once any follow action starts; finishWithResult attaches the followed list only when
	 * this is true.
	 */
	public boolean guanZhuChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiaozu_allxiaozu);
		initViews();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Dialog 0 is shown while following and dialog 1 while unfollowing; handleMessage removes
		// the matching one when the reply arrives.
		case 0:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setCanceledOnTouchOutside(false);
			((ProgressDialog) dialog).setMessage(getResources().getString(R.string.xiaozu_guanzhuaction_tip));
			break;
		case 1:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setCanceledOnTouchOutside(false);
			((ProgressDialog) dialog).setMessage(getResources().getString(R.string.xiaozu_quxiaoguanzhuaction_tip));
			break;
		default:
			break;
		}
		return dialog;
	}

	private void initViews() {
		// Loading View
		LoadingView loadingView = (LoadingView) findViewById(R.id.fenzu_loading);
		loadingView.setHelper(this);

		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(R.string.xiaozu_allfenzu_title);

		Button actionBtn = (Button) findViewById(R.id.action_button);
		actionBtn.setVisibility(View.GONE);
		actionBtn.setText(R.string.xiaozu_fatieaction_tip);

		ImageButton backImageButton = (ImageButton) findViewById(R.id.back_imagebutton);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finishWithResult();
			}
		});

		handler = new Handler(this);

		fenZuItemBeans = new ArrayList<FenZuItemBean>();

		pullToRefresh = (PullToRefreshView) findViewById(R.id.fenzu_pullview);
		pullToRefresh.pullDownOnly();
		pullToRefresh.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.fenzu_listview);
		adapter = new AllFenZuListAdapter(this, fenZuItemBeans, listView, handler);
		listView.setAdapter(adapter);

		// The list stays hidden behind the loading view until the first successful load calls
		// showList.
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		XiaoZuUtils.getFenZu(handler, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			FenZuBean details = (FenZuBean) msg.obj;
			// Status "3" is success. "1" or "0" means authorization is needed, and the tip depends
			// on whether an auth code is stored. Any other status shows nothing.
			if ("-1".equals(details.getStatus())) {
				// 网络错误
				showErrorTip(R.string.public_neterror_tip);
			} else if ("3".equals(details.getStatus())) {
				// 成功
				addFenZuItems(details.getItemBeans());
				showList();
			} else if ("1".equals(details.getStatus()) || "0".equals(details.getStatus())) {
				// 需要登录授权
				if ("".equals(UserInfoUtils.sUserInfo.getAuthCode())) {
					showErrorTip(R.string.login_notlogin_tip);
				} else {
					showErrorTip(R.string.login_forsafe_tip);
				}
				LoginUtils.authFailAction(this, 2);
			}
			// Type 2 came from a pull-down, so the header spinner is stopped whatever the status.
			if (details.getRefreshType() == 2) {
				pullToRefresh.onHeaderRefreshComplete();
			}
		} else if (msg.what == guanZhuActionWhat) {
			// 关注或取消关注
			FenZuItemBean item = (FenZuItemBean) msg.obj;
			// The dialog is chosen from the current flag: 0 means not followed yet, so this
			// request is a follow.
			if (item.getGuanZhu() == 0) {
				// 需要关注
				showDialog(0);
			} else {
				// 取消关注
				showDialog(1);
			}
			XiaoZuUtils.guanZhuAction(UserInfoUtils.sUserInfo.getUserId(), item.getId(),
					UserInfoUtils.sUserInfo.getAuthCode(), handler);
			guanZhuChanged = true;
		} else if (msg.what == 2) {
			GuanZhuBean details = (GuanZhuBean) msg.obj;
			FenZuItemBean item = findFenZuItem(details.getFenzuId());
			// The flag still holds its value from before the request, so this removes the same
			// dialog id that message 1 showed.
			if (item.getGuanZhu() == 0) {
				removeDialog(0);
			} else {
				removeDialog(1);
			}
			// Status "3" marks the item followed, "4" marks it unfollowed, "-1" toasts a network
			// error, and anything else toasts the server's status text.
			if ("-1".equals(details.getStatus())) {
				// 网络错误
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if ("3".equals(details.getStatus())) {
				// 关注
				item.setGuanZhu(1);
			} else if ("4".equals(details.getStatus())) {
				// 取消关注
				item.setGuanZhu(0);
			} else {
				PublicUtils.toastInfo(this, details.getStatusInfo());
			}
			adapter.notifyDataSetChanged();
		}
		return false;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		XiaoZuUtils.getFenZu(handler, 2);
	}

	/**
	 * 通过id找到相应的item
	 * 
	 * @param id
	 * @return
	 */
	private FenZuItemBean findFenZuItem(int id) {
		for (int i = 0; i < fenZuItemBeans.size(); i++) {
			FenZuItemBean retItem = fenZuItemBeans.get(i);
			if (retItem.getId() == id) {
				return retItem;
			}
		}
		return null;
	}

	/**
	 * 将该列表的项加入到fenZuItemBeans中
	 * 
	 * @param fenZuItemBeans
	 */
	private void addFenZuItems(ArrayList<FenZuItemBean> fenZuItemBeans) {
		for (int i = 0; i < fenZuItemBeans.size(); i++) {
			FenZuItemBean addbean = fenZuItemBeans.get(i);
			// The contains check uses FenZuItemBean.equals; items already present by that test are
			// skipped on refresh.
			if (!this.fenZuItemBeans.contains(addbean)) {
				this.fenZuItemBeans.add(addbean);
			}
		}
	}

	/**
	 * 列表为空时显示加载错误，否则弹出提示
	 * 
	 * @param resId
	 */
	private void showErrorTip(int resId) {
		// The full-screen error is used only while nothing has loaded yet. Once items exist, a
		// toast is shown so the list stays visible.
		if (fenZuItemBeans != null && fenZuItemBeans.size() == 0) {
			LoadingView loadingView = (LoadingView) findViewById(R.id.fenzu_loading);
			loadingView.errorTip();
		} else {
			PublicUtils.toastInfo(this, resId);
		}
	}

	/**
	 * 显示列表
	 */
	private void showList() {
		LoadingView loadingView = (LoadingView) findViewById(R.id.fenzu_loading);
		ListView fenZuListView = (ListView) findViewById(R.id.fenzu_listview);
		fenZuListView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter.recycle();
	}

	@Override
	public void loadAction() {
		// A retry from the loading view uses refresh type 1, so it does not touch the pull-down
		// header.
		XiaoZuUtils.getFenZu(handler, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			finishWithResult();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Collects items with a non-zero follow flag. The "guanzhus" extra is added only when
	 * guanZhuChanged is true; otherwise the caller gets RESULT_OK without it.
	 */
	private void finishWithResult() {
		// 将所有关注的都发送回去
		ArrayList<FenZuItemBean> guanZhusBeans = new ArrayList<FenZuItemBean>();
		for (int i = 0; i < fenZuItemBeans.size(); i++) {
			FenZuItemBean fenZuItemBean = fenZuItemBeans.get(i);
			if (fenZuItemBean.getGuanZhu() != 0) {
				guanZhusBeans.add(fenZuItemBean);
			}
		}

		Intent data = getIntent();
		if (guanZhuChanged) {
			data.putExtra("guanzhus", guanZhusBeans);
		}
		setResult(RESULT_OK, data);
		finish();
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
