/*
 * Bare host screen for PicViewerView: hides the title bar, inflates the picviewer layout,
 * initialises PublicUtils, then starts the view's own setup.
 */
package com.galnovel.picviewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.galnovel.picviewer.view.PicViewerView;
import com.galnovel.publicutils.PublicUtils;

public class TestActivity extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Requested before setContentView, as Android requires.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.picviewer_temp);
	PublicUtils.init(this);
	PicViewerView pv = (PicViewerView) this.findViewById(R.id.picviewerview);
	pv.init();
    }
}
