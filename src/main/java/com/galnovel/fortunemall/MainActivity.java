/*
 * Sets up the mall's main screen from intent extras and fills an expandable category list.
 * onCreate stores word size, app tag and screen size in Utils' static fields, wires the click
 * listeners, posts tipRunnable after 500 ms, and binds xinWenListAdapter to xinwenShadowBeans. A
 * background load starts only when shangChenInfo.isOpen(); otherwise message 20 goes to
 * messageHandler. refreshList merges xinwenBeans into the displayed list, adds a search group if
 * none exists, sorts both lists and notifies the adapter, so it belongs on the UI thread. The ad
 * callbacks show delAdLayout unless Utils.USER_DEL_AD is set.
 */
package com.galnovel.fortunemall;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;
import com.galnovel.fortunemall.adapter.MallLeiBieListAdapter;
import com.galnovel.fortunemall.beans.ChanPinItemBean;
import com.galnovel.fortunemall.beans.MallBean;
import com.galnovel.fortunemall.beans.ShangChenInfoBean;
import com.galnovel.fortunemall.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends FatherActivity implements AdViewInterface { 
	/** Child 里面的具体新闻*/
	public ArrayList xinwenBeans = new ArrayList();
	
	/**
	 * The list the adapter actually displays; refreshList merges xinwenBeans into it, so changes
	 * here reach the screen only after notifyDataSetChanged.
	 */
	public ArrayList xinwenShadowBeans = new ArrayList();
	
	/** 适配器*/
	public MallLeiBieListAdapter xinWenListAdapter = null;
	
	/** 栏目标题*/
	private TextView titleView = null;
	
	/** 进度条 */
	ProgressBar loadingProgressBar = null;

	/** 得到传递过来的数据*/
	ShangChenInfoBean shangChenInfo = null;

	View loadingView = null;
	
	TextView taolunTipView = null;
	
	Handler handler = new Handler();
	
	Runnable tipRunnable = new TipRunnable(this);
	
	/**
	 * Delay in milliseconds before tipRunnable first runs on handler.
	 */
	private final int tipDelay = 500;
	
	int tipIndex = 0;
	
	int [] tipResIds = new int[]{R.string.jiazai_tip_info1, R.string.jiazai_tip_info2, R.string.jiazai_tip_info3};
	
	ProgressBar taolunProgressBar = null;
	/**
	 * 重新加载
	 */
	TextView retryView = null;
	
	/**
	 * 滚屏
	 */
	ExpandableListView mallListView = null;
	
	ImageView favoriteImageView = null;
	
	Handler messageHandler = new MessageHandler(this);
	
	/**
	 * Copies the default display's width and height into Utils' static fields, where other screens
	 * such as PicViewerActivity read them; a height under 500 px is only logged.
	 */
	private void updateScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = this.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		Utils.screenWidth = display.getWidth();
		Utils.screenHeight = display.getHeight();
		if (Utils.screenHeight < 500) {
			Utils.vlog("update for small screen!");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
	    // Width and height can change with the configuration, so the shared sizes are read again.
	    updateScreenSize();	    
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_main_layout);
        Intent preIntent = this.getIntent();	
        
        // The dimension is read in pixels and serves as the fallback when the intent carries no
        // "wordsize" float.
        Utils.wordSizeDefault = this.getResources().getDimensionPixelSize(R.dimen.content_wordsize);
        
        Utils.wordSize = preIntent.getFloatExtra("wordsize", Utils.wordSizeDefault);
        
        // With no "app" extra, APP_TAG becomes 0.
        Utils.APP_TAG = preIntent.getIntExtra("app", 0);
        
        // 生成对应的商城信息
        shangChenInfo = (ShangChenInfoBean)preIntent.getSerializableExtra("shangchenginfo");		
        
        Utils.huanYuan();
        
        Utils.checkDir(this);
        
        // 初始化商城信息
        Utils.initShangChen(this.shangChenInfo);
        
        // 在不同的机器上面需要更新一下
        updateScreenSize();        
            
        this.loadingProgressBar = (ProgressBar)this.findViewById(R.id.loading_mall_progressbar);        
        
        this.titleView = (TextView)this.findViewById(R.id.main_title);

        this.favoriteImageView = (ImageView)this.findViewById(R.id.all_shoucang_imageview);
        this.favoriteImageView.setOnClickListener(new FavoriteClickListener(this));        
        
        this.loadingView = this.findViewById(R.id.jiazai_view);
        this.retryView = (TextView)this.findViewById(R.id.jiazai_zaici);
        this.retryView.setOnClickListener(new RetryClickListener(this));
        this.taolunProgressBar = (ProgressBar)this.findViewById(R.id.taolun_progressbar);
        this.taolunTipView = (TextView)this.findViewById(R.id.jiazai_taolun_tishi);
        
        // handler is created with the activity on the main thread, so the tip runnable runs there.
        handler.postDelayed(this.tipRunnable, tipDelay);
        
        this.mallListView = (ExpandableListView)this.findViewById(R.id.mall_listview);
        
        // The adapter keeps the shadow list itself, not a copy, so refreshList's edits to it are
        // what the list shows.
        xinWenListAdapter = new MallLeiBieListAdapter(this, xinwenShadowBeans, mallListView);
        mallListView.setAdapter(xinWenListAdapter);
        
        // The intent must carry a "shangchenginfo" extra, because a null bean throws here. When
        // the mall is not open, nothing is loaded and messageHandler's case 20 decides what is
        // shown.
        if (this.shangChenInfo.isOpen()) {
        	this.loadData();
        } else {
        	this.messageHandler.sendEmptyMessage(20);
        }
        
        // 初始化广告
        this.delAdLayout = this.findViewById(R.id.mall_del_my_ad_layout);
        
        AdViewLayout mAdContainer = (AdViewLayout) findViewById(R.id.mall_adview);
        mAdContainer.setAdViewInterface(this);
        
        delAdImageView = (ImageView)this.findViewById(R.id.mall_del_my_ad_imageview);
        delAdImageView.setOnClickListener(new DelAdClickListener(this));  
	}
	
	/**
	 * Each call starts a new thread that runs LoadDataRunnable, keeping the network and disk work
	 * off the UI thread.
	 */
	final void loadData() {
		Thread thread = new Thread(new LoadDataRunnable(this));
		thread.start();
	}

	/** 合并列表，补上搜索项，排序后刷新 */
	static void refreshList(MainActivity activity) {
		// Merges the freshly loaded beans into the displayed list before the search entry is
		// checked, so the check sees the merged state.
		Utils.mergerList(activity.xinwenShadowBeans, activity.xinwenBeans);
		// A group with id -1 marks the search entry; contains() relies on MallBean.equals, so a
		// search group added by an earlier refresh is not added twice.
		MallBean searchBean = new MallBean();
		searchBean.setId(-1);
		if (!activity.xinwenShadowBeans.contains(searchBean)) {
			// 搜索入口
			searchBean.setMingzi(activity.getResources().getString(R.string.mall_search_name));
			searchBean.setTubiao("http://mall.example/pic/search_icon.png");
			// Its single child also has id -1, which makes MallLeiBieListAdapter draw the keyword
			// row instead of a plain item.
			ChanPinItemBean searchItem = new ChanPinItemBean();
			searchItem.setId(-1);
			searchItem.setLeibieid(-1);
			searchItem.setLeibie(activity.getResources().getString(R.string.mall_search_name));
			searchItem.setName(activity.getResources().getString(R.string.mall_search_name));
			searchBean.getItems().add(searchItem);
			activity.xinwenShadowBeans.add(searchBean);
		}
		// Both lists are sorted with separate comparators before the adapter is told to redraw.
		Collections.sort(activity.xinwenBeans, new MallBeanComparator(activity));
		Collections.sort(activity.xinwenShadowBeans, new ShadowBeanComparator(activity));
		activity.xinWenListAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs UpdateRunnable on its own background thread.
	 */
	static void startUpdate(MainActivity activity) {
		new Thread(new UpdateRunnable(activity)).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 1 yields a dialog, a ProgressDialog titled with the app name; any other id
		// returns null.
		switch (id) {
		case 1:
		 dialog = new ProgressDialog(this);
		 ((ProgressDialog)dialog).setMessage(this.getResources().getString(R.string.app_name));
		 break;
		}

		return dialog;
	}	
    
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
    
    ImageView delAdImageView = null;
    

    View delAdLayout = null;    
	/* (non-Javadoc)
	 * @see com.adview.AdViewInterface#onClickAd()
	 */
	@Override
	public void onClickAd() {
	}
	/* (non-Javadoc)
	 * @see com.adview.AdViewInterface#onDisplayAd()
	 */
	@Override
	public void onDisplayAd() {
		// Once the user has removed ads, the remove-ad control stays hidden.
		if (Utils.USER_DEL_AD) {
			return;
		}
		if (this.delAdLayout != null) {
			this.delAdLayout.setVisibility(View.VISIBLE);
		}
	}
	
}
