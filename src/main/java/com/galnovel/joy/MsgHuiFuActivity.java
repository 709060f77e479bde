/*
 * Lets the user type and send a reply to one message item passed in through the launching Intent.
 * onCreate builds the screen and wires the send and back buttons. Tapping send runs sendReply,
 * which checks the text and passes it to submitReply; that shows a progress dialog and starts
 * JoyUtils.huifu with this activity's Handler. The outcome arrives as a Message in handleMessage,
 * which shows a toast, removes the dialog and closes the screen on success. The Handler and the
 * item read in initViews are shared state that both the send path and the callback depend on.
 */
package com.galnovel.joy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.joy.utils.JoyUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.msg.MsgItemBean;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HuiFuBean;
import com.galnovel.publicutils.PublicUtils;

public class MsgHuiFuActivity extends FatherActivity implements Handler.Callback{


	/**
	 * Id passed to showDialog, onCreateDialog and removeDialog; all three must use the same value
	 * for the progress dialog to be created and dismissed.
	 */
	private final int dialogId = 0;
	
	private Handler handler = null;
	
	private MsgItemBean msgItem = null;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		PublicUtils.init(this);
		
		setContentView(R.layout.joy_msg_huifu);
		
		initViews();
		
	}

	
	private void initViews(){
		
		// Item being replied to; its talk id and talk list id are later sent with the reply, so
		// the caller must put it in the Intent under the key item.
		msgItem = (MsgItemBean) this.getIntent().getSerializableExtra("item");
		
		((TextView)findViewById(R.id.top_title)).setText(R.string.joy_huifu_sendmsg_title);
		
		Button send = (Button) findViewById(R.id.action_button);
		send.setText(R.string.joy_huifu_sendmsg_actiontip);
		send.setOnClickListener(new SendClickListener(this));
		
		ImageButton back = (ImageButton) findViewById(R.id.back_imagebutton);
        back.setOnClickListener(new BackClickListener(this));
        
        // Created on the UI thread with this activity as its callback, so results posted to it run
        // handleMessage on that thread.
        handler = new Handler(this);
        
        ((EditText)findViewById(R.id.msg_huifu_edittext)).requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // Toggles the soft keyboard so the user can type straight into the field that just took
        // focus.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	final void sendReply(){
		
		EditText msgEditText = (EditText)findViewById(R.id.msg_huifu_edittext);
		String content = msgEditText.getText().toString();
		// Text that PublicUtils.basicDetect rejects is not sent; a toast is shown and focus goes
		// back to the field.
		if(!PublicUtils.basicDetect(content)){
			PublicUtils.toastInfo(this, R.string.joy_huifu_sendmsg_nulltip);
			msgEditText.requestFocus();
			return;
		}
		// Length counts UTF-16 chars: 500 passes, while 501 is refused with a message formatted
		// with the 500 limit.
		if(content.length() > 500){
			PublicUtils.toastInfo(this, String.format(this.getResources().getString(R.string.joy_huifu_sendmsg_toolongtip),Integer.valueOf(500)));
			msgEditText.requestFocus();
			return;
		}
		
		// The request starts before the keyboard is hidden; its result is handled later in
		// handleMessage.
		submitReply(content);
		
		
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(msgEditText.hasFocus())
			imm.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
		msgEditText.clearFocus();
	}
	
	private void submitReply(String content){
		// The dialog is shown first so that it is already up when the result message removes it.
		this.showDialog(dialogId);
		JoyUtils.huifu(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),
				msgItem.getTalkId(), msgItem.getTalkListId(), content, handler);
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            
            case dialogId:
                dialog =  new ProgressDialog(this);
                // Back can cancel the dialog but a touch outside cannot; no cancel listener is
                // set, so cancelling only hides it.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                ((ProgressDialog)dialog).setMessage(this.getResources().getString(R.string.joy_huifu_sendmsg_ingtip));
                break;
                
            default:
            	break;
        }
        return dialog;
    }
	
	

	@Override
	public boolean handleMessage(Message msg) {
		
		// Only messages with the HuiFuBean.TAG code are handled. Status -1 and -2 map to network
		// and parse error toasts, the success status finishes the screen, and any other status
		// shows the server's status text.
		if(msg.what == HuiFuBean.TAG){
			HuiFuBean huifu = (HuiFuBean) msg.obj;
			if("-1".equals(huifu.getStatus())){
	 			PublicUtils.toastInfo(this, R.string.public_neterror_tip);
	 		}
	 		else if("-2".equals(huifu.getStatus())){
	 			PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
	 		}
	 		else if(HuiFuBean.SUCC.equals(huifu.getStatus())){
	 			PublicUtils.toastInfo(this, R.string.joy_huifu_sendmsg_succ);
	 			finish();
	 			
	 		}
	 		else
	 			PublicUtils.toastInfo(this, huifu.getStatusInfo());
			
			// Runs on every branch, including after finish, so the dialog is dropped and
			// onCreateDialog builds a fresh one on the next send.
			this.removeDialog(dialogId);
		}
		
		// Returning false lets the Handler still run its own handleMessage after this callback.
		return false;
	}

	/**
	 * Static and holding the activity explicitly, so it has no hidden outer reference; it only
	 * routes the tap to sendReply.
	 */
	static class SendClickListener implements View.OnClickListener {
		private final MsgHuiFuActivity activity;

		SendClickListener(MsgHuiFuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.sendReply();
		}
	}

	static class BackClickListener implements View.OnClickListener {
		private final MsgHuiFuActivity activity;

		BackClickListener(MsgHuiFuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
