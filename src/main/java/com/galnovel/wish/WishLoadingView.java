/*
 * Placeholder for an empty wish list with two states: a loading indicator, and an info panel with
 * tip text and an action button. The owner registers a LoadingViewHelper through setHelper. A
 * click on the button switches back to the loading state and then calls the helper's loadAction,
 * while the errorTip methods switch to the info panel.
 */
package com.galnovel.wish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.publicutils.views.LoadingViewHelper;

public class WishLoadingView extends LinearLayout {
	/**
	 * Stays null until setHelper is called, and clicks are ignored until then.
	 */
	public LoadingViewHelper helper = null;

	public WishLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public WishLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public WishLoadingView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.wish_loading, null);
		this.addView(root, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		ImageButton button = (ImageButton) findViewById(R.id.action_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the loading state before the reload starts, so the panel does not keep
				// showing a stale tip while the request is pending.
				if (helper != null) {
					toLoadingUI();
					helper.loadAction();
				}
			}
		});
	}

	public void toLoadingUI() {
		View loadingtip = findViewById(R.id.loadingtip_layout);
		View errorTip = findViewById(R.id.info_tip_layout);
		loadingtip.setVisibility(VISIBLE);
		errorTip.setVisibility(GONE);
	}

	/**
	 * Each errorTip variant hides the loading state and shows the info panel. This one takes its
	 * text from a string resource.
	 */
	public void errorTip(int resId) {
		View loadingtip = findViewById(R.id.loadingtip_layout);
		View tipsInfo = findViewById(R.id.info_tip_layout);
		loadingtip.setVisibility(GONE);
		tipsInfo.setVisibility(VISIBLE);
		TextView tipView = (TextView) findViewById(R.id.info_tip);
		tipView.setText(resId);
	}
	/**
	 * Shows the info panel without changing its text, so the text set last stays.
	 */
	public void errorTip(){
		View loadingtip = findViewById(R.id.loadingtip_layout);
		View tipsInfo = findViewById(R.id.info_tip_layout);
		loadingtip.setVisibility(GONE);
		tipsInfo.setVisibility(VISIBLE);
	}

	/**
	 * Used for text that comes from a server reply rather than from resources.
	 */
	public void errorTip(String tip) {
		View loadingtip = findViewById(R.id.loadingtip_layout);
		View tipsInfo = findViewById(R.id.info_tip_layout);
		loadingtip.setVisibility(GONE);
		tipsInfo.setVisibility(VISIBLE);
		TextView tipView = (TextView) findViewById(R.id.info_tip);
		tipView.setText(tip);
	}

	public void setHelper(LoadingViewHelper helper) {
		this.helper = helper;
	}


}
