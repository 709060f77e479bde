/*
 * Hosts a five-tab information screen in which a ViewPagerIndicator of titled tabs drives a
 * ViewPager whose pages are InfoListFragment child fragments. newInstance and onDestroy share the
 * static instance field, and initViews wires the indicator and the pager together once the layout
 * is inflated.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.InfoPagerAdapter;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;

public class InfoFragment extends BaseFragment {
    /**
     * Cleared in onDestroy only while it still points at this object, so destroying an older copy
     * does not drop a newer one.
     */
    public static InfoFragment instance;

    public ViewPagerIndicator indicator;
    public ViewPager viewPager;
    public InfoPagerAdapter pagerAdapter;

    public InfoFragment() {

    }

    /**
     * Returns one shared instance held in a static field; until it is destroyed, every call after
     * the first gives the same object.
     */
    public static InfoFragment newInstance() {
        if (instance == null) {
            instance = new InfoFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        indicator = findView(view, R.id.viewPagerIndicator);


        // Tab titles follow the order of the five page classes below, so tab n maps to page n.
        indicator.setTitles(new String[]{
                getActivity().getResources().getString(R.string.tarot_yunshi),
                getActivity().getResources().getString(R.string.tarot_ceshi),
                getActivity().getResources().getString(R.string.tarot_paizheng),
                getActivity().getResources().getString(R.string.tarot_jiaocheng),
                getActivity().getResources().getString(R.string.tarot_zhishi)
        });
        viewPager = findView(view, R.id.viewPager);

        // Tapping a tab moves the pager to the same position.
        indicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        // Every page uses the same fragment class; getChildFragmentManager nests the pages inside
        // this fragment, so they follow its lifecycle.
        pagerAdapter = new InfoPagerAdapter(getChildFragmentManager(), new Class[]{
                InfoListFragment.class,
                InfoListFragment.class,
                InfoListFragment.class,
                InfoListFragment.class,
                InfoListFragment.class
        });
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound only after the pager already has its adapter and pages.
        indicator.setViewPager(viewPager);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
