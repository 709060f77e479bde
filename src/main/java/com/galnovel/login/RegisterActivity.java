/*
 * Signs up a new account from an email, a nickname and a password. initViews wires the back button
 * and the register button. It also wires a top-bar shortcut that opens LoginActivity, hidden when
 * this screen is started with fromlogin. Finally, it pre-fills the nickname from a one-shot "nik"
 * value in the default shared preferences. doRegister validates the fields in order and calls
 * LoginUtils.registerNow with the device identifier and this handler. handleMessage receives an
 * HttpRetBean and closes the dialog. On status "5" it returns the nickname and password to the
 * caller through the launch intent with RESULT_OK.
 */
package com.galnovel.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicUtils;

public class RegisterActivity extends FatherActivity implements Handler.Callback {

	/**
	 * Id of the registering progress dialog, used by showDialog in doRegister and removeDialog in
	 * handleMessage.
	 */
	final public int dialogId = 1;

	public Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.public_register);
		initViews();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case dialogId:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setCanceledOnTouchOutside(false);
			progress.setMessage(getResources().getString(
					R.string.public_registering_tip));
			dialog = progress;
			break;
		}
		return dialog;
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	private void initViews() {
		handler = new Handler(this);

		ImageButton back_imagebutton = (ImageButton) findViewById(R.id.back_imagebutton);
		back_imagebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回到上一个页面
				finish();
			}
		});

		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.public_registertitle);

		Button action_button = (Button) findViewById(R.id.action_button);
		action_button.setText(R.string.public_logintip);
		action_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入登录页面
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, LoginActivity.class);
				// Tells LoginActivity it was opened from here. This screen is not finished, so it
				// stays on the back stack.
				intent.putExtra("fromregister", true);
				startActivity(intent);
			}
		});
		// Started with fromlogin true, the screen hides the login shortcut; without the extra the
		// default false keeps it visible.
		boolean login = getIntent().getBooleanExtra("fromlogin",
				false);
		if (login) {
			action_button.setVisibility(View.GONE);
		}

		Button register_button = (Button) findViewById(R.id.register_button);
		register_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doRegister();
			}
		});

		// 读取并清除暂存的昵称，有的话填入昵称输入框
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		String nicheng = sp.getString("nik", "");
		// The key is overwritten right after reading, so a stored nickname pre-fills the field
		// once; commit writes synchronously before the method continues.
		sp.edit().putString("nik", "").commit();
		EditText nickname_edittext = (EditText) findViewById(R.id.nicheng_edittext);
		// With nothing stored the default "" is returned, and the field keeps whatever the layout
		// gives it.
		if (!"".equals(nicheng)) {
			nickname_edittext.setText(nicheng);
		}
	}

	private void doRegister() {
		EditText email_edittext = (EditText) findViewById(R.id.email_edittext);
		EditText nicheng_edittext = (EditText) findViewById(R.id.nicheng_edittext);
		EditText pwd_edittext = (EditText) findViewById(R.id.pwd_edittext);
		EditText pwdagain_edittext = (EditText) findViewById(R.id.pwdagain_edittext);

		String emailString = email_edittext.getText().toString();
		// Only the space character is stripped, so "a b c" becomes "abc" and the length check sees
		// 3 characters. Tabs and other whitespace are kept.
		String nichengString = nicheng_edittext.getText().toString()
				.replaceAll(" ", "");
		String pwdString = pwd_edittext.getText().toString();
		String pwdagainString = pwdagain_edittext.getText().toString();

		// Checks stop at the first failure, in this order: email present, email well formed,
		// nickname present, nickname at least NICHENG_MIN after stripping, password present,
		// password at least PWD_MIN, repeat present, repeat equal.
		if (!PublicUtils.basicDetect(emailString)) {
			PublicUtils.toastInfo(this, R.string.public_emailnull_tip);
			email_edittext.requestFocus();
			return;
		} else if (!PublicUtils.isLegalEmail(emailString)) {
			PublicUtils.toastInfo(this, R.string.public_emailillegal_tip);
			email_edittext.requestFocus();
			return;
		} else if (!PublicUtils.basicDetect(nichengString)) {
			PublicUtils.toastInfo(this, R.string.public_nichengnull_tip);
			nicheng_edittext.requestFocus();
			return;
		} else if (nichengString.length() < LoginUtils.NICHENG_MIN) {
			PublicUtils.toastInfo(this, R.string.public_nichengshort_tip);
			nicheng_edittext.requestFocus();
			return;
		} else if (pwdString == null || "".equals(pwdString)) {
			PublicUtils.toastInfo(this, R.string.public_pwdnull_tip);
			pwd_edittext.requestFocus();
			return;
		} else if (pwdString.length() < LoginUtils.PWD_MIN) {
			PublicUtils.toastInfo(this, R.string.public_pwdshort_tip);
			pwd_edittext.requestFocus();
			return;
		} else if (pwdagainString == null || "".equals(pwdagainString)) {
			PublicUtils.toastInfo(this, R.string.public_pwdagainnull_tip);
			pwdagain_edittext.requestFocus();
			return;
		} else if (!pwdString.equals(pwdagainString)) {
			// A mismatch only toasts; unlike the other checks, it leaves focus where it was.
			PublicUtils.toastInfo(this, R.string.public_pwdnotsame_tip);
			return;
		}

		showDialog(dialogId);
		// The fourth argument is passed as "", and the device identifier comes from PublicUtils.
		LoginUtils.registerNow(emailString, nichengString, pwdString, "",
				PublicUtils.getDeviceIdentifier(this), handler);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			HttpRetBean result = (HttpRetBean) msg.obj;
			removeDialog(dialogId);
			// A "-1" status maps to the network-error tip and "-2" to the parse-error tip.
			if ("-1".equals(result.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if ("-2".equals(result.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if ("5".equals(result.getStatus())) {
				// The nickname and password are re-read from the fields at reply time, with the
				// same space stripping as doRegister, rather than kept from the request.
				EditText nicheng_edittext = (EditText) findViewById(R.id.nicheng_edittext);
				EditText pwd_edittext = (EditText) findViewById(R.id.pwd_edittext);
				String nickname = nicheng_edittext.getText().toString()
						.replaceAll(" ", "");
				String passwd = pwd_edittext.getText().toString();
				PublicUtils.toastInfo(this, result.getStatusInfo());
				// 把昵称和密码带回上一页面
				Intent intent = getIntent();
				// The intent that launched this screen is reused as the result, with result "5",
				// nicheng and pwd added to it.
				intent.putExtra("result", "5");
				intent.putExtra("nicheng", nickname);
				intent.putExtra("pwd", passwd);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				// Any other status shows the server's status text as it is and keeps the form
				// open.
				PublicUtils.toastInfo(this, result.getStatusInfo());
			}
			break;
		}
		return false;
	}

}
