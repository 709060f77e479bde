/*
 * Supplies ViewPager pages from a class array, building a new fragment on every getItem call and
 * letting FragmentStatePagerAdapter save and restore state. setData must run before the first page
 * is requested, since getItem reads type and the entity list. Each page gets the shared type, its
 * 1-based position, the list size and the matching entry's info id.
 */
package com.galnovel.fortunetarot.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.fragment.BaseFragment;
import com.galnovel.fortunetarot.util.Logger;

import java.util.ArrayList;

public class LargerCountFragmentAdapter extends FragmentStatePagerAdapter {


    public Class[] fragmentClasses;
    /**
     * Holds the fragment most recently built for each index; nothing here reads it back.
     */
    public BaseFragment[] fragments;
    public int type;
    public ArrayList<DivinationItemEntity> data;

    public LargerCountFragmentAdapter(FragmentManager fm, Class[] fragments) {
        super(fm);
        this.fragmentClasses = fragments;
        this.fragments = new BaseFragment[fragmentClasses.length];

    }

    @Override
    public int getCount() {
        // The page count comes from the class array, so data needs at least that many entries or
        // getItem fails with an index error.
        return fragmentClasses.length;
    }

    @Override
    public Fragment getItem(int i) {
        Logger.e("getItem", "" + i);
        BaseFragment fragment = null;
        try {
            // Always a new instance; the state pager adapter calls getItem only when it has no
            // fragment for that page.
            fragment = (BaseFragment) fragmentClasses[i].newInstance();
            Bundle args = new Bundle();
            args.putInt("type", type);
            // Positions are passed 1-based with the total, e.g. index 0 of a five-entry list gives
            // current 1 and total 5.
            args.putInt("current", i + 1);
            args.putInt("total", data.size());
            args.putString("id", data.get(i).getInfoId());
            fragment.setArguments(args);
            fragments[i] = fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return fragment;
    }

    /**
     * Stores the caller's list itself and does not refresh the pager, so it should be set before
     * the adapter is attached or followed by notifyDataSetChanged.
     */
    public void setData(int type, ArrayList<DivinationItemEntity> data) {
        this.type = type;
        this.data = data;
    }

}
