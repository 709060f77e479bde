/*
 * Hosts two pages in a ViewPager, the card-meaning list at index 0 and the card-array list at
 * index 1, with a ViewPagerIndicator showing their titles. initialType picks the page shown when
 * the pager is set up. nofifyChanged can change that page from an incoming Intent, either before
 * the view exists or while it is shown.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CommonAdapterForLittleFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;

public class CardsFragment extends BaseFragment {

    public ViewPager viewPager;
    public ViewPagerIndicator indicator;
    public CommonAdapterForLittleFragment pagerAdapter;

    /**
     * Page index applied by initData and nofifyChanged; starts at 0.
     */
    public int initialType;

    public static CardsFragment instance = null;

    public CardsFragment() {
        // Required empty public constructor
    }

    public static CardsFragment getInstance() {
        if (instance == null) {
            instance = new CardsFragment();
        }
        return instance;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    private void initData() {
        // The pages are the shared instances from each page's newInstance and are hosted by the
        // child fragment manager, so the same page objects are reused if this view is rebuilt.
        pagerAdapter = new CommonAdapterForLittleFragment(getChildFragmentManager(),
                new BaseFragment[]{
                        CardMeaningFragment.newInstance(),// pai yi
                        CardArrayFragment.newInstance(),//pai zhen
                });
        indicator.setTitles(new String[]{getActivity().getResources().getString(R.string.tarot_paiyi),
                getActivity().getResources().getString(R.string.tarot_paizheng)});
        // Page changes reported by the indicator move the pager to the same index.
        indicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            public void onPageChanged(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialType);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void nofifyChanged(Intent intent) {
        // Acts only when the notification_clicked_to_main extra equals 3. For example, an intent
        // with that extra set to 3 and type 1 selects the card-array page, while a missing type
        // selects page 0.
        if (intent != null && intent.getIntExtra("notification_clicked_to_main", 0) == 3) {
            initialType = intent.getIntExtra("type", 0);
            // If the view does not exist yet, initData applies the stored initialType later.
            if (viewPager != null) {
                viewPager.setCurrentItem(initialType);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        viewPager = (ViewPager) findView(view,R.id.viewPager);
        indicator = (ViewPagerIndicator) findView(view,R.id.viewPagerIndicator);
        initData();
    }
}
