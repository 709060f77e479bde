/*
 * Serves a fixed array of BaseFragment pages to a ViewPager by index; a null array yields zero
 * pages, and getItem hands back the stored instance instead of creating a new fragment.
 */
package com.galnovel.fortunetarot.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnovel.fortunetarot.fragment.BaseFragment;

public class CommonAdapterForLittleFragment extends FragmentPagerAdapter{

    public BaseFragment[] fragments;

    public CommonAdapterForLittleFragment(FragmentManager fragmentManager,BaseFragment[] fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }
}
