/*
 * Screen where the user types a numeric share code to claim a reward. The begin button runs
 * checkAndSubmit, which validates the input and skips the request when UserInfoUtils already
 * records a reward. Otherwise it shows the progress dialog and passes the code, the stored user id
 * and auth code, and handler to UserInfoUtils.yanZheng. handleMessage takes the parsed
 * YanZhengBean, picks a toast or tip dialog from its status, and removes the progress dialog for
 * each such message. Confirming a tip dialog closes the screen.
 */
package com.galnovel.login;

import android.app.Dialog;
import android.app.ProgressDialog;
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

import com.galnovel.login.beans.YanZhengBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicUtils;

/**
 * 
 * 验证码界面
 *
 */
public class YanZhengActivity extends FatherActivity implements Handler.Callback{
	/**
	 * Built in initViews on the UI thread, so messages sent to it run handleMessage on that
	 * thread; it is null until onCreate has run.
	 */
	public Handler handler = null;
	public final int progressDialogId = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_yanzheng);
		
		initViews();
	}
	
	private void initViews(){
		handler = new Handler(this);
		
		((TextView)findViewById(R.id.public_top_title)).setText(R.string.login_sharemission_yanzheng);
		
		((ImageButton)findViewById(R.id.public_back_imagebutton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((Button)findViewById(R.id.begin)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndSubmit();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages whose what equals YanZhengBean.TAG (9) are handled; any other message
		// leaves the progress dialog up and still returns false.
		switch(msg.what){
		case YanZhengBean.TAG:
			YanZhengBean bean = (YanZhengBean)msg.obj;
			// -1 and -2 are not server codes: -2 is what YanZhengBean.analyseBean sets when
			// parsing fails, and -1 is shown as a network error.
			if("-1".equals(bean.getStatus())){
				PublicUtils.toastInfo(YanZhengActivity.this, R.string.public_neterror_tip);
			}else if(YanZhengBean.SUCC.equals(bean.getStatus()) || YanZhengBean.DEVICE_REWARDED.equals(bean.getStatus())){
				showTipDialog(bean.getStatusInfo());
				// Runs for both success and DEVICE_REWARDED and stores id, dash, name; rewardId 12
				// with rewardName "Gold" is saved as "12-Gold".
				UserInfoUtils.writeShareRewardInfo(this, new StringBuffer().append(bean.rewardId).append("-").append(bean.rewardName).toString());
			}else if("-2".equals(bean.getStatus())){
				PublicUtils.toastInfo(YanZhengActivity.this, R.string.public_analyzeerror_tip);
			}else if(YanZhengBean.SHARECODE_ERROR.equals(bean.getStatus()) || YanZhengBean.NOTNEWUSER.equals(bean.getStatus()) ||
					YanZhengBean.UNKONW_ERROR.equals(bean.getStatus())){
				PublicUtils.toastInfo(YanZhengActivity.this, bean.getStatusInfo());
			}else{
				PublicUtils.toastInfo(YanZhengActivity.this, R.string.public_unknownerror_tip);
			}
			removeDialog(progressDialogId);
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	private void checkAndSubmit(){
		EditText yanZhengCode = (EditText)findViewById(R.id.yanzheng_edittext);
		
		//检查验证码
		String code = yanZhengCode.getText().toString();
		// Stays -1 unless the text parses, so text PublicUtils.isNumeric rejects, or text that
		// overflows int such as "99999999999" where parseInt throws, fails the check below; "0"
		// parses to 0 and is rejected too.
		int yanZhengCodeInt = -1;
		if(PublicUtils.isNumeric(code)){
			try{
				yanZhengCodeInt = Integer.parseInt(code);
			}catch(Exception e){
			}
		}
		if(yanZhengCodeInt <= 0 ){
			PublicUtils.toastInfo(this, R.string.login_sharemission_yanzheng_error);
			return;
		}
		yanZhengCode.clearFocus();
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(yanZhengCode.hasFocus()){
			imm.hideSoftInputFromWindow(yanZhengCode.getWindowToken(), 0);
		}
		
		// Checked after validation and before the dialog, so a device already marked as rewarded
		// gets the tip and no request is sent.
		if(UserInfoUtils.isRewarded(this)){
			showTipDialog(getResources().getString(R.string.login_sharemission_reward_tip));
			return;
		}
		
		// Built by onCreateDialog and kept up until handleMessage removes it.
		showDialog(progressDialogId);
		
		UserInfoUtils.yanZheng(this, UserInfoUtils.sUserInfo.getUserId(),  UserInfoUtils.sUserInfo.getAuthCode(),  yanZhengCodeInt,  handler);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		case progressDialogId:
			dialog = new ProgressDialog(YanZhengActivity.this);
			// Back can dismiss it, but that does not stop the request; the reply still reaches
			// handleMessage.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getResources().getString(R.string.login_sharemission_yanzheng_ing));
			break;
		}
		// Null for any id other than progressDialogId.
		return dialog;
	}
	
	private void showTipDialog(String msg){
		// Confirm closes the activity and cancel does nothing, so the user leaves the screen only
		// through confirm or the back button.
		PublicUtils.tipDialog(YanZhengActivity.this, getResources().getString(R.string.public_tishi), msg, new PublicDialogListener() {
			@Override
			public void confirmAction() {
				finish();
			}
			@Override
			public void cancelAction() {
			}
		});
	}

}
