/*
 * Lists test items in one or two TiListView panes, configured by the intent extras "type" and
 * "style". Style 0 shows two tabs, where the psy_zhuanye pane loads only on its first visit, and a
 * page-jump menu whose page counts come from default SharedPreferences. Style 2 shows a single
 * list with a delete-mode menu, and style 5 shows a single list without a menu. Menu clicks are
 * forwarded to the pane that matches currentTab, and the back key leaves delete mode before it
 * closes the screen.
 */
package com.galnovel.fortunepsy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortunepsy.beans.TiLoaderConfig;
import com.galnovel.fortunepsy.views.TiListView;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.views.PublicPopListWindow;

import java.util.ArrayList;

public class TiListActivity extends FatherActivity{
	
	/**
	 * 测试
	 */
	public final int tabCeshi = 0;
	
	/**
	 * 专业
	 */
	public final int tabZhuanye = 1;
	
	/**
	 * 当前的tab
	 */
	public int currentTab = tabCeshi;
	
	/**
	 * 类型
	 */	 
	public int type = 1;
	
	/**
	 * 风格
	 */
	public int style = 0;
	
	/**
	 * 测试页码数
	 */
	public int ceshiPageCount = 0;
	
	/**
	 * 专业页码数
	 */
	public int zhuanyePageCount = 0;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // 在setContentView之前调用   
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.psy_ti_type_main);       
        
        Intent intent = this.getIntent();
        // Both extras are read before initViews, which branches on style and builds loader configs
        // from both values; they default to type 1 and style 0.
        type = intent.getIntExtra("type", 1);
        style = intent.getIntExtra("style", 0);     
        
        initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In delete mode, the first back press only leaves delete mode. Only psy_ceshi is checked,
		// which is the single pane that styles 2 and 5 show.
		if (keyCode == KeyEvent.KEYCODE_BACK){// 返回事件
			TiListView tiListView = (TiListView)this.findViewById(R.id.psy_ceshi);
			if (tiListView.isSaveDel()){
				tiListView.switchDelStatus();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){	
		// ad
		AdUtils.initZyyAdView(TiListActivity.class.getName(), this);
		
		// 返回按钮
		ImageButton backButton = (ImageButton)this.findViewById(R.id.public_back_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TiListActivity.this.finish();
			}			
		});
		
		View ctrlLayout = this.findViewById(R.id.ctrl_layout);
		View menuView = this.findViewById(R.id.public_menu_view);
		TextView topTitle = (TextView)this.findViewById(R.id.public_top_title);  
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showPopMenu();
			}			
		});
		
		if (style == 0){
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Keys combine type and tab, so type 1 reads "1-pagenum0" and "1-pagenum1". A missing
			// key reads as 0, and the menu is hidden unless both counts are positive.
			ceshiPageCount = preferences.getInt(type + "-pagenum0", 0);
			zhuanyePageCount = preferences.getInt(type + "-pagenum1", 0);
			if (ceshiPageCount == 0 || zhuanyePageCount == 0){
				menuView.setVisibility(View.GONE);
			}else{
				menuView.setVisibility(View.VISIBLE);
			}
			topTitle.setVisibility(View.GONE);
			TextView ceshiTV = (TextView)this.findViewById(R.id.ceshi_textview);
			TextView zhuanyeTV = (TextView)this.findViewById(R.id.zhuanye_textview);
			ceshiTV.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					currentTab = tabCeshi;
					updateTabs();
				}				
			});
			zhuanyeTV.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					currentTab = tabZhuanye;
					updateTabs();
				}				
			});
		}else if (style == 2){
			// Styles 2 and 5 hide the tab strip, so currentTab stays tabCeshi and only the
			// psy_ceshi pane is used.
			ctrlLayout.setVisibility(View.GONE);
			topTitle.setVisibility(View.VISIBLE);
			topTitle.setText(R.string.psy_ceshi_savetitle);
		}else if (style == 5){
			ctrlLayout.setVisibility(View.GONE);
			menuView.setVisibility(View.INVISIBLE);
			topTitle.setVisibility(View.VISIBLE);
			topTitle.setText(R.string.psy_shoucang_title);
		}
		
		// The psy_ceshi list is loaded for every style, while psy_zhuanye waits for its tab.
		loadCeshi();
	}
	
	/**
	 * 是否已经初始化
	 */
	public boolean initialized = false;
	
	/**
	 * 加载测试试题
	 */
	private void loadCeshi(){
		TiListView tiListView = (TiListView)this.findViewById(R.id.psy_ceshi);
		TiLoaderConfig tiLoaderConfig = new TiLoaderConfig();
		tiLoaderConfig.page = 1;
		// The activity's style is passed through here, whereas loadZhuanye always uses style 0.
		tiLoaderConfig.style = style;
		tiLoaderConfig.type = type;
		tiLoaderConfig.zhuanye = 0;
		tiListView.begainInit(tiLoaderConfig);
	}
	
	/**
	 * 加载专业
	 */
	private void loadZhuanye(){
		// The initialized flag makes the psy_zhuanye list initialize only once, on the first
		// switch to its tab, so later switches keep its loaded state.
		if (!initialized){
			TiListView tiListView = (TiListView)this.findViewById(R.id.psy_zhuanye);
			TiLoaderConfig tiLoaderConfig = new TiLoaderConfig();
			tiLoaderConfig.page = 1;
			tiLoaderConfig.style = 0;
			tiLoaderConfig.type = type;
			tiLoaderConfig.zhuanye = 1;
			tiListView.begainInit(tiLoaderConfig);
			initialized = true;
		}
	}
	
	/**
	 * 更新tab
	 */
	private void updateTabs(){
		TextView ceshiTV = (TextView)this.findViewById(R.id.ceshi_textview);
		TextView zhuanyeTV = (TextView)this.findViewById(R.id.zhuanye_textview);
		View ceshiLayout = this.findViewById(R.id.psy_ceshi);
		View zhuanyeLayout = this.findViewById(R.id.psy_zhuanye);
		if (currentTab == tabCeshi){
			ceshiTV.setBackgroundResource(R.drawable.public_topmenu_item_bg);
			ceshiTV.setTextColor(this.getResources().getColor(R.color.white));
			// Clearing the background removes the highlight from the inactive tab.
			zhuanyeTV.setBackgroundDrawable(null);
			zhuanyeTV.setTextColor(this.getResources().getColor(R.color.taoluncolor));
			ceshiLayout.setVisibility(View.VISIBLE);
			zhuanyeLayout.setVisibility(View.GONE);
		}else if (currentTab == tabZhuanye){
			ceshiTV.setBackgroundDrawable(null);
			ceshiTV.setTextColor(this.getResources().getColor(R.color.taoluncolor));
			zhuanyeTV.setBackgroundResource(R.drawable.public_topmenu_item_bg);
			zhuanyeTV.setTextColor(this.getResources().getColor(R.color.white));
			ceshiLayout.setVisibility(View.GONE);
			zhuanyeLayout.setVisibility(View.VISIBLE);
			loadZhuanye();
		}
	}
	
	/**
	 * 显示pop的菜单
	 */
	private void showPopMenu(){
		View anchorView = this.findViewById(R.id.public_menu_helper);
		// 列表
		ArrayList<String> items = new ArrayList<String>();
		int currentPage = -1;
		if (style == 0){
			int pageCount = 0;
			if (currentTab == tabCeshi){
				
				pageCount = ceshiPageCount;
			}else if (currentTab == tabZhuanye){
				pageCount = zhuanyePageCount;
			}
			// Each page gets one entry with a 1-based label, so a pageCount of 3 gives entries for
			// pages 1, 2 and 3 at positions 0 to 2.
			for (int i = 1; i <= pageCount; i++){
				items.add(String.format(this.getResources().getString(R.string.psy_ceshilist_pagetip),i));
			}
		}else if (style == 2){
			TiListView tiListView = (TiListView)this.findViewById(R.id.psy_ceshi);
			if (tiListView.isSaveDel()){
				items.add(this.getResources().getString(R.string.psy_save_exitdel));
			}else{
				items.add(this.getResources().getString(R.string.psy_save_del));
			}
			items.add(this.getResources().getString(R.string.psy_save_delall));
		}
		
		
		// What a clicked entry means, whether a page or a delete action, is decided by
		// TiListView.onMenuItemClick of the active pane.
		PublicPopListWindow menu = new PublicPopListWindow(this, anchorView, items, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (currentTab == tabCeshi){
					TiListView tiListView = (TiListView)TiListActivity.this.findViewById(R.id.psy_ceshi);
					tiListView.onMenuItemClick(v);
				}else if (currentTab == tabZhuanye){
					TiListView tiListView = (TiListView)TiListActivity.this.findViewById(R.id.psy_zhuanye);
					tiListView.onMenuItemClick(v);
				}
			}			
		});
		if (style == 0){	
			if (currentTab == tabCeshi){
				TiListView tiListView = (TiListView)TiListActivity.this.findViewById(R.id.psy_ceshi);
				// getCurrentPage is 1-based while menu positions are 0-based, so page 2 is passed
				// to show as position 1.
				currentPage = tiListView.getCurrentPage() - 1;
			}else if (currentTab == tabZhuanye){
				TiListView tiListView = (TiListView)TiListActivity.this.findViewById(R.id.psy_zhuanye);
				currentPage = tiListView.getCurrentPage() - 1;
			}
			// Only styles 0 and 2 display the popup. For style 5 the menu is built but never
			// shown.
			menu.show(currentPage);
		}else if (style == 2){
			menu.show();
		}
	}
}
