/*
 * Message home screen: sets up the message list, the title, a back button and a menu button.
 * Tapping the menu shows a pop-up list whose entries act on the MsgListView. The first entry's
 * label depends on whether the list is in clean mode, and the tapped position chooses the action.
 */
package com.galnovel.msg;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopListWindow;

import java.util.ArrayList;

/**
 * 消息主页
 */
public class MainActivity extends FatherActivity {
	//列表
	public MsgListView msgListView = null;	
	/*
	 * 打开菜单
	 */
	public static void openMenu(MainActivity context){
		// Static wrapper so listeners can reach the private showMenu.
		context.showMenu();
	}
	
	/*
	 * 获取消息列表
	 */
	public static MsgListView getMsgListView(MainActivity context){
		// Static accessor used by the menu listener to reach the list field.
		return context.msgListView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_main);
		initViews();
	}
	
	/*
	 * 初始化界面
	 */
	private void initViews(){
		// PublicUtils is initialized only while PIC_DIR is still null, so an earlier init is not
		// repeated.
		if(PublicUtils.PIC_DIR == null){
			PublicUtils.init(MainActivity.this);
		}
		//初始化用户
		UserInfoUtils.userInfoInit(MainActivity.this);
		//清理未读消息
		MsgUtils.clearUnMsg(MainActivity.this);
		//消息列表
		msgListView = (MsgListView) findViewById(R.id.msglistview);
		// Runs after user info has been loaded and unread messages cleared, in that order.
		msgListView.begainInit(false);
		//标题
		TextView titleText = (TextView)findViewById(R.id.public_top_title);
		titleText.setText(R.string.msg_main_title);
		//返回
		ImageButton backButton = (ImageButton)findViewById(R.id.public_back_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//菜单
		View menuView =  findViewById(R.id.public_menu_view);
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openMenu(MainActivity.this);
			}
		});
	}
	
	/*
	 * 显示菜单
	 */
	private void showMenu() {
		View menu = findViewById(R.id.public_menu_helper);
		ArrayList<String> nameList = new ArrayList<String>();
		// The first label is msg_menu_detail when isClean() is true and msg_menu_clean otherwise;
		// either way it sits at index 0.
		if (msgListView.isClean()) {
			nameList.add(getResources().getString(R.string.msg_menu_detail));
		} else {
			nameList.add(getResources().getString(R.string.msg_menu_clean));
		}
		nameList.add(getResources().getString(R.string.msg_menu_item02));
		PublicPopListWindow shareMenuWindow = new PublicPopListWindow(
				MainActivity.this, menu, nameList, 
				new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The tag at R.id.tag_one is read as the tapped item's position in nameList: 0
				// toggles clean mode, 1 clears all messages, and any other value does nothing.
				int index = (Integer) arg0.getTag(R.id.tag_one);
				if (index == 0) {
					MsgListView aListView = MainActivity.getMsgListView(MainActivity.this);
					aListView.switchCleanModule();
				} else if (index == 1) {
					MsgListView aListView = MainActivity.getMsgListView(MainActivity.this);
					aListView.clearAllMsgs();
				}
			}
		});
		shareMenuWindow.show();
	}
}
