/*
 * Shows one of nineteen fixed layouts, nvmiji01 to nvmiji19, picked by the "type" Intent extra,
 * and writes the "title" extra into its title view. The flow matches NanShengMiJiActivity.
 * onCreate reads the extras, then initLayoutForType sets the content and passes the resultcontent
 * view to Utils.ceshiDaanYuyanSwitch. After that the background and ad view are applied. Pause and
 * resume forward to PublicUtils after the superclass call.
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

public class NvShengMiJiActivity extends FatherActivity {
	private String title = null;
	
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
		// Must precede the setContentView inside initLayoutForType, since Android refuses window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Defaults to 1, which gives nvmiji02. Type 18 is the last mapped value and shows
		// nvmiji19; 19 and above, or any negative value, match no case.
		type = intent.getIntExtra("type", 1);
		title = intent.getStringExtra("title");
		
		initLayoutForType();
		//设置背景图片
		getWindow().setBackgroundDrawableResource ( R.drawable.xx );
		
    	AdUtils.addZyyAdView(this.getClass().getName(), this);
	}
	
	/**
	 * Maps type n to nvmiji(n+1): type 0 gives nvmiji01 and type 18 gives nvmiji19. Other values
	 * set no layout. Each layout needs the com.galnovel.ad title id, or setText fails on null.
	 */
	private void initLayoutForType()
	{
		// No default branch, so an unmapped type leaves the window without any nvmiji content.
		switch(type)
		{
		case 0:
			setContentView(R.layout.nvmiji01);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 1:
			setContentView(R.layout.nvmiji02);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 2:
			setContentView(R.layout.nvmiji03);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 3:
			setContentView(R.layout.nvmiji04);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 4:
			setContentView(R.layout.nvmiji05);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 5:
			setContentView(R.layout.nvmiji06);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 6:
			setContentView(R.layout.nvmiji07);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 7:
			setContentView(R.layout.nvmiji08);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 8:
			setContentView(R.layout.nvmiji09);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 9:
			setContentView(R.layout.nvmiji10);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 10:
			setContentView(R.layout.nvmiji11);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 11:
			setContentView(R.layout.nvmiji12);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 12:
			setContentView(R.layout.nvmiji13);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 13:
			setContentView(R.layout.nvmiji14);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 14:
			setContentView(R.layout.nvmiji15);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 15:
			setContentView(R.layout.nvmiji16);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 16:
			setContentView(R.layout.nvmiji17);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 17:
			setContentView(R.layout.nvmiji18);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			break;
		case 18:
			setContentView(R.layout.nvmiji19);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			titleView.setText(title);
			// Highest mapped type. A twentieth layout would need a case 19 with the same three
			// statements.
			break;			
		}
		// Shared by every case, so each nvmiji layout must hold resultcontent from the app's R.
		// When no case matched, nothing was inflated and this lookup returns null.
		resultView = (TextView)findViewById(R.id.resultcontent);
		Utils.ceshiDaanYuyanSwitch(resultView);
		
	}

	
    /**
     * Superclass first, then PublicUtils with this activity; onResume below follows the same
     * order.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	PublicUtils.onPauseAction(this);
    }
    
    /**
     * Same order as onPause: superclass first, then PublicUtils.onResumeAction.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	PublicUtils.onResumeAction(this);
    }
    
	
	
}
