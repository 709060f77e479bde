/*
 * Fragment whose content comes entirely from the fortune_cepingitemv2 layout it inflates.
 */
package com.galnovel.fortune.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovel.fortune.R;

public class CePingFragmentNewV2 extends Fragment{
	
	
	public CePingFragmentNewV2() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initData();
	}
	
	private void initData() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fortune_cepingitemv2, container, false);
		
		return rootView;
	}

}
