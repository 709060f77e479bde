/*
 * Runs a symbol grid that reveals one hidden symbol. shuffleDisplay fills 100 cells, planting one
 * picked symbol at each non-zero multiple of 9 and random symbols elsewhere, and ZiFuAdapter shows
 * each cell with its index. The button toggles between two states held in running: a click while
 * not running hides the grid and shows symbols[selectedIndex], with a fade when one is loaded. A
 * click while running, or Back, reshuffles and shows the grid again. running becomes true only
 * once the fade ends, so the button stays unclickable during it.
 */
package com.galnovel.fortune;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.Random;

public class DuXinShuActivity extends FatherActivity {
	
	private LayoutInflater inflater;

	private GridView gridView;
	
	/**
	 * The pool that both the random cells and the planted symbol come from; its 19 entries set the
	 * range of every nextInt call in shuffleDisplay.
	 */
	private String[] symbols = {"※", "卍", "Ψ", "§", "∮", "ξ", "№", "∑", "じ", "♀",
			"♂", "￡", "◐", "◎", "〓", "∴", "★", "ω", "⊥"};
	
	private ZiFuAdapter adapter = null;
	
	private TextView resultView = null;
	
	private TextView againButton = null;
	
	private Animation fadeAnimation = null;
	
	/**
	 * True while the result is on screen; it decides which branch the button and Back take.
	 */
	private boolean running = false;
	
	private TextView introView = null;
	
	/**
	 * One entry per grid cell, indices 0 to 99, rewritten in place by shuffleDisplay, so the
	 * adapter must be notified after each shuffle.
	 */
	private String[] displayItems = new String[100];
	
	/**
	 * Index into symbols of the symbol planted in the grid and later shown as the result.
	 */
	private int selectedIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fortune_duxinshu);
		setupViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the result is shown, Back returns to a freshly shuffled grid instead of leaving;
		// otherwise the default handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK && running){
			againButton.setText(R.string.duxinkaishi);
			running = false;
			shuffleDisplay();
			adapter.notifyDataSetChanged();
			gridView.setVisibility(View.VISIBLE);
			resultView.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        PublicUtils.onPauseAction(this);
    }

	@Override
    protected void onResume() {
        super.onResume();
        PublicUtils.onResumeAction(this);
    }
	
	private void shuffleDisplay(){
		Random random = new Random();
		selectedIndex = random.nextInt(symbols.length);
		// With 100 cells the planted symbol lands in 11 cells: 9, 18, ..., 99. Cell 0 and all
		// other cells draw independently and may also match it by chance.
		for(int i=0; i<displayItems.length; i++){
			// every non-zero multiple of 9 shows the chosen symbol
			if(i%9==0 && i!=0){
				displayItems[i] = symbols[selectedIndex];
			}else{
				displayItems[i] = symbols[random.nextInt(symbols.length)];		
			}
		}
	}

	private void setupViews() {
		AdUtils.initZyyAdView(DuXinShuActivity.class.getName(), this);
		inflater = LayoutInflater.from(this);
		// A missing animation resource is caught and leaves fadeAnimation null, which the click
		// handler treats as no animation.
		try {
			fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.duxin_fade);
		} catch (NoSuchFieldError e) {
			e.printStackTrace();
			fadeAnimation = null;
		}
		if(fadeAnimation != null){
			fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					running = true;
					againButton.setClickable(true);
					againButton.setText(R.string.zailaiyici);
				}
			});
		}
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shuffleDisplay();
		gridView = (GridView)findViewById(R.id.zifu_grid);
		introView = (TextView)findViewById(R.id.jieshao);
		resultView = (TextView)findViewById(R.id.jieguo);
		againButton = (TextView)findViewById(R.id.begin_again);
		adapter = new ZiFuAdapter();
		gridView.setAdapter(adapter);
		againButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First click reveals the result. The button is disabled here and re-enabled
				// either by the fade listener or directly below when there is no animation.
				if(!running){
					againButton.setClickable(false);
					gridView.setVisibility(View.GONE);
					resultView.setVisibility(View.VISIBLE);
					resultView.setText(symbols[selectedIndex]);
					if(fadeAnimation != null){
						resultView.startAnimation(fadeAnimation);
					}else{
						running = true;
						againButton.setClickable(true);
						againButton.setText(R.string.zailaiyici);
					}
				}else{
					// Second click does the same reset as Back: a new planted symbol and a new
					// random grid.
					againButton.setText(R.string.duxinkaishi);
					running = false;
					shuffleDisplay();
					adapter.notifyDataSetChanged();
					gridView.setVisibility(View.VISIBLE);
					resultView.setVisibility(View.GONE);
				}
			}
		});
		introView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(DuXinShuActivity.this, R.style.public_dialog_style);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.fortune_duxinshu_jieshao);
				dialog.setCanceledOnTouchOutside(true);
				TextView queding = (TextView) dialog.findViewById(R.id.queding);
				queding.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Window window = dialog.getWindow();
		        WindowManager.LayoutParams params = window.getAttributes();
		        // For example, a 1920-pixel-high screen gives a 1680-pixel-high dialog.
		        params.height = PublicUtils.screenHeight * 7 / 8;
		        params.width = PublicUtils.screenWidth * 7 / 8;
		        window.setAttributes(params);
				dialog.show();
			}
		});
	}
	
	/**
	 * Binds displayItems to the grid; getView reuses convertView through the ZiFuViewHolder tag,
	 * so only new cells inflate the layout.
	 */
	public class ZiFuAdapter extends BaseAdapter{
		@Override
		public final int getCount() {
			return displayItems.length;
		}
		@Override
		public final Object getItem(int position) {
			return displayItems[position];
		}
		@Override
		public final long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZiFuViewHolder holder;
			View view = null;
			if(convertView == null){
				holder = new ZiFuViewHolder();
				view = (LinearLayout) inflater.inflate(R.layout.fortune_duxin_listitem, null);
				holder.symbolView = (TextView) view.findViewById(R.id.zifu);
				holder.indexView = (TextView) view.findViewById(R.id.zifu_shu);
				view.setTag(holder);
				convertView = view;
			}else{
				view = convertView;
				holder = (ZiFuViewHolder) view.getTag();
			}
			// The cell's index is shown next to its symbol, so a cell such as 27 can be found by
			// its number.
			holder.indexView.setText(position + "");
			holder.symbolView.setText(displayItems[position]);
			return convertView;
		}
	}
	
	public static class ZiFuViewHolder{
    	public TextView symbolView;
    	public TextView indexView;
    }
}
