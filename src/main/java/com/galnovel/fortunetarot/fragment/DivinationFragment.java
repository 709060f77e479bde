/*
 * Hosts the divination categories as pages of a ViewPager with a title indicator, and adds a store
 * or dice shortcut driven by the cached "BaseConfig" JSON. onViewCreated calls initViews, which
 * builds the titles from Config.DIVINATION_TITLE. Every page uses DivinationListFragmentV2, and
 * the page for a selected tab is told to refresh. updateIndexIcon decides whether the shortcut is
 * hidden, opens a web page, or opens TouZiActivity. The latest instance is kept in a static field
 * so other code can call updateIndexIcon, and it is cleared only when that instance is destroyed.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.InfoPagerAdapter;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.controller.TouZiActivity;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.webpage.WebAcvitity;

public class DivinationFragment extends BaseFragment {

    public ViewPagerIndicator indicator;
    public ViewPager viewPager;
    public InfoPagerAdapter adapter;
    public static DivinationFragment instance;

    public View storeView;
    public ImageView storeImageView;
    /**
     * Returns a new instance on every call and keeps it in the static field.
     */
    public static DivinationFragment newInstance() {
        instance = new DivinationFragment();
        return instance;
    }

    private void initViews(View v) {
        indicator = (ViewPagerIndicator) findView(v,R.id.viewPagerIndicator);
        String [] titles =  getTitles();
        indicator.setTitles(titles);
        viewPager = (ViewPager) findView(v,R.id.viewPager);
        indicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageChanged(int index) {
                System.out.println("@@@onPageChanged-->" + index);
                // On a page change, the fragment the adapter returns for that index is asked to
                // reload its data.
                BaseFragment fragment = (BaseFragment) adapter.getItem(index);
                //通知更新数据
                fragment.refresh();
            }
        });
        // One fragment class is given per title, all the same list class, so the page count
        // matches the title count.
        Class[] cs = new Class[titles.length];
        for(int i = 0  ;i<cs.length; i++)
            cs[i] = DivinationListFragmentV2.class;
        adapter =new InfoPagerAdapter(getChildFragmentManager(),cs);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        storeView = findView(v,R.id.tarot_store);
        storeImageView = (ImageView) findView(v,R.id.tarot_store_imageview);

        String usrInfo = SPUtil.get(getActivity(), "BaseConfig","").toString();
        BaseConfigEntity entity = null;
        if(!TextUtils.isEmpty(usrInfo)){
            entity = JsonUtils.jsonStringToEntity(usrInfo,BaseConfigEntity.class);
        }
        // Empty or unparsable config becomes an empty entity before its icon fields are read.
        entity = entity==null?new BaseConfigEntity():entity;
        // The first argument is the link or mode value and the second is the icon image address.
        updateIndexIcon(entity.getIndexurlv2(),entity.getIndexiconurlv2());
    }

    private String[] getTitles() {
        // Categories are separated by "@", and the second "#" field of each is its title. For
        // example, "a#Love@b#Work" gives {"Love", "Work"}. Every entry needs at least two fields.
        String[] tempTitles = Config.DIVINATION_TITLE.split("@");
        String[] titles = new String[tempTitles.length];
        for (int i = 0; i < tempTitles.length; i++) {
            String[] temp = tempTitles[i].split("#");
            titles[i] = temp[1];
        }
        return titles;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this instance.
        if (instance == this) {
            instance = null;
        }
    }

    public void updateIndexIcon(String title,String url){
        // Does nothing until initViews has found both views, so calls made before the view exists
        // change nothing.
        if(storeView!=null&&storeImageView!=null){
            System.out.println("@@@111getIndexurl-->>"+title);
            // "no" hides the shortcut, a value starting with "http" opens it as a web page, and
            // anything else, including null, opens the dice screen.
            if("no".equals(title)){
                storeView.setVisibility(View.GONE);
            }else if(title!=null&&title.startsWith("http")){
                storeView.setVisibility(View.VISIBLE);
                Glide.with(DivinationFragment.this)
                        .load(url)
                        .placeholder(R.mipmap.tarot_store_icon)//默认图片
                        .fallback(R.mipmap.tarot_store_icon).crossFade().into(storeImageView);
                // The link is kept in the view tag, and the click handler reads it from there.
                storeView.setTag(title);
                storeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),WebAcvitity.class);
                        intent.putExtra("weburl_tag",String.valueOf(v.getTag()));
                        intent.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
                        getActivity().startActivity(intent);
                    }
                });
            }else{
                storeView.setVisibility(View.VISIBLE);
                Glide.with(DivinationFragment.this)
                        .load(url)
                        .placeholder(R.drawable.touzi_icon)//默认图片
                        .fallback(R.drawable.touzi_icon).crossFade().into(storeImageView);
                storeView.setTag(title);
                storeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TouZiActivity.class);
                        // Opens the dice screen with pagestatus set to 1.
                        intent.putExtra("pagestatus",1);
                        getActivity().startActivity(intent);
                    }
                });
            }
        }
    }
}
