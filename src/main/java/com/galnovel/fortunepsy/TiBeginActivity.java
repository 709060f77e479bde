/*
 * Shows an introduction screen for one test item taken from the intent extra "item", and lets the
 * user start it in TiActivity. When style is 5, it first fetches the item again by its id through
 * PsyUtils.getTis and redraws once the result arrives. initViews reads the intent, creates the
 * Handler and calls updateView. Results of the reload (what 0) and of favorite toggling (what 5)
 * both come back through handleMessage. The menu offers share, preview and add or remove favorite,
 * and its third label depends on whether the item id is in PsyUtils.shouCangs.
 */
package com.galnovel.fortunepsy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.ad.ZyyInstAdView;
import com.galnovel.fortunepsy.beans.ShouCangBean;
import com.galnovel.fortunepsy.beans.TiBean;
import com.galnovel.fortunepsy.beans.TiLoader;
import com.galnovel.fortunepsy.beans.TiLoaderConfig;
import com.galnovel.publicsocial.ShareItem;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopListWindow;
import com.galnovel.share.ShareFatherActivity;

import java.util.ArrayList;

/**
 * 测试开始引导
 */
public class TiBeginActivity extends ShareFatherActivity implements Handler.Callback{
	
	/**
	 * 试题
	 */
	public TiBean currentTi = null;
	
	/**
	 * 处理器
	 */
	public Handler handler = null;
	
	/**
	 * 风格
	 */
	public int style = 0;
	
	/**
	 * 正在加载的组件id
	 */
	public final int progressDialogId = 1;

	/**
	 * 处理消息
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// What 5 carries the ShouCangBean from a favorite toggle, and the item's in-progress flag
		// is cleared whatever the status. Status "3" updates the in-memory favorite set. "-1",
		// "-2" and any status other than "3" or "4" go to PsyUtils.shouCangFailAction, and "4"
		// changes nothing. Help infos are saved afterwards in every case.
		if (msg.what == 5){
			ShouCangBean result = (ShouCangBean)msg.obj;
			this.currentTi.shouCangIng = false;
			if ("-1".equals(result.getStatus())){// 网络错误
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
				// save help
				PsyUtils.shouCangFailAction(result);
			}else if ("-2".equals(result.getStatus())){// 解析错误
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
				// save help
				PsyUtils.shouCangFailAction(result);
			}else if ("3".equals(result.getStatus())){
				if (result.isGoToShouCang()){
					// Ids are stored as strings, which matches the String.valueOf lookup that
					// showMenu uses to pick the add or remove label.
					PsyUtils.shouCangs.add(String.valueOf(result.getTiId()));
				}else{
					PsyUtils.shouCangs.remove(String.valueOf(result.getTiId()));
				}
			}else if (!"4".equals(result.getStatus())){
				PsyUtils.shouCangFailAction(result);
			}				
		    PsyUtils.saveHelpInfos(this);
		}else if (msg.what == 0){ 
			// What 0 carries the TiLoader result of the reload that updateView requests when style
			// is 5.
			TiLoader tiLoader = (TiLoader)msg.obj;	
			if ("-1".equals(tiLoader.getStatus())){// 网络错误
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else{	
				if ("3".equals(tiLoader.getStatus())){
					if (tiLoader.tiBeans.size() > 0){
						// Only the first loaded item is used. Style is reset to 0 so that the
						// following updateView draws the introduction instead of starting another
						// reload.
						currentTi = tiLoader.tiBeans.get(0);
						style = 0;
						updateView();
					}else{
						PublicUtils.toastInfo(this, R.string.psy_ceshichuansong_notfound);
					}
				}else if ("-2".equals(tiLoader.getStatus())){// 解析错误
					PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
				}
				else{
					PublicUtils.toastInfo(this, R.string.public_unknownerror_tip);
				}
			}
			// The progress dialog is removed for every status, including network and parse errors,
			// so it never stays open after a reply.
			this.removeDialog(progressDialogId);// 关闭进度条
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}	
	
	/**
	 * on create
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // 在setContentView之前调用   
        requestWindowFeature(Window.FEATURE_NO_TITLE);         
        setContentView(R.layout.psy_ti_begin_main); 
        
        initViews();
	}
	
	/**
	 * Only progressDialogId yields a dialog, and any other id returns null. The dialog can be
	 * dismissed with the back key but not by touching outside it.
	 */
	public Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch (id) {
			case progressDialogId:
				ProgressDialog pg = new ProgressDialog(this);
				pg.setCancelable(true);
				pg.setCanceledOnTouchOutside(false);
				pg.setMessage(this.getResources().getString(R.string.psy_loading)); 
				dialog = pg;
				break;
		}
		return dialog;
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){		
		// ad
		AdUtils.initZyyAdView(TiBeginActivity.class.getName(), this);	
		ZyyInstAdView.getInstance().showInstAdView(this, TiBeginActivity.class.getName());
		
		// The Handler must exist before updateView runs, because style 5 passes it straight to
		// PsyUtils.getTis.
		handler = new Handler(this);
		
		Intent intent = this.getIntent();
		this.currentTi = (TiBean)intent.getSerializableExtra("item");
		// Style defaults to 0 when the extra is absent, and only the value 5 changes the path
		// updateView takes.
		this.style = intent.getIntExtra("style", 0);
		
		// 顶部标题
		TextView title = (TextView)this.findViewById(R.id.public_top_title);
		title.setText(R.string.psy_begin_tip); 
		
		// 返回按钮
		ImageButton backButton = (ImageButton)this.findViewById(R.id.public_back_imagebutton);
		backButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				TiBeginActivity.this.finish();
			}			
		});
		
		updateView();
	}
	
	/**
	 * 显示菜单
	 */
	private void showMenu(){
		View anchorView = this.findViewById(R.id.public_menu_helper);
		// 列表
		ArrayList<String> items = new ArrayList<String>();		 
		items.add(this.getResources().getString(R.string.psy_ceshi_fenxiang)); 
		items.add(this.getResources().getString(R.string.psy_begin_yulan_tip));
		// The third entry is chosen by membership, but a click on index 2 calls shouCangAction
		// either way, so the same call both adds and removes.
		if (PsyUtils.shouCangs.contains(String.valueOf(currentTi.tiId))){
			items.add(this.getResources().getString(R.string.psy_quxiaoshoucang_tip)); 
		}else{
			items.add(this.getResources().getString(R.string.psy_shoucang_tip));
		}
		PublicPopListWindow menu = new PublicPopListWindow(this, anchorView, items, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The popup tags each row with its position, so indexes 0, 1 and 2 follow the
				// order in which items were added above.
				int index = (Integer)v.getTag(R.id.tag_one);
				if (index == 0){
					ShareItem shareItem = new ShareItem(6);
					shareItem.setContentid(currentTi.tiId);					
					shareItem.setTitle(getResources().getString(R.string.psy_share_title));
					// The format string is filled with the app name, the item title and the item
					// id, in that order.
					shareItem.setContent(String.format(getResources().getString(R.string.psy_share_content),
														getResources().getString(R.string.app_name), 
														currentTi.biaoti, 
														currentTi.tiId));
					TiBeginActivity.this.share(shareItem);
				}else if (index == 1){
					Intent intent  = new Intent();
					intent.setClass(TiBeginActivity.this, TiActivity.class);	
					intent.putExtra("item", TiBeginActivity.this.currentTi);
					// Preview opens TiActivity with style 3 and keeps this screen open, unlike the
					// begin button, which uses style 0 and finishes.
					intent.putExtra("style", 3);
					TiBeginActivity.this.startActivity(intent);
				}else if (index == 2){
					PsyUtils.shouCangAction(TiBeginActivity.this, TiBeginActivity.this.currentTi, TiBeginActivity.this.handler);
				}
			}			
		});
		menu.show();
	}
	
	/**
	 * 更新界面
	 */
	private void updateView(){
		TextView jianjie = (TextView)this.findViewById(R.id.jianjie);
		Button beginButton = (Button)this.findViewById(R.id.begin);
		View menuHelper = this.findViewById(R.id.public_menu_view);
		// Style 5 hides the content and the begin button with GONE, and hides the menu with
		// INVISIBLE so that it keeps its space. It then requests the item by id with loader style
		// -2 while the progress dialog shows.
		if (this.style == 5){
			jianjie.setVisibility(View.GONE);
			beginButton.setVisibility(View.GONE);
			menuHelper.setVisibility(View.INVISIBLE);
			// 进行重载
			this.showDialog(progressDialogId);
			TiLoaderConfig tiLoaderConfig = new TiLoaderConfig();
			tiLoaderConfig.style = -2;
			tiLoaderConfig.bianhao = this.currentTi.tiId;
			PsyUtils.getTis(tiLoaderConfig, this, handler, -1);
		}else{
			jianjie.setVisibility(View.VISIBLE);
			beginButton.setVisibility(View.VISIBLE);
			menuHelper.setVisibility(View.VISIBLE);
			
			StringBuffer jianjieTmp = new StringBuffer();
			jianjieTmp.append(this.currentTi.biaoti);
			jianjieTmp.append("\n\n");
			jianjieTmp.append(this.currentTi.jianjie);
			jianjie.setText(jianjieTmp.toString());
			// The scrolling movement method lets a long introduction scroll inside the TextView.
			jianjie.setMovementMethod(ScrollingMovementMethod.getInstance()); 
			beginButton.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent  = new Intent();
					intent.setClass(TiBeginActivity.this, TiActivity.class);		
					intent.putExtra("item", currentTi);
					intent.putExtra("style", 0);
					startActivity(intent);
					// Finishing here means that leaving the test does not return to this
					// introduction.
					finish();	
				}				
			});
			
			menuHelper.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					showMenu();
				}				
			});
		}
	}
}
