/*
 * Hosts two child pages in a ViewPager, one built by DailyFragment and one by
 * XingZuoYunShiFragment, with a title indicator that switches between them. One shared instance is
 * kept in a static field and cleared when that instance is destroyed.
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

/**
 * 运势-塔罗
 */
public class YunShiFragment extends BaseFragment
{
//=================================================================================================
	
	public static YunShiFragment instance;
	
	public static YunShiFragment getInstance()
	{
		// Created lazily on first request; later calls return the same object until onDestroy
		// clears it.
		if (instance == null)
		{
			instance = new YunShiFragment();
		}
		
		return instance;
	}
	
//=================================================================================================
	
	public CommonAdapterForLittleFragment adapter;
	public ViewPager viewPager;
	public ViewPagerIndicator viewPagerIndicator;
	
	/**
	 * Page shown first; it must be set before the view is created, because initData reads it only
	 * once.
	 */
	public int initialPosition;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_yunshi, container, false);
	}
	
//=================================================================================================
	
	@Override
	public BasePresenter createPresenter()
	{
		return null;
	}
	
//=================================================================================================

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		viewPager = findView(view, R.id.viewPager);
		viewPagerIndicator = findView(view, R.id.viewPagerIndicator);
		
		initData();
	}
	
	@Override
	public void nofifyChanged(Intent intent)
	{
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only clears the field if it still points here, so a newer instance is not dropped.
		if (instance == this)
		{
			instance = null;
		}
	}
	
	private void initData()
	{
		// The child fragment manager keeps the pages nested inside this fragment; their order must
		// match the titles below.
		adapter = new CommonAdapterForLittleFragment(getChildFragmentManager(),new BaseFragment[]
				{
						DailyFragment.newInstance(),
						XingZuoYunShiFragment.newInstance()
				});

		String[] titles = new String[]
				{
						getActivity().getResources().getString(R.string.taluo),
						getActivity().getResources().getString(R.string.xingzuo)
				};
		
		viewPagerIndicator.setTitles(titles);
		
		viewPagerIndicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener()
		{
			@Override
			public void onPageChanged(int position)
			{
				// A tap on a title moves the pager to the same index.
				viewPager.setCurrentItem(position);
			}
		});
		
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(initialPosition);
		// Linked after the adapter and start page are set, so the indicator sees both pages and
		// the initial position.
		viewPagerIndicator.setViewPager(viewPager);
	}
}
