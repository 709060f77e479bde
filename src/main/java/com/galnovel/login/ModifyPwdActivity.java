/*
 * Lets a signed-in user change their password. initViews wires the back button, the title and the
 * submit button. submitNewPwd checks the three fields locally; once they pass, it shows a progress
 * dialog and passes an EDIT_PWD EditInfoBean, the stored user id and the auth code to
 * UserInfoUtils.editInfo along with this activity's handler. handleMessage reads the reply from a
 * message with what 0, closes the dialog and turns the status string into a toast. It finishes
 * with RESULT_OK only on a password-edit success.
 */
package com.galnovel.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.beans.EditInfoBean;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class ModifyPwdActivity extends FatherActivity implements Handler.Callback {

	/**
	 * This is the only id onCreateDialog builds, and showDialog and removeDialog both use it. The
	 * progress dialog opened on submit is therefore the same one torn down when the reply arrives.
	 */
	final public int dialogId = 1;

	/**
	 * Created in initViews with this activity as its callback, so messages sent to it run
	 * handleMessage on the thread that ran onCreate.
	 */
	public Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_modify_pwd);
		initViews();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case dialogId:
			ProgressDialog progress = new ProgressDialog(this);
			// Touching outside cannot dismiss it, so in normal use it closes only through
			// removeDialog in handleMessage.
			progress.setCanceledOnTouchOutside(false);
			progress.setMessage(getResources().getString(
					R.string.login_modfiy_nicheng_saveingtip));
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
				finish();
			}
		});

		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.login_modfiy_pwd_titile);

		Button action_button = (Button) findViewById(R.id.action_button);
		// The shared top bar's right-hand button has no role on this screen, so it is removed from
		// layout.
		action_button.setVisibility(View.GONE);

		Button modify_pwd_button = (Button) findViewById(R.id.modify_pwd_button);
		modify_pwd_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitNewPwd();
			}
		});
	}

	private void submitNewPwd() {
		EditText oldpwd_edittext = (EditText) findViewById(R.id.oldpwd_edittext);
		EditText newpwd_edittext = (EditText) findViewById(R.id.newpwd_edittext);
		EditText newpwdagain_edittext = (EditText) findViewById(R.id.newpwdagain_edittext);
		String oldpwdString = oldpwd_edittext.getText().toString();
		String newpwdString = newpwd_edittext.getText().toString();
		String newpwdagainString = newpwdagain_edittext.getText().toString();
		// Checks run top to bottom and stop at the first failure, which toasts a tip and focuses
		// the failing field. For example, a filled old password with a new one shorter than
		// LoginUtils.PWD_MIN stops at the length check, and the repeat field is never inspected.
		if (oldpwdString == null || "".equals(oldpwdString)) {
			PublicUtils.toastInfo(this, R.string.login_modfiy_pwd_tip01);
			oldpwd_edittext.requestFocus();
			return;
		} else if (newpwdString == null || "".equals(newpwdString)) {
			PublicUtils.toastInfo(this, R.string.login_modfiy_pwd_tip02);
			newpwd_edittext.requestFocus();
			return;
		} else if (newpwdString.length() < LoginUtils.PWD_MIN) {
			PublicUtils.toastInfo(this,
					R.string.login_modfiy_pwd_newpwdshort_tip);
			newpwd_edittext.requestFocus();
			return;
		} else if (newpwdagainString == null || "".equals(newpwdagainString)) {
			PublicUtils.toastInfo(this, R.string.login_modfiy_pwd_tip03);
			newpwdagain_edittext.requestFocus();
			return;
		} else if (!newpwdagainString.equals(newpwdString)) {
			PublicUtils.toastInfo(this, R.string.login_modfiy_pwd_notsame_tip);
			newpwdagain_edittext.requestFocus();
			return;
		}
		// The dialog is shown before the request is started, so it is already up whenever the
		// reply is handled.
		showDialog(dialogId);
		EditInfoBean edit_bean = new EditInfoBean(EditInfoBean.EDIT_PWD);
		edit_bean.setOldPwd(oldpwdString);
		edit_bean.setNewPwd(newpwdString);
		// The user id and auth code come from the static sUserInfo, so a user must already be
		// loaded there before this screen submits.
		UserInfoUtils.editInfo(UserInfoUtils.sUserInfo.getUserId(),
				UserInfoUtils.sUserInfo.getAuthCode(), edit_bean, handler);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what 0 is handled, and msg.obj must be an EditInfoBean or the cast throws.
		switch (msg.what) {
		case 0:
			EditInfoBean info = (EditInfoBean) msg.obj;
			// The dialog is removed, not just dismissed, before any status branch. Every reply
			// therefore closes it, and the next showDialog builds a fresh one.
			removeDialog(dialogId);
			if ("-1".equals(info.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if ("-2".equals(info.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if ("2".equals(info.getStatus())) {// 信息不完整
				PublicUtils.toastInfo(this,
						R.string.login_userinfo_infoincomplte__tip);
			} else if ("3".equals(info.getStatus())) {// 旧密码不对
				PublicUtils.toastInfo(this,
						R.string.login_modfiy_pwd_oldpwderror_tip);
			} else if ("6".equals(info.getStatus())) {
				// A status 6 reply for a different edit type shows nothing and leaves the screen
				// open.
				if (EditInfoBean.EDIT_PWD == info.getEditType()) {
					PublicUtils.toastInfo(this,
							R.string.login_modfiy_pwd_succ_tip);
					// 返回上一页面
					setResult(Activity.RESULT_OK, getIntent());
					finish();
				}
			} else {
				// Any status not listed above, such as "4", falls back to the incomplete-info tip.
				PublicUtils.toastInfo(this,
						R.string.login_userinfo_infoincomplte__tip);
			}
			break;
		}
		// Returning false lets the plain Handler also run its own handleMessage, which does
		// nothing.
		return false;
	}

}
