/*
 * Fragment with two tabs, switched by tapping two header text views, that show either cepingview
 * or psyview. Listeners are bound in onActivityCreated, once the inflated layout is reachable
 * through getView, and updateUI(XINGZUO) then sets the starting tab. Each updateUI call looks up
 * its views again, restyles both headers and toggles which content view is shown. It shows the
 * top-right menu button only on the CESHI tab, where that button forwards to PsyView.menuAction.
 */
package com.galnovel.fortune.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovel.fortune.R;
import com.galnovel.fortunepsy.views.PsyView;

public class CePingFragmentNew extends Fragment{
	
	/**
	 * Tab ids accepted by updateUI; any other value leaves the UI as it was.
	 */
	final public int XINGZUO=0;
	final public int CESHI=1;
	
	public CePingFragmentNew() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		bindListeners();
	}
	
	private void bindListeners(){
		TextView cepingTextView = (TextView)getView().findViewById(R.id.ceping_textview);
		TextView psyTextView = (TextView)getView().findViewById(R.id.psy_textview);
		
		cepingTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateUI(XINGZUO);
			}
		});
		psyTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateUI(CESHI);
			}
		});
	
		updateUI(XINGZUO);
		
		///////////右上角按钮
		View menuView = getView().findViewById(R.id.public_menu_view);
		// Declared final so the click listener below can call menuAction on this same PsyView.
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
		View rootView = inflater.inflate(R.layout.fortune_cepingitem, container, false);
		return rootView;
	}
	
	
	
	public void updateUI(int type) {
		TextView cepingTextView = (TextView)getView().findViewById(R.id.ceping_textview);
		TextView psyTextView = (TextView)getView().findViewById(R.id.psy_textview);
		
		View cepingview = getView().findViewById(R.id.cepingview);
		View psyview = getView().findViewById(R.id.psyview);
		
		View menuView = getView().findViewById(R.id.public_menu_view);
		
				
		if(type == XINGZUO){
			cepingTextView.setBackgroundResource(R.drawable.public_topmenu_item_bg);
			cepingTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
			// Passing null clears the highlight drawable that the other branch sets.
			psyTextView.setBackgroundDrawable(null);
			psyTextView.setTextColor(getActivity().getResources().getColor(R.color.taoluncolor));
			
			cepingview.setVisibility(View.VISIBLE);
			psyview.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the menu button's space in the header, so the
			// header layout does not shift between tabs.
			menuView.setVisibility(View.INVISIBLE);
			
		}else if(type == CESHI){
			cepingTextView.setBackgroundDrawable(null);
			cepingTextView.setTextColor(getActivity().getResources().getColor(R.color.taoluncolor));
			psyTextView.setBackgroundResource(R.drawable.public_topmenu_item_bg);
			psyTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
			
			cepingview.setVisibility(View.GONE);
			psyview.setVisibility(View.VISIBLE);
			menuView.setVisibility(View.VISIBLE);
		}
		
	}

}
