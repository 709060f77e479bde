/*
 * Hosts the app's main screen, with five fragments switched by a bottom tab bar, a side view
 * driven by the visible fragment's class name, and the back-key dialogs that lead to app exit.
 * onCreate runs the shared init helpers, then initAndRouteIntent wires the side view, the config
 * handler, the broadcast receiver and the tabs, and routes any launch extras to other screens.
 * Config results come back through handleMessage on the main thread. The shop help text stored
 * there is handed to the "more" fragment each time that tab is shown. A background thread runs a
 * periodic picture-processing job.
 */
package com.galnovel.fortune;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.ad.ZyyAwView;
import com.galnovel.adbyzyy.AdByZyyUtils;
import com.galnovel.fortune.util.DataUtils;
import com.galnovel.fortune.util.Utils;
import com.galnovel.fortune.views.GengDuoFragment;
import com.galnovel.fortune.views.MainCallback;
import com.galnovel.fortunenewxinwen.XinWenUtils;
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.controller.TouZiActivity;
import com.galnovel.fortunetarot.fragment.XingZuoYunShiFragmentV2;
import com.galnovel.joy.JoyFragment;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.msg.MainActivity;
import com.galnovel.msg.MsgUtils;
import com.galnovel.publicsocial.ShareItem;
import com.galnovel.publicsocial.SocialUtils;
import com.galnovel.publicutils.ConfigBean;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.pusher.PusherUtils;
import com.galnovel.reward.Rewarder;
import com.galnovel.share.PublicShareFragmentActivity;
import com.galnovel.webpage.WebAcvitity;
import com.galnovel.wish.WishUtils;

/**
 * 入口类
 */
public class FortuneMainActivity extends PublicShareFragmentActivity implements Handler.Callback,MainCallback {
	//配置文件相关
	public Handler configHandler=null;
	/**
	 * Must be set before any showTab call, since every case in showTab calls disAction on it;
	 * initAndRouteIntent assigns it before initTabs.
	 */
	public ZyyAwView awView=null;
	//配置文件相关

	public CommandReceiver receiver=null;
	//表示当前选中的选项卡
	public int selectedTab=-1;
	/**
	 * These five values are compile-time constants, which lets them act as case labels in showTab,
	 * and initTabs stores them as the tab views' tags.
	 */
	public final int tabXingzuo=1;
	public final int tabXingli=2;
	public final int tabYule=3;
	public final int tabTaolun=4;
	public final int tabGengduo=5;


	//每隔一段时间处理一次图片数据 在子线程执行
	private void runDailyCheck(){
		checkDailyPics();

	}
	/**
	 * Reads the Integer tag that initTabs set on each tab view, so a view without such a tag
	 * cannot use this listener.
	 */
	public class TabClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int tag=(Integer)v.getTag();
			selectTab(tag);
		}
	}
	//退出
	public ExitGuard exitGuard = new ExitGuard();
	
	/**
	 * Arms a flag that clears itself 1.5 seconds later, so that back presses close together can be
	 * told apart.
	 */
	public class ExitGuard {
		
		/** 是否正在退出 */
		public boolean exiting = false;
		
		public Runnable exitTask = new Runnable() {

			@Override
			public void run() {

				exiting = false;
			}
		};
		
		/**
		 * 标记为正在退出 1.5秒后自动复位
		 */
		public void doExitInOneSecond() {

			exiting = true;

			// A new HandlerThread is started on every call, and the reset task runs on that
			// thread's looper, so exiting is written from a background thread.
			HandlerThread ht = new HandlerThread("doTask");
			ht.start();

			Handler handler = new Handler(ht.getLooper());
			handler.postDelayed(exitTask, 1500);
		}

		public boolean isExit() {
			return exiting;
		}

		public void setExit(boolean exiting) {
			this.exiting = exiting;
		}

	}
	//退出
	//从配置里读取出的购买帮助信息
	public String shopHelp=null;

		/**
		 * Runs on the main thread, because configHandler is built in initAndRouteIntent, which
		 * runs from onCreate. what 1 is a config result that may offer an update; what 2 carries
		 * the shop help text. Other values are ignored, and false is returned in every case.
		 */
		@Override
	public boolean handleMessage(Message msg) {
		//配置文件返回
		if(msg.what==1){
			final ConfigBean bean=(ConfigBean)msg.obj;
			//取得服务器版本
			if(bean!=null){
				//如果有新版本 则提示用户更新
				if(bean.haveNewVersion()){
					final Dialog dialog = new Dialog(this, R.style.public_dialog_style);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.public_dialog);
					dialog.setCanceledOnTouchOutside(true);
					LayoutParams layoutParams = dialog.getWindow().getAttributes();
					// Width is 7/8 of the screen; for example, a screen 1080 wide gives a dialog
					// 945 wide in integer math.
					layoutParams.width = PublicUtils.screenWidth * 7/8;
					TextView title=(TextView)dialog.findViewById(R.id.title);
					TextView content=(TextView)dialog.findViewById(R.id.content);
					title.setText("新版本");
					content.setText(bean.getNewVersionInfo());
					//确定
					TextView queding=(TextView)dialog.findViewById(R.id.queding);
					queding.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url=bean.getNewVersionUrl();
							// A URL starting with "market" goes to the store action; any other
							// non-empty URL opens with ACTION_VIEW; a null or empty URL only
							// closes the dialog.
							if(url!=null&&url.startsWith("market")){
								PublicUtils.gotoMarketAction(FortuneMainActivity.this);
							}
							else if(url!=null&&!"".equals(url)){
								Intent intent = new Intent();        
								intent.setAction("android.intent.action.VIEW");    
								Uri content_url = Uri.parse(url);   
								intent.setData(content_url);  
								startActivity(intent);
							}
							dialog.dismiss();
						}
					});
					//取消
					TextView quxiao=(TextView)dialog.findViewById(R.id.quxiao);
					quxiao.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		}
		else if(msg.what==2){
			//此为购买帮助的信息
			ConfigBean bean=(ConfigBean)msg.obj;
			// Stored only; the "more" fragment receives it the next time showTab selects that tab,
			// so a later message is not pushed to a tab that is already showing.
			shopHelp=bean.shopHelpInfo;
		}
		return false;
	}
	/**
	 * itemType -1 --> 切换到娱乐页面
	 * -2 --> 查阅资讯
	 * -5 --> 分享运势
	 */
	@Override
	public void itemCallBack(int itemType,int contentId) {
		// Type -1 switches to the entertainment tab, -2 opens the news screen, -5 shares the
		// fortune using contentId; any other type does nothing.
		if(itemType==-1){
			selectTab(tabYule);//先到娱乐页面
		}
		else if(itemType==-2){
			XinWenUtils.openXinWen(FortuneMainActivity.this);
		}
		else if(itemType==-5){
			ShareItem item=new ShareItem(2);
			item.setContentid(contentId);
			item.setTitle(getResources().getString(R.string.fortune_yunshi_share_title));
			item.setContent(getResources().getString(R.string.fortune_yunshi_share_content));
			share(item);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// requestWindowFeature must run before setContentView, and the layout must be set before
		// initAndRouteIntent looks up its views.
		this.setContentView(R.layout.fortune_index_view);
		PublicUtils.init(this);
		PublicUtils.startInit(this);
		UserInfoUtils.userInfoInit(this);
		SocialUtils.init(this);
		PublicUtils.wordSizeDefault=getResources().getDimensionPixelSize(R.dimen.content_wordsize);
		// The saved font size falls back to the dimension resource read just above when the
		// preference has never been written.
		PublicUtils.wordSize=PreferenceManager.getDefaultSharedPreferences(this).getFloat("worldsizekey905", PublicUtils.wordSizeDefault);
		// Runs after userInfoInit, so the user id read here comes after that init.
		PusherUtils.pushInit(this,UserInfoUtils.sUserInfo.getUserId());
        initAndRouteIntent();
	}
	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Re-reads the device id after any permission result, whatever the request code or the
		// grants.
		PublicUtils.initDeviceId(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
		// Called on every resume, not only the first one.
		Rewarder.getInstance().reward(1);
	}
	/**
	 * 切换到指定的选项卡 1-5 依次对应底部的五个选项卡
	 * @param tag
	 */
	private void selectTab(int tag){
		showTab(tag);
	}
	
	
	/**
	 * Hides all five fragments, resets every tab item to its normal icon, text and color, then
	 * shows the chosen fragment, marks its item as selected and tells awView which fragment class
	 * is now visible.
	 */
	private void showTab(int tag) {
		
		final FragmentManager fm = getSupportFragmentManager();
		Fragment f1 = fm.findFragmentById(R.id.fragment_xingzuo);
		Fragment f2 = fm.findFragmentById(R.id.fragment_xingli);
		Fragment f3 = fm.findFragmentById(R.id.fragment_yule);
		Fragment f4 = fm.findFragmentById(R.id.fragment_ceshi);
		GengDuoFragment f5 = (GengDuoFragment) fm
				.findFragmentById(R.id.fragment_gengduo);
		
		FragmentTransaction transaction = fm.beginTransaction()
				.hide(f1)
				.hide(f2)
				.hide(f4)
				.hide(f3)
				.hide(f5);
		
		View item1=findViewById(R.id.item_xingzuo);
		View item2=findViewById(R.id.item_xingli);
		View item3=findViewById(R.id.item_yule);
		View item4=findViewById(R.id.item_taolun);
		View item5=findViewById(R.id.item_gengduo);


		ImageView item1Icon=(ImageView)item1.findViewById(R.id.item_imageview);
		TextView item1Text=(TextView)item1.findViewById(R.id.item_textview);

		ImageView item2Icon=(ImageView)item2.findViewById(R.id.item_imageview);
		TextView item2Text=(TextView)item2.findViewById(R.id.item_textview);

		ImageView item3Icon=(ImageView)item3.findViewById(R.id.item_imageview);
		TextView item3Text=(TextView)item3.findViewById(R.id.item_textview);

		// The item5* views belong to the taolun item (item4) and the item4* views to the gengduo
		// item (item5); the cases below use these same pairings.
		ImageView item5Icon=(ImageView)item4.findViewById(R.id.item_imageview);
		TextView item5Text=(TextView)item4.findViewById(R.id.item_textview);

		ImageView item4Icon=(ImageView)item5.findViewById(R.id.item_imageview);
		TextView item4Text=(TextView)item5.findViewById(R.id.item_textview);

		item1Icon.setBackgroundResource(R.drawable.fortune_index_xingzuo_normal);
		item2Icon.setBackgroundResource(R.drawable.fortune_index_xingli_normal);
		item3Icon.setBackgroundResource(R.drawable.fortune_index_yule_normal);
		item5Icon.setBackgroundResource(R.drawable.fortune_index_xiaozu_normal);
		item4Icon.setBackgroundResource(R.drawable.fortune_index_gengduo_normal);
		item1Text.setText(R.string.fotune_index_item_xingzuo);
		item2Text.setText(R.string.fotune_index_item_xingli);
		item3Text.setText(R.string.fotune_index_item_yule);
		item5Text.setText(R.string.fotune_index_item_ceshi);
		item4Text.setText(R.string.fotune_index_item_gengduo);
		item1Text.setTextColor(getResources().getColor(R.color.fortune_index_bottomitem_textcolor_normal));
		item2Text.setTextColor(getResources().getColor(R.color.fortune_index_bottomitem_textcolor_normal));
		item3Text.setTextColor(getResources().getColor(R.color.fortune_index_bottomitem_textcolor_normal));
		item5Text.setTextColor(getResources().getColor(R.color.fortune_index_bottomitem_textcolor_normal));
		item4Text.setTextColor(getResources().getColor(R.color.fortune_index_bottomitem_textcolor_normal));




		
		// For a tag outside 1–5 the transaction is never committed, so the fragments keep their
		// visibility while every tab item shows the normal style.
		switch (tag) {
		case tabXingzuo:
			item1Icon.setBackgroundResource(R.drawable.fortune_index_xingzuo_selected);
			item1Text.setTextColor(getResources().getColor(R.color.taoluncolor));
			transaction.show(f1).commitAllowingStateLoss();
			// Only this tab's side view call depends on the channel: the named channel passes
			// false, every other channel passes true.
			if("vivo".equals(PublicUtils.getChannel(this))){
				awView.disAction(XingZuoYunShiFragmentV2.class.getName(), false);
			}	
			else{
				awView.disAction(XingZuoYunShiFragmentV2.class.getName(), true);
			}
			XingZuoYunShiFragmentV2 xingZuoFragment=(XingZuoYunShiFragmentV2)f1;
			break;
		case tabXingli:
			item2Icon.setBackgroundResource(R.drawable.fortune_index_xingli_selected);
			item2Text.setTextColor(getResources().getColor(R.color.taoluncolor));
			transaction.show(f2).commitAllowingStateLoss();
			awView.disAction("com.galnovel.fortune.views.CePingFragmentNewV2", false);
			break;
		case tabYule:
			item3Icon.setBackgroundResource(R.drawable.fortune_index_yule_selected);
			item3Text.setTextColor(getResources().getColor(R.color.taoluncolor));
			transaction.show(f3).commitAllowingStateLoss();
			((JoyFragment)f3).initData();
			awView.disAction(JoyFragment.class.getName(), false);
			break;
		case tabTaolun:
			item5Icon.setBackgroundResource(R.drawable.fortune_index_xiaozu_selected);
			item5Text.setTextColor(getResources().getColor(R.color.taoluncolor));
			transaction.show(f4).commitAllowingStateLoss();
			awView.disAction("com.galnovel.fortune.views.CeShiFragment", false);
			break;
		case tabGengduo:
			item4Icon.setBackgroundResource(R.drawable.fortune_index_gengduo_selected);
			item4Text.setTextColor(getResources().getColor(R.color.taoluncolor));
			transaction.show(f5).commitAllowingStateLoss();
			f5.updateInfo(shopHelp);
			awView.disAction(GengDuoFragment.class.getName(), false);
			break;

		default:
			break;
		}
		// Reset to -1 after every switch, whatever tag was chosen.
		selectedTab = -1;
	}

	/*广播相关*/
	public class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("@@@FortuneBroadcastReceiver-->>"+intent.getAction()+">>>"+intent.getStringExtra("type"));
			// Only the broadcasthelper action is handled; inside it, the "type" extra picks the
			// action, and unknown types do nothing.
			if("com.galnovel.broadcasthelper".equals(intent.getAction())){
				String type=intent.getStringExtra("type");
				PusherUtils pusherUtils=new PusherUtils(FortuneMainActivity.this);
				if("loginout".equals(type)){
					//退出登录 不做处理
				}
				else if("loginsucc".equals(type)){
					//设置别名
					pusherUtils.setAlias(UserInfoUtils.sUserInfo.getUserId());
				}
				else if("userwish".equals(type)){
					//用户心愿
					int userid=intent.getIntExtra("userid", 0);
					// A missing userid extra gives 0.
					WishUtils.openUserWishs(FortuneMainActivity.this, userid, true);
				}
				else if("usermsg".equals(type)){
					//用户锦囊 关联锦囊
					int userid=intent.getIntExtra("userid", 0);
					MsgUtils.gotoUserMsg(FortuneMainActivity.this, userid, 1, true);
				}
				else if("goodreward".equals(type)){
					//直接执行奖励动作
					System.out.println("@@@-->>"+"这里执行奖励动作");
					Rewarder.getInstance().goodReward();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		// exitApp also unregisters and clears the field, so whichever runs second skips it;
		// unregistering the same receiver twice throws IllegalArgumentException.
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: sTipGood picks the rating dialog or the plain exit dialog, and
		// exit happens only from a dialog button.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			if(PublicUtils.sTipGood){
				//显示评价好评信息框
				showGoodDialog();
			}
			else{
				//显示退出信息框
				showExitDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	//退出事件提示方法
		private void showExitDialog(){
			final Dialog dialog = new Dialog(this, R.style.public_dialog_style);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.fortune_forexit);
			dialog.setCanceledOnTouchOutside(true);
			LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.width = PublicUtils.screenWidth * 7/8;
			TextView queding=(TextView)dialog.findViewById(R.id.tuichu);
			queding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//退出app
					exitApp();
				}
			});
			// Despite the variable name, this button opens the store page and closes the dialog.
			TextView quxiao=(TextView)dialog.findViewById(R.id.zhichi);
			quxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PublicUtils.gotoMarketAction(FortuneMainActivity.this);
					dialog.dismiss();
				}
			});
			dialog.show();
		}

	private void showGoodDialog(){
		final Dialog dialog = new Dialog(this, R.style.public_dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fortune_forgoods);
		dialog.setCanceledOnTouchOutside(true);
		LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = PublicUtils.screenWidth * 7/8;
		//记住此选项
		final CheckBox check=(CheckBox)dialog.findViewById(R.id.not_tip);
		TextView buzai_textview=(TextView)dialog.findViewById(R.id.buzai_textview);
		buzai_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label toggles the checkbox as if the box itself had been tapped.
				check.performClick();
			}
		});
		TextView tuichu=(TextView)dialog.findViewById(R.id.tuichu);
		tuichu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(FortuneMainActivity.this);
				// Checked stores false under tipgood_key and unchecked stores true, then the app
				// exits.
				if(check.isChecked()){
					if(check.isChecked()){
						sp.edit().putBoolean("tipgood_key", false).commit();
					}
					else{
						sp.edit().putBoolean("tipgood_key", true).commit();
					}
				}
				else{
					sp.edit().putBoolean("tipgood_key", true).commit();
				}
				exitApp();
			}
		});
		//好评
		TextView zhichi=(TextView)dialog.findViewById(R.id.zhichi);
		zhichi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//不再提示好评
				SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(FortuneMainActivity.this);
				// Rating always stores false, whatever the checkbox shows, before opening the
				// store.
				sp.edit().putBoolean("tipgood_key", false).commit();
				PublicUtils.gotoMarketAction(FortuneMainActivity.this);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void exitApp(){
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		PublicUtils.exitAction();
		AdByZyyUtils.adByZyyDestroy(this);
		PublicUtils.umengSafeExit(this);

		// After a language change the whole process is ended; otherwise only this activity
		// finishes.
		if (PublicUtils.sIsChangedYuYan) {
			System.exit(0);
        } else {
			finish();
		}
	}


	private void initAndRouteIntent(){
		//获取deviceid  版本号 渠道号等基本参数
		PublicUtils.initDeviceId(this);
		// Order matters here: awView is set before initTabs shows the first tab, configHandler
		// exists before readConfigs receives it, and the local database is ready before the tab
		// fragments are shown.
		PublicUtils.permissionRequest(this);
        //配置文件相关
        awView=(ZyyAwView)findViewById(R.id.zyyawview);
        awView.initAwView("com.galnovel.fortunetarot.fragment.XingZuoYunShiFragmentV2",this);
        configHandler=new Handler(FortuneMainActivity.this);
        //获取保存的配置文件
        PublicUtils.readConfigs(this,configHandler);
        receiver = new CommandReceiver();
        //向类中添加过滤规则
        IntentFilter filter = new IntentFilter("com.galnovel.broadcasthelper");
        // From API 33 the export flag can be given, so only the app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
		//加载本地数据库初始化操作
		Utils.initLocalDatabase(this);
		//初始化选项卡
		initTabs();
		// The daily check runs off the main thread; any exception is printed and the thread ends,
		// with no effect on the screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					//运行
					runDailyCheck();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		/**
		 * 小屏幕适配
		 */
		if(PublicUtils.screenHeight<500){
			// Screens shorter than 500 get a longer suffix string made of newlines.
			Utils.houzhuiStr="\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n";
		}
		//根据启动参数跳转
		System.out.println("@@@fromExtra-->>>"+getIntent().getBundleExtra("lanchextrakey"));
		// The "from" value in the launch bundle chooses the route; "yunshi" does nothing because
		// the first tab is already shown, and "ceping" opens tab 2 (tabXingli).
		if(getIntent().getBundleExtra("lanchextrakey")!=null){
			String fromExtra=getIntent().getBundleExtra("lanchextrakey").getString("from");
			System.out.println("@@@fromExtra-->>>"+fromExtra);
			if("msg".equals(fromExtra)){
				//点了新消息通知
				Intent intent=new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}
			else if("yunshi".equals(fromExtra)){
				//查看运势
			}
			else if("ceping".equals(fromExtra)){
				//测评
				selectTab(2);
			}
			else if("newtarot".equals(fromExtra)||"newtouzi".equals(fromExtra)){
				//推送的记录详情
				int contentid=getIntent().getBundleExtra("lanchextrakey").getInt("contentid");
				Intent intent=new Intent(this,com.galnovel.fortunetarot.controller.MainActivity.class);
				intent.putExtra("action", "com.fairytable.fortunetarot.pushaction");
				intent.putExtra("recordid",contentid);
				intent.putExtra("isscrollbottom",true);
				// Both push kinds open the same screen with the record id and a scroll-to-bottom
				// flag; only "newtouzi" adds pagestatus 3 and names the TouZi class.
				if("newtouzi".equals(fromExtra)){
					intent.putExtra("pagestatus", 3);
					intent.putExtra("className", TouZiActivity.class.getName());
				}
				else{
					intent.putExtra("className", RecordDetailActivity.class.getName());
				}
				startActivity(intent);
			}
			else if("openpage".equals(fromExtra)){
				Intent intent=new Intent();
				intent.setClass(this, WebAcvitity.class);
				intent.putExtra("weburl_tag","http://app.example/webpage_jumper.php");
				intent.putExtra("extra_info_tag","type=3&isfullscreen=0");
				startActivity(intent);
			}
		}
	}

	/**
	 * Tags each bottom item with its tab constant for TabClickListener, then shows the first tab
	 * as the starting state.
	 */
	private void initTabs(){
		View item1=findViewById(R.id.item_xingzuo);
		View item2=findViewById(R.id.item_xingli);
		View item3=findViewById(R.id.item_yule);
		View item4=findViewById(R.id.item_taolun);
		//更多
		View item5=findViewById(R.id.item_gengduo);
		
		item1.setTag(tabXingzuo);
		item2.setTag(tabXingli);
		item3.setTag(tabYule);
		item4.setTag(tabTaolun);
		item5.setTag(tabGengduo);
		
		TabClickListener listener=new TabClickListener();
		item1.setOnClickListener(listener);
		item2.setOnClickListener(listener);
		item3.setOnClickListener(listener);
		item4.setOnClickListener(listener);
		item5.setOnClickListener(listener);
		
		getIntent();
		showTab(tabXingzuo);
	}
	
	/**
	 * The first press shows a toast and arms exitGuard; a press within the next 1.5 seconds finds
	 * it armed and does nothing here.
	 */
	private void handleBackPress() {
		if (!exitGuard.isExit()) {
			Toast.makeText(getApplicationContext(), R.string.zaianyici, 1000).show();
			exitGuard.doExitInOneSecond();
		}
	}

	//每隔一段时间(5天)处理一次图片数据
	private void checkDailyPics() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
		long now = System.currentTimeMillis();
        // Defaults to now, so on the first run the gap is 0 and processing happens at once.
        long beforeDDKS=sp.getLong("ddk", now);
        long delted2 = now-beforeDDKS;
        Utils.vlog("222-->interval-->"+delted2);
        // 432000000 ms is 5 days; for example, a last run 6 days ago gives 518400000, which is
        // larger, so the time is stored and pictures are processed again.
        if (delted2>432000000L || delted2==0) {
        	//更新上次处理时间为当前时间
        	sp.edit().putLong("ddk", System.currentTimeMillis()).commit();
        	//开始处理相关问题
        	DataUtils.processPics(this);
        	
		}
		
		
	}
	

}
