/*
 * Fragment that inflates fortune_ceshiitem and forwards taps on the top-right menu view to the
 * PsyView in that layout.
 */
package com.galnovel.fortune.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovel.fortune.R;
import com.galnovel.fortunepsy.views.PsyView;

public class CeShiFragment extends Fragment{
	
	public CeShiFragment() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		bindMenuClick();
	}
	/**
	 * Runs from onActivityCreated, after onCreateView, because getView is needed to find both
	 * views; psyView is final so the click listener can capture it.
	 */
	private void bindMenuClick() {
		View menuView = getView().findViewById(R.id.public_menu_view);
		final PsyView psyView = (PsyView)getView().findViewById(R.id.psyview);
		
		menuView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				psyView.menuAction();
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fortune_ceshiitem, container, false);
	
		
		return rootView;
	}

}
