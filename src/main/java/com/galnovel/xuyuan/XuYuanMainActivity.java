/*
 * Runs the wish-wall screen. GetYuanWangTask loads wishes into a grid while a rotating loading tip
 * and a retry link are shown, and a menu switches between list kinds and grid or list display. A
 * second screen holds a form for posting a wish, with length counters and input checks, and
 * PostYuanWangTask sends it. Result codes come back through loadMyYuanWangsOver and
 * processPostYuanWangRes and are shown as toasts or a dialog. The nickname, fan id, location,
 * display mode, search id and keyword live in static fields of Utils and PublicUtils, are read
 * from default preferences at start and are written back as they change.
 */
package com.galnovel.xuyuan;

import com.galnovel.publicutils.FatherActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xuyuan.adapter.ColorsGalleryAdapter;
import com.galnovel.xuyuan.adapter.MenuGalleryAdapter;
import com.galnovel.xuyuan.adapter.QiangListViewAdapter;
import com.galnovel.xuyuan.adapter.XuYuanItemAdapter;
import com.galnovel.xuyuan.beans.FenSiBean;
import com.galnovel.xuyuan.beans.YuanWangBean;
import com.galnovel.xuyuan.utils.GetYuanWangTask;
import com.galnovel.xuyuan.utils.PostYuanWangTask;
import com.galnovel.xuyuan.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every view field is looked up in onCreate, so the methods below that touch views rely on
 * onCreate having run first.
 */
public class XuYuanMainActivity extends FatherActivity {
	/**
	 * Holds the wish field's text as captured in beforeTextChanged and the cursor range read in
	 * afterTextChanged, for its 50-character limit. The nickname and location groups below do the
	 * same with a 30-character limit.
	 */
	CharSequence cs;
	int selectionStart;
	int selectionEnd;
	
	CharSequence nichengCs;
	int nichengSelectionStart;
	int nichengSelectionEnd;
	
	CharSequence weizhiCs;
	int weizhiSelectionStart;
	int weizhiSelectionEnd;
	
	/* 广场列表 */
	QiangListViewAdapter qiangListAdapter = null; 
	ListView qiangListView = null;
	public XuYuanItemAdapter mXuYuanItemAdapter = null;
	
	GridView xuyuanGrid = null;
	/* 广场图标 */
	private ImageView gotoQiangListButton = null;
	/* 控制按钮 总外层 */
	View controlMenu = null;
	
	/* 缘王外层 */
	View yuanWangLayout = null;
	/* 加载中 */
	View loadingView = null;
	/* 加载提示信息 */
	TextView loadingTipText = null;
	/* 重试 */
	TextView retryText = null;
	
	/* 加载提示语数组 */
	int[] loadingTipIds = {R.string.xuyuan_jiazai_tip_info1,R.string.xuyuan_jiazai_tip_info2,R.string.xuyuan_jiazai_tip_info3};
	
	/**
	 * Created while the activity is constructed, so the tip runnable is posted to and run on the
	 * main thread.
	 */
	Handler handler = new Handler();
	/**
	 * Index in loadingTipIds of the tip now shown; startLoading resets it to 0.
	 */
	int delay = 0;
	
	/**
	 * Each tip stays for 500 ms. With three tips, the retry link appears about one second after
	 * startLoading unless loadMyYuanWangsOver removes the runnable first.
	 */
	private final int loadingDelayMs = 500;
	/* 加载提示轮换 */
	Runnable timeoutRunnable = new Runnable(){
		@Override
		public void run() {
			// Trace with three tips: delay 0 becomes 1 and tip 1 is shown, then the runnable is
			// posted again. Next, delay becomes 2, and 2 >= 2 shows the last tip, hides the
			// progress bar, shows retry and stops posting.
			if(delay<loadingTipIds.length - 1){
				delay++;
				
				
				if(delay >= loadingTipIds.length - 1){
					retryText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					loadingTipText.setText(XuYuanMainActivity.this.getResources().getText((loadingTipIds[loadingTipIds.length-1])));
					return;
				}
				
				
				loadingTipText.setText(XuYuanMainActivity.this.getResources().getText((loadingTipIds[delay])));
				handler.postDelayed(timeoutRunnable, loadingDelayMs);
			}
		}};
		
		/* 加载中进度条 */
		ProgressBar progressBar = null;
		
		/* 首屏 */
		private View indexView = null;
		/* 许愿单屏 */
		private View xuyuanView = null;
		/* 许愿池 标题 */
		TextView xuyuanTitleText = null;
		
		/* 许愿池 菜单 */
		private Gallery menuGallery = null;
		MenuGalleryAdapter menuGalleryAdapter = null;
		
		
		/* 消息 结果 提示 相关 */
		private final int messageCode1 = 1;
		private final int messageCode2 = 2;
		private final int messageCode3 = 3;
		private final int messageCode4 = 4;
		private final int messageCode5 = 5;
		private final int messageCode6 = 6;
		private final int messageCode7 = 7;
		private final int messageCode8 = 8;
		private final int messageCode9 = 9;
		private final int messageCode11 = 11;
		private final int messageCode12 = 12;
		private final int messageCode13 = 13;
		private final int messageCode14 = 14;
		private final int messageCode15 = 15;
		private final int messageCode16 = 16;
		
		/**
		 * Maps a result code to a string and shows it as a short toast. Any code not listed keeps
		 * the default failure text.
		 */
		private Handler messageHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				int code = msg.what;
				int msgHintId = R.string.write_quanjing_fail;
				switch(code){
					case messageCode1: msgHintId = R.string.write_quanjing_success; break;
					case messageCode2: msgHintId = R.string.write_quanjing_fail; break;
					case messageCode3: msgHintId = R.string.no_network_info; break;
					case messageCode4: msgHintId = R.string.quanjing_dnnot_be_empty; break;
					case messageCode5: msgHintId = R.string.quanjing_over_max; break;
					case messageCode6: msgHintId = R.string.quanjing_has_clean_words; break;
					case messageCode7: msgHintId = R.string.quanjing_has_clean_words; break;
					case messageCode8: msgHintId = R.string.can_not_get_clean_words; break;
					case messageCode9: msgHintId = R.string.my_yuanwang_is_clean; break;
					case messageCode11: msgHintId = R.string.my_yuanwang_is_clean; break;
					case messageCode12: msgHintId = R.string.only_one_yuanyou_per_day; break;
					case messageCode13: msgHintId = R.string.read_notify_only_per_week; break;
					case messageCode14: msgHintId = R.string.my_myinfo_only_can_read_onec_per_day; break;
					case messageCode15: msgHintId = R.string.my_yuanyouinfo_only_can_read_onec_per_day; break;
					case messageCode16: msgHintId = R.string.zero_can_not_del; break;
				}
				Toast.makeText(XuYuanMainActivity.this, msgHintId , Toast.LENGTH_SHORT).show();
			}
		};
		
		/*----------------发布愿望 控件 及 此处所用变量 -----------------*/
		TextView nichengHintText = null;
		EditText nichengEditText = null;

		TextView weizhiHintText = null;
		EditText weizhiEditText = null;
		
		TextView yuanWangCountHint = null;
		EditText yuanWangEditText = null;
		
		TextView titleText = null;
		ScrollView bodyScrollView = null;
		
		private Gallery colorGallery = null;
		private ColorsGalleryAdapter colorsGalleryAdapter = null;
		
		Pattern nichengPattern = null;
		Matcher matcher = null;
		/*----------------发布愿望 控件结束-----------------*/
		public YuanWangBean yuanWangBean = null;
		
		/**
		 * Stores the default display's width and height in Utils' static fields for other code to
		 * read.
		 */
		private void readScreenSize(){
			DisplayMetrics metric = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay(); 
			display.getMetrics(metric);
			Utils.screenWidth = display.getWidth(); 
			Utils.screenHeight = display.getHeight();
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Screen size is read again because width and height swap when the orientation
			// changes.
			readScreenSize();
		}
		
		/** Called when the activity is first created. */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.xuyuan_main);
			// The database path is built from PublicUtils.getFilePath for "databasesm" with
			// fortune.db appended, and kept in Utils.
			Utils.DATABASEFILENAME1 = PublicUtils.getFilePath(this, "databasesm") + File.separator +"fortune.db";
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			Utils.NICHENG_ID = sharedPreferences.getString(Utils.NICHENG_ID_KEY, "");
			Utils.FENSI_ID = sharedPreferences.getString(Utils.FENSI_ID_KEY, "0");
			// An empty nickname or a fan id of "0" means the value is not known yet, so a
			// background thread asks for whichever is missing.
			if("".equals(Utils.NICHENG_ID) || "0".equals(Utils.FENSI_ID)){
				new Thread(new Runnable(){
					@Override
					public void run() {
						if("".equals(Utils.NICHENG_ID)){
							Utils.vlog("获取缘王者昵称---------");
							String nicheng = PublicUtils.getResult(PublicUtils.QQ_OPENID, PublicUtils.QQ_TOKEN);
							// A result of "-1" falls back to a fixed default nickname. Either way
							// the nickname is stored, unless the user chose one meanwhile, so the
							// lookup is not repeated on the next launch.
							if("-1".equals(nicheng)){
								nicheng = "缘王者";
								Utils.vlog("昵称为 设置为默认"+nicheng);
							}else{
								Utils.vlog("获取到的昵称"+nicheng);
							}
							if("".equals(Utils.NICHENG_ID)){
								Utils.NICHENG_ID = nicheng;
								Utils.hasReadAppInfos = true;
								SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(XuYuanMainActivity.this);
								shareP.edit().putString(Utils.NICHENG_ID_KEY, Utils.NICHENG_ID).commit();
							}
						}
						
						if("0".equals(Utils.FENSI_ID)){
							Utils.vlog("获取缘王者fansi--------"+Utils.FENSI_ID);
							// A real id is saved to preferences. An empty or "0" answer is set
							// back to "0" and not saved, so the next launch asks again.
							Utils.FENSI_ID = PublicUtils.getFenSiId(PublicUtils.QQ_OPENID, PublicUtils.QQ_TOKEN);
							if(!"0".equals(Utils.FENSI_ID) && !"".equals(Utils.FENSI_ID)){
								Utils.vlog("获取到的fansi"+Utils.FENSI_ID);
								Utils.hasReadAppInfos = true;
								SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(XuYuanMainActivity.this);
								shareP.edit().putString(Utils.FENSI_ID_KEY, Utils.FENSI_ID).commit();
							}else{
								Utils.FENSI_ID = "0";
							}
						}
					}
				}).start();
			}
			// Preferences must be read before the display mode is applied to the grid further
			// down.
			readInofs();
			// QIANG_INDEX is reset to 1 at start; the back key sets it to 1 again when it reloads.
			Utils.QIANG_INDEX = 1;
			indexView = findViewById(R.id.index_view);
			xuyuanView = findViewById(R.id.xuyuan_view);
			xuyuanTitleText = (TextView)findViewById(R.id.xuyuan_title);
			readScreenSize();
			
			xuyuanGrid = (GridView)findViewById(R.id.xuyuan_grid);
			mXuYuanItemAdapter = new XuYuanItemAdapter(this);
			xuyuanGrid.setAdapter(mXuYuanItemAdapter);
			
			gotoQiangListButton = (ImageView)findViewById(R.id.goto_qiang_list);
			controlMenu = findViewById(R.id.control_menu);
			gotoQiangListButton.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					GetYuanWangTask gytw = new GetYuanWangTask(XuYuanMainActivity.this,R.string.loading_square_info,R.string.load_squre_fail);
					// A new task is made on every tap because an AsyncTask instance can be
					// executed only once.
					gytw.execute("2","1");
				}
			});
			
			
			ImageView imageView = (ImageView)findViewById(R.id.xuyuan_menu_item);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The control menu stays visible until a menu item is picked or the back key
					// hides it.
					controlMenu.setVisibility(View.VISIBLE);
				}
			});
			
			menuGallery = (Gallery)findViewById(R.id.menu_gallery);
			menuGalleryAdapter = new MenuGalleryAdapter(this);
			menuGallery.setAdapter(menuGalleryAdapter);
			menuGallery.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 许个愿 opens the form; the mode entry turns grid (1) and list (2) mode over, kept at
					// once; the others load GetYuanWangTask's kind (all 2, mine 1, favourites 4, keyword 5,
					// number 3) with the saved keyword and number
					controlMenu.setVisibility(View.GONE);
					gotoIndexView();
					if (position == MenuGalleryAdapter.WRITE_YUANWANG) {
						gotoXuYuan();
					} else if (position == MenuGalleryAdapter.MOSHI_YUANWANG) {
						// Toggles between 1 and 2. The column count is 3 minus the mode, so mode 1
						// gives 2 columns and mode 2 gives 1. The menu adapter is refreshed so it
						// can redraw its mode entry.
						Utils.sMoShi = Utils.sMoShi == 1 ? 2 : 1;
						xuyuanGrid.setNumColumns(3 - Utils.sMoShi);
						mXuYuanItemAdapter.notifyDataSetChanged();
						menuGalleryAdapter.notifyDataSetChanged();
						saveInfos();
					} else {
						String kind = new String[] {"2", "1", "4", "5", "3"}[position - MenuGalleryAdapter.ALL_YUANWANG];
						new GetYuanWangTask(XuYuanMainActivity.this, R.string.loading_myyuanwangs, R.string.load_myyuanwangsfail)
								.execute(kind, "3".equals(kind) ? String.valueOf(Utils.sSearchId) : "1", Utils.sKeyWord);
					}
				}
			});
			
			// 许愿树的显示样式
			if (Utils.sMoShi == 1) {
				xuyuanGrid.setNumColumns(2);
				mXuYuanItemAdapter.notifyDataSetChanged();
			} else if (Utils.sMoShi == 2) {
				xuyuanGrid.setNumColumns(1);
				mXuYuanItemAdapter.notifyDataSetChanged();
			}
			
			qiangListView = (ListView) findViewById(R.id.qiang_list);
			qiangListAdapter = new QiangListViewAdapter(this);
			qiangListView.setAdapter(qiangListAdapter);
			
			loadingView = findViewById(R.id.jiazai_view);
			yuanWangLayout = findViewById(R.id.yuanwang_layout);
			loadingTipText = (TextView)findViewById(R.id.jiazai_yuanwang_tishi);
			progressBar = (ProgressBar)findViewById(R.id.yuanwang_progress);
			retryText = (TextView)findViewById(R.id.jiazai_zaici);
			// Retry starts the tip rotation and the list load over again.
			retryText.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					startLoading();
				}});
			// First load of the full list (kind "2", second argument "1") when the screen opens.
			startLoading();
			/* 发送缘望 相关 */
			yuanWangBean = new YuanWangBean();
			// Allows only ASCII letters, digits and CJK ideographs in a nickname, with any length
			// including zero. Empty input is rejected separately before this check.
			nichengPattern = Pattern.compile("[a-zA-Z0-9\u4e00-\u9fa5]*");
			titleText = (TextView)findViewById(R.id.title);
			
			bodyScrollView = (ScrollView)findViewById(R.id.body);
			colorGallery = (Gallery)findViewById(R.id.yanse_gallery);
			colorsGalleryAdapter = new ColorsGalleryAdapter(this);
			colorGallery.setAdapter(colorsGalleryAdapter);
			colorGallery.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
					// Items 0 to 9 each set one colour on the form title and mark the tapped item
					// with its matching background. Any higher index changes nothing.
					switch(index){
						case 0 : titleText.setTextColor(Color.BLACK);
						         view.setBackgroundResource(R.drawable.optional_icon_a);
						         
						         break;
						case 1 : titleText.setTextColor(Color.RED);
						         view.setBackgroundResource(R.drawable.optional_icon_b);
						         
						         break;
						case 2 : titleText.setTextColor(Color.CYAN);
						         view.setBackgroundResource(R.drawable.optional_icon_c);
						         
						         break;
						case 3 : titleText.setTextColor(Color.BLUE);
						         view.setBackgroundResource(R.drawable.optional_icon_d);
						         
						         break;
						case 4 : titleText.setTextColor(Color.DKGRAY);
						         view.setBackgroundResource(R.drawable.optional_icon_e);
						         
						         break;
						case 5 : titleText.setTextColor(Color.GREEN);
						         view.setBackgroundResource(R.drawable.optional_icon_f);
						         
						         break;
						case 6 : titleText.setTextColor(Color.GRAY);
						         view.setBackgroundResource(R.drawable.optional_icon_g);
						         
						         break;
						case 7 : titleText.setTextColor(Color.LTGRAY);
						         view.setBackgroundResource(R.drawable.optional_icon_h);
						         
						         break;
						case 8 : titleText.setTextColor(Color.YELLOW);
						         view.setBackgroundResource(R.drawable.optional_icon_i);
						         
						         break;
						case 9 : titleText.setTextColor(Color.MAGENTA);
						         view.setBackgroundResource(R.drawable.optional_icon_j);
						         
						         break;
						
					}
				}});
			yuanWangEditText = (EditText)findViewById(R.id.write_yuanwang_edittext);
			yuanWangCountHint = (TextView)findViewById(R.id.yuanwang_zishu_hint);
			yuanWangEditText.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable arg0) {
					
					 // When the text captured before the edit is longer than 50 characters, the
					 // character just before the cursor is deleted and the cursor is placed at the
					 // captured length. The counter then shows the field's current length against
					 // 50.
					 selectionStart = yuanWangEditText.getSelectionStart();
					 selectionEnd = yuanWangEditText.getSelectionEnd();
					if (cs.length() > 50) {
						  arg0.delete(selectionStart - 1, selectionEnd);
						  yuanWangEditText.setText(arg0);
						  yuanWangEditText.setSelection(cs.length());
					     }
					yuanWangCountHint.setText(new StringBuilder().append(yuanWangEditText.length()).append("/50").toString());
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					cs = arg0; 
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}});
			
			nichengEditText = (EditText)findViewById(R.id.write_nicheng_edittext);
			nichengHintText = (TextView)findViewById(R.id.nicheng_hint);
			nichengEditText.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable arg0) {
					
					// Same limit logic as the wish field, with 30 characters for the nickname.
					nichengSelectionStart = nichengEditText.getSelectionStart();
					nichengSelectionEnd = nichengEditText.getSelectionEnd();
					if (nichengCs.length() > 30) {
						  arg0.delete(nichengSelectionStart - 1, nichengSelectionEnd);
						  nichengEditText.setText(arg0);
						  nichengEditText.setSelection(nichengCs.length());
					     }
					nichengHintText.setText(new StringBuilder().append(nichengEditText.length()).append("/30").toString());
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					nichengCs = arg0; 
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}});
			
			weizhiEditText = (EditText)findViewById(R.id.write_weizhi_edittext);
			weizhiHintText = (TextView)findViewById(R.id.weizhi_hint);
			weizhiEditText.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable arg0) {
					
					// Same limit logic, with 30 characters for the location.
					weizhiSelectionStart = weizhiEditText.getSelectionStart();
					weizhiSelectionEnd = weizhiEditText.getSelectionEnd();
					if (weizhiCs.length() > 30) {
						  arg0.delete(weizhiSelectionStart - 1, weizhiSelectionEnd);
						  weizhiEditText.setText(arg0);
						  weizhiEditText.setSelection(weizhiCs.length());
					     }
					weizhiHintText.setText(new StringBuilder().append(weizhiEditText.length()).append("/30").toString());
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					weizhiCs = arg0; 
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}});
			
			TextView sendView = (TextView) findViewById(R.id.send_yuanwang);
			TextView cancelView = (TextView)findViewById(R.id.cancle_yuanwang);
			
			sendView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					postYuanWang();
				}});
			
			/* 取消 */
			cancelView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					gotoIndexView();
				}
			});
		}
		
		/* 校验输入 并发布缘望 */
		private void postYuanWang(){
			// The checks run in this order and stop at the first failure: empty wish, empty
			// nickname, then a nickname with characters outside nichengPattern. Each failure shows
			// a centred toast and sends nothing.
			String wordsString = "";
			String nichengString = "";
			String weiZhiString = "";
			if(yuanWangEditText != null){
				wordsString = yuanWangEditText.getText().toString();
			}
			if(nichengEditText != null){
				nichengString = nichengEditText.getText().toString();
			}
			if(weizhiEditText != null){
				weiZhiString = weizhiEditText.getText().toString();
			}
			// Only plain spaces are removed from the nickname and location, before any check, so
			// "a b" is checked and sent as "ab".
			nichengString = nichengString.replaceAll(" ", "");
			weiZhiString = weiZhiString.replaceAll(" ", "");
			if("".equals(wordsString)){
				Toast toast = Toast.makeText(this, R.string.yuanwang_kong, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
				toast.show();
			}else{
				matcher = nichengPattern.matcher(nichengString);
				if("".equals(nichengString)){
					Toast toast = Toast.makeText(this, R.string.xuyuan_write_cmt_nichengkong, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
					toast.show();
				}else if(!matcher.matches()){
					Toast toast = Toast.makeText(this, R.string.xuyuan_write_cmt_geshitishi, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
					toast.show();
				}else{
					FenSiBean fenSiBean = new FenSiBean();
					yuanWangBean.setShijian(Utils.getYuanWangTime());
					yuanWangBean.setFenSiBean(fenSiBean);
					// '#' and '@' are removed from the nickname, wish text and location before
					// they are stored in the bean.
					yuanWangBean.getFenSiBean().setNicheng(nichengString.replaceAll("#", "").replaceAll("@", ""));
					yuanWangBean.setNeirong(wordsString.replaceAll("#", "").replaceAll("@", ""));
					Utils.vlog("prepared-->"+yuanWangBean.getNeirong());
					String weiZhi = weiZhiString.replaceAll("#", "").replaceAll("@", "");
					// A changed location is saved to preferences and flagged on the fan bean so
					// the task can tell whether it must be updated. An unchanged one is flagged
					// false.
					if(!weiZhi.equals(Utils.WEIZHI)){
						Utils.WEIZHI = weiZhi;
						yuanWangBean.getFenSiBean().setUpdateWeiZhi(true);
						PreferenceManager.getDefaultSharedPreferences(this).edit()
								.putString(Utils.WEIZHI_ID, Utils.WEIZHI).commit();
					}else{
						yuanWangBean.getFenSiBean().setUpdateWeiZhi(false);
					}
					yuanWangBean.getFenSiBean().setWeizhi(Utils.WEIZHI);
					// The task mode depends on the stored nickname. Mode "1" is used when none is
					// stored, and the typed one is stored first. Mode "2" is used when it matches,
					// and mode "3" with the new nickname when it differs.
					if("".equals(Utils.NICHENG_ID)){
						Utils.NICHENG_ID = nichengString;
						new PostYuanWangTask(this,R.string.xuyuan_posttoservering,R.string.xuyuan_posttofail).execute(new String[]{"1"});
					}else if(Utils.NICHENG_ID.equals(nichengString)){
						new PostYuanWangTask(this,R.string.xuyuan_posttoservering,R.string.xuyuan_posttofail).execute(new String[]{"2"});
					}else if(!Utils.NICHENG_ID.equals(nichengString)){
						new PostYuanWangTask(this,R.string.xuyuan_posttoservering,R.string.xuyuan_posttofail).execute(new String[]{"3", nichengString});
					}
				}
			}
		}
		
		/**
		 * Resets the tip rotation to the first tip, schedules the runnable, and starts the
		 * full-list load that ends in loadMyYuanWangsOver.
		 */
		final void startLoading(){
			/* 缘望 加载中 */
			retryText.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			loadingTipText.setVisibility(View.VISIBLE);
			loadingTipText.setText(R.string.xuyuan_jiazai_tip_info1);
			delay = 0;
			handler.postDelayed(timeoutRunnable, loadingDelayMs);
			// an AsyncTask starts on the UI thread (its progress dialog is shown there)
			GetYuanWangTask gytw = new GetYuanWangTask(XuYuanMainActivity.this,R.string.loading_myyuanwangs,R.string.load_myyuanwangsfail);
			gytw.execute("2","1");
		
		}
		
		/* 发布成功后 重新加载 并回到首页 */
		private void reloadAndGotoIndexView(){
			// The list reload is started before switching views, so the index screen shows while
			// the reload runs.
			// an AsyncTask starts on the UI thread (its progress dialog is shown there)
			GetYuanWangTask gytw = new GetYuanWangTask(XuYuanMainActivity.this,R.string.loading_myyuanwangs,R.string.load_myyuanwangsfail);
			gytw.execute("2","1");
			gotoIndexView();
		}
		
		/**
		 * Hides the square list if it is showing, and scrolls the grid back to its first item when
		 * the grid has any items.
		 */
		public void dismissQiangList(){
			if(qiangListView != null ){
				if(qiangListView.getVisibility()==View.VISIBLE){
					qiangListView.setVisibility(View.GONE);
				}
			}
			
			Utils.vlog("count->"+xuyuanGrid.getCount());
			if(xuyuanGrid.getCount()>0){
				xuyuanGrid.setSelection(0);
			}
			qiangListAdapter.notifyDataSetChanged();
		}
		
		/**
		 * 显示许愿单
		 */
		public void gotoXuYuan(){
			// Fills the nickname and location fields and their counters from the stored values.
			// The location is read on a separate thread in readInofs, so it holds whatever that
			// thread has set by now.
			indexView.setVisibility(View.GONE);
			xuyuanView.setVisibility(View.VISIBLE);
			Utils.vlog("textChangedWeiZhiSpecial-->"+Utils.WEIZHI);
			weizhiHintText.setText(Utils.WEIZHI.length()+"/30");
			nichengHintText.setText(Utils.NICHENG_ID.length()+"/30");
			
			nichengEditText.setText(Utils.NICHENG_ID);
			weizhiEditText.setText(Utils.WEIZHI);
		}
		
		/**
		 * 显示首页
		 */
		public void gotoIndexView(){
			indexView.setVisibility(View.VISIBLE);
			xuyuanView.setVisibility(View.GONE);
		}
		
		/**
		 * Removing the pending tip runnable stops the retry link from appearing after data has
		 * arrived.
		 */
		public void loadMyYuanWangsOver(int codeN){
			 // the task filled the adapter's list: show it
			 handler.removeCallbacks(timeoutRunnable);
			 loadingView.setVisibility(View.GONE);
			 mXuYuanItemAdapter.notifyDataSetChanged();
			 // Code 0 shows success, and codes 1 and 3 both show the failure text. Codes 10, 17
			 // and above, and negative codes show no toast.
			 if(0==codeN){
				 messageHandler.sendEmptyMessage(messageCode1);
			 }else if(3 == codeN || 1 == codeN){
				 messageHandler.sendEmptyMessage(messageCode2);
			 }else if(2 == codeN){
				 messageHandler.sendEmptyMessage(messageCode3); 
			 }else if(4 == codeN){
				 messageHandler.sendEmptyMessage(messageCode4); 
			 }else if(5 == codeN){
				 messageHandler.sendEmptyMessage(messageCode5); 
			 }else if(6 == codeN){
				 messageHandler.sendEmptyMessage(messageCode6); 
			 }else if(7 == codeN){
				 messageHandler.sendEmptyMessage(messageCode7); 
			 }else if(8 == codeN){
				 messageHandler.sendEmptyMessage(messageCode8); 
			 }else if(9 == codeN){
				 messageHandler.sendEmptyMessage(messageCode9); 
			 }else if(11 == codeN){
				 messageHandler.sendEmptyMessage(messageCode11); 
			 }else if(12 == codeN){
				 messageHandler.sendEmptyMessage(messageCode12); 
			 }else if(13 == codeN){
				 messageHandler.sendEmptyMessage(messageCode13); 
			 }else if(14 == codeN){
				 messageHandler.sendEmptyMessage(messageCode14); 
			 }else if(15 == codeN){
				 messageHandler.sendEmptyMessage(messageCode15); 
			 }else if(16 == codeN){
				 messageHandler.sendEmptyMessage(messageCode16); 
			 }
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The display mode is saved on destroy, and also at once when the menu toggles it.
			saveInfos();
		}

		/**
		 * Defaults apply on first run: mode 1 (two columns), search id -1 and an empty keyword.
		 * The stored open id, token and expiry strings are copied into PublicUtils.
		 */
		public void readInofs(){
			
			final SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(XuYuanMainActivity.this);
			PublicUtils.QQ_OPENID = shareP.getString("qok1", "");
			PublicUtils.QQ_TOKEN = shareP.getString("qtk1","");
			PublicUtils.QQ_EXPRIE = shareP.getString("qeok1","0");
			Utils.sMoShi = shareP.getInt("moshikey", 1); 
			
			Utils.sSearchId = shareP.getInt("idkey", -1);
			Utils.sKeyWord = shareP.getString("kwk", "");
			
			// The location is read on its own thread, so Utils.WEIZHI may still hold its earlier
			// value for a short time after this returns.
			new Thread(new Runnable(){
				@Override
				public void run() {
					Utils.WEIZHI = shareP.getString(Utils.WEIZHI_ID, "");
				} 
			}).start();
		}
		
		/* 保存信息 */
		public void saveInfos(){
			SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(XuYuanMainActivity.this);
			shareP.edit().putInt("moshikey", Utils.sMoShi).commit();
		}
		
		/* 保存 搜索id */
		public void saveSearchId(){
			// Writes the current Utils.sSearchId under the key that readInofs reads back.
			SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(XuYuanMainActivity.this);
			shareP.edit().putInt("idkey", Utils.sSearchId).commit();
		}
		
		/* 存储 关键字 */
		public void saveKeyWord(){
			// Writes the current Utils.sKeyWord under the key that readInofs reads back.
			SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(XuYuanMainActivity.this);
			shareP.edit().putString("kwk", Utils.sKeyWord).commit();
		}
		
		/* 排序 */
		public void sort() {
			// Sorts the adapter's list in place: higher play status first, then shorter play
			// duration first. For example, status 2 comes before status 1, and among equal
			// statuses a duration of 30 comes before 60.
			Collections.sort(mXuYuanItemAdapter.yuanWangBeans, new Comparator<YuanWangBean>() {
				@Override
				public int compare(YuanWangBean arg1, YuanWangBean arg0) {
					if(arg1.getPlayStatus()>arg0.getPlayStatus()){
						return  -1;
					}if(arg1.getPlayStatus()<arg0.getPlayStatus()){
						return 1;
					}{
	    				if(arg1.getPlayDuration()>arg0.getPlayDuration()){
	    					return 1;
	    				}else if(arg1.getPlayDuration()<arg0.getPlayDuration()){
	    					return -1;
	    				}
	    				return 0;
					}
				}
			});
			}
		
		/* 发布结果 */
		Handler resultHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				// Success (POST_PINGLUN_SUCCSS) shows a confirmation dialog, and its OK button
				// reloads the list and returns to the index screen. Any other code is a failure.
				case Utils.POST_PINGLUN_SUCCSS : new AlertDialog.Builder(XuYuanMainActivity.this)
				              .setTitle(R.string.dialog_title)
				              .setMessage(R.string.write_quanjing_success_pay)
				              .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			                           public void onClick(DialogInterface dialog, int which) {
			                               reloadAndGotoIndexView();
			                           }
				              }).show();
				             break;
				default : Utils.litmsg(XuYuanMainActivity.this, getText(R.string.write_quanjing_fail));break;
				}
			}
		};
		
		/**
		 * Passes the post result code to resultHandler so the dialog or message is shown on the
		 * handler's thread whatever thread calls this.
		 */
		public void processPostYuanWangRes(int type){
			resultHandler.sendEmptyMessage(type);
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// Pauses and resumes the analytics session together with the activity.
			MobclickAgent.onPause(this);
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
    		// Back closes the first open layer in this order: form, control menu, square list.
    		// Returning without calling super keeps the activity open.
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    			if(xuyuanView != null && xuyuanView.getVisibility() == View.VISIBLE){
    				gotoIndexView();
    				return false;
    			}
    			
    			if(controlMenu != null && controlMenu.getVisibility() == View.VISIBLE){
    				controlMenu.setVisibility(View.GONE);
    				return false;
    			}
    			
    			if(qiangListView != null && qiangListView.getVisibility() == View.VISIBLE){
    				qiangListView.setVisibility(View.GONE);
    				return false;
    			}
    			
    			// When a list kind other than 1 is showing, back reloads the full list instead of
    			// leaving. Only when the type is 1 does the default back handling run.
    			if(Utils.YUANWANG_TYPE != 1){
    				GetYuanWangTask gytw = new GetYuanWangTask(XuYuanMainActivity.this,R.string.loading_myyuanwangs,R.string.load_myyuanwangsfail);
        			gytw.execute("2","1");
        			Utils.QIANG_INDEX = 1;
        			qiangListAdapter.notifyDataSetChanged();
        			return false;
    			}
    		}
    		
    		return super.onKeyDown(keyCode, event);
    	}
}
