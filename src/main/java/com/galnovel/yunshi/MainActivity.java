/*
 * Shows six detail pages in a ViewPager, switched by six top tabs, and a bottom dialog that picks
 * one of twelve entries. The chosen entry index lives in the static YunShiUtils.sXingZuo and is
 * persisted in default shared preferences. currentPage is shared state read and written by the tab
 * listener, the page-change listener and both refresh methods. requestYunShi clears yunShiBean,
 * shows a progress dialog and passes the Handler to YunShiUtils.getYunShi; handleMessage later
 * stores the returned YunShiBean and fills only the visible page. loadXingZuoId must run before
 * any refresh, because every resource lookup is indexed by sXingZuo.
 */
package com.galnovel.yunshi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.publicsocial.ShareFatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.ViewPagerAdapter;
import com.galnovel.yunshi.bean.YunShiBean;
import com.galnovel.yunshi.bean.YunShiItemBean;
import com.galnovel.yunshi.utils.YunShiUtils;
import com.galnovel.yunshi.view.YunShiView;

import java.util.ArrayList;

/**
 * Implements Handler.Callback so the Handler built in initViews routes request results into
 * handleMessage on the thread that created it, where views may be changed.
 */
public class MainActivity extends ShareFatherActivity implements Handler.Callback
{
    /**
     * Result of the latest request; null while a request is pending or right after a new
     * selection, which makes updateDetailPage leave the date and content blank.
     */
    YunShiBean yunShiBean = null;
    private Handler handler = null;

    private ViewPager viewPager = null;
    private ArrayList<View> pageViews = null;
    /**
     * Index of the visible detail page, 0 to 5, in the same order as the tab tags and the
     * pageViews list; read by updateTabs and updateDetailPage.
     */
    int currentPage = 0;

    /**
     * Built on first use by showXingZuoDialog and reused afterwards, so refreshXingZuoDialog can
     * recolor the same cell views.
     */
    private Dialog xingZuoDialog = null;
    
    /**
     * Managed dialog id for showDialog and removeDialog; being a compile-time constant lets it
     * serve as the case label in onCreateDialog.
     */
    private final int dialogId = 1;
    /**
     * Three rows of four choice cells, giving twelve positions that line up with the twelve
     * entries of each resource array below.
     */
    private int[] chooseGroupIds = new int[] { R.id.choose01, R.id.choose02, R.id.choose03 };
    private int[] chooseItemIds = new int[] { R.id.choose_item01, R.id.choose_item02, R.id.choose_item03, R.id.choose_item04 };

    /**
     * The icon, name and date arrays are parallel: index n gives the icon, name and date text of
     * the same entry, and sXingZuo indexes all three.
     */
    private int[] iconResIds = new int[] { R.drawable.yunshi_baiyang, R.drawable.yunshi_jinniu, R.drawable.yunshi_shuangzi,
            R.drawable.yunshi_juxie, R.drawable.yunshi_shizi, R.drawable.yunshi_chunv, R.drawable.yunshi_tiancheng,
            R.drawable.yunshi_tianxie, R.drawable.yunshi_sheshou, R.drawable.yunshi_mojie, R.drawable.yunshi_shuiping,
            R.drawable.yunshi_shuangyu };
    private int[] nameResIds = new int[] { R.string.yunshi_baiyang, R.string.yunshi_jinniu, R.string.yunshi_shuangzi, R.string.yunshi_juxie,
            R.string.yunshi_shizi, R.string.yunshi_chunv, R.string.yunshi_tiancheng, R.string.yunshi_tianxie, R.string.yunshi_sheshou,
            R.string.yunshi_mojie, R.string.yunshi_shuiping, R.string.yunshi_shuangyu };

    private int[] dateResIds = new int[] { R.string.yunshi_baiyang_date, R.string.yunshi_jinniu_date, R.string.yunshi_shuangzi_date,
            R.string.yunshi_juxie_date, R.string.yunshi_shizi_date, R.string.yunshi_chunv_date, R.string.yunshi_tiancheng_date,
            R.string.yunshi_tianxie_date, R.string.yunshi_sheshou_date, R.string.yunshi_mojie_date, R.string.yunshi_shuiping_date,
            R.string.yunshi_shuangyu_date };
    
    /**
     * Mirrors the clickTiped_key preference; false means the tap hint is still shown on every
     * page.
     */
    private boolean clickTipShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.yunshi_main);
        initViews();
    }

    private void initViews()
    {
        // Must come before the refreshes and requestYunShi below, which all index by sXingZuo;
        // with nothing saved it yields 0.
        loadXingZuoId();

        // Created on the UI thread, so messages sent to it are handled there and handleMessage can
        // update views directly.
        handler = new Handler(this);
        // 初始化标题栏的返回和分享按钮
        ((ImageButton) findViewById(R.id.back_imagebutton)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.this.finish();
            }
        });
        ((ImageButton) findViewById(R.id.yunshi_fenxiang_button)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showShare("");
            }
        });

        // 初始化顶部的6个tab
        View jinriItemView = findViewById(R.id.yunshi_jinri);
        View mingriItemView = findViewById(R.id.yunshi_mingri);
        View zhouItemView = findViewById(R.id.yunshi_zhou);
        View yueItemView = findViewById(R.id.yunshi_yue);
        View nianItemView = findViewById(R.id.yunshi_nian);
        View nianLoveItemView = findViewById(R.id.yunshi_nian_love);
        // Tags 0 to 5 are the page indexes that TabClickListener reads back, so this order must
        // match the order pages are added to pageViews.
        jinriItemView.setTag(0);
        mingriItemView.setTag(1);
        zhouItemView.setTag(2);
        yueItemView.setTag(3);
        nianItemView.setTag(4);
        nianLoveItemView.setTag(5);
        // One listener serves all six tabs; only the tag tells them apart.
        View.OnClickListener tabItemClickListener = new TabClickListener();
        jinriItemView.setOnClickListener(tabItemClickListener);
        mingriItemView.setOnClickListener(tabItemClickListener);
        zhouItemView.setOnClickListener(tabItemClickListener);
        yueItemView.setOnClickListener(tabItemClickListener);
        nianItemView.setOnClickListener(tabItemClickListener);
        nianLoveItemView.setOnClickListener(tabItemClickListener);
        TextView jinriTextView = (TextView) jinriItemView.findViewById(R.id.topitem_text);
        TextView mingriTextView = (TextView) mingriItemView.findViewById(R.id.topitem_text);
        TextView zhouTextView = (TextView) zhouItemView.findViewById(R.id.topitem_text);
        TextView yueTextView = (TextView) yueItemView.findViewById(R.id.topitem_text);
        TextView nianTextView = (TextView) nianItemView.findViewById(R.id.topitem_text);
        TextView nianLoveTextView = (TextView) nianLoveItemView.findViewById(R.id.topitem_text);
        jinriTextView.setText(R.string.yunshi_jinri);
        mingriTextView.setText(R.string.yunshi_mingri);
        zhouTextView.setText(R.string.yunshi_zhou);
        yueTextView.setText(R.string.yunshi_yue);
        nianTextView.setText(R.string.yunshi_nian);
        nianLoveTextView.setText(R.string.yunshi_nianlove);

        viewPager = (ViewPager) findViewById(R.id.yunshi_viewpager);
        pageViews = new ArrayList<View>();
        // 创建6张详情的视图
        YunShiView jinriPageView = new YunShiView(this);
        YunShiView mingriPageView = new YunShiView(this);
        YunShiView zhouPageView = new YunShiView(this);
        YunShiView yuePageView = new YunShiView(this);
        YunShiView nianPageView = new YunShiView(this);
        YunShiView nianLovePageView = new YunShiView(this);
        // The entry info area of each page opens the selection dialog through DetailClickListener.
        View jinriBottomView = jinriPageView.findViewById(R.id.detail_xingzuo_info);
        View mingriBottomView = mingriPageView.findViewById(R.id.detail_xingzuo_info);
        View zhouBottomView = zhouPageView.findViewById(R.id.detail_xingzuo_info);
        View yueBottomView = yuePageView.findViewById(R.id.detail_xingzuo_info);
        View nianBottomView = nianPageView.findViewById(R.id.detail_xingzuo_info);
        View nianLoveBottomView = nianLovePageView.findViewById(R.id.detail_xingzuo_info);
        View.OnClickListener pageViewClickListener = new DetailClickListener();
        jinriBottomView.setOnClickListener(pageViewClickListener);
        mingriBottomView.setOnClickListener(pageViewClickListener);
        zhouBottomView.setOnClickListener(pageViewClickListener);
        yueBottomView.setOnClickListener(pageViewClickListener);
        nianBottomView.setOnClickListener(pageViewClickListener);
        nianLoveBottomView.setOnClickListener(pageViewClickListener);
        jinriPageView.setTag(0);
        mingriPageView.setTag(1);
        zhouPageView.setTag(2);
        yuePageView.setTag(3);
        nianPageView.setTag(4);
        nianLovePageView.setTag(5);
        // Insertion order defines the page index; it must match the tab tags and the switch cases
        // in updateTabs and onPageSelected.
        pageViews.add(jinriPageView);
        pageViews.add(mingriPageView);
        pageViews.add(zhouPageView);
        pageViews.add(yuePageView);
        pageViews.add(nianPageView);
        pageViews.add(nianLovePageView);
        
        // Read once here; DetailClickListener sets it to true and writes it back after the first
        // tap.
        clickTipShown = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("clickTiped_key", false);
        if(!clickTipShown) { // 判断是否已经显示过点击提示
            // Covers all six pages so the hint is visible whichever page is shown.
            for(int i=0; i<pageViews.size(); i++) {
                ((ImageView)pageViews.get(i).findViewById(R.id.detail_clickhere_tip)).setVisibility(View.VISIBLE);
            }
            
        }

        // ViewPager
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        // The page-change listener is attached only after this call, so no onPageSelected fires
        // for the initial page; that is why updateTabs and updateDetailPage are called explicitly
        // below.
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new DetailPageChangeListener());

        // 初始化顶部tab的选中状态和当前大页的详情界面
        updateTabs();
        updateDetailPage();

        // Starts the first load; the date and content text stay empty until handleMessage receives
        // a result with status 1.
        requestYunShi();
        
        AdUtils.addZyyAdView(this.getClass().getName(), this);
    }

    /**
     * 请求当前星座的运势信息
     */
    private void requestYunShi()
    {
        // Cleared first so that pages refreshed while loading show no stale date or content from
        // the previous selection.
        yunShiBean = null;
        // onCreateDialog builds the progress dialog for this id, and handleMessage removes it when
        // the reply arrives.
        showDialog(dialogId);
        // handleMessage acts only on messages with what == 1 and reads a YunShiBean from obj.
        YunShiUtils.getYunShi(YunShiUtils.sXingZuo, handler);
    }

    /**
     * 刷新顶部的tab状态
     */
    private void updateTabs()
    {
        // 顶部tab的所有文本恢复为默认颜色
        View jinriItemView = findViewById(R.id.yunshi_jinri);
        View mingriItemView = findViewById(R.id.yunshi_mingri);
        View zhouItemView = findViewById(R.id.yunshi_zhou);
        View yueItemView = findViewById(R.id.yunshi_yue);
        View nianItemView = findViewById(R.id.yunshi_nian);
        View nianLoveItemView = findViewById(R.id.yunshi_nian_love);
        TextView jinriTextView = (TextView) jinriItemView.findViewById(R.id.topitem_text);
        TextView mingriTextView = (TextView) mingriItemView.findViewById(R.id.topitem_text);
        TextView zhouTextView = (TextView) zhouItemView.findViewById(R.id.topitem_text);
        TextView yueTextView = (TextView) yueItemView.findViewById(R.id.topitem_text);
        TextView nianTextView = (TextView) nianItemView.findViewById(R.id.topitem_text);
        TextView nianLoveTextView = (TextView) nianLoveItemView.findViewById(R.id.topitem_text);
        // Every tab is first reset to the default color with its tip hidden, then only the tab for
        // currentPage is highlighted, so exactly one tab stands out after each call.
        int topTabTextColor = getResources().getColor(R.color.public_textcolor);
        int selectedTabTextColor = getResources().getColor(R.color.taoluncolor);
        jinriTextView.setTextColor(topTabTextColor);
        mingriTextView.setTextColor(topTabTextColor);
        zhouTextView.setTextColor(topTabTextColor);
        yueTextView.setTextColor(topTabTextColor);
        nianTextView.setTextColor(topTabTextColor);
        nianLoveTextView.setTextColor(topTabTextColor);

        // 顶部tab的所有提示都为不可见
        View jinriTabTip = jinriItemView.findViewById(R.id.topitem_tip);
        View mingriTabTip = mingriItemView.findViewById(R.id.topitem_tip);
        View zhouTabTip = zhouItemView.findViewById(R.id.topitem_tip);
        View yueTabTip = yueItemView.findViewById(R.id.topitem_tip);
        View nianTabTip = nianItemView.findViewById(R.id.topitem_tip);
        View nianLoveTabTip = nianLoveItemView.findViewById(R.id.topitem_tip);
        jinriTabTip.setVisibility(View.INVISIBLE);
        mingriTabTip.setVisibility(View.INVISIBLE);
        zhouTabTip.setVisibility(View.INVISIBLE);
        yueTabTip.setVisibility(View.INVISIBLE);
        nianTabTip.setVisibility(View.INVISIBLE);
        nianLoveTabTip.setVisibility(View.INVISIBLE);

        // 根据当前显示的大页设置顶部tab文字状态和大标题
        TextView titleTextView = (TextView) findViewById(R.id.top_title);
        // Also sets the big title for the page; a currentPage outside 0 to 5 would leave every tab
        // unhighlighted and the title unchanged.
        switch (currentPage)
        {
        case 0:
            titleTextView.setText(R.string.yunshi_jinri_tip);
            jinriTextView.setTextColor(selectedTabTextColor);
            jinriTabTip.setVisibility(View.VISIBLE);
            break;
        case 1:
            titleTextView.setText(R.string.yunshi_mingri_tip);
            mingriTextView.setTextColor(selectedTabTextColor);
            mingriTabTip.setVisibility(View.VISIBLE);
            break;
        case 2:
            titleTextView.setText(R.string.yunshi_zhou_tip);
            zhouTextView.setTextColor(selectedTabTextColor);
            zhouTabTip.setVisibility(View.VISIBLE);
            break;
        case 3:
            titleTextView.setText(R.string.yunshi_yue_tip);
            yueTextView.setTextColor(selectedTabTextColor);
            yueTabTip.setVisibility(View.VISIBLE);
            break;
        case 4:
            titleTextView.setText(R.string.yunshi_nian_tip);
            nianTextView.setTextColor(selectedTabTextColor);
            nianTabTip.setVisibility(View.VISIBLE);
            break;
        case 5:
            titleTextView.setText(R.string.yunshi_nianlove_tip);
            nianLoveTextView.setTextColor(selectedTabTextColor);
            nianLoveTabTip.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * 选择星座，把所有星座一起弹出
     */
    private void showXingZuoDialog()
    {
        // The dialog, its layout and its listeners are built only once; later calls just show it
        // again.
        if (xingZuoDialog == null)
        {
            xingZuoDialog = new Dialog(this, R.style.public_dialog_style);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.yunshi_xingzuochoose, null);
            popupLayout.setMinimumWidth(10000);
            Window window = xingZuoDialog.getWindow();
            window.setWindowAnimations(R.style.bottom_dialog_animation); // 设置窗口弹出动画
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            wl.y = -1000; // 设置偏移

            // Anchored to the bottom of the screen with wrap-content size;
            // onWindowAttributesChanged applies the edited attributes to the window.
            wl.gravity = Gravity.BOTTOM; // 设置窗口的显示位置
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
            xingZuoDialog.onWindowAttributesChanged(wl);
            // Tapping outside closes the dialog without changing the selection.
            xingZuoDialog.setCanceledOnTouchOutside(true);
            xingZuoDialog.setContentView(popupLayout);

            // Runs after setContentView because every cell lookup goes through
            // xingZuoDialog.findViewById.
            refreshXingZuoDialog();
        }
        xingZuoDialog.show();
    }

    /**
     * 刷新星座选择窗口
     */
    private void refreshXingZuoDialog()
    {
        View.OnClickListener chooseListener = new XingZuoChooseListener();
        for (int j = 0; j < chooseGroupIds.length; j++)
        {
            for (int i = 0; i < chooseItemIds.length; i++)
            {
                // Row-major position: with four cells per row, row 2 cell 3 gives 4 * 2 + 3 = 11,
                // the last index of the twelve-entry arrays; pos is both the click tag and the
                // array index.
                int pos = chooseItemIds.length * j + i;
                View itemView = xingZuoDialog.findViewById(chooseGroupIds[j]).findViewById(chooseItemIds[i]);
                // XingZuoChooseListener reads this tag back as the new sXingZuo.
                itemView.setTag(pos);
                itemView.setOnClickListener(chooseListener);
                ImageView stateImageView = (ImageView) xingZuoDialog.findViewById(chooseGroupIds[j]).findViewById(chooseItemIds[i])
                        .findViewById(R.id.imageview);
                TextView nameTextView = (TextView) xingZuoDialog.findViewById(chooseGroupIds[j]).findViewById(chooseItemIds[i])
                        .findViewById(R.id.xingzuo);
                TextView dateTextView = (TextView) xingZuoDialog.findViewById(chooseGroupIds[j]).findViewById(chooseItemIds[i])
                        .findViewById(R.id.riqi);
                stateImageView.setBackgroundResource(iconResIds[pos]);
                nameTextView.setText(nameResIds[pos]);
                dateTextView.setText(dateResIds[pos]);
                // Only the current selection gets the highlight color and every other name is
                // reset, which is why this method runs again after each choice.
                if (pos == YunShiUtils.sXingZuo)
                {
                    // 被选中状态为taoluncolor
                    nameTextView.setTextColor(getResources().getColor(R.color.taoluncolor));
                }
                else
                {
                    nameTextView.setTextColor(getResources().getColor(R.color.public_textcolor));
                }
            }
        }
    }

    /**
     * 根据当前星座和当前大页状态，加载运势详情
     */
    private void updateDetailPage()
    {
        // Only the visible page is filled; other pages are refreshed by onPageSelected when they
        // become current.
        View currentPageView = pageViews.get(currentPage);
        if (currentPageView != null)
        {
            ImageView xingZuoImageView = (ImageView) currentPageView.findViewById(R.id.detail_xingzuo_imageview);
            TextView xingZuoNameTextView = (TextView) currentPageView.findViewById(R.id.detail_xingzuo_name);
            TextView xingZuoTimeTextView = (TextView) currentPageView.findViewById(R.id.detail_xingzuo_time);
            TextView xingZuoContent = (TextView) currentPageView.findViewById(R.id.detail_content);
            ScrollView detailScrollView = (ScrollView) currentPageView.findViewById(R.id.detail_content_scroll);
            // Icon and name come from local resources, so they change at once even while
            // yunShiBean is null.
            xingZuoImageView.setBackgroundResource(iconResIds[YunShiUtils.sXingZuo]);
            xingZuoNameTextView.setText(nameResIds[YunShiUtils.sXingZuo]);
            // Blanked first so a page never keeps text from an earlier selection or an earlier
            // result.
            xingZuoTimeTextView.setText("");
            xingZuoContent.setText("");
            if (yunShiBean != null)
            {
                // Items are looked up by the current page index, so the bean must hold one item
                // per page, keyed 0 to 5 in tab order.
                xingZuoTimeTextView.setText(yunShiBean.getYunShiItems().get(Integer.valueOf(currentPage)).getDateTip());
                xingZuoContent.setText(yunShiBean.getYunShiItems().get(Integer.valueOf(currentPage)).getStrContent());
                // Resets the scroll position so new content starts at the top.
                detailScrollView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Messages with any other code are ignored.
        if (msg.what == 1)
        {
            // removeDialog discards the managed progress dialog, so the next showDialog builds a
            // fresh one through onCreateDialog.
            removeDialog(dialogId);
            // The bean is stored whatever its status; only status "1" refreshes the visible page,
            // "-1" shows the network error toast and any other value shows the unknown error
            // toast.
            yunShiBean = (YunShiBean) msg.obj;
            if ("-1".equals(yunShiBean.getStatus()))
            {
                PublicUtils.toastInfo(MainActivity.this, R.string.public_neterror_tip);
            }
            else if ("1".equals(yunShiBean.getStatus()))
            {
                updateDetailPage();
            }
            else
            {
                PublicUtils.toastInfo(MainActivity.this, R.string.public_unknownerror_tip);
            }
        }

        // Returning false lets the Handler run its own handleMessage as well, per the
        // Handler.Callback contract.
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Stays null for any id other than dialogId.
        Dialog dialog = null;
        switch (id)
        {
        case dialogId:
            dialog = new ProgressDialog(this);
            // The back key can cancel the loading dialog, but a touch outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            ((ProgressDialog) dialog).setMessage(getResources().getString(R.string.yunshi_loading_tip));
            break;
        }
        return dialog;
    }

    private void saveXingZuoId()
    {
        // commit writes synchronously, so the choice is stored before the new request starts.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("xingzuoid_key", YunShiUtils.sXingZuo).commit();
    }

    private void loadXingZuoId()
    {
        // Defaults to 0, the first entry of the resource arrays, when nothing has been saved.
        YunShiUtils.sXingZuo = PreferenceManager.getDefaultSharedPreferences(this).getInt("xingzuoid_key", 0);
    }

    /**
     * 顶部6大tab的点击监听器，点击即切换到对应大类
     *
     */
    class TabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The tag holds the page index set in initViews; when the page changes, the ViewPager
            // fires onPageSelected, which refreshes the tabs and the detail page.
            currentPage = (Integer) v.getTag();
            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * ViewPager的页面切换监听器，用于刷新顶部tab和详情界面
     */
    public class DetailPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Each position maps to the same page index; a position outside 0 to 5 would leave
            // currentPage as it was.
            switch (position)
            {
            case 0:
                // “今日”
                currentPage = 0;
                break;
            case 1:
                // “明日”
                currentPage = 1;
                break;
            case 2:
                // “本周”
                currentPage = 2;
                break;
            case 3:
                // “本月”
                currentPage = 3;
                break;
            case 4:
                // “本年”
                currentPage = 4;
                break;
            case 5:
                // “年度爱情”
                currentPage = 5;
                break;
            }
            // Tabs and detail are refreshed after every selection, whether it came from a swipe or
            // a tab tap.
            updateTabs();
            updateDetailPage();
        }
    }

    /**
     * 每个详情页的星座信息区域的点击监听器，用于弹出星座选择对话框
     */
    class DetailClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Runs only on the first tap: it hides the hint on all pages and persists the flag so
            // the hint stays hidden on later launches.
            if(!clickTipShown) { // 是第一次显示，则点击后消除提示
                clickTipShown = true;
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("clickTiped_key", clickTipShown).commit();
                for(int i=0; i<pageViews.size(); i++) {
                    ((ImageView)pageViews.get(i).findViewById(R.id.detail_clickhere_tip)).setVisibility(View.GONE);
                }
                
            }
            // The dialog opens on every tap, the first one included.
            showXingZuoDialog();
        }
    }
    
    /**
     * 选择窗口里点击了某一个星座后的处理
     *
     */
    class XingZuoChooseListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The tag is the row-major position assigned in refreshXingZuoDialog, 0 to 11, which
            // indexes the resource arrays directly.
            YunShiUtils.sXingZuo = (Integer) v.getTag();
            // 保存设置
            saveXingZuoId();

            // 刷新星座选择窗口
            refreshXingZuoDialog();

            // 刷新详情界面
            yunShiBean = null;
            // With yunShiBean cleared, the visible page shows the new icon and name with empty
            // text until the new result arrives.
            updateDetailPage();

            // The selection dialog is closed before requestYunShi shows the progress dialog.
            xingZuoDialog.dismiss();

            // 重新获取运势数据
            requestYunShi();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with PublicUtils.onResumeAction in onResume.
        PublicUtils.onPauseAction(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PublicUtils.onResumeAction(this);
    }
    
}
