/*
 * Login screen that lets the user sign in with a nickname or an email plus a password, or through
 * Sina, QQ or WeChat; every path is gated by the policy checkbox. Password logins are validated in
 * submitLogin and passed to LoginUtils.loginNow. Third-party logins go through the inherited
 * loginAction. Both report back through the single Handler, whose handleMessage drives the
 * progress dialog and the outcome. The loginMode field, switched by the two tabs, decides which
 * input is shown, validated and sent. On success the screen broadcasts the event and stores the
 * user info, then either opens the verification page or returns a result to its caller.
 */
package com.galnovel.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.beans.LoginBean;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

public class LoginActivity extends LoginFatherActivity implements
		Handler.Callback {
	/**
	 * Id used by showDialog, removeDialog and onCreateDialog; as a final field with a constant
	 * initializer it can serve as a switch case label.
	 */
	public final int progressDialogId = 1;
	/**
	 * Possible values of loginMode; the same number is passed to LoginUtils.loginNow with the
	 * credential, so the nickname or email path can be told apart.
	 */
	public final int nicknameMode = 0;
	public final int emailMode = 1;
	/**
	 * Starts in nickname mode and is changed only by the tab listeners, each of which calls
	 * refreshLoginTabs so the layout follows the mode.
	 */
	public int loginMode = nicknameMode;
	/**
	 * Created in initViews on the thread running onCreate, so messages posted from the SDK
	 * callbacks are handled on that thread by handleMessage; it is null until initViews runs.
	 */
	public Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, and initViews needs the
		// inflated layout, so this order cannot change.
		super.onCreate(savedInstanceState);

		// 设置窗口无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 加载界面布局
		this.setContentView(R.layout.public_login);

		// 初始化界面
		initViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super forwards the result to UMShareAPI in LoginFatherActivity, which the third-party
		// logins depend on, so it must stay in place.
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the registration screen started from the action button. Only a
		// returned result of "5" triggers an automatic login, which uses the returned nickname and
		// password in nickname mode whatever tab is selected.
		if (requestCode == 1 && data != null) {
			String result = data.getExtras().getString("result");
			String nicheng = data.getExtras().getString("nicheng");
			String pwd = data.getExtras().getString("pwd");

			if ("5".equals(result)) {
				EditText nichengEditText = (EditText) findViewById(R.id.nicheng_edittext);
				EditText pwdEditText = (EditText) findViewById(R.id.pwd_edittext);

				nichengEditText.setText(nicheng);
				pwdEditText.setText(pwd);

				// 隐藏键盘
				hideKeyboard();

				// 登陆
				LoginUtils.loginNow(LoginActivity.this, nicknameMode, nicheng, pwd, handler);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Only progressDialogId yields a dialog; any other id returns null.
		Dialog ret = null;

		switch (id) {
		case progressDialogId:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getResources().getString(R.string.public_logining_tip));
			ret = progressDialog;
			break;
		default:
			break;
		}

		return ret;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();

		PublicUtils.onResumeAction(LoginActivity.this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();

		PublicUtils.onPauseAction(LoginActivity.this);
	}

	/**
	 * 刷新登陆选项卡
	 */
	private void refreshLoginTabs() {
		// Highlights the selected tab's label and underline and shows only its input layout. The
		// hidden input layout is GONE and takes no space, while the unselected underline is
		// INVISIBLE and keeps its place.
		View nameLayout = findViewById(R.id.nicheng_layout);
		View emailLayout = findViewById(R.id.email_layout);
		TextView nichengTipTV = (TextView) findViewById(R.id.nichenglogin_texttip);
		TextView emailTipTV = (TextView) findViewById(R.id.emaillogin_texttip);
		View nichengTipView = findViewById(R.id.nichenglogin_viewtip);
		View emailTipView = findViewById(R.id.emaillogin_viewtip);

		if (loginMode == nicknameMode) {
			nichengTipTV.setTextColor(getResources().getColor(R.color.taoluncolor));
			nichengTipView.setVisibility(View.VISIBLE);

			emailTipTV.setTextColor(getResources().getColor(R.color.public_textcolor));
			emailTipView.setVisibility(View.INVISIBLE);

			nameLayout.setVisibility(View.VISIBLE);
			emailLayout.setVisibility(View.GONE);
		} else if (loginMode == emailMode) {
			nichengTipTV.setTextColor(getResources().getColor(R.color.public_textcolor));
			nichengTipView.setVisibility(View.INVISIBLE);

			emailTipTV.setTextColor(getResources().getColor(R.color.taoluncolor));
			emailTipView.setVisibility(View.VISIBLE);

			nameLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// The device id is set up first, before any button here can start a login.
		PublicUtils.initDeviceId(LoginActivity.this);

		// Must exist before any listener below fires, since those listeners pass it to the login
		// calls.
		handler = new Handler(this);

		// 后退按钮
		ImageButton backImageButton = (ImageButton) findViewById(R.id.back_imagebutton);
		backImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});

		// 标题
		TextView topTitleTextView = (TextView) findViewById(R.id.top_title);
		topTitleTextView.setText(R.string.public_logintitle);

		// 功能按钮
		Button actionButton = (Button) findViewById(R.id.action_button);
		actionButton.setText(R.string.public_registertip);
		actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动注册
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				intent.putExtra("fromlogin", true);
				// Request code 1 is matched in onActivityResult to pick up the registration
				// result.
				startActivityForResult(intent, 1);
			}
		});

		// 登陆
		Button loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPoliceChecked()){
					submitLogin();
				}
			}
		});

		// 注册返回
		boolean fromRegister = getIntent().getBooleanExtra("fromregister", false);
		// When this screen is opened from registration, the register button is hidden so the user
		// cannot go back into registration from here.
		if (fromRegister) {
			actionButton.setVisibility(View.GONE);
		}

		// 忘记密码
		TextView forgotpwdTV = (TextView) findViewById(R.id.public_forgotpwd);
		forgotpwdTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, FindPwdActivity.class);
				startActivity(intent);
			}
		});

		// 登陆选项卡
		TextView nichengTipTV = (TextView) findViewById(R.id.nichenglogin_texttip);
		TextView emailTipTV = (TextView) findViewById(R.id.emaillogin_texttip);
		nichengTipTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginMode = nicknameMode;
				refreshLoginTabs();
			}
		});
		emailTipTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginMode = emailMode;
				refreshLoginTabs();
			}
		});

		EditText nicknameEditText = (EditText) findViewById(R.id.nicheng_edittext);
		EditText emailEditText = (EditText) findViewById(R.id.email_edittext);
		// The saved nickname is prefilled only for a login of type LOGIN_SLEF, and for other login
		// types the field is cleared. The saved email is filled in either way.
		if (UserInfoUtils.sUserInfo.getLoginType() == LoginUtils.LOGIN_SLEF) {
			nicknameEditText.setText(UserInfoUtils.sUserInfo.getName());
		} else {
			nicknameEditText.setText("");
		}
		emailEditText.setText(UserInfoUtils.sUserInfo.getEmail());

		// 新浪登陆
		ImageButton sinaImageButton = (ImageButton) findViewById(R.id.sina_login);
		sinaImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPoliceChecked()){
					sinaLogin(handler);
				}
			}
		});

		// qq登陆
		ImageButton qqImageButton = (ImageButton) findViewById(R.id.qq_login);
		qqImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPoliceChecked()){
					QQLogin(handler);
				}
			}
		});

		// 微信登陆
		ImageButton weixinbutton = (ImageButton) findViewById(R.id.weixin_login);
		weixinbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPoliceChecked()){
					WeiXinLogin(handler);
				}
			}
		});

		// 第三方登陆开关
		View sinaLayoutView = findViewById(R.id.sina_layout);
		View qqLayoutView = findViewById(R.id.qq_layout);
		String channel = PublicUtils.getChannel(LoginActivity.this);
		// The googleplay channel hides the Sina and QQ entries; the WeChat button stays.
		if ("googleplay".equals(channel)) {
			sinaLayoutView.setVisibility(View.GONE);
			qqLayoutView.setVisibility(View.GONE);
		} else {
			sinaLayoutView.setVisibility(View.VISIBLE);
			qqLayoutView.setVisibility(View.VISIBLE);
		}
		// With sThirdLogin at 0, the third-party tip and button bar become INVISIBLE but still
		// hold their space in the layout.
		if (PublicUtils.sThirdLogin == 0) {
			View tipthirdloginView = findViewById(R.id.thirdlogin_tip);
			View bottomLayoutView = findViewById(R.id.bottom_layout);
			tipthirdloginView.setVisibility(View.INVISIBLE);
			bottomLayoutView.setVisibility(View.INVISIBLE);
		}
		
		//隐私政策和服务条款
		final CheckBox policeCheckBox = (CheckBox) findViewById(R.id.police);
		// Tapping anywhere on the bar toggles the checkbox through performClick, just as a direct
		// tap would.
		View policeBarView = findViewById(R.id.police_layout);
		policeBarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				policeCheckBox.performClick();
			}
		});
		TextView policeTV = (TextView) findViewById(R.id.police_content);
		// Underlines the policy text and keeps anti-aliasing on; setFlags replaces all existing
		// paint flags, so both must be given.
		int flag = Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
		policeTV.getPaint().setFlags(flag);
		policeTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openAgreementPage();
			}
		});
	}

	/**
	 * 提交登陆
	 */
	private void submitLogin() {
		// The checks stop at the first failure, which shows a toast and focuses the failing field.
		// The order is: identity empty, then identity too short or not a legal email, then
		// password empty, then password shorter than PWD_MIN. Only when all pass is the keyboard
		// hidden and loginNow called.
		EditText nicknameEditText = (EditText) findViewById(R.id.nicheng_edittext);
		EditText emailEditText = (EditText) findViewById(R.id.email_edittext);
		EditText pwdEditText = (EditText) findViewById(R.id.pwd_edittext);
		String nickname = nicknameEditText.getText().toString();
		String email = emailEditText.getText().toString();
		String pwd = pwdEditText.getText().toString();

		// Only the field for the current mode is checked and sent; the other tab's text is read
		// but ignored.
		if (loginMode == nicknameMode) {
			if (nickname == null || "".equals(nickname)) {
				PublicUtils.toastInfo(LoginActivity.this, R.string.public_nichengnull_tip);
				nicknameEditText.requestFocus();
			} else {
				// The length counts characters as typed, spaces included.
				if (nickname.length() < LoginUtils.NICHENG_MIN) {
					PublicUtils.toastInfo(LoginActivity.this, R.string.public_nichengshort_tip);
					nicknameEditText.requestFocus();
				} else {
					if (pwd == null || "".equals(pwd)) {
						PublicUtils.toastInfo(LoginActivity.this, R.string.public_pwdnull_tip);
						pwdEditText.requestFocus();
					} else {
						if (pwd.length() < LoginUtils.PWD_MIN) {
							PublicUtils.toastInfo(LoginActivity.this, R.string.public_pwdshort_tip);
							pwdEditText.requestFocus();
						} else {
							// 隐藏键盘
							hideKeyboard();

							// 登陆
							LoginUtils.loginNow(LoginActivity.this, loginMode, nickname, pwd, handler);
						}
					}
				}
			}
		} else if (loginMode == emailMode) {
			if (email == null || "".equals(email)) {
				PublicUtils.toastInfo(LoginActivity.this, R.string.public_emailnull_tip);
				emailEditText.requestFocus();
			} else {
				// Any address that isLegalEmail rejects never reaches loginNow.
				if (!PublicUtils.isLegalEmail(email)) {
					PublicUtils.toastInfo(LoginActivity.this, R.string.public_emailillegal_tip);
					emailEditText.requestFocus();
				} else {
					if (pwd == null || "".equals(pwd)) {
						PublicUtils.toastInfo(LoginActivity.this, R.string.public_pwdnull_tip);
						pwdEditText.requestFocus();
					} else {
						if (pwd.length() < LoginUtils.PWD_MIN) {
							PublicUtils.toastInfo(LoginActivity.this, R.string.public_pwdshort_tip);
							pwdEditText.requestFocus();
						} else {
							// 隐藏键盘
							hideKeyboard();

							// 登陆
							LoginUtils.loginNow(LoginActivity.this, loginMode, email, pwd, handler);
						}
					}
				}
			}
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Takes the first focused field among nickname, email and password and uses its window
		// token, which hideSoftInputFromWindow needs.
		EditText nicknameEditText = (EditText) findViewById(R.id.nicheng_edittext);
		EditText emailEditText = (EditText) findViewById(R.id.email_edittext);
		EditText pwdEditText = (EditText) findViewById(R.id.pwd_edittext);
		EditText editText = null;
		if (nicknameEditText.isFocused()) {
			editText = nicknameEditText;
		} else if (emailEditText.isFocused()) {
			editText = emailEditText;
		} else if (pwdEditText.isFocused()) {
			editText = pwdEditText;
		}
		// No field has focus when the login starts from a returned registration.
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Always false, so after this callback the Handler still runs its own handleMessage.
		boolean ret = false;

		// Message codes: 0 carries a LoginBean in obj, 1 shows the progress dialog, 2 reports an
		// authorization failure and 3 a cancel. Codes 1 to 3 are sent by loginAction and
		// loginComplete in LoginFatherActivity.
		switch (msg.what) {
		case 0:
			LoginBean loginBean = (LoginBean) msg.obj;

			// removeDialog discards the dialog rather than only hiding it, so the next showDialog
			// builds a fresh one through onCreateDialog.
			removeDialog(progressDialogId);

			// Statuses -1 and -2 get fixed local tips, and only "4" counts as success. Any other
			// status shows the server's own status text and leaves the screen open.
			if ("-1".equals(loginBean.getStatus())) {
				PublicUtils.toastInfo(LoginActivity.this, R.string.public_neterror_tip);
			} else if ("-2".equals(loginBean.getStatus())) {
				PublicUtils.toastInfo(LoginActivity.this, R.string.public_analyzeerror_tip);
			} else if ("4".equals(loginBean.getStatus())) {
				// 发送msg
				Intent intent = new Intent();
				// The login is broadcast with type loginsucc before the user info is saved.
				intent.setAction("com.galnovel.broadcasthelper");
				intent.putExtra("type", "loginsucc");
				sendBroadcast(intent);

				PublicUtils.toastInfo(LoginActivity.this, loginBean.getStatusInfo());

				// 保存用户信息
				UserInfoUtils.saveUserInfo(LoginActivity.this);

				// 启动验证码页面
				String channel = PublicUtils.getChannel(LoginActivity.this);
				// In the share channel the verification page opens and no result is set, so the
				// caller gets the default RESULT_CANCELED. In any other channel the caller gets
				// RESULT_OK with its own intent plus result "4".
				if ("share".equals(channel)) {
					Intent intent6 = new Intent();
					intent6.setClass(LoginActivity.this, YanZhengActivity.class);
					startActivity(intent6);
				} else {
					Intent intent2 = getIntent();
					intent2.putExtra("result", "4");
					LoginActivity.this.setResult(RESULT_OK, intent2);
				}

				// Finishes in both branches, after the next screen has been started or the result
				// has been set.
				LoginActivity.this.finish();
			} else {
				PublicUtils.toastInfo(LoginActivity.this, loginBean.getStatusInfo());
			}
			break;
		case 1:
			showDialog(progressDialogId);
			break;
		case 2:
			// The dialog shown by code 1 before the SDK call has to be removed on failure as well.
			removeDialog(progressDialogId);
			PublicUtils.toastInfo(LoginActivity.this, R.string.userinfo_authfail_tip);
			break;
		case 3:
			removeDialog(progressDialogId);
			PublicUtils.toastInfo(LoginActivity.this, R.string.userinfo_authcancel_tip);
			break;
		}

		return ret;
	}
	
	private void openAgreementPage(){
		try {
			Intent intent = new Intent();
			// The web page activity is looked up by name at runtime; if that class is absent, the
			// exception is printed and nothing opens.
			intent.setClass(LoginActivity.this, Class.forName("com.galnovel.webpage.WebAcvitity"));
			intent.putExtra("weburl_tag", "http://app.example/webpage_jumper.php");
			intent.putExtra("extra_info_tag", "type=14&isfullscreen=0&currenttype=1");
			LoginActivity.this.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a reminder toast when the box is unchecked. Callers start a login only when this
	 * returns true.
	 */
	private boolean isPoliceChecked(){
		CheckBox policeCheckBox = (CheckBox) findViewById(R.id.police);
		if(!policeCheckBox.isChecked()){
			PublicUtils.toastInfo(LoginActivity.this, R.string.public_polictip03);
		}
		return policeCheckBox.isChecked();
	}
}
