/*
 * Message list screen: after shared utilities and user info are initialised, a login screen is
 * started for users who are not logged in, and the message layout is built either way. The
 * header's back button closes the screen. Its menu button opens a two-entry pop-up list whose
 * actions toggle the MsgListView's clean mode or clear every message.
 */
package com.galnovel.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.LoginActivity;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopListWindow;

import java.util.ArrayList;

public class TestActivity extends FatherActivity {
    
    public MsgListView listView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	PublicUtils.init(this);
	
	UserInfoUtils.userInfoInit(this);
	//必须是已登录的用户
	if(!UserInfoUtils.isLogined()){
	    Intent loginIntent = new Intent();
	    loginIntent.setClass(this, LoginActivity.class);
	    // Setup below still runs while the login screen, started with request code 1, is shown on
	    // top.
	    startActivityForResult(loginIntent, 1);
	}
	setContentView(R.layout.msg_main);
	initViews();
    }
    
    @Override
    public void onDestroy() {
	super.onDestroy();
    }
    
    private void initViews(){
	UserInfoUtils.userInfoInit(this);
	listView = (MsgListView) findViewById(R.id.msglistview);
	listView.begainInit(false);
	TextView top_title = (TextView) findViewById(R.id.public_top_title);
	top_title.setText(R.string.msg_main_title);
	//返回按钮
	ImageButton backImageButton = (ImageButton) findViewById(R.id.public_back_imagebutton);
	backImageButton.setOnClickListener(new OnClickListener() {
	    
	    @Override
	    public void onClick(View arg0) {
		TestActivity.this.finish();
	    }
	});
	//选项按钮
	View menuBtn = findViewById(R.id.public_menu_view);
	menuBtn.setVisibility(View.VISIBLE);
	menuBtn.setOnClickListener(new OnClickListener() {
	    
	    @Override
	    public void onClick(View arg0) {
		TestActivity.this.showMenu();
	    }
	});
    }
    
    //弹出菜单数据及响应
    private void showMenu(){
	View hidenView = findViewById(R.id.public_menu_helper);
	ArrayList<String> datas = new ArrayList<String>();
	// The first label follows the list's current mode, so the same entry offers the opposite mode
	// each time the menu opens.
	if(listView.isClean()){
	    datas.add(getResources().getString(R.string.msg_menu_detail));
	}else{
	    datas.add(getResources().getString(R.string.msg_menu_clean));
	}
	datas.add(getResources().getString(R.string.msg_menu_item02));
	OnClickListener popViewListener = new OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		// The integer stored under R.id.tag_one selects the action: 0 switches clean mode, 1
		// clears all messages, and any other value does nothing.
		int tag = (Integer)v.getTag(R.id.tag_one);
		if(tag == 0){
		    //切换状况
		    listView.switchCleanModule();
		}else if(tag == 1){
		    //删除所有
		    listView.clearAllMsgs();
		}
	    }
	};
	PublicPopListWindow popMenu = new PublicPopListWindow(TestActivity.this, hidenView, datas, popViewListener);
	popMenu.show();
    }
}
