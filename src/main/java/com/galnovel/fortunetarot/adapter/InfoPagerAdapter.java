/*
 * Supplies the pages of a ViewPager, creating each fragment from a class array on first request
 * and caching it by index. Each new fragment gets a Bundle with its index as "type", the matching
 * title when setTitles was called first, and the current YunShiEntity if one is set.
 * updateYunShiEntity and updateAction later replace the arguments of fragments already cached.
 */
package com.galnovel.fortunetarot.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnovel.fortunetarot.entity.YunShiEntity;
import com.galnovel.fortunetarot.fragment.BaseFragment;

public class InfoPagerAdapter extends FragmentPagerAdapter {
	public Class[] fragmentClasses;
	/**
	 * Cache parallel to fragmentClasses; a slot stays null until getItem builds that page.
	 */
	public BaseFragment[] fragments;
	public String[] titles;
    public YunShiEntity yunShiEntity=null;
    public InfoPagerAdapter(FragmentManager fm, Class[] fragments) {
		super(fm);
		this.fragmentClasses = fragments;
		// The cache has one slot per class, so getCount and the cache always have the same length.
		this.fragments = new BaseFragment[fragmentClasses.length];
	}
    @Override
	public int getCount() {
		return fragmentClasses.length;
	}

	@Override
	public Fragment getItem(int i) {
		BaseFragment fragment = fragments[i];
		// Built only once per index, so later titles or entity changes reach a cached fragment
		// only through the update methods.
		if(fragment==null){
			try {
				// Each class needs a public no-argument constructor; when it fails, the trace is
				// printed, null is returned and the slot stays empty, so the next call tries
				// again.
				fragment = (BaseFragment) fragmentClasses[i].newInstance();
				Bundle args = new Bundle();
				args.putInt("type", i);
				if(titles!=null){
					args.putString("groupName", titles[i]);
				}
                if (yunShiEntity !=null){
                    args.putSerializable("yunshientity", yunShiEntity);
                }
				fragment.setArguments(args);
				fragments[i] = fragment;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return fragment;
	}

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setTitles(String[] titles){
		this.titles = titles;
	}

	/**
	 * Does nothing for an index out of range or a page not yet built.
	 */
	public void updateAction(int position) {

		System.out.println("@@@@-->>updateAction>>"+position);

		if(fragments!=null){

			if(position<0||position>=fragments.length){
				return;
			}

			Fragment fragment = fragments[position];

			if(fragment==null){
				return;
			}

			// The fresh Bundle holds only type -1, so the earlier groupName and entity arguments
			// are no longer in the fragment's arguments.
			Bundle args = new Bundle();

			args.putInt("type", -1);

			fragment.setArguments(args);
		}
	}

    /**
     * The entity is stored first so pages built later get it from getItem; a null entity is stored
     * but leaves existing arguments alone.
     */
    public void updateYunShiEntity(YunShiEntity yunShi){
        this.yunShiEntity = yunShi;
        if (yunShiEntity !=null){
            for (int i=0;i<fragments.length;i++){
                Fragment fragment = fragments[i];
                if (fragment==null){
                    continue;
                }
                System.out.println("@@@--->>getItem>>"+yunShiEntity);
                // Each cached page gets a new Bundle with its index and the entity; the groupName
                // from getItem is not carried over.
                Bundle args = new Bundle();
                args.putInt("type", i);
                args.putSerializable("yunshientity", yunShiEntity);
                fragment.setArguments(args);
            }
        }
    }
}
