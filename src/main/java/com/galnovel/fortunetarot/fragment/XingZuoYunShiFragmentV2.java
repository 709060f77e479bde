/*
 * Shows one of twelve selectable entries (indices 0 to 11) with data fetched for it, spread over
 * six pages of a ViewPager. After the view is created, initViews binds the header, an image share
 * button, a tip view and a tab indicator linked to the pager. initData then requests data from the
 * YunShiPresenter using the index stored through SPUtil under "yunshi_xingzuoid_key". The
 * YunShiView callbacks toggle between a loading tip, a tappable retry tip and the content, and
 * showYunshiData passes the result to the adapter. Choosing an entry in the dialog stores the
 * index and fetches again, and onResume fetches again once the saved fetch date differs from
 * today.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.InfoPagerAdapter;
import com.galnovel.fortunetarot.entity.YunShiEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.YunShiPresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.view.YunShiView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.ViewPagerIndicatorFillV2;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;

/**
 * 描述：星座运势整体View
 */
public class XingZuoYunShiFragmentV2 extends BaseFragment implements YunShiView {
    public static XingZuoYunShiFragmentV2 instance;
    /**
     * Captured in onAttach; all SPUtil and SharedPreferences access here needs it, so nothing may
     * request data before attachment.
     */
    public Context context;
    /**
     * Assigned only in createPresenter and used by every request, so createPresenter must run
     * before requestYunShi.
     */
    public YunShiPresenter presenter;
    public ViewPager viewPager;
    public ViewPagerIndicatorFillV2 indicator;
    public InfoPagerAdapter adapter;
    public int currentIndex;
    public CustomFontTextView ctrlTipView;
    public LinearLayout contentLayout;
    public ImageView iconView;
    public LinearLayout infoLayout;
    public CustomFontTextView nameView;
    public CustomFontTextView dateView;
    public ImageView shareView;
    /**
     * Set on the first successful showYunshiData and never cleared; onResume skips its date check
     * until then, so a failed first load can only be retried by tapping the tip.
     */
    public boolean dataLoaded = false;

    /**
     * Sends a fixed string resource through PublicUtils.sendText, independent of the fetched data.
     */
    private void shareContent() {
        PublicUtils.sendText(getActivity(), getActivity().getResources().getString(R.string.xingzuo_yunshi_sharecontent));
    }

    /**
     * Shown for errors and for empty results; the tip becomes tappable, and its click listener
     * calls requestYunShi to retry.
     */
    private void showClickTip() {
        contentLayout.setVisibility(View.INVISIBLE);
        ctrlTipView.setVisibility(View.VISIBLE);
        ctrlTipView.setClickable(true);
        ctrlTipView.setText(R.string.xingzuo_ctrltip_click);
    }

    /**
     * Makes the tip unclickable for the duration of a request, so taps cannot start a second
     * request.
     */
    private void showLoadingTip() {
        contentLayout.setVisibility(View.INVISIBLE);
        ctrlTipView.setVisibility(View.VISIBLE);
        ctrlTipView.setClickable(false);
        ctrlTipView.setText(R.string.xingzuo_ctrltip_loading);
    }

    /**
     * The dialog's clickable items must carry an Integer tag with the chosen index; the value is
     * cast and forwarded without a range check.
     */
    private void showXingZuoDialog3(){
        DialogFactory.getInstance().showXingZuoDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int zodiacIndex = (Integer) v.getTag();
                applyZodiac(zodiacIndex);
            }
        }).show();
    }

    private void initData() {
        requestYunShi();
    }

    public static XingZuoYunShiFragmentV2 newInstance() {
        // Until that fragment is destroyed, every call returns the same fragment held in the static field.
        if (instance == null) {
            instance = new XingZuoYunShiFragmentV2();
        }
        return instance;
    }

    /**
     * Takes the index from preferences rather than from a parameter, so a new selection must be
     * stored first; when nothing is stored, "0" is used. showLoadingTip needs contentLayout and
     * ctrlTipView, so initViews must already have run.
     */
    private void requestYunShi(){
        showLoadingTip();
        Object xingzuoid = SPUtil.get(context, "yunshi_xingzuoid_key", "0");
        String xingzuoId = xingzuoid.toString();
        presenter.setXingZuoId(xingzuoId);
        presenter.startRequestByCode(RequestCode.REQUEST_YUNSHI);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only while it still refers to this fragment, so a later instance
        // survives the destruction of an older one.
        if (instance == this) {
            instance = null;
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yunshi_xingzuo_v2, container, false);
    }

    /**
     * When a load has succeeded before, today's yyyy-MM-dd string is compared with the saved one;
     * a mismatch, for example after the day rolls over while the app is in the background,
     * triggers a new request. A null from getTimeStr skips the refresh.
     */
    @Override public void onResume() {
        super.onResume();
        if(this.dataLoaded){
            String date = PreferenceManager.getDefaultSharedPreferences(context).getString("yunshidate", "");
            String today = PublicUtils.getTimeStr("yyyy-MM-dd");
            if(today!=null&&!today.equals(date)){
                requestYunShi();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the first request, because the request path immediately changes
        // contentLayout and ctrlTipView.
        initViews(view);
        initData();
    }

    @Override public void showErrorView() {
        showClickTip();
    }

    @Override public void showLoadingView() {
        showLoadingTip();
    }

    @Override public void showNoContentView() {
        showClickTip();
    }

    @Override public void hideNoContentView() {

    }

    /**
     * Stores today's date for the onResume check, replaces the tip with the content and forwards
     * the entity to the adapter that serves all six pages.
     */
    @Override public void showYunshiData(YunShiEntity entity) {
        this.dataLoaded = true;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("yunshidate", PublicUtils.getTimeStr("yyyy-MM-dd")).apply();
        contentLayout.setVisibility(View.VISIBLE);
        ctrlTipView.setVisibility(View.INVISIBLE);
        adapter.updateYunShiEntity(entity);
    }

    @Override
    public BasePresenter createPresenter() {
        this.presenter = new YunShiPresenter(this);
        return presenter;
    }

    /**
     * The header is updated first and the index is then saved as a string for requestYunShi to
     * read back; calling requestYunShi before the save would fetch the previous index.
     */
    private void applyZodiac(int zodiacIndex){
        System.out.println("@@@-->>xingZuoSelected>>"+zodiacIndex);
        updateZodiacUI(zodiacIndex);
        SPUtil.put(context, "yunshi_xingzuoid_key", String.valueOf(zodiacIndex));
        requestYunShi();
    }

    private void initViews(View view) {
        shareView = (ImageView) findView(view,R.id.xingzuo_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent();
            }
        });
        iconView = (ImageView) findView(view,R.id.xingzuo_icon);
        infoLayout = (LinearLayout) findView(view,R.id.xingzuo_infolayout);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showXingZuoDialog3();
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showXingZuoDialog3();
            }
        });
        nameView = (CustomFontTextView) findView(view,R.id.xingzuo_name);
        dateView = (CustomFontTextView) findView(view,R.id.xingzuo_riqi);
        // The index is kept as a string; anything that fails Integer.parseInt, for example "x1",
        // prints the stack trace and leaves idx at 0.
        Object xingzuoid = SPUtil.get(context, "yunshi_xingzuoid_key", "0");
        String xingzuoId = xingzuoid.toString();
        int idx = 0;
        try{
            idx = Integer.parseInt(xingzuoId);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Safe to call before contentLayout and ctrlTipView are bound, since updateZodiacUI only
        // uses nameView, dateView and iconView, which are already found above.
        updateZodiacUI(idx);
        contentLayout = (LinearLayout) findView(view,R.id.yunshi_content);
        ctrlTipView = (CustomFontTextView) findView(view,R.id.yunshi_ctrl_tip);
        ctrlTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestYunShi();
            }
        });

        indicator = (ViewPagerIndicatorFillV2) findView(view, R.id.viewPagerIndicator);
        // Six titles paired one to one with the six item fragment classes below; the indicator's
        // tab index doubles as the pager's page index.
        indicator.setTitles(new String[]{getActivity().getResources().getString(R.string.xingzuo_yunshi_jinri),
                getActivity().getResources().getString(R.string.xingzuo_yunshi_mingri),
                getActivity().getResources().getString(R.string.xingzuo_yunshi_benzhou),
                getActivity().getResources().getString(R.string.xingzuo_yunshi_benyue),
                getActivity().getResources().getString(R.string.xingzuo_yunshi_nianyun),
                getActivity().getResources().getString(R.string.xingzuo_yunshi_aiqing)}, true);
        viewPager = (ViewPager) findView(view, R.id.viewPager);
        adapter = new InfoPagerAdapter(
                getChildFragmentManager(),
                new Class[] { XingZuoYunShiItemFragment.class,
                        XingZuoYunShiItemFragment.class,
                        XingZuoYunShiItemFragment.class,
                        XingZuoYunShiItemFragment.class,
                        XingZuoYunShiItemFragment.class,
                        XingZuoYunShiItemFragment.class});
        indicator.setOnItemClickListener(new ViewPagerIndicatorFillV2.OnItemClickListener() {
            @Override public void onItemClick(int index,int current) {
                // Only a tap on the tab that is already current reaches adapter.updateAction; a
                // tap on another tab switches pages through onPageChanged.
                if(adapter!=null&&index==current){
                    adapter.updateAction(index);
                }
            }
        });
        indicator.setOnPageChangeListener(new ViewPagerIndicatorFillV2.OnPageChangeListener() {
            @Override public void onPageChanged(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        // Attaching the adapter before setViewPager means the pager already holds its six pages
        // when the indicator is linked to it.
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * Indices 0 to 11 each select the name string, date string and icon numbered one higher; for
     * example, 11 picks xingzuo_name12, xingzuo_riqi12 and yunshi_xingzuo_12_normal. Values
     * outside that range hit no branch and leave the header untouched.
     */
    private void updateZodiacUI(int zodiacIndex){
        System.out.println("@@@-->>updateCtrlUI>>"+zodiacIndex);
        if(zodiacIndex == 0){
            nameView.setText(R.string.xingzuo_name1);
            dateView.setText(R.string.xingzuo_riqi1);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_1_normal);
        }else if(zodiacIndex == 1){
            nameView.setText(R.string.xingzuo_name2);
            dateView.setText(R.string.xingzuo_riqi2);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_2_normal);
        }else if(zodiacIndex == 2){
            nameView.setText(R.string.xingzuo_name3);
            dateView.setText(R.string.xingzuo_riqi3);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_3_normal);
        }else if(zodiacIndex == 3){
            nameView.setText(R.string.xingzuo_name4);
            dateView.setText(R.string.xingzuo_riqi4);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_4_normal);
        }else if(zodiacIndex == 4){
            nameView.setText(R.string.xingzuo_name5);
            dateView.setText(R.string.xingzuo_riqi5);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_5_normal);
        }else if(zodiacIndex == 5){
            nameView.setText(R.string.xingzuo_name6);
            dateView.setText(R.string.xingzuo_riqi6);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_6_normal);
        }else if(zodiacIndex == 6){
            nameView.setText(R.string.xingzuo_name7);
            dateView.setText(R.string.xingzuo_riqi7);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_7_normal);
        }else if(zodiacIndex == 7){
            nameView.setText(R.string.xingzuo_name8);
            dateView.setText(R.string.xingzuo_riqi8);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_8_normal);
        }else if(zodiacIndex == 8){
            nameView.setText(R.string.xingzuo_name9);
            dateView.setText(R.string.xingzuo_riqi9);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_9_normal);
        }else if(zodiacIndex == 9){
            nameView.setText(R.string.xingzuo_name10);
            dateView.setText(R.string.xingzuo_riqi10);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_10_normal);
        }else if(zodiacIndex == 10){
            nameView.setText(R.string.xingzuo_name11);
            dateView.setText(R.string.xingzuo_riqi11);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_11_normal);
        }else if(zodiacIndex == 11){
            nameView.setText(R.string.xingzuo_name12);
            dateView.setText(R.string.xingzuo_riqi12);
            PublicUtils.setImage(getActivity(),iconView,R.drawable.yunshi_xingzuo_12_normal);
        }
    }
}
