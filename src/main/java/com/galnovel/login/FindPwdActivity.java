/*
 * Resets a password by email. The email field is prefilled from the stored user, and on submit the
 * text is stripped of spaces and validated. A progress dialog is then shown while
 * UserInfoUtils.findPwd runs with this activity's handler. The reply arrives in handleMessage with
 * what 1, which closes the dialog and then either shows a toast or swaps the form for the success
 * text.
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

import com.galnovel.login.beans.FindPwdBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

/**
 * 寻找密码页，输入邮箱重置密码
 */
public class FindPwdActivity extends FatherActivity implements Handler.Callback{

	/**
	 * Because it is final and set to a constant, it can serve as a switch case label in
	 * onCreateDialog.
	 */
	public final int dialogId=1;//提示弹出框id
	public Handler handler=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_find_pwd);
		initView();
	}
	
	/**
	 * 
	 * 初始化view
	 */
	private void initView(){
		handler=new Handler(this);
		((ImageButton)findViewById(R.id.back_imagebutton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FindPwdActivity.this.finish();
			}
		});
		((TextView)findViewById(R.id.top_title)).setText(R.string.login_findpwd_title);
		((Button)findViewById(R.id.action_button)).setVisibility(View.GONE);
		EditText email=(EditText) findViewById(R.id.email_edittext);
		email.setText(UserInfoUtils.sUserInfo.getEmail());
		((Button)findViewById(R.id.findpwd_button)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitEmail();
			}
		});
	}
	
	/**
	 * 
	 * 提交邮箱到服务器端
	 */
	private void submitEmail(){
		EditText editText=(EditText) findViewById(R.id.email_edittext);
		String emailString=editText.getText().toString().replaceAll(" ", "");
		// The empty-email tip is shown when PublicUtils.basicDetect rejects the string.
		if(!PublicUtils.basicDetect(emailString)){
			PublicUtils.toastInfo(FindPwdActivity.this, R.string.public_emailnull_tip);
			editText.requestFocus();
		}else if(!PublicUtils.isLegalEmail(emailString)){
			PublicUtils.toastInfo(FindPwdActivity.this, R.string.public_emailillegal_tip);
			editText.requestFocus();
		}else{
			//提交请求
			showDialog(dialogId);
			UserInfoUtils.findPwd(emailString, handler);

			// The keyboard is hidden only if the field holds focus, and focus is cleared
			// afterwards either way.
			InputMethodManager imm=(InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
			if(editText.hasFocus())
			{
				imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
			}
			editText.clearFocus();
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			FindPwdBean findBean=(FindPwdBean) msg.obj;
			// Removing the dialog before branching closes it on every outcome, and removeDialog
			// also drops the cached dialog so onCreateDialog builds a fresh one next time.
			removeDialog(dialogId);
			// Status "-1" means a network error, "-2" a parse error, and "1" success; any other
			// status shows the server's message.
			if("-1".equals(findBean.getStatus())){
				PublicUtils.toastInfo(FindPwdActivity.this, R.string.public_neterror_tip);
			}else if("-2".equals(findBean.getStatus())){
				PublicUtils.toastInfo(FindPwdActivity.this, R.string.public_analyzeerror_tip);
			}else if("1".equals(findBean.getStatus())){
				View pubView=this.findViewById(R.id.findpwd_layout);
				TextView succTip=(TextView) findViewById(R.id.findpwd_succtip);
				pubView.setVisibility(View.GONE);
				succTip.setVisibility(View.VISIBLE);
				// When PublicUtils.YUYAN is 0, the message goes through PublicUtils.toLong before
				// display; otherwise it is shown as received.
				if(PublicUtils.YUYAN==0)
					succTip.setText(PublicUtils.toLong(findBean.getStatusInfo()));
				else
					succTip.setText(findBean.getStatusInfo());
			}else{
				PublicUtils.toastInfo(FindPwdActivity.this, findBean.getStatusInfo());
			}
			break;
		}
		return false;
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Unknown ids return null, so no dialog is shown for them.
		ProgressDialog dialog=null;
		switch(id){
		case dialogId:
			dialog = new ProgressDialog(this);
			// Touching outside does not close the dialog, so it stays until the response removes
			// it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getResources().getString(R.string.login_findpwding_tip));
			break;
		}
		return dialog;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(FindPwdActivity.this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(FindPwdActivity.this);
	}
	
}
