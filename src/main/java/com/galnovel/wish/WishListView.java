/*
 * Shows a paged, pull-to-refresh list of wishes and switches between that list and a loading/tip
 * placeholder. Every request goes through WishUtils.loadWish with this view's handler. The reply
 * comes back to handleMessage as message 2 carrying a WishList. Its status picks the branch, and
 * its refresh type (2 for a header refresh, 3 for a footer load) decides whether items replace or
 * extend listItemBeans, how pageIndex moves and which pull animation ends. type, id and subId are
 * set by begainInit or reLoad and reused by every later request, and the placeholder's retry
 * button comes back in through loadAction.
 */
package com.galnovel.wish;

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

public class WishListView extends LinearLayout implements Handler.Callback, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, LoadingViewHelper {
    public PullToRefreshView pullView;
    /**
     * Next page to request. It starts at 1 and is moved forward by handleMessage after each
     * successful reply.
     */
    public int pageIndex = 1;
    public Context context = null;
    /**
     * Set by begainInit after its first request and not cleared anywhere in this class, so
     * begainInit sends at most one request per instance.
     */
    public boolean loading = false;
    /**
     * List type sent with every request. 11 also makes handleMessage record shown ids, and 10, 11
     * and 15 turn on the isSpecialListType flag.
     */
    public int type = 1;
    public Handler mHandler = null;
    public int id = 0, subId = 0;
    public ListView listView = null;
    public WishListAdapter adapter = null;
    /**
     * Shared with the adapter and changed in place, never replaced, so notifyDataSetChanged always
     * shows the current items.
     */
    public ArrayList<WishItem> listItemBeans = null;

    public WishListView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WishListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public WishListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Creates the handler with this view as its callback, so loadWish replies reach handleMessage
     * on the creating thread's looper.
     */
    private void initViews() {
        mHandler = new Handler(WishListView.this);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.wish_list_page, null);
        this.addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        WishLoadingView loading = (WishLoadingView) findViewById(R.id.detail_loading);
        // Makes this view the placeholder's LoadingViewHelper, so its retry button ends up in
        // loadAction.
        loading.setHelper(this);

        listItemBeans = new ArrayList<WishItem>();
        pullView = (PullToRefreshView) findViewById(R.id.detail_pullview);
        pullView.getmHeaderView().setBackgroundColor(getResources().getColor(R.color.public_transparent));//设置刷新view的背景颜色
        pullView.getmFooterView().setBackgroundColor(getResources().getColor(R.color.public_transparent));
        pullView.setOnHeaderRefreshListener(WishListView.this);
        pullView.setOnFooterRefreshListener(WishListView.this);

        listView = (ListView) findViewById(R.id.detail_listview);
        // The context is cast to WishListActivity, so this view can only be built inside that
        // activity; any other context throws ClassCastException here.
        adapter = new WishListAdapter((WishListActivity) context, listItemBeans, listView);
        listView.setAdapter(adapter);
        root.setVisibility(VISIBLE);
        // The list area stays hidden until updateContentVisibility finds at least one item.
        pullView.setVisibility(GONE);
    }

    public void begainInit(int type, int id, int subId) {
        this.type = type;
        this.id = id;
        this.subId = subId;
        if (!loading) {
            // Requests page pageIndex (1 on a fresh view) with 1 as the refresh type, which
            // handleMessage treats as an append.
            WishUtils.loadWish(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), context, this.type, 0,
                    pageIndex, 1, false, mHandler, isSpecialListType(), 0, false, WishListView.this.id,
                    WishListView.this.subId);
            loading = true;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Asks for the page in pageIndex with refresh type 3, so the reply appends and ends the
        // footer animation.
        WishUtils.loadWish(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), context, this.type, 0, pageIndex,
                3, false, mHandler, isSpecialListType(), 0, false, WishListView.this.id, WishListView.this.subId);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Always asks for page 1 with refresh type 2, so a success replaces the whole list and
        // sets pageIndex to 2.
        WishUtils.loadWish(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), context, this.type, 0, 1,
                2, false, mHandler, isSpecialListType(), 0, false, WishListView.this.id, WishListView.this.subId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 2 is handled. Returning false lets the Handler's own handleMessage run as
        // well.
        if (msg.what == 2) {
            WishList list = (WishList) msg.obj;
            // A status of "-1" leaves the list untouched and shows the network error, inline when
            // the list is empty and as a toast otherwise.
            if ("-1".equals(list.getStatus())) {
                showErrorTip(R.string.public_neterror_tip);
            } else if ("3".equals(list.getStatus())) {
                // Example: a first load of page 1 sets pageIndex to 2, and a footer load of page 2
                // sets it to 3. A header refresh fetched page 1, so it resets pageIndex to 2
                // whatever it was.
                pageIndex = (2 == list.getRefreshType()) ? 2 : pageIndex + 1;
                if (2 == list.getRefreshType()) {
                    listItemBeans.clear();
                    listItemBeans.addAll(list.itemBeans);
                } else {
                    // 只追加列表中还没有的条目，避免重复
                    appendNewItems(list.itemBeans);
                }

                // 保存ID
                if (11 == type) {
                    // Only the ids in this reply are added to the stored set, not those of the
                    // whole list.
                    saveShownIds(list.itemBeans);
                }

                // Turns dragging back on in case an earlier status 2 reply limited the view to
                // pull-down only.
                pullView.draggable(true);
                updateContentVisibility();
                adapter.notifyDataSetChanged();
            } else if ("2".equals(list.getStatus())) {
                // A status 2 reply to a header refresh empties the list first, so the empty-list
                // tip appears instead of the no-more tip.
                if (2 == list.getRefreshType()) {
                    listItemBeans.clear();
                }

                if (listItemBeans != null && listItemBeans.size() == 0) {
                    if (type == WishUtils.SHOUCANG) {
                        showErrorTip(R.string.wish_shoucangno);
                    } else if (type == WishUtils.WODE) {
                        showErrorTip(R.string.wish_xuyuanno);
                    } else {
                        showErrorTip(R.string.wish_no);
                    }
                } else if (listItemBeans != null && listItemBeans.size() > 0) {
                    if (type == WishUtils.SHOUCANG) {
                        showErrorTip(R.string.wish_shoucangnomore);
                    } else if (type == WishUtils.WODE) {
                        showErrorTip(R.string.wish_nomore);
                    } else {
                        showErrorTip(R.string.wish_nomore);
                    }
                }

                updateContentVisibility();

                // Paired with draggable(true) in the success branch, which undoes this call on the
                // next successful reply.
                pullView.pullDownOnly();
            } else {
                if ("1".equals(list.getStatus())) { // 未登陆
                    showErrorTip(R.string.wish_clicktoload);

                    // Status 1 shows the tip and hands the context to LoginUtils.authFailAction,
                    // so the context must be an Activity for this cast.
                    LoginUtils.authFailAction((Activity) context, 0);
                } else {
                    // Any other status shows the status text from the reply as given.
                    showErrorTip(list.getStatusInfo());
                }
            }

            // Every status, errors included, ends the matching header or footer animation. A reply
            // with refresh type 1 ends neither.
            if (2 == list.getRefreshType()) {
                pullView.onHeaderRefreshComplete();
            } else if (3 == list.getRefreshType()) {
                pullView.onFooterRefreshComplete();
            }
        }
        return false;
    }

    /**
     * Puts the tip in the placeholder only when the list is empty, because that is when
     * updateContentVisibility shows the placeholder. Otherwise the list stays on screen and a
     * toast carries the message.
     */
    private void showErrorTip(int resId) {
        if (listItemBeans != null && listItemBeans.size() == 0) {
            WishLoadingView loadingView = (WishLoadingView) findViewById(R.id.detail_loading);
            loadingView.errorTip(resId);
        } else {
            PublicUtils.toastInfo(context, resId);
        }
    }

    /**
     * Same as the resource version, but for text that came in the reply.
     */
    private void showErrorTip(String tip) {
        if (listItemBeans != null && listItemBeans.size() == 0) {
            WishLoadingView loadingView = (WishLoadingView) findViewById(R.id.detail_loading);
            loadingView.errorTip(tip);
        } else {
            PublicUtils.toastInfo(context, tip);
        }
    }

    /**
     * Shows the list when it has at least one item and the placeholder otherwise, so callers must
     * change listItemBeans before calling this.
     */
    private void updateContentVisibility() {
        View pullview = findViewById(R.id.detail_pullview);
        View loadingView = findViewById(R.id.detail_loading);
        if (listItemBeans.size() > 0) {
            pullview.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
        } else {
            pullview.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * True for types 10, 11 and 15. The result is passed straight to loadWish as one of its flags.
     */
    private boolean isSpecialListType() {
        return 10 == type || 11 == type || 15 == type;
    }

    /**
     * Copies retBean's data into the first item with the same id. If nothing matches, nothing
     * changes, though the adapter is still notified.
     */
    public void updateAction(WishItem retBean) {
        for (WishItem info : listItemBeans) {
            if (info.id == retBean.id) {
                info.updateInfo(retBean);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removal matches by WishItem.equals through ArrayList.remove. A null retBean skips the
     * removal but still refreshes the empty tip and visibility.
     */
    public void delAction(WishItem retBean) {
        if (retBean != null) {
            listItemBeans.remove(retBean);
        }
        if (listItemBeans.size() == 0) {
            showErrorTip(type == WishUtils.SHOUCANG ? R.string.wish_shoucangno : (type == WishUtils.WODE ? R.string.wish_xuyuanno : R.string.wish_no));
        }
        updateContentVisibility();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadAction() {
        reLoad(this.type, this.id, this.subId);
    }

    /**
     * Unlike begainInit, this ignores the loading flag and always sends a request.
     */
    public void reLoad(int type, int id, int subId) {
        this.type = type;
        this.id = id;
        this.subId = subId;
        // Clearing first makes updateContentVisibility show the placeholder, and showLoadingView
        // then switches it from any tip to its loading state.
        listItemBeans.clear();
        updateContentVisibility();
        showLoadingView();
        // Reset before the request, so a successful reply with refresh type 1 moves it to 2.
        pageIndex = 1;
        WishUtils.loadWish(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), context, this.type, 0,
                pageIndex, 1, false, mHandler, isSpecialListType(), 0, false, WishListView.this.id,
                WishListView.this.subId);
    }

    private void showLoadingView() {
        WishLoadingView loadingView = (WishLoadingView) findViewById(R.id.detail_loading);
        loadingView.toLoadingUI();
    }

    public void autoHeadRefresh() {
        pullView.autoHeadRefresh();
    }

    /**
     * Keeps the incoming order and skips any item the list already contains by WishItem.equals.
     * Each check scans the whole list.
     */
    private void appendNewItems(ArrayList<WishItem> infoList) {
        for (int i = 0; i < infoList.size(); i++) {
            WishItem temp = infoList.get(i);
            if (!listItemBeans.contains(temp)) {
                listItemBeans.add(temp);
            }
        }
    }

    /**
     * Adds the ids of newItems, as strings, to a set kept in the default SharedPreferences under
     * "wish_shoucang_key" plus the user id, for example "wish_shoucang_key42" for user 42. Null
     * items are skipped, and the set is written back only when at least one id was new.
     */
    private void saveShownIds(ArrayList<WishItem> newItems) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        StringBuffer buffer = new StringBuffer("wish_shoucang_key");
        buffer.append(UserInfoUtils.sUserInfo.getUserId());
        HashSet<String> sets = PublicUtils.getPreStringSet(sp, buffer.toString());

        boolean needUpdate = false;
        if (newItems != null && newItems.size() > 0) {
            for (WishItem temp : newItems) {
                if ((temp != null) && (!sets.contains(String.valueOf(temp.id)))) {
                    sets.add(String.valueOf(temp.id));
                    needUpdate = true;
                }
            }
        }

        if (needUpdate && sets != null) {
            PublicUtils.setPreStringSet(sp, buffer.toString(), sets);
        }
    }


}
