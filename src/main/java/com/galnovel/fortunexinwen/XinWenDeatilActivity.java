/*
 * Detail screen for one news item received as the serializable "item" extra, showing its title and
 * its items in a list, with back, favourite and share buttons. The favourite icon depends on
 * whether the item's id, as a string, is in Utils.sAllShouCang. Both the favourite and share
 * buttons are hidden when Utils.sAppType is APP_TAROT. On first run a translucent tip overlay is
 * added directly to the window manager. beTouched removes it, and onDestroy calls beTouched so the
 * overlay does not outlive the activity's window.
 */
package com.galnovel.fortunexinwen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortunexinwen.adapter.ItemDeatilListAdapter;
import com.galnovel.fortunexinwen.beans.XinWenBean;
import com.galnovel.fortunexinwen.utils.Utils;
import com.galnovel.publicsocial.ShareFatherActivity;
import com.galnovel.publicutils.PublicUtils;

/**
 * 新闻详细页
 */
public class XinWenDeatilActivity extends ShareFatherActivity {

	/**
	 * initViews reads this bean's id and items, so callers must supply the extra.
	 */
	XinWenBean newsBean = null;
	
	private ItemDeatilListAdapter itemAdapter = null; //detail adapter

	ImageButton favoriteButton = null;
	
	/**
	 * Dialog ids for onCreateDialog: 0 shows the request message and 1 the favouriting message;
	 * any other id yields null.
	 */
	public static final int PROGRESS = 0;
	public static final int SHOUCANG_PROGRESS = 1;
	
	
	/**
	 * Built at field initialisation with this activity, so it is bound to the main thread's
	 * looper.
	 */
	Handler handler = new DetailHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xinwen_detail_layout);
		
		newsBean = (XinWenBean)getIntent().getSerializableExtra("item");
		
		initViews();	
	}
	/**
	 * 根据信息，构建每页文字以及对应的图片
	 */
	private void initViews(){
		AdUtils.initZyyAdView(getClass().getName(),this);
		
		ImageButton imageButton = (ImageButton)findViewById(R.id.back_imagebutton);
		imageButton.setOnClickListener(new DetailBackListener(this));
		
		
		favoriteButton = (ImageButton)findViewById(R.id.shoucang_imagebutton);
		favoriteButton.setOnClickListener(new FavoriteClickListener(this));
		
		// Favourites are stored as id strings, so the numeric id is converted before the lookup.
		if(Utils.sAllShouCang.contains(String.valueOf(newsBean.getId()))){
			favoriteButton.setImageResource(R.drawable.xinwen_yishoucang_icon);
		}else{
			favoriteButton.setImageResource(R.drawable.xinwen_weishoucang_icon);
		}
		
		/**分享图标*/
		ImageButton shareButton = (ImageButton)findViewById(R.id.xinwen_fenxiangicon);
		shareButton.setOnClickListener(new ShareClickListener(this));
		
		// APP_TAROT is set by the XinWenView constructor. That mode shows neither favoriting nor
		// sharing.
		if(Utils.sAppType == Utils.APP_TAROT){
			favoriteButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
		}
		
		TextView titleView = (TextView)findViewById(R.id.detail_title);
		if(newsBean != null){
			titleView.setText(newsBean.getZongbiaoti());
		}
		ListView listView = (ListView)findViewById(R.id.xinwen_item_listview);
		itemAdapter = new ItemDeatilListAdapter(this, newsBean.getItems(), listView);
		listView.setAdapter(itemAdapter);
		showTipsIfNeeded();
		
	}
	/**
	 * 预加载dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getResources().getString(
					R.string.qingqiuzhong));
			break;
		case SHOUCANG_PROGRESS:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getResources().getString(
					R.string.shoucang_ing_tip));
			break;
		}
		return dialog;
	}
	
	private boolean tipShowing = false;
	private View tipView = null;
	
	private void showTipsIfNeeded() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The key defaults to true, so a missing preference shows the tip. It is written as false
		// right after, whether or not the tip showed, so the tip appears only once until app data
		// is cleared.
		Utils.XINWEN_DETAIL_ISTIP = sharedPreferences.getBoolean("xwdtk1000", true);
		if (Utils.XINWEN_DETAIL_ISTIP) {
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.x = 0;
			lp.y = 0;
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.height = WindowManager.LayoutParams.FILL_PARENT;
			// FLAG_NOT_FOCUSABLE lets key events such as back reach the activity beneath. The
			// overlay still receives touches, and its click listener uses them to remove it.
			lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// need to setformat property in order for transparency to work.
			lp.format = PixelFormat.TRANSLUCENT;
			
			LayoutInflater layoutInflater = getLayoutInflater();
			tipView = layoutInflater.inflate(R.layout.xinwen_detail_tips_view, null);
			tipView.setOnClickListener(new TipsClickListener(this));
			
			// The overlay is added to the window manager rather than the content view, so it
			// covers the whole window and must be removed explicitly.
			this.getWindowManager().addView(tipView, lp);
			tipShowing = true;
		}
		// commit writes synchronously. The static flag is cleared too, so other code reading it
		// sees the tip as already handled.
		sharedPreferences.edit().putBoolean("xwdtk1000", false).commit();
		Utils.XINWEN_DETAIL_ISTIP = false;
	}
	public void beTouched(){
		// tipShowing prevents a second removeView, which would fail because the view is no longer
		// attached.
		if(tipShowing && tipView != null){
			this.getWindowManager().removeView(tipView);
			tipShowing = false;
		}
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
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so a still-visible overlay is removed while the window
		// manager still holds it.
		beTouched();
		super.onDestroy();
		itemAdapter.recycle();
	}
}
