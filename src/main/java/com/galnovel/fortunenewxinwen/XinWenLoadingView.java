/*
 * A panel with two states, a loading layout and an info-tip layout, which are always switched as a
 * pair so that exactly one is visible. The errorTip variants show the tip with resource text,
 * given text, or the text already there, and toLoadingUI goes back to loading. The action button
 * switches to loading and then calls the helper's loadAction. XinWenListView registers itself as
 * helper, so a click reloads its list.
 */
package com.galnovel.fortunenewxinwen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.publicutils.views.LoadingViewHelper;

public class XinWenLoadingView extends LinearLayout {
	public LoadingViewHelper helper = null;

	public XinWenLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews(context);
	}
	
	public XinWenLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public XinWenLoadingView(Context context) {
		super(context);
		initViews(context);
	}
	
	
	public void errorTip(int res)
	{
		View tip_layout=this.findViewById(R.id.loadingtip_layout);
		View info_tip_layout=this.findViewById(R.id.info_tip_layout);
		tip_layout.setVisibility(View.GONE);
		info_tip_layout.setVisibility(View.VISIBLE);

		TextView tv=(TextView)this.findViewById(R.id.info_tip);
		tv.setText(res);
	}
	
	public void errorTip(String text)
	{
		View tip_layout=this.findViewById(R.id.loadingtip_layout);
		View info_tip_layout=this.findViewById(R.id.info_tip_layout);
		tip_layout.setVisibility(View.GONE);
		info_tip_layout.setVisibility(View.VISIBLE);
		
		
		TextView tv=(TextView)this.findViewById(R.id.info_tip);
		tv.setText(text);

	}
	
	/**
	 * Shows the tip layout without changing info_tip, so whatever text was set last stays.
	 */
	public void errorTip()
	{
		View tip_layout=this.findViewById(R.id.loadingtip_layout);
		View info_tip_layout=this.findViewById(R.id.info_tip_layout);
		tip_layout.setVisibility(View.GONE);
		info_tip_layout.setVisibility(View.VISIBLE);
		
	}
	
	
	public void toLoadingUI()
	{
		View tip_layout=this.findViewById(R.id.loadingtip_layout);
		View info_tip_layout=this.findViewById(R.id.info_tip_layout);
		tip_layout.setVisibility(View.VISIBLE);
		info_tip_layout.setVisibility(View.GONE);	
	}
	
	public void setHelper(LoadingViewHelper helper) {
		this.helper = helper;
	}




	/**
	 * Static accessor for the helper field; the click handler uses it.
	 */
	public static LoadingViewHelper getHelper(XinWenLoadingView loadingView) {
		return loadingView.helper;
	}




	/**
	 * The xw_loading layout must be added before action_button can be found. A click does nothing
	 * until setHelper has given a non-null helper.
	 */
	private void initViews(Context context)
	{
		View v=LayoutInflater.from(context).inflate(R.layout.xw_loading, null);
		this.addView(v,  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		ImageButton ib=(ImageButton)this.findViewById(R.id.action_button);
		ib.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getHelper(XinWenLoadingView.this)!=null)
				{
					toLoadingUI();
					getHelper(XinWenLoadingView.this).loadAction();
				}
			}
		});
	}
}
