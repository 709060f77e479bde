/*
 * Shows one of thirty-nine fixed layouts, nanmiji01 to nanmiji39, picked by the integer "type"
 * extra of the launching Intent, and writes the "title" extra into that layout's title view.
 * onCreate reads both extras into fields. initLayoutForType then sets the content and hands the
 * resultcontent view to Utils.ceshiDaanYuyanSwitch. Only after that does onCreate set the window
 * background and add the ad view. The pause and resume callbacks forward to PublicUtils after the
 * superclass call. Nothing in this class reacts to user input.
 */
package com.miletra.ceshi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortune.R;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class NanShengMiJiActivity extends FatherActivity {
	/**
	 * Copied from the "title" extra in onCreate and handed to the title view unchanged; it stays
	 * null when the extra is absent.
	 */
	private String title = null;
	
	/**
	 * Starts at -1, which matches no case, but onCreate overwrites it before initLayoutForType
	 * reads it. The Intent default is 1, not -1, so a launch without the extra shows nanmiji02
	 * rather than an empty window.
	 */
	private int type=-1;
	private TextView titleView = null;
	
	private TextView resultView = null;
	//显示的问题
	private TextView questionView = null;
	//看答案按钮
	private Button answerButton = null;
	
	//记数器
	private int counter = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set; Android rejects
		// window feature requests made after setContentView, which initLayoutForType calls further
		// down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// A missing extra yields 1. Example: type 5 selects nanmiji06, while type 39 or -1 matches
		// no case in the switch.
		type = intent.getIntExtra("type", 1);
		title = intent.getStringExtra("title");
		
		// Builds the content first, so the background and ad calls below act on a window that
		// already holds the chosen layout.
		initLayoutForType();
		//设置背景图片
		getWindow().setBackgroundDrawableResource ( R.drawable.xx );
		
    	// Passes the fully qualified class name, com.miletra.ceshi.NanShengMiJiActivity, together
    	// with this activity, as the last step of onCreate.
    	AdUtils.addZyyAdView(this.getClass().getName(), this);
	}
	
	/**
	 * Maps type n to layout nanmiji(n+1): type 0 gives nanmiji01 and type 38 gives nanmiji39. Only
	 * 0..38 set a layout; any other value leaves the window without content. Every layout must
	 * hold a TextView with the title id from com.galnovel.ad.R, or setText below fails on null.
	 */
	private void initLayoutForType()
	{
		// No default branch: a type outside 0..38 skips setContentView entirely.
		switch(type)
		{
		case 0:
			setContentView(R.layout.nanmiji01);
			// The title id comes from the com.galnovel.ad R class, not the app's own R, so that
			// id has to exist in each nanmiji layout.
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 1:
			setContentView(R.layout.nanmiji02);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 2:
			setContentView(R.layout.nanmiji03);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 3:
			setContentView(R.layout.nanmiji04);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 4:
			setContentView(R.layout.nanmiji05);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 5:
			setContentView(R.layout.nanmiji06);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 6:
			setContentView(R.layout.nanmiji07);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 7:
			setContentView(R.layout.nanmiji08);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 8:
			setContentView(R.layout.nanmiji09);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 9:
			setContentView(R.layout.nanmiji10);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 10:
			setContentView(R.layout.nanmiji11);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 11:
			setContentView(R.layout.nanmiji12);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 12:
			setContentView(R.layout.nanmiji13);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 13:
			setContentView(R.layout.nanmiji14);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 14:
			setContentView(R.layout.nanmiji15);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 15:
			setContentView(R.layout.nanmiji16);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 16:
			setContentView(R.layout.nanmiji17);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 17:
			setContentView(R.layout.nanmiji18);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 18:
			setContentView(R.layout.nanmiji19);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 19:
			setContentView(R.layout.nanmiji20);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 20:
			setContentView(R.layout.nanmiji21);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 21:
			setContentView(R.layout.nanmiji22);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 22:
			setContentView(R.layout.nanmiji23);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 23:
			setContentView(R.layout.nanmiji24);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 24:
			setContentView(R.layout.nanmiji25);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 25:
			setContentView(R.layout.nanmiji26);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 26:
			setContentView(R.layout.nanmiji27);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 27:
			setContentView(R.layout.nanmiji28);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 28:
			setContentView(R.layout.nanmiji29);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 29:
			setContentView(R.layout.nanmiji30);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 30:
			setContentView(R.layout.nanmiji31);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 31:
			setContentView(R.layout.nanmiji32);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 32:
			setContentView(R.layout.nanmiji33);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 33:
			setContentView(R.layout.nanmiji34);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 34:
			setContentView(R.layout.nanmiji35);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 35:
			setContentView(R.layout.nanmiji36);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 36:
			setContentView(R.layout.nanmiji37);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;			
		case 37:
			setContentView(R.layout.nanmiji38);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;	
		case 38:
			setContentView(R.layout.nanmiji39);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			// Highest mapped type. A fortieth layout would need a case 39 with the same three
			// statements.
			break;	
		}
		// Looked up once after the switch instead of in every case, using the app's own R rather
		// than com.galnovel.ad.R. When no case matched, nothing was inflated, so this finds
		// nothing and resultView is null.
		resultView = (TextView)findViewById(R.id.resultcontent);
		// Called once, after the layout is set. Nothing in this class changes the result text
		// afterwards.
		Utils.ceshiDaanYuyanSwitch(resultView);
		
	}

	
    /**
     * Superclass first, then PublicUtils.onPauseAction with this activity; onResume below keeps
     * the same order.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	PublicUtils.onPauseAction(this);
    }
    
    /**
     * Mirrors onPause: superclass first, then PublicUtils.onResumeAction with this activity.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	PublicUtils.onResumeAction(this);
    }
    
	
	
}
