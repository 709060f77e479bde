/*
 * Shows the signed-in user's messages as a pull-to-refresh list that merges locally stored items
 * with items fetched from the server. Loading starts on worker threads. DataHelper pages and
 * MsgUtils.getMsg replies come back to mHandler, so merging, sorting and view changes all run on
 * the handler's thread. listItemBeans is the one list shared by the adapter, the merge and the
 * delete paths. It is kept sorted newest first. Picking a row's menu entry in BottomMenu calls
 * back into itemClick, which opens related screens or deletes stored messages.
 */
package com.galnovel.msg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovel.fortunenewxinwen.XinWenActivity;
import com.galnovel.joy.JoyDetailActivity;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.BottomMenu;
import com.galnovel.publicutils.views.LoadingView;
import com.galnovel.publicutils.views.LoadingViewHelper;
import com.galnovel.publicutils.views.PingLunCheckHuiFuListener;
import com.galnovel.publicutils.views.PublicPinLunCheckView;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.userinfo.InfoUtils;
import com.galnovel.wish.WishUtils;
import com.galnovel.xiaozu.HuaTiDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MsgListView extends LinearLayout implements Handler.Callback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, LoadingViewHelper, BottomMenu.ButtomMenuListener {

    /**
     * Next 1-based page of locally stored items to read. Each read computes offset = (page - 1) *
     * pageSize before incrementing, so page 1 reads from offset 0 and page 2 from offset 50.
     * begainLoad and onFooterRefresh both advance this counter.
     */
    public int page=1;
    public int pageSize=50;

    public Context context=null;

    public PullToRefreshView pullView;

    /**
     * Set after the first begainInit so that later calls do not start another local load.
     */
    public boolean initStarted=false;
    public Handler mHandler = null;
    public MsgListAdapter adapter=null;
    /**
     * Backing list handed to the adapter by reference, so every change must be followed by
     * adapter.notifyDataSetChanged to show on screen.
     */
    public ArrayList<MsgItemBean> listItemBeans = null;


    /**
     * Default SharedPreferences key under which cleanMode is stored, so the choice survives new
     * instances of this view.
     */
    public final String cleanKeyName = "msg_clean_key";
    public boolean cleanMode = false;
    /**
     * Read once by handleMessage case 2 to choose between a visible header refresh and a silent
     * server fetch, then reset to false.
     */
    public boolean hasHeadRefresh = false;

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MsgListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public MsgListView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        mHandler = new Handler(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        View page = inflater.inflate(R.layout.msg_list_page, null);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Registering this view as the helper routes the loading view's loadAction back to
        // begainLoad, which reads the next local page.
        LoadingView loadView = (LoadingView) findViewById(R.id.detail_loading);
        loadView.setHelper(this);

        listItemBeans = new ArrayList<MsgItemBean>();
        pullView = (PullToRefreshView) findViewById(R.id.detail_pullview);
        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterRefreshListener(this);

        // cleanMode is read before the adapter is built so the adapter starts in the stored mode.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        cleanMode = sp.getBoolean(cleanKeyName, false);

        final ListView listview = (ListView) findViewById(R.id.detail_listview);
        adapter = new MsgListAdapter(context, listItemBeans, mHandler, cleanMode);
        listview.setAdapter(adapter);

        // The pull view stays hidden and the loading view visible until refreshEmptyState finds at
        // least one item.
        page.setVisibility(View.VISIBLE);
        pullView.setVisibility(View.GONE);

    }

    /**
     * Only the first call starts a load, but needHeadRefresh is stored on every call, so a later
     * call before the local page arrives still changes what case 2 does.
     */
    public void begainInit(boolean needHeadRefresh) {
        hasHeadRefresh = needHeadRefresh;
        if (!initStarted) {
            begainLoad();
            initStarted = true;
        }
    }

    public void autoHeadRefresh() {
        pullView.autoHeadRefresh();
    }

    /**
     * Flips the mode, writes it synchronously with commit, and passes it to the adapter before
     * redrawing.
     */
    public void switchCleanModule() {
        cleanMode = !cleanMode;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor e = sp.edit();
        e.putBoolean(cleanKeyName, cleanMode);
        e.commit();
        adapter.cleanModule(cleanMode);
        adapter.notifyDataSetChanged();
    }

    public boolean isClean(){
        return cleanMode;
    }


    /**
     * Captures the offset before advancing page. The DataHelper read runs off the UI thread and
     * posts the list as message 2, so the merge happens on the handler's thread.
     */
    public void begainLoad() {
        final int offset = (page - 1) * pageSize;
        page++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<MsgItemBean> ls = DataHelper.getMsgItems(context, offset, pageSize);
                mHandler.sendMessage(mHandler.obtainMessage(2, ls));

            }
        }).start();
    }

    /**
     * Dispatch by msg.what: 0 carries a MsgBean from MsgUtils.getMsg, 1 carries a MsgItemBean
     * whose menu should open, 2 is the first local page and 3 is a further local page. Returning
     * false leaves the message open to the Handler's own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                MsgBean bean = (MsgBean) msg.obj;
                // Status -1 is the value MsgUtils.getMsg sets when the HTTP request fails.
                if ("-1".equals(bean.getStatus())) {
                    this.showTip(R.string.public_neterror_tip);
                } else if ("3".equals(bean.getStatus())) {
                    mergeItems(bean.getItemBeans());
                    pullView.draggable(true);
                    refreshEmptyState();
                    adapter.notifyDataSetChanged();
                    // Only the new server batch is written to storage, on a background thread. The
                    // merged copy is already in memory, and the unread count and notification are
                    // cleared.
                    saveItems(bean.getItemBeans());
                    MsgUtils.clearUnMsg(context);
                } else if ("4".equals(bean.getStatus())) {
                    // With an empty list the tip goes on the loading view. With items present,
                    // refresh type 1 (the silent fetch from case 2) goes to showEmptyTip, which
                    // shows nothing when items exist, so only a refresh the user started produces
                    // a toast.
                    if (listItemBeans != null && listItemBeans.size() == 0) {
                        this.showTip(R.string.msg_nomsg);
                    }
                    if (listItemBeans != null && listItemBeans.size() > 0) {
                        if (1 ==bean.getRefreshType()) {
                            this.showEmptyTip(R.string.msg_nomoremsg);
                        } else {
                            this.showTip(R.string.msg_nomoremsg);
                        }
                    }
                    MsgUtils.clearUnMsg(context);
                } else if ("1".equals(bean.getStatus())) {
                    // An empty auth code picks the not-logged-in tip, and any other value picks
                    // the other login tip. Either way authFailAction runs, which requires the
                    // context to be an Activity.
                    if ("".equals(UserInfoUtils.sUserInfo.getAuthCode())) {
                        this.showTip(R.string.login_notlogin_tip);
                    } else {
                        this.showTip(R.string.login_forsafe_tip);
                    }
                    LoginUtils.authFailAction((Activity)context, 0);
                } else {
                    this.showTip(bean.getStatusInfo());
                }

                // Stops whichever pull spinner started the request. Refresh type 2 comes from
                // onHeaderRefresh, and type 1 needs no spinner reset.
                if (2 == bean.getRefreshType()) {
                    pullView.onHeaderRefreshComplete();
                } else if (3 == bean.getRefreshType()) {
                    pullView.onFooterRefreshComplete();
                }
                break;
            case 1:
                MsgItemBean itemBean = (MsgItemBean) msg.obj;
                // Each type gets its own menu string array. Types 2 and any unlisted type show no
                // menu. msg.obj comes back unchanged as the obj argument of itemClick.
                if (itemBean.getType() == 0) {
                    BottomMenu.show(context, this, context.getResources().getStringArray(R.array.xiaozu_msg_bottommenu_items_strs), msg.obj, 5);
                } else if (itemBean.getType() == 1) {
                    BottomMenu.show(context, this, context.getResources().getStringArray(R.array.joy_msg_bottommenu_items_strs), msg.obj, 5);
                } else if (itemBean.getType() == 2) {
                    // no menu for this message type
                } else if (itemBean.getType() == 7) {
                    BottomMenu.show(context, this, context.getResources().getStringArray(R.array.wish_msg_bottommenu_items_strs), msg.obj, 4);
                } else if (itemBean.getType() == 8) {
                    BottomMenu.show(context, this, context.getResources().getStringArray(R.array.user_msg_bottommenu_items_strs), msg.obj, 4);
                } else if (itemBean.getType() == 9) {
                    BottomMenu.show(context, this, context.getResources().getStringArray(R.array.wishexpire_msg_bottommenu_items_strs), msg.obj, 3);
                } else if (itemBean.getType() == 10) {
                    BottomMenu.show(context, this, context.getResources().getStringArray(R.array.system_msg_bottommenu_items_strs), msg.obj, 3);
                } else if (itemBean.getType() == 11) {
                    BottomMenu.show(context, this, context.getResources().getStringArray(R.array.xingwen_msg_bottommenu_items_strs), msg.obj, 5);
                }
                break;
            case 2:
                // After the local page is shown, the server is queried either through the pull
                // view's header refresh, which reaches onHeaderRefresh with refresh type 2, or
                // directly with refresh type 1.
                mergeItems((ArrayList<MsgItemBean>) msg.obj);
                refreshEmptyState();
                adapter.notifyDataSetChanged();
                if (hasHeadRefresh) {
                    this.autoHeadRefresh();
                    hasHeadRefresh = false;
                } else {
                    MsgUtils.getMsg(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), 0, mHandler,1);
                }
                break;
            case 3:
                ArrayList<MsgItemBean> ll = (ArrayList<MsgItemBean>) msg.obj;
                // An empty page switches the pull view to pull-down only. page has already been
                // advanced, so a later footer read would start past this offset.
                if (ll.size() == 0) {
                    this.showTip(R.string.msg_nomoremsg);
                    pullView.pullDownOnly();
                } else {
                    mergeItems(ll);
                    refreshEmptyState();
                    adapter.notifyDataSetChanged();
                }
                // Runs on both branches so the footer spinner is always released.
                pullView.onFooterRefreshComplete();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        final int offset = (page - 1) * pageSize;
        page++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<MsgItemBean> ls = DataHelper.getMsgItems(context, offset, pageSize);
                mHandler.sendMessage(mHandler.obtainMessage(3, ls));

            }
        }).start();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Always asks the server from offset 0 with refresh type 2, so case 0 ends by completing
        // the header refresh.
        MsgUtils.getMsg(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), 0, mHandler, 2);

    }

    @Override
    public void loadAction() {
        begainLoad();
    }

    @Override
    public void itemClick(int index, Object obj) {
        final MsgItemBean bean = (MsgItemBean) obj;
        if (index == 0) {
            if (bean.getType() == 7) {
                WishUtils.openWish(context, bean.getTalkId());
            } else if (bean.getType() == 9) {
                WishUtils.openWishList(context, WishUtils.VIEWMODE_MY, WishUtils.EXPIRE, 1);
            } else {
                openReply(bean);
            }
        } else if (index == 1) {
            if (bean.getType() == 10) {
                clearOneMsg(bean);
            } else if (bean.getType() == 9) {
                clearOneMsg(bean);
            } else if (bean.getType() == 7 || bean.getType() == 8) {
                if (LoginUtils.checkLogined((Activity)context)) {
                    InfoUtils.userInfoDetail(context, bean.getFromUserId(), false);
                }
            } else {
                // Quote text has the form fromUserName:content //@<msg_wo string>:fatherContent,
                // showing the reply together with the user's own content it answers.
                StringBuffer infoBuffer = new StringBuffer();
                infoBuffer.append(bean.getFromUserName()).append(":").append(bean.getContent()).append(" //@")
                        .append(context.getResources().getString(R.string.msg_wo)).append(":").append(bean.getFatherContent());

                final Dialog dlg = new Dialog(context, R.style.public_dialog_style);
                PublicPinLunCheckView pv = new PublicPinLunCheckView(context);
                // The reply button dismisses the dialog before opening the reply screen, and
                // cancel only dismisses it.
                pv.initData(true, infoBuffer.toString(), new PingLunCheckHuiFuListener() {

                    @Override
                    public void OnCancel() {
                        super.OnCancel();
                        dlg.dismiss();

                    }

                    @Override
                    public void OnHuiFu() {
                        super.OnHuiFu();
                        dlg.dismiss();
                        openReply(bean);
                    }

                });

                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.setContentView(pv);
                dlg.setCanceledOnTouchOutside(true);
                Window win = dlg.getWindow();
                WindowManager.LayoutParams params = win.getAttributes();
                // Sizes the dialog from the screen, for example 1080x1920 gives 900x1536.
                params.width = PublicUtils.screenWidth * 5 / 6;
                params.height = PublicUtils.screenHeight * 4 / 5;

                win.setAttributes(params);
                dlg.show();
            }

        } else if (index == 2) {
            if (bean.getType() == 10) {
                clearAllMsgs();
            } else if (bean.getType() == 9) {
                clearAllMsgs();
            }else if (bean.getType() == 7 || bean.getType() == 8) {
                clearOneMsg(bean);
            } else {
                Intent intent = new Intent();
                if(bean.getType()== 0){
                    intent.setClass(context,HuaTiDetailActivity.class);
                    intent.putExtra("onehuatiid",bean.getTalkId());
                    context.startActivity(intent);
                }else if(bean.getType()== 1){
                    intent.setClass(context,JoyDetailActivity.class);
                    intent.putExtra("onejoyid",bean.getTalkId());
                    context.startActivity(intent);
                }else if(bean.getType()== 11){
                    intent.setClass(context,XinWenActivity.class);
                    intent.putExtra("onexinwenid",bean.getTalkId());
                    context.startActivity(intent);
                }

            }
        }else if (index == 3) {
           if(bean.getType() == 7 || bean.getType() == 8){
               clearAllMsgs();
           }else{
               clearOneMsg(bean);
           }
        }else if (index == 4) {
           clearAllMsgs();
        }

    }

    /**
     * Shows the list when it has items and the loading view otherwise. The tip helpers call it
     * first so the right view is visible before a tip is placed.
     */
    private void refreshEmptyState() {
        View detaillist = findViewById(R.id.detail_pullview);
        View detailloading = findViewById(R.id.detail_loading);

        if (listItemBeans.size() > 0) {
            detaillist.setVisibility(View.VISIBLE);
            detailloading.setVisibility(View.GONE);
        } else {
            detaillist.setVisibility(View.GONE);
            detailloading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty list shows the message on the loading view. Otherwise it becomes a toast so the
     * existing items stay visible.
     */
    private void showTip(int resId) {
        refreshEmptyState();
        if (listItemBeans != null && listItemBeans.size() == 0) {
            LoadingView loadView = (LoadingView) findViewById(R.id.detail_loading);
            loadView.errorTip(resId);
        } else {
            PublicUtils.toastInfo(context, resId);
        }
    }

    private void showTip(String info) {
        refreshEmptyState();
        if (listItemBeans != null && listItemBeans.size() == 0) {
            LoadingView loadView = (LoadingView) findViewById(R.id.detail_loading);
            loadView.errorTip(info);
        } else {
            PublicUtils.toastInfo(context, info);
        }
    }

    /**
     * Like showTip but never toasts, so it changes nothing visible when items exist.
     */
    private void showEmptyTip(int resId) {
        refreshEmptyState();
        if (listItemBeans != null && listItemBeans.size() == 0) {
            LoadingView loadView = (LoadingView) findViewById(R.id.detail_loading);
            loadView.errorTip(resId);
        }
    }

    /**
     * Adds only items the list does not already contain, as judged by MsgItemBean's equals, then
     * sorts the whole list by id descending. For example, ids 3, 7, 5 become 7, 5, 3.
     */
    private void mergeItems(ArrayList<MsgItemBean> ls) {
        for (int i = 0; i < ls.size(); i++) {
            MsgItemBean bean = ls.get(i);

            if (!listItemBeans.contains(bean)) {
                listItemBeans.add(bean);
            }
        }

        // newest (highest id) first
        Collections.sort(listItemBeans, new Comparator<MsgItemBean>() {
            @Override
            public int compare(MsgItemBean lhs, MsgItemBean rhs) {
                return rhs.getId() - lhs.getId();
            }

        });

    }

    /**
     * The same list reference is handed to the worker thread, so the caller should not modify it
     * afterwards.
     */
    private void saveItems(final ArrayList<MsgItemBean> ls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataHelper.saveMsgItems(context, ls);

            }
        }).start();

    }

    /**
     * Passes the bean under the extra key item, the same key MsgUtils.gotoUserMsg uses for
     * MsgHuiFuActivity.
     */
    private void openReply(MsgItemBean bean) {
        Intent intent = new Intent();
        intent.setClass(context, MsgHuiFuActivity.class);
        intent.putExtra("item", bean);
        context.startActivity(intent);
    }

    /**
     * Empties both memory and storage, then shows the no-message tip directly. The adapter is not
     * notified because the list view is hidden.
     */
    public void clearAllMsgs() {

        View listView = findViewById(R.id.detail_pullview);
        LoadingView loadView = (LoadingView) findViewById(R.id.detail_loading);

        listItemBeans.clear();
        DataHelper.delAllMsgItem(context);

        listView.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        loadView.errorTip(R.string.msg_nomsg);
    }


    /**
     * Deletes from storage by id even when the bean is not in memory. In memory, only the first
     * item with that id is removed, and the loop stops right after the removal. An emptied list
     * switches to the no-message tip.
     */
    public void clearOneMsg(MsgItemBean bean) {

        View listView = findViewById(R.id.detail_pullview);
        LoadingView loadView = (LoadingView) findViewById(R.id.detail_loading);

        DataHelper.delMsgItem(context, bean.getId());

        for (int i = 0; i < listItemBeans.size(); i++) {
            MsgItemBean item = listItemBeans.get(i);
            if( item.getId() == bean.getId()){
                listItemBeans.remove(item);
                break;
            }
        }

        if (listItemBeans.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            loadView.setVisibility(View.VISIBLE);
            loadView.errorTip(R.string.msg_nomsg);
        }

    }





}
