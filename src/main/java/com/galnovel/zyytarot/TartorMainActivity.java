/*
 * Hosts the main tarot screen, where three fragments (spreads, reading, all cards) share one
 * layout and a tab bar of three text views picks the visible one. onCreate calls showGoodDialog,
 * which sets shared Utils state (22 cards, screen size, language asset root) before wiring the
 * back button, menu icon and tabs and showing tab 1. Choices from the menu popup arrive in
 * itemAction. handleMessage shows an update prompt when a newer version is reported. Purchase
 * results go through Buyer first.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.buy.BuyListener;
import com.galnovel.buy.Buyer;
import com.galnovel.publicutils.PublicFragmentActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.utils.ChooseListener;
import com.galnovel.zyytarot.utils.TarotInfo;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.MatrixsFragment;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.galnovel.zyytarot.views.TarotReadingFragment;
import com.tarot.tarotreading.R;

/**
 * 占卜主页
 */
public class TartorMainActivity extends PublicFragmentActivity implements Handler.Callback ,TarotPopupWindowItemListener ,MainViewListener
{
	/**
	 * Visible tab: 0 spreads, 1 reading, 2 all cards; starts on the reading tab.
	 */
	public int currentIndex = 1;
	
	public LayoutInflater inflater;
	public TextView titleView = null;
	/**
	 * Tab text colours, loaded from resources in showGoodDialog before the first switchContent.
	 */
	public int itemColor = -1;
	public int selectedColor = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tartor_main);
		
		Intent intent = this.getIntent();
		
		showGoodDialog(); 
		
	}



	private void showGoodDialog()
	{
		// Resets the shared card count to 22 each time the main screen is created; updateTitle and
		// TartorListActivity's title read it.
		Utils.sCardCount = 22;   //默认显示大阿卡纳
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Utils.SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
		Utils.SCREEN_HEIGHT = wm.getDefaultDisplay().getHeight();
		
		Utils.vlog("witdh:"+Utils.SCREEN_WIDTH+"---height:"+Utils.SCREEN_HEIGHT);
		// Camera height is scaled to the screen's aspect ratio: a camera width of 480 on a
		// 1080x1920 screen gives about 853; SCREEN_WIDTH must be non-zero here.
		Utils.CAMERA_HEIGHT = Utils.CAMERA_WIDTH*Utils.SCREEN_HEIGHT/Utils.SCREEN_WIDTH;
		
		currentIndex = 1;
		
		Utils.checkZH(this);
		itemColor = getResources().getColor(R.color.taror_main_textcolor);
		selectedColor = getResources().getColor(R.color.tarot_selected_color);
		
		// The asset root chosen here is the folder TartorListActivity lists spreads from, so it
		// must be set before any list screen opens.
		if(Utils.sISZH)
			Utils.sMatrixName = "matrix";
		else
			Utils.sMatrixName = "matrix-en";
		
		SharedPreferences sharedPreference=PreferenceManager.getDefaultSharedPreferences(this);
		Utils.sTarotKind = sharedPreference.getString("tarotkindkey", "Classic Tarot");
		
		Utils.sTarotKind = "Original Rider";
		
		
		
		inflater = LayoutInflater.from(this);
		ImageView imageView = (ImageView) findViewById(R.id.tarot_back);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TartorMainActivity.this.finish();
			}
		});
		
		titleView = (TextView) findViewById(R.id.tarot_top_title);
		
		View headInfoTip = findViewById(R.id.tarot_menu_tip);
		headInfoTip.setVisibility(View.VISIBLE);
		headInfoTip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenuPopup(TartorMainActivity.this);
			}
		});
		
		TextView matrixTextView = (TextView) findViewById(R.id.tarot_matrix_item);
		TextView ceshiTextView = (TextView) findViewById(R.id.tarot_ceshi_item);
		TextView cardsTextView = (TextView) findViewById(R.id.tarot_allkinds_item);
		
		// Tags are the tab indices that switchContent expects; MenuClickListener passes them
		// through menuAction.
		matrixTextView.setTag(0);
		ceshiTextView.setTag(1);
		cardsTextView.setTag(2);
		MenuClickListener menuClickListener = new MenuClickListener();
		matrixTextView.setOnClickListener(menuClickListener);
		ceshiTextView.setOnClickListener(menuClickListener);
		cardsTextView.setOnClickListener(menuClickListener);
		
		
		// Needs titleView and the colours set above, so it runs last.
		switchContent(currentIndex);
		
	}
	
	
	public static void showMenuPopup(final TartorMainActivity activity) {

		activity.buildPopupMenu();
	}
	
	private void buildPopupMenu()
	{
		
		View helperView = findViewById(R.id.tarot_menu_helper);
		View tarotPopView = inflater.inflate(R.layout.tarot_popmenu, null);
		
		View pop_item01=tarotPopView.findViewById(R.id.tarot_pop_item01);
		// Tags 2 and 3 match the itemAction branches that open saved spreads and the about screen;
		// the second item and the line before it are hidden.
		pop_item01.setTag(2);
		((TextView)tarotPopView.findViewById(R.id.tarot_pop_textview01)).setText(R.string.tarot_ceshi_saved_tip);
		((TextView)tarotPopView.findViewById(R.id.tarot_pop_textview02)).setText(R.string.tarot_aboutus_menutip);
		tarotPopView.findViewById(R.id.tarot_pop_line01).setVisibility(View.GONE);
		View pop_item02 = tarotPopView.findViewById(R.id.tarot_pop_item02);
		pop_item02.setVisibility(View.GONE);
		pop_item02.setTag(3);
		

		TarotPopupWindow popupWindow = new TarotPopupWindow(this,this,0);
		
		popupWindow.setMenuItems(pop_item01,pop_item02);
		popupWindow.setContentView(tarotPopView);
		popupWindow.setHeight(100);
		popupWindow.setWidth(100);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup drops down from the helper view, sized to wrap its content.
		popupWindow.showAsDropDown(helperView,0,0);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 3 carries a TarotInfo. A prompt appears only when its versionCode is greater
		// than the installed one, and confirming opens the market page for its packageName. The
		// message text follows the language flag.
		case 3:
			final TarotInfo tarotInfo= (TarotInfo) msg.obj;
			if(tarotInfo!=null)
			{
				PackageInfo infos = null;
				PackageManager pm = TartorMainActivity.this.getPackageManager();
				try {
					// If the package lookup fails, infos stays null and no prompt is shown.
					infos = pm.getPackageInfo(this.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if(infos!=null)
				{
					int version = infos.versionCode;
					String titleInfo = getResources().getString(R.string.tarot_tipinfo_tishi);
					String msgInfo=null;
					if(Utils.sISZH)
						msgInfo=tarotInfo.versionInfo;
					else
						msgInfo=tarotInfo.versionInfoEn;
					
					
					if(tarotInfo.versionCode>version)
					{
						Utils.showChoose(TartorMainActivity.this, titleInfo, msgInfo, new ChooseListener() {

							@Override
							public void confirm() {
								PublicUtils.gotoMarketAction(TartorMainActivity.this,tarotInfo.packageName);
							}

							@Override
							public void cancel() {
								
							}
						});
					}
				}
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
	
	public void onResume()
	{
		super.onResume();
		PublicUtils.onResumeAction(this);
		// Counts main-screen visits while the rating flag is set.
		if(Utils.isHaoPing)
		{
			Utils.mainPageTime++;
			int mainPageTime = Utils.mainPageTime;
			int haoPingTipCount = Utils.haoPingTipCount;
		}
	}
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Buyer gets the purchase result first; super runs only when Buyer did not handle it.
		if (!Buyer.getInstance().GPHandleIabHelperActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Hides all three fragments, resets every tab colour, then shows and highlights the chosen one
	 * and refreshes the title. An index outside 0 to 2 leaves all fragments hidden and the title
	 * unchanged.
	 */
	public void switchContent(int index)
	{
		currentIndex = index;
		FragmentManager fm = getSupportFragmentManager();
		MatrixsFragment matrixsFragment = (MatrixsFragment) fm.findFragmentById(R.id.tarot_matrixs_fragment);
		TarotReadingFragment ceshiFragment = (TarotReadingFragment) fm.findFragmentById(R.id.tarot_reading_fragment);
		// Set on every switch so the reading fragment can call back into this activity.
		ceshiFragment.setMainViewListener(this);
		Fragment cardsFragment = fm.findFragmentById(R.id.tarot_cards_fragment);
		FragmentTransaction ft = fm.beginTransaction().hide(matrixsFragment).hide(ceshiFragment).hide(cardsFragment);
		
		TextView matrixTextView = (TextView) findViewById(R.id.tarot_matrix_item);
		TextView ceshiTextView = (TextView) findViewById(R.id.tarot_ceshi_item);
		TextView cardsTextView = (TextView) findViewById(R.id.tarot_allkinds_item);
		
		matrixTextView.setTextColor(itemColor);
		ceshiTextView.setTextColor(itemColor);
		cardsTextView.setTextColor(itemColor);
		
		switch(currentIndex)
		{
		case 0:
			ft.show(matrixsFragment).commitAllowingStateLoss();
			// The spread fragment is re-initialised each time its tab is shown.
			matrixsFragment.initMatrix();
			matrixTextView.setTextColor(selectedColor);
			break;
		case 1:
			ft.show(ceshiFragment).commitAllowingStateLoss();
			ceshiTextView.setTextColor(selectedColor);
			break;
		case 2:
			ft.show(cardsFragment).commitAllowingStateLoss();
			cardsTextView.setTextColor(selectedColor);
			break;
		}
		updateTitle();
	}
	
    
	@Override
	public void updateTitle() {
		switch(currentIndex)
		{
		case 0:
			titleView.setText(R.string.tartor_matrixmain_title);
			break;
		case 1:
			// The reading title depends on the shared card count: 22 picks one string, and any
			// other count picks the 78 one.
			if(Utils.sCardCount==22)
				titleView.setText(R.string.tarot_ceshimain22_title);
			else
				titleView.setText(R.string.tarot_ceshimain78_title);
				
			break;
		case 2:
			titleView.setText(R.string.tartor_cardmain_title);
			break;
		}
	}
	
	/**
	 * 主菜單點擊切換
	 */
	public class MenuClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			int index = (Integer)v.getTag();
			
			menuAction(index);
		}
		
	}

	//点击主菜单
	public void menuAction(int index)
	{
		// Tapping the current tab does nothing, so the transaction and initMatrix do not run
		// again.
		if(index==currentIndex)
			return;
		switchContent(index);
	}
		
	@Override
	public void itemAction(int groupPos, int childPos)
	{
		// childPos picks the action: 0 market page, 1 feedback email, 2 saved spreads, 3 about
		// screen; other values are ignored, and groupPos is not read.
		if(childPos==0)
		{
			PublicUtils.gotoMarketAction(TartorMainActivity.this);
			
		}
		else if(childPos==1)
			{
				//feedback
				PublicUtils.gotoEmail(TartorMainActivity.this, getResources().getString(R.string.tarot_feedback_title), getResources().getString(R.string.tarot_feedback_errortip));
			}
		else if(childPos==2)
		{
			Intent intent = new Intent();
			intent.setClass(TartorMainActivity.this, TarotSavedSpreadsActivity.class);
			startActivity(intent);
		}
		else if(childPos==3)
		{
			Intent intent = new Intent();
			intent.setClass(TartorMainActivity.this, TarotAboutActivity.class);
			startActivity(intent);
		}
	}



	@Override
	public void buyAction() {
		// Starts a purchase through the shared Buyer and reports the outcome to the user in a
		// dialog.
		Buyer.getInstance().prepareBuy(TartorMainActivity.this, 2, new BuyListener(){

			@Override
			public void onFail() {
				PublicUtils.tipDialog(TartorMainActivity.this,R.string.tarot_tipinfo_tishi,R.string.tarot_buy_fail_tip, null);
				
			}

			@Override
			public void onScuess() {
				PublicUtils.tipDialog(TartorMainActivity.this,R.string.tarot_tipinfo_tishi,R.string.tarot_buy_succ_tip, null);
			}
			
		});
	}
}
