/*
 * Shows the message list and drives its loading through one Handler whose callback is this view.
 * begainInit starts a background LoadNewMsgTask once. Local items arriving as message 2 are merged
 * and then trigger either a pull-down refresh or a server fetch, whose result returns as message 0
 * with a status and a refresh type. Pull-down fetches with refresh type 2, and pull-up starts
 * LoadMoreMsgTask, with message 3 carrying load-more items. Each batch is merged into
 * listItemBeans, the list the adapter shares, and menu choices come back through itemClick.
 */
package com.galnovel.joy.views;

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

import com.galnovel.joy.JoyDetailActivity;
import com.galnovel.joy.MsgHuiFuActivity;
import com.galnovel.joy.R;
import com.galnovel.joy.adapter.MsgListAdapter;
import com.galnovel.joy.beans.MsgBean;
import com.galnovel.joy.beans.MsgItemBean;
import com.galnovel.joy.utils.DataHelper;
import com.galnovel.joy.utils.JoyUtils;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.BottomMenu;
import com.galnovel.publicutils.views.LoadingView;
import com.galnovel.publicutils.views.LoadingViewHelper;
import com.galnovel.publicutils.views.PublicPinLunCheckView;
import com.galnovel.publicutils.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;

public class MsgListView extends LinearLayout implements Handler.Callback, BottomMenu.ButtomMenuListener, LoadingViewHelper,
    PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener
{
    /**
     * Paging values start at page 1 with 50 items per page and have package visibility.
     */
    int pageIndex = 1;
    int pageSize = 50;
    Context context = null;
    /**
     * Guards begainInit so that the first load starts at most once per view.
     */
    private boolean initLoaded = false;
    public Handler mHandler = null;
    private MsgListAdapter adapter = null;
    /**
     * The adapter holds this same list, so changing it and then calling notifyDataSetChanged
     * updates the ListView. It is changed in handleMessage and itemClick.
     */
    public ArrayList<MsgItemBean> listItemBeans = null;
    private PullToRefreshView pullView;
    /**
     * Set by begainInit and consumed by the first local-items message, which then starts a
     * pull-down refresh instead of a plain fetch.
     */
    private boolean autoRefreshOnInit = false;

    public MsgListView( Context cx )
    {
        super(cx);
        context = cx;
        initView();
    }

    private void initView()
    {
        // Handler(Callback) binds to the Looper of the constructing thread, so handleMessage runs
        // there. The adapter receives this same handler.
        mHandler = new Handler(this);
        View root_view = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        root_view = layoutInflater.inflate(R.layout.joy_msglist_page, null);
        this.addView(root_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT));

        LoadingView loadingView = (LoadingView) findViewById(R.id.detail_loading);
        loadingView.setHelper(this);

        listItemBeans = new ArrayList<MsgItemBean>();

        pullView = (PullToRefreshView) findViewById(R.id.detail_pullview);
        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterRefreshListener(this);
        ListView timeLine = (ListView) findViewById(R.id.detail_listview);
        adapter = new MsgListAdapter(context, listItemBeans, mHandler );
        timeLine.setAdapter(adapter);
        
        // The list stays hidden and the loading view shows until updateViewVisibility finds items.
        root_view.setVisibility(View.VISIBLE);
        pullView.setVisibility(View.GONE);
    }
    
    /**
     * 开始加载最新的信息
     * 
     */
    public void begainLoad()
    {
        new Thread(new LoadNewMsgTask(this)).start();
    }

    /**
     * Stores autoRefresh on every call, but only the first call starts a load.
     */
    public void begainInit( boolean autoRefresh )
    {
    	autoRefreshOnInit = autoRefresh;
        if (!initLoaded)
        {
            begainLoad();
            initLoaded = true;
        }
    }

    private void updateViewVisibility()
    {
        View pullView = findViewById(R.id.detail_pullview);
        View detail_loadingView = findViewById(R.id.detail_loading);
        // A non-empty list shows the pull view; an empty one shows the loading view, which is
        // where error tips appear.
        if( listItemBeans.size()>0 ){
        	pullView.setVisibility(View.VISIBLE);
            detail_loadingView.setVisibility(View.GONE);
        }else{
        	pullView.setVisibility(View.GONE);
            detail_loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With an empty list the message goes into the loading view. Otherwise it is only toasted, so
     * the items already shown stay visible.
     */
    private void showErrorOrToast(int stringResId)
    {
        updateViewVisibility();
        if (listItemBeans != null && listItemBeans.size() == 0)
            ((LoadingView) findViewById(R.id.detail_loading)).errorTip(stringResId);
        else
            PublicUtils.toastInfo(context, stringResId);
    }

    /**
     * Unlike showErrorOrToast, shows nothing when items exist.
     */
    private void showEmptyTip(int stringResId)
    {
        updateViewVisibility();
        if (listItemBeans != null && listItemBeans.size() == 0)
            ((LoadingView) findViewById(R.id.detail_loading)).errorTip(stringResId);
    }

    private void showErrorOrToast(String errorInfo)
    {
        updateViewVisibility();
        if (listItemBeans != null && listItemBeans.size() == 0)
            ((LoadingView) findViewById(R.id.detail_loading)).errorTip(errorInfo);
        else
            PublicUtils.toastInfo(context, errorInfo);
    }

    @Override
    public void loadAction()
    {
        begainLoad();
    }

    /**
     * Fetches from the server with refresh type 2, so that the result message ends the header
     * refresh.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view)
    {
        // 加载新的信息
        JoyUtils.getMsg(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), 0, mHandler, 2);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Message 0 is a server result. Its status string selects the branch, and its refresh type
        // (1 from the fetch started in message 2, 2 pull-down, 3 pull-up) decides which tip or
        // completion call follows.
        if (msg.what == 0)
        {
            MsgBean msgBean = (MsgBean) msg.obj;
            // 网络不通
            if ("-1".equals(msgBean.getStatus()))
            {
                showErrorOrToast(R.string.public_neterror_tip);
            }
            // 消息通知
            else if ("3".equals(msgBean.getStatus()))
            {   
                ArrayList<MsgItemBean> list = msgBean.getItemBeans();
                // New items are merged and shown before the same batch is saved on a background
                // thread.
                mergeItems(list);
              
                pullView.draggable(true);
                updateViewVisibility();
                adapter.notifyDataSetChanged();

                saveItemsInBackground(list);
            }
            // 无更多信息
            else if ("4".equals(msgBean.getStatus()))
            {
                if (listItemBeans != null && listItemBeans.size() == 0)
                    showErrorOrToast(R.string.joy_nomsg);

                if (listItemBeans != null && listItemBeans.size() >0 )
                {
                    // With items already shown, a type 1 fetch displays nothing, because
                    // showEmptyTip only writes when the list is empty. Pulls toast instead.
                    if (1 == msgBean.getRefreshType())
                        showEmptyTip(R.string.joy_nomoremsg);
                    else
                        showErrorOrToast(R.string.joy_nomoremsg);
                }
            }// 非法身份
            else if ("1".equals(msgBean.getStatus()))
            {
                // An empty auth code shows the not-logged-in tip; otherwise the safety tip is
                // shown.
                if ("".equals(UserInfoUtils.sUserInfo.getAuthCode()))
                {
                    showErrorOrToast(R.string.login_notlogin_tip);
                }
                else
                {
                    showErrorOrToast(R.string.login_forsafe_tip);
                }
                // The cast requires the context to be an Activity, or it throws
                // ClassCastException.
                LoginUtils.authFailAction((Activity) context, 0);
            }
            else // 其他错误
            {
                showErrorOrToast(msgBean.getStatusInfo());
            }

            // 上拉或者下拉结束
            if (2 == msgBean.getRefreshType())
                pullView.onHeaderRefreshComplete();
            else if (3 == msgBean.getRefreshType())
                pullView.onFooterRefreshComplete();
        }// 转发或者回复的响应
        else if (msg.what == 1)
        {
            String[] items = context.getResources().getStringArray(R.array.joy_msg_bottommenu_items_strs);
            // msg.obj is handed to BottomMenu, and itemClick casts its Object argument back to
            // MsgItemBean.
            BottomMenu.show(context, this, items, msg.obj, 5);
        }// 从本地读取转发的回复
        else if (msg.what == 2)
        {
            @SuppressWarnings( "unchecked" )
			ArrayList<MsgItemBean> items = (ArrayList<MsgItemBean>) msg.obj;
            mergeItems(items);
            updateViewVisibility();
            adapter.notifyDataSetChanged();

            // After local items are merged, either a pull-down runs or a type 1 server fetch
            // follows. The flag is cleared so that later local loads fetch without pulling.
            if (autoRefreshOnInit)
            {
                autoHeadRefresh();
                autoRefreshOnInit = false;
            }
            else
            {
                // 加载最新消息
                JoyUtils.getMsg(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), 0, mHandler,
                    1);
            }
        }
        else if (msg.what == 3) // 加载更多
        {
        	
            @SuppressWarnings("unchecked")
			ArrayList<MsgItemBean> items = (ArrayList<MsgItemBean>) msg.obj;
            // An empty load-more batch shows the no-more tip and restricts the view to pull-down
            // via pullDownOnly. The footer refresh is completed in both cases.
            if( items.size() == 0 ){
            	showErrorOrToast(R.string.joy_nomoremsg);
            	pullView.pullDownOnly();
            }else{
            	mergeItems(items);
            	updateViewVisibility();
            	adapter.notifyDataSetChanged();
            }
            pullView.onFooterRefreshComplete();
        }

        // Returning false lets Handler also run its own handleMessage.
        return false;
    }

    /**
     * Appends only items not already present according to MsgItemBean.equals, so a server batch
     * that overlaps local rows adds no duplicates. The whole list is then re-sorted with
     * MsgTimeComparator.
     */
    private void mergeItems(ArrayList<MsgItemBean> newItems){
    	 // 合并更新列表
        for (int i = 0; i < newItems.size(); i++)
        {
            MsgItemBean temp = newItems.get(i);
            if (!listItemBeans.contains(temp))
            {
            	listItemBeans.add(temp);
            }
        }
        
        Collections.sort(listItemBeans, new MsgTimeComparator(this) );
    }
    
    @Override
    public void onFooterRefresh(PullToRefreshView view)
    {
        // Loading more runs on a new thread, and the task receives this view.
        new Thread(new LoadMoreMsgTask(this)).start();
    }

    public void autoHeadRefresh()
    {
        pullView.autoHeadRefresh();
    }
    
    private void startReplyActivity(MsgItemBean msgItemBean){
    	 Intent intent = new Intent();
         intent.setClass(context, MsgHuiFuActivity.class);
         intent.putExtra("item", msgItemBean);
         context.startActivity(intent);
    }

    @Override
    public void itemClick(int index, Object o)
    {
        // index is the chosen menu entry: 0 opens the reply screen, 1 opens a comment dialog with
        // quoted text, 2 opens the talk, 3 deletes one item and 4 clears all.
        MsgItemBean msgItemBean = (MsgItemBean) o;
        if( index ==0 ){
        	 startReplyActivity(msgItemBean);
        }else if (index == 1)
        {
        	// Builds the quoted text as name:content //@<joy_wo>:fatherContent. For sender A,
        	// content x and parent y it reads A:x //@<joy_wo>:y.
        	StringBuffer sb = new StringBuffer();
        	sb.append( msgItemBean.getFromUserName() ).append(":").append( msgItemBean.getContent() )
        	  .append(" //@").append( context.getResources().getString(R.string.joy_wo) )
        	  .append(":").append( msgItemBean.getFatherContent() );
        	
            final Dialog dialog = new Dialog(context, R.style.public_dialog_style);
            final PublicPinLunCheckView commentCheckView = new PublicPinLunCheckView(context);
            commentCheckView.initData(true, sb.toString(), new ReplySubmitCallback(this, dialog, msgItemBean ) );
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
            dialog.setContentView(commentCheckView);
            dialog.setCanceledOnTouchOutside(true); // 设置窗口是否可以通过触摸外面取消
            Window win = dialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            // The dialog is sized from the stored screen size. For example, 1080x1920 gives 900
            // wide and 1536 high.
            lp.width = PublicUtils.screenWidth * 5 / 6; // 宽度
            lp.height = PublicUtils.screenHeight * 4 / 5; // 高度
            win.setAttributes(lp);
            dialog.show(); // 显示对话框
        }
        else if (index == 2) // 进入原消息
        {
            // 进入原消息
            Intent intent = new Intent();
            intent.setClass(context, JoyDetailActivity.class);
            intent.putExtra("onejoyid", msgItemBean.getTalkId());
            context.startActivity(intent);
        }
        else if (index == 3) // 删除
        {

            View pullView = this.findViewById(R.id.detail_pullview);
            LoadingView loadingView = (LoadingView) this.findViewById(R.id.detail_loading);

            // The row is deleted from storage first, then the first in-memory item with the same
            // id is removed. Breaking right after remove stops iteration over the shifted list.
            DataHelper.delMsgItem(context, msgItemBean.getId() );
            for (int i = 0; i < listItemBeans.size(); i++)
            {
                MsgItemBean item = listItemBeans.get(i);
                if (item.getId() == msgItemBean.getId() )
                {
                    listItemBeans.remove(item);
                    break;
                }
            }
            // 显示列表
            if (listItemBeans.size() > 0)
            {
                adapter.notifyDataSetChanged();
            }
            else
            {
                // When the last item goes, the list is hidden and the no-messages tip is shown
                // directly instead of notifying the adapter.
                pullView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.errorTip(R.string.joy_nomsg);
            }
        }
        else if (index == 4) // 清空
        {
            // 删除全部数据
            View pullView = this.findViewById(R.id.detail_pullview);
            LoadingView loadingView = (LoadingView) this.findViewById(R.id.detail_loading);

            // Both memory and storage are emptied, and the view switches to the no-messages tip.
            listItemBeans.clear();
            DataHelper.delAllMsgItem(context);
            // 显示列表
            pullView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.errorTip(R.string.joy_nomsg);
        }
    }

    /**
     * Persists a server batch on a new thread. The same bean objects are also held in
     * listItemBeans.
     */
    private void saveItemsInBackground(ArrayList<MsgItemBean> items){
    	new Thread(new SaveMsgItemsTask(this, items))
        .start();
    }
}
