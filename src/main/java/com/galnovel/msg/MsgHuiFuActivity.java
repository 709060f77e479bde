/*
 * Lets the user type and send a reply or private message for one MsgItemBean received through the
 * intent. onCreate reads the item, and initViews wires the send and back buttons and creates
 * replyHandler. checkAndSend validates the text, and dispatchReply shows the progress dialog and
 * routes the text by item type to a helper that reports back through replyHandler. handleMessage
 * then reads the result code, shows a toast, closes the dialog and finishes the activity on
 * success.
 */
package com.galnovel.msg;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.fortunenewxinwen.XinWenUtils;
import com.galnovel.joy.utils.JoyUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HuiFuBean;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xiaozu.utils.XiaoZuUtils;

public class MsgHuiFuActivity extends FatherActivity implements Callback{

	public MsgItemBean item = null;
	public Handler replyHandler = null;
	
	/**
	 * Dialog id used by showDialog and removeDialog; as a final int initialised with a constant it
	 * is a compile-time constant, which the case label in onCreateDialog requires.
	 */
	public final int emptyCode = 0; //发送中进度对话框ID
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// Callers must supply a MsgItemBean under "item"; initViews and dispatchReply dereference
		// it without a null check.
		item = (MsgItemBean)intent.getSerializableExtra("item");
		int isFullScreen = intent.getIntExtra("isfullscreen", 0);
		// Only the value 1 turns on fullscreen; a missing extra defaults to 0 and leaves the
		// window as it is.
		if(isFullScreen == 1){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		PublicUtils.init(this);
		setContentView(R.layout.msg_huifu);
		initViews();
	}

	private void initViews(){
		
		TextView topTitle = (TextView)findViewById(R.id.top_title);
		// isSendMsg picks the private-message title; otherwise the reply title is used.
		if(item.isSendMsg)
			topTitle.setText(R.string.msg_user_sendmsg_title);
		else
			topTitle.setText(R.string.msg_huifu_sendmsg_title);
		Button actionButton = (Button)findViewById(R.id.action_button);
		actionButton.setText(R.string.msg_huifu_sendmsg_actiontip);
		actionButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				checkAndSend();
			}
		});
		
		ImageButton backImage = (ImageButton)findViewById(R.id.back_imagebutton);
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Created before any send so dispatchReply can hand it to the helpers; their results come
		// back to this activity through handleMessage.
		replyHandler = new Handler(this);
		
		EditText editText = (EditText)findViewById(R.id.msg_huifu_edittext);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard right after focusing the edit box so the user can start typing
		// at once.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// what 1 is a plain success; what 0 carries a SendMsgBean and what 4 a HuiFuBean, each
		// decoded by status: "-1" shows the network error tip, "-2" the parse error tip, the
		// success code ("2" or "3" respectively) toasts and finishes, and anything else shows the
		// returned status info.
		if(msg.what == 1){
			PublicUtils.toastInfo(this, R.string.msg_user_sendmsg_succ);
			removeDialog(emptyCode);
			finish();
		}else if(msg.what == 0){
			SendMsgBean retBean = (SendMsgBean)msg.obj;
			
			if("-1".equals(retBean.getStatus()))
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			else if("-2".equals(retBean.getStatus()))
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			else if("2".equals(retBean.getStatus())){
				PublicUtils.toastInfo(this, R.string.msg_user_sendmsg_succ);
				finish(); //发送成功后结束页面
			}
			else
				PublicUtils.toastInfo(this, retBean.getStatusInfo());
			
			removeDialog(emptyCode);
		}else if(msg.what == 4){
			HuiFuBean retBean = (HuiFuBean)msg.obj;
			
			if("-1".equals(retBean.getStatus()))
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			else if("-2".equals(retBean.getStatus()))
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			else if("3".equals(retBean.getStatus())){
				PublicUtils.toastInfo(this, R.string.msg_huifu_sendmsg_succ);
				finish(); //回复成功后结束页面
			}
			else
				PublicUtils.toastInfo(this, retBean.getStatusInfo());
			
			removeDialog(emptyCode);
		}
		
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case emptyCode:
			ProgressDialog progDialog = new ProgressDialog(this);
			// The back key can cancel the dialog, but a touch outside it cannot.
			progDialog.setCancelable(true);
			progDialog.setCanceledOnTouchOutside(false);
			progDialog.setMessage(getResources().getString(R.string.msg_huifu_sendmsg_ingtip));
			dialog = progDialog;
			break;
		}
		return dialog;
	}
	
	private void checkAndSend(){
		EditText msgContent = (EditText)findViewById(R.id.msg_huifu_edittext);
		String sNickName = msgContent.getText().toString();
		if(PublicUtils.basicDetect(sNickName)){
			// Text of exactly 500 characters is sent; 501 or more only shows the too-long tip with
			// 500 filled into its format.
			if(sNickName.length() > 500){
				PublicUtils.toastInfo(this, String.format(getResources().getString(R.string.msg_huifu_sendmsg_toolongtip), 500));
				msgContent.requestFocus();
			}else{
				dispatchReply(sNickName);
				
				//隐藏输入法
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only while the edit box still has focus, and focus is
				// then cleared.
				if ( msgContent.hasFocus() ) {
					imm.hideSoftInputFromWindow(msgContent.getWindowToken(), 0);
				}
				msgContent.clearFocus();
			}
		}else{
			// Reached when PublicUtils.basicDetect rejects the text.
			PublicUtils.toastInfo(this, R.string.msg_huifu_sendmsg_nulltip);
			msgContent.requestFocus();
		}
	}
	//分发评论
	private void dispatchReply(String content){
		// The dialog is shown before routing, so for a type not matched below no request is made
		// and the dialog stays until the user cancels it.
		showDialog(emptyCode);//弹出对话框
		//如果是系统消息
		if(item.getType() == 10){
			// Every branch sends the current user's id and auth code from UserInfoUtils.sUserInfo;
			// type 8 addresses fromUserId, types 0, 1 and 11 use talkId and talkListId, and only
			// type 10 also passes this activity.
			MsgUtils.sendSystemMsg(this, UserInfoUtils.sUserInfo.getUserId(), 
					UserInfoUtils.sUserInfo.getAuthCode(), content, item.getId(), replyHandler);
		}else if(item.getType() == 0){
			//小组
			XiaoZuUtils.huifu(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), 
					item.getTalkId(), item.getTalkListId(), 1, content, replyHandler);
		}else if(item.getType() == 1){
			//娱乐
			JoyUtils.huifu(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), 
					item.getTalkId(), item.getTalkListId(), content, replyHandler);
		}else if(item.getType() == 8){
			//用户私信，发送私信
			MsgUtils.sendMsg(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), 
					item.getFromUserId(), content, item.getId(), replyHandler);
		}else if(item.getType() == 11){
			//新闻
			XinWenUtils.huifu(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), 
					item.getTalkId(), item.getTalkListId(), content, replyHandler);
		}
	}
}
