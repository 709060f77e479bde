/*
 * Loads a paged list of TaoLunBean items into a ListView and handles the first load, pull-down
 * refresh and "load more". init finds the views, adds the footer and adapter, then calls
 * beginToLoad. Each fetch runs on a new worker thread through the shared LoadFetcher, which reads
 * the window startIndex..endIndex into loadedItems, loadedCount and loadResult. It then posts code
 * 0 (first load), 1 (header refresh) or 2 (load more) to a main-looper Handler, which calls the
 * matching static result method. Delayed runnables change the tip or footer text while a fetch
 * runs, and the result methods remove them.
 */
package com.galnovel.fortunejoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.fortunejoy.adapter.TaoLunListViewAdapter;
import com.galnovel.fortunejoy.beans.TaoLunBean;
import com.galnovel.fortunejoy.utils.DataUtils;
import com.galnovel.fortunejoy.utils.Utils;
import com.galnovel.publicutils.views.PullToRefreshView;

import java.util.ArrayList;

public class TaoLunUtils
{
    /** 保存加载数据库中的事件条目的类型 */
    public static final int SHIJIAN_TYPE = 1;
    /** 保存加载数据库中的随机条目的类型 */
    public static final int SUIJI_TYPE = 2;
    /** 保存已收藏的热门条目的类型 */
    public static final int SHOUCANG_TYPE = 3;
    /** 保存已收藏的商城条目的类型 */
    public static final int SHANGCHENG_TYPE = 4;
    /** 延时时间 */
    private final int delayMillis = 500;
    /** 刷新所依赖的主界面 */
    private JoyView refreshListener = null;
    /** 需要保存加载的数据类型，默认为时间条目 */
    public int check_type = SHIJIAN_TYPE;
    /** 切换了数据类型 */
    public boolean isTypeSwitch = false;
    /** 显示下拉刷新页面和加载更多  */
    View contentLayout = null;
    /** 下拉刷新view */
    PullToRefreshView pullRefreshView;
    /** 显示加载的条目 */
    ListView listView;
    /** ArrayAdapter*/
    TaoLunListViewAdapter adapter;
    /** 显示的数据 */
    public ArrayList showItems = new ArrayList();
    /** 读取加载的数据 */
    ArrayList loadedItems = new ArrayList();
    /** 读取结果 */
    int loadResult = DataUtils.TAOLUN_GET_SUCCESS;
    /** 已经加载读取的数目 */
    int loadedCount = 0;
    /** 加载作品是否失败 */
    boolean loadFailed = false;
    /** 加载动画 */
    View loadingView = null;
    /** 加载提示文本 */
    TextView tipText = null;
    /** 主线程帮助类 */
    Handler mainHandler = new Handler();
    /**
     * View that init searches for every child view, so init must run before any method that
     * touches the views.
     */
    private View rootView = null;
    /** 加载过程中延时执行的任务，加载结束时移除 */
    Runnable timeoutTask = new LoadTimeoutTask(this);
    /** 延时时长 */
    private final int timeoutMillis = 500;
    /** 加载提示信息索引 */
    int tipIndex = 0;
    /** 加载信息提示 */
    int[] tipResIds = new int[]{R.string.jiazai_tip_info1, R.string.jiazai_tip_info2, R.string.jiazai_tip_info3};
    /** 加载更多 */
    private View footerView = null;
    /** 加载更多文本 */
    TextView loadMoreText = null;
    /** 加载进度 */
    ProgressBar progressBar = null;
    /** 正在加载更多 */
    boolean isLoading = false;
    /** 上下文 */
    Context context = null;
    /** 重试 */
    TextView retryText = null;

    /** 完成刷新的类型 */
    int sourceType = 0;
    /** 已显示 */
    private boolean hasStarted = false;
    /** 空view */
    private View emptyView = null;
    // 记录加载的池子索引
    int startIndex = 0;
    /**
     * Inclusive item window passed to DataUtils.loadTaoLuns. Each advance sets startIndex to
     * endIndex + 1 and spans 60 items, so 0..0 becomes 1..60, then 61..120.
     */
    int endIndex = 0;

    /* 加载更多 */
    /** 加载更多 */
    Handler loadMoreHandler = new Handler();
    /** 加载更多线程超时 */
    Runnable loadMoreTimeout = new LoadMoreTimeoutTask(this);
    /** 结果处理 */
    Handler resultHandler = new ResultHandlerTask(this);
    /** 加载更多 */
    LoadFetcher fetcher = new LoadFetcher(this);

    /**
     * 构造方法
     * @param activityContext
     * @param cView
     * @param refreshLis
     * @param reqType
     */
    public TaoLunUtils(Context activityContext, View cView, JoyView refreshLis, int reqType)
    {
        /* 主界面作为根view */
        this.rootView = cView;
        this.context = activityContext;
        /* 主界面作为下拉刷新的监听 */
        this.refreshListener = refreshLis;
        /* 判断依据是否为关注的标签 */
        check_type = SHIJIAN_TYPE;
        /* 完成刷新的类型 */
        sourceType = reqType;
    }

    /**
     * 加载更多数据，非重试时先移动到下一段索引
     */
    static void startLoadMore(TaoLunUtils utils, boolean isRetry)
    {
        // isLoading allows only one load more at a time; handleLoadMoreResult clears it.
        if (!utils.isLoading)
        {
            utils.isLoading = true;
            // Changes the footer text after 500 ms if no result has come back;
            // handleLoadMoreResult removes this callback first.
            utils.loadMoreHandler.postDelayed(utils.loadMoreTimeout, 500L);
            // After a failed load more the same window is fetched again; otherwise it moves on,
            // for example from 1..60 to 61..120.
            if (!isRetry)
            {
                utils.startIndex = utils.endIndex + 1;
                utils.endIndex = utils.startIndex + 60 - 1;
            }
            // A new thread runs each fetch and reports back with message code 2.
            new Thread(new LoadMoreThread(utils)).start();
        }
    }

    /**
     * 根据当前时间更新条目的显示时间
     */
    static void refreshPrettyTimes(ArrayList list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            // Every element must be a TaoLunBean, or the cast throws.
            TaoLunBean bean = (TaoLunBean) list.get(i);
            // Recomputes the shown time from the stored time against the current clock.
            bean.setPrettyShiJian(DataUtils.processTimeToRealTimeForDrag(bean.getShijian(), System.currentTimeMillis()));
        }
    }

    /**
     * 处理首次加载的结果
     */
    static void handleFirstLoadResult(TaoLunUtils utils)
    {
        // LoadTimeoutTask reposts itself, so without this removal the tips would keep cycling
        // after the result arrives.
        utils.mainHandler.removeCallbacks(utils.timeoutTask);
        if (utils.loadResult == DataUtils.TAOLUN_GET_SUCCESS)
        {
            utils.showItems.clear();
            if (utils.loadedCount > 0)
            {
                utils.loadingView.setVisibility(View.GONE);
                utils.contentLayout.setVisibility(View.VISIBLE);
                utils.showItems.addAll(utils.loadedItems);
                utils.adapter.notifyDataSetChanged();
                // The footer is hidden only for favorites that return fewer than 60 items, such as
                // 45. A full 60, or any count for the other types, keeps it visible.
                if (utils.loadedCount < 60 && utils.check_type == SHOUCANG_TYPE)
                {
                    utils.loadMoreText.setVisibility(View.GONE);
                } else
                {
                    utils.loadMoreText.setVisibility(View.VISIBLE);
                }
            } else if (utils.loadedCount == 0 && utils.showItems.size() == 0)
            {
                // With no items, the loading view stays up with the spinner stopped and a
                // type-specific empty message.
                utils.progressBar.setVisibility(View.GONE);
                if (utils.check_type == SHOUCANG_TYPE)
                {
                    utils.tipText.setText(R.string.xinwen_shoucang_isnull);
                } else
                {
                    utils.tipText.setText(R.string.no_taolun_item);
                }
            } else if (utils.loadedCount == 0 && utils.showItems.size() > 0)
            {
                utils.loadingView.setVisibility(View.GONE);
                utils.contentLayout.setVisibility(View.VISIBLE);
                utils.showItems.addAll(utils.loadedItems);
                utils.adapter.notifyDataSetChanged();
                utils.loadMoreText.setVisibility(View.GONE);
            }
            // After a type switch the list scrolls to the top 500 ms later. The flag is cleared so
            // later loads keep their position.
            if (utils.isTypeSwitch)
            {
                utils.listView.postDelayed(new TypeSwitchTask(utils), 500L);
                utils.isTypeSwitch = false;
            }
        } else if (utils.loadResult == DataUtils.TAOLUN_GET_SEVER_ERROR)
        {
            // Errors leave the loading view in place and show retry text, whose click runs
            // beginToLoad again.
            utils.progressBar.setVisibility(View.GONE);
            utils.tipText.setText(R.string.server_error);
            utils.retryText.setVisibility(View.VISIBLE);
        } else if (utils.loadResult == DataUtils.TAOLUN_GET_NET_ERROR)
        {
            utils.progressBar.setVisibility(View.GONE);
            utils.tipText.setText(R.string.net_error);
            utils.retryText.setVisibility(View.VISIBLE);
        } else if (utils.loadResult == DataUtils.TAOLUN_GET_SERVER_NOT_OPEN)
        {
            utils.progressBar.setVisibility(View.GONE);
            utils.tipText.setText(R.string.other_error_tips);
            utils.retryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理下拉刷新的结果
     */
    static void handleHeaderRefreshResult(TaoLunUtils utils)
    {
        // Closes the header and lets the refresh listener accept the next pull.
        utils.pullRefreshView.onHeaderRefreshComplete();
        utils.refreshListener.canRefresh = true;
        if (utils.loadResult == DataUtils.TAOLUN_GET_SUCCESS)
        {
            utils.showItems.clear();
            if (utils.loadedCount > 0)
            {
                ArrayList newItems = new ArrayList();
                boolean hasNew = false;
                for (int index = 0; index < utils.loadedItems.size(); index++)
                {
                    TaoLunBean bean = (TaoLunBean) utils.loadedItems.get(index);
                    // showItems was just cleared, so contains only drops repeats inside
                    // loadedItems, using TaoLunBean's equals.
                    if (!utils.showItems.contains(bean))
                    {
                        utils.showItems.add(bean);
                        newItems.add(bean);
                        hasNew = true;
                    }
                }
                if (hasNew)
                {
                    utils.adapter.notifyDataSetChanged();
                    return;
                }
                Toast toast = Toast.makeText(utils.context, R.string.loaded_newest, Toast.LENGTH_SHORT);
                toast.setGravity(16, 1, 1);
                toast.show();
                return;
            }
            // An empty refresh leaves the list empty and hides the footer.
            if (utils.loadedCount == 0)
            {
                utils.adapter.notifyDataSetChanged();
                utils.loadMoreText.setVisibility(View.GONE);
            }
        } else if (utils.loadResult == DataUtils.TAOLUN_GET_SEVER_ERROR)
        {
            Toast toast = Toast.makeText(utils.context, R.string.server_error, Toast.LENGTH_SHORT);
            toast.setGravity(16, 1, 1);
            toast.show();
        } else if (utils.loadResult == DataUtils.TAOLUN_GET_NET_ERROR)
        {
            Toast toast = Toast.makeText(utils.context, R.string.net_error, Toast.LENGTH_SHORT);
            toast.setGravity(16, 1, 1);
            toast.show();
        } else if (utils.loadResult == DataUtils.TAOLUN_GET_SERVER_NOT_OPEN)
        {
            // Unlike the other refresh errors, this one writes to the loading view's tip instead
            // of showing a toast.
            utils.progressBar.setVisibility(View.GONE);
            utils.tipText.setText(R.string.other_error_tips);
        }
    }

    /**
     * 处理加载更多的结果
     */
    static void handleLoadMoreResult(TaoLunUtils utils)
    {
        // Cancels the pending footer-text change from startLoadMore.
        utils.loadMoreHandler.removeCallbacks(utils.loadMoreTimeout);
        // Restores the footer label for the current type. The random type gets its own label.
        if (utils.check_type == SHIJIAN_TYPE || utils.check_type == SHOUCANG_TYPE)
        {
            utils.loadMoreText.setText(R.string.joy_click_to_load_more);
        } else if (utils.check_type == SUIJI_TYPE)
        {
            utils.loadMoreText.setText(R.string.joy_click_to_huanyizu);
        }
        // isLoading is cleared before the result is checked, so a failed load can be clicked again
        // at once.
        utils.isLoading = false;
        if (utils.loadResult == DataUtils.TAOLUN_GET_SUCCESS)
        {
            // loadFailed is passed as isRetry by the footer click, so after a failure the next
            // click fetches the same window.
            utils.loadFailed = false;
            if (utils.loadedCount > 0)
            {
                // Load more appends to the list; the first load and refresh replace it.
                utils.showItems.addAll(utils.loadedItems);
                utils.adapter.notifyDataSetChanged();
                if (utils.loadedCount < 60 && utils.check_type == SHOUCANG_TYPE)
                {
                    utils.loadMoreText.setVisibility(View.GONE);
                } else
                {
                    utils.loadMoreText.setVisibility(View.VISIBLE);
                }
                if (utils.isTypeSwitch)
                {
                    utils.listView.postDelayed(new LoadMoreTypeSwitchTask(utils), 500L);
                    utils.isTypeSwitch = false;
                }
            } else if (utils.loadedCount == 0)
            {
                // An empty page means the end of the list, so the footer is hidden.
                utils.loadMoreText.setVisibility(View.GONE);
            }
        } else if (utils.loadResult == DataUtils.TAOLUN_GET_SEVER_ERROR)
        {
            utils.loadFailed = true;
            Toast toast = Toast.makeText(utils.context, R.string.server_error, Toast.LENGTH_SHORT);
            toast.setGravity(16, 1, 1);
            toast.show();
        } else if (utils.loadResult == DataUtils.TAOLUN_GET_NET_ERROR)
        {
            utils.loadFailed = true;
            Toast toast = Toast.makeText(utils.context, R.string.net_error, Toast.LENGTH_SHORT);
            toast.setGravity(16, 1, 1);
            toast.show();
        } else if (utils.loadResult == DataUtils.TAOLUN_GET_SERVER_NOT_OPEN)
        {
            // This result is shown in the loading view's tip, not in a toast.
            utils.progressBar.setVisibility(View.GONE);
            utils.tipText.setText(R.string.other_error_tips);
        }
    }

    /**
     * 开始加载时间池子里的数据
     */
    public void beginToLoad()
    {
        // Resets the window to 0..0 so the forced refresh below moves it to 1..60. It then sets
        // the footer label, shows the loading view, starts the tip cycle and fetches with message
        // code 0.
        startIndex = 0;
        endIndex = 0;
        /* 判断是否是热门事件，满足对加载更多的显示文字 */
        if (check_type == SHIJIAN_TYPE || check_type == SHOUCANG_TYPE)
        {
            loadMoreText.setText(R.string.joy_click_to_load_more);
        }
        /* 判断是否是随机事件，满足对加载更多的显示文件 */
        else if (check_type == SUIJI_TYPE)
        {
            loadMoreText.setText(R.string.joy_click_to_huanyizu);
        }
        /* 清除读取的数据 */
        this.loadedItems.clear();
        /* 显示进度条 */
        progressBar.setVisibility(View.VISIBLE);
        /* 隐藏重试文本 */
        retryText.setVisibility(View.GONE);
        /* 重置刷新的信息提示文本 */
        tipText.setText(R.string.jiazai_tip_info1);
        /* 延时执行加载提示任务 */
        this.mainHandler.postDelayed(timeoutTask, timeoutMillis);
        /* 显示加载布局 */
        loadingView.setVisibility(View.VISIBLE);
        /* 隐藏下拉刷新循环 */
        contentLayout.setVisibility(View.GONE);
        /* 调用刷新线程，即数据加载线程 */
        refreshTaoLunItemFromServer(true, false);
        /* 获取收藏 */
        Utils.getShouCang();
    }

    /**
     * 延时投递一个任务
     */
    public void doNothing()
    {
        // Closes the pull-down header after 200 ms without fetching anything.
        pullRefreshView.postDelayed(new DelayedNoOpTask(this), 200L);
    }

    /**
     * 初始化
     */
    public void init()
    {
        /* 下拉刷新，加载更多的整个view */
        contentLayout = this.rootView.findViewById(R.id.joyview_content_layout);
        /* 加载布局  */
        loadingView = rootView.findViewById(R.id.jiazai_view);
        /* 所加载item view */
        listView = (ListView) rootView.findViewById(R.id.listview);
        /* 下拉刷新view */
        pullRefreshView = (PullToRefreshView) rootView.findViewById(R.id.main_pull_refresh_view);
        /* ArrayAdapter */
        adapter = new TaoLunListViewAdapter(this.context, this.showItems, this.listView);
        /* 重试控件 */
        retryText = (TextView) rootView.findViewById(R.id.jiazai_zaici);
        /* 重试控件点击监听 */
        retryText.setOnClickListener(new RetryClickListener(this));
        /* 进度 */
        progressBar = (ProgressBar) rootView.findViewById(R.id.taolun_progressbar);
        /* 显示加载信息    */
        tipText = (TextView) rootView.findViewById(R.id.jiazai_taolun_tishi);
        /* 加载更多 view */
        footerView = LayoutInflater.from(this.context).inflate(R.layout.fortune_loadmore, null);
        /* 设置背景 */
        footerView.setBackgroundResource(R.color.fortune_taolun_view_bg);
        /* 加载更多 */
        loadMoreText = (TextView) footerView.findViewById(R.id.loadmore);
        /* 加载更多监听 */
        loadMoreText.setOnClickListener(new LoadMoreClickListener(this));
        /* 加载更多view添加入 listView */
        listView.addFooterView(footerView);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.setAdapter(this.adapter);
        // Header pulls go to refreshListener; handleHeaderRefreshResult sets its canRefresh back
        // to true.
        pullRefreshView.setOnHeaderRefreshListener(this.refreshListener);
        /* 开始加载数据 */
        this.beginToLoad();
    }

    /**
     * 重新刷新淘论数据
     * @param force
     * @param clearAll
     */
    public void refreshTaoLunItemFromServer(boolean force, boolean clearAll) {
        /* 刷新中 */
        DataUtils.isRefreshTaoLun = true;
        /* 强制刷新时移动到下一段索引 */
        if (force && !clearAll) {
            /* 加载更多 */
            this.startIndex = this.endIndex + 1;
            // Only a forced call without clearAll moves to the next window; otherwise the current
            // window is fetched again. force also picks the message code: 0 for true, 1 for false.
            this.endIndex = this.startIndex + 60 - 1;
        }
        /* 开启获取数据的子线程 */
        new Thread(new RefreshThread(this, force)).start();
    }

    /**
     * 根据时间切换加载
     */
    public void shijianJiaZai()
    {
        Utils.vlog("时间");
        // These switch methods do not change check_type, so callers set the public field first.
        // The flag makes the result scroll back to the top.
        isTypeSwitch = true;
        beginToLoad();
    }

    /**
     * 根据随机切换加载
     */
    public void suijiJiaZai()
    {
        Utils.vlog("随机");
        // Same reload as the other switches, with the scroll-to-top flag set.
        isTypeSwitch = true;
        beginToLoad();
    }

    /**
     * 根据收藏切换加载
     */
    public void shoucangJiaZai()
    {
        Utils.vlog("随机");
        // Same reload as the other switches, with the scroll-to-top flag set.
        isTypeSwitch = true;
        beginToLoad();
    }

    /** Reads the current window of the current list type into loadedItems (a worker thread). */
    static class LoadFetcher
    {
        private final TaoLunUtils utils;

        LoadFetcher(TaoLunUtils utils)
        {
            this.utils = utils;
        }

        /**
         * synchronized, so a refresh thread and a load-more thread never fetch at the same time or
         * mix their writes to the shared fields.
         */
        synchronized void fetch()
        {
            ArrayList items = new ArrayList();
            // Fills items for the current window, source type and list type, and returns one of
            // the DataUtils.TAOLUN_GET_* codes.
            int result = DataUtils.loadTaoLuns(items, utils.startIndex, utils.endIndex, utils.sourceType, utils.check_type);
            utils.loadedCount = items.size();
            utils.loadResult = result;
            // loadedItems is replaced with a new list rather than changed in place.
            utils.loadedItems = items;
        }
    }

    /** First load (force) or header refresh: fetch, then hand the result to the main thread. */
    static class RefreshThread implements Runnable
    {
        private final TaoLunUtils utils;
        private final boolean force;

        RefreshThread(TaoLunUtils utils, boolean force)
        {
            this.utils = utils;
            this.force = force;
        }

        @Override
        public void run()
        {
            utils.fetcher.fetch();
            // The refresh flag is cleared before the result is posted.
            DataUtils.isRefreshTaoLun = false;
            // Code 0 goes to handleFirstLoadResult, and code 1 goes to handleHeaderRefreshResult.
            utils.resultHandler.sendEmptyMessage(force ? 0 : 1);
        }
    }

    static class LoadMoreThread implements Runnable
    {
        private final TaoLunUtils utils;

        LoadMoreThread(TaoLunUtils utils)
        {
            this.utils = utils;
        }

        @Override
        public void run()
        {
            utils.fetcher.fetch();
            utils.resultHandler.sendEmptyMessage(2);
        }
    }

    /** 0 first load, 1 header refresh, 2 load more. */
    static class ResultHandlerTask extends Handler
    {
        private final TaoLunUtils utils;

        ResultHandlerTask(TaoLunUtils utils)
        {
            // Binds to the main looper so the result methods can update views even though worker
            // threads send the messages.
            super(Looper.getMainLooper());
            this.utils = utils;
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                handleFirstLoadResult(utils);
            } else if (msg.what == 1)
            {
                handleHeaderRefreshResult(utils);
            } else
            {
                // Any code other than 0 or 1 is handled as load more.
                handleLoadMoreResult(utils);
            }
        }
    }

    /** Cycles the loading tips while the first load runs. */
    static class LoadTimeoutTask implements Runnable
    {
        private final TaoLunUtils utils;

        LoadTimeoutTask(TaoLunUtils utils)
        {
            this.utils = utils;
        }

        @Override
        public void run()
        {
            // Steps through the tips in a loop: with 3 tips, index 2 becomes (2 + 1) % 3 = 0.
            utils.tipIndex = (utils.tipIndex + 1) % utils.tipResIds.length;
            utils.tipText.setText(utils.tipResIds[utils.tipIndex]);
            // Reposts itself every timeoutMillis until handleFirstLoadResult removes it.
            utils.mainHandler.postDelayed(this, utils.timeoutMillis);
        }
    }

    /** A load more that takes a while says so in the footer. */
    static class LoadMoreTimeoutTask implements Runnable
    {
        private final TaoLunUtils utils;

        LoadMoreTimeoutTask(TaoLunUtils utils)
        {
            this.utils = utils;
        }

        @Override
        public void run()
        {
            // The footer shows the first loading tip until handleLoadMoreResult restores its
            // label.
            utils.loadMoreText.setText(R.string.jiazai_tip_info1);
        }
    }

    /** After a switch of list type, back to the top. */
    static class TypeSwitchTask implements Runnable
    {
        final TaoLunUtils utils;

        TypeSwitchTask(TaoLunUtils utils)
        {
            this.utils = utils;
        }

        @Override
        public void run()
        {
            utils.listView.setSelection(0);
        }
    }

    /**
     * Behaves exactly like TypeSwitchTask; it is only a separate class for load-more results.
     */
    static class LoadMoreTypeSwitchTask extends TypeSwitchTask
    {
        LoadMoreTypeSwitchTask(TaoLunUtils utils)
        {
            super(utils);
        }
    }

    /** A header pull that fetches nothing closes the header. */
    static class DelayedNoOpTask implements Runnable
    {
        private final TaoLunUtils utils;

        DelayedNoOpTask(TaoLunUtils utils)
        {
            this.utils = utils;
        }

        @Override
        public void run()
        {
            utils.pullRefreshView.onHeaderRefreshComplete();
        }
    }

    static class RetryClickListener implements View.OnClickListener
    {
        private final TaoLunUtils utils;

        RetryClickListener(TaoLunUtils utils)
        {
            this.utils = utils;
        }

        @Override
        public void onClick(View v)
        {
            // A retry reloads from the first window, 1..60.
            utils.beginToLoad();
        }
    }

    /** The next window, or the same one again after a failure. */
    static class LoadMoreClickListener implements View.OnClickListener
    {
        private final TaoLunUtils utils;

        LoadMoreClickListener(TaoLunUtils utils)
        {
            this.utils = utils;
        }

        @Override
        public void onClick(View v)
        {
            // After a failure the same window is fetched again instead of the next one.
            startLoadMore(utils, utils.loadFailed);
        }
    }
}
