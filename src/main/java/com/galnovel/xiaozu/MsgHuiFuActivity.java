/*
 * Screen for writing a reply to the MsgItemBean passed in the intent extra "item". The top button
 * checks the text and hands it to XiaoZuUtils.huifu with this activity's Handler while a progress
 * dialog shows. handleMessage then turns the returned status into a toast, closes the dialog and
 * finishes the screen on success.
 */
package com.galnovel.xiaozu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.HuiFuBean;
import com.galnovel.msg.MsgItemBean;
import com.galnovel.xiaozu.utils.XiaoZuUtils;

/**
 * <p>Title:MsgHuiFuActivity.java</p>
 * <p>Description :回复</p>
 *
 */
public class MsgHuiFuActivity extends FatherActivity implements Handler.Callback {

	/**
	 * Used both as the switch case in onCreateDialog and for showDialog/removeDialog, so it must
	 * stay a constant.
	 */
	private final int dialogId = 0;
	private Handler handler = null;
	private MsgItemBean msgItem = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PublicUtils.init(this);
		setContentView(R.layout.xiaozu_msg_huifu);
		
		initView();
	}
	
	private void initView(){
		msgItem = (MsgItemBean)getIntent().getSerializableExtra("item");
		/* 顶部标题 */
		TextView titleTv = (TextView)findViewById(R.id.top_title);
		titleTv.setText(R.string.xiaozu_huifu_sendmsg_title);
		
		/* 顶部发送回复button */
		Button actionButton = (Button)findViewById(R.id.action_button);
		actionButton.setText(R.string.xiaozu_huifu_sendmsg_actiontip);
		actionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitReply();
			}
		});
		
		/* 返回 */
		ImageButton backBtn = (ImageButton)findViewById(R.id.back_imagebutton);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MsgHuiFuActivity.this.finish();
			}
		});
		
		// Must exist before the first send, because sendReply passes it to the request as the
		// result callback.
		handler = new Handler(this);
		
		EditText editText = (EditText)findViewById(R.id.msg_huifu_edittext);
		editText.requestFocus();
		
		// 显示软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard for the editor that has just taken focus.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
	}
	
	final void submitReply() {
		EditText replyEdittext = (EditText) findViewById(R.id.msg_huifu_edittext);
		String reply = replyEdittext.getText().toString();

		// Text rejected by basicDetect gets the empty-reply toast. Focus goes back to the editor
		// so the user can retype.
		if (!PublicUtils.basicDetect(reply)) {
			PublicUtils.toastInfo(this, R.string.xiaozu_huifu_sendmsg_nulltip);
			replyEdittext.requestFocus();
		} else if (reply.length() > 500) {
			PublicUtils.toastInfo(this, String.format(getResources().getString(
					R.string.xiaozu_huifu_sendmsg_toolongtip), 500));
			replyEdittext.requestFocus();
		} else {
			// The request starts before the keyboard is hidden. The keyboard is hidden only if the
			// editor still has focus.
			sendReply(reply);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if (replyEdittext.hasFocus()) {
				imm.hideSoftInputFromWindow(replyEdittext.getWindowToken(), 0);
			}

			replyEdittext.clearFocus();
		}
	}
	
	private void sendReply(String msgStr) {
		showDialog(dialogId);
		// Takes the user id and auth code from the static user info, the talk ids from the
		// received item, a fixed 1, and the reply text.
		XiaoZuUtils.huifu(UserInfoUtils.sUserInfo.getUserId(),
				UserInfoUtils.sUserInfo.getAuthCode(), msgItem.getTalkId(),
				msgItem.getTalkListId(), 1, msgStr, handler);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case dialogId:
			dialog = new ProgressDialog(this);
			// The back key can dismiss the dialog, but a touch outside it cannot.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog)dialog).setMessage(getResources().getString(R.string.xiaozu_huifu_sendmsg_ingtip));
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Only messages with what 4 are handled. A status of -1 maps to the network error toast,
		// -2 to the parse error toast, and 3 to success. Any other status shows the server's own
		// status text.
		case 4:
			HuiFuBean bean = (HuiFuBean) msg.obj;
			if ("-1".equals(bean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if ("-2".equals(bean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if ("3".equals(bean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.xiaozu_huifu_sendmsg_succ);
				this.finish();
			} else {
				PublicUtils.toastInfo(this, bean.getStatusInfo());
			}
			// Runs for every status, so the progress dialog closes even after an error.
			// removeDialog also drops the cached instance.
			this.removeDialog(dialogId);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
