/*
 * Screen for changing the current user's nickname. It prefills the stored name. On save it strips
 * spaces, checks the minimum length and shows a progress dialog. It then sends an EditInfoBean of
 * type EDIT_NICHENG through UserInfoUtils.editInfo with the user id and auth code. handleMessage
 * takes the reply as code 0, removes the dialog and either toasts the failure or, on status "6",
 * updates and saves the local user info and returns RESULT_OK.
 */
package com.galnovel.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.galnovel.login.beans.EditInfoBean;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class ModifyNiChengActivity extends FatherActivity implements Handler.Callback {
	/**
	 * Used by showDialog in saveNickname, by removeDialog in handleMessage and by onCreateDialog.
	 */
	public final int progressDialogId = 1;
	/**
	 * Bound to the thread that runs onCreate, so the editInfo reply is handled there; it is null
	 * until initViews runs.
	 */
	public Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置窗口无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 加载界面布局
		this.setContentView(R.layout.login_modify_nicheng);

		// 初始化界面
		initViews();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog ret = null;

		switch (id) {
		case progressDialogId:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getResources().getString(R.string.login_modfiy_nicheng_saveingtip));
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

		PublicUtils.onResumeAction(ModifyNiChengActivity.this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();

		PublicUtils.onPauseAction(ModifyNiChengActivity.this);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		handler = new Handler(this);

		// 后退按钮
		ImageButton backImageButton = (ImageButton) findViewById(R.id.back_imagebutton);
		backImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyNiChengActivity.this.finish();
			}
		});

		// 标题
		TextView topTitleTextView = (TextView) findViewById(R.id.top_title);
		topTitleTextView.setText(R.string.login_modfiy_nicheng_titile);

		// 功能按钮
		Button actionButton = (Button) findViewById(R.id.action_button);
		actionButton.setVisibility(View.GONE);

		EditText nicknameEditText = (EditText) findViewById(R.id.nicheng_edittext);
		// Prefilled with the stored name whatever the login type, unlike the login screen, which
		// clears it for third-party users.
		nicknameEditText.setText(UserInfoUtils.sUserInfo.getName());

		// 保存修改
		Button modifyNicknameButton = (Button) findViewById(R.id.modify_nicheng_button);
		modifyNicknameButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNickname();
			}
		});
	}

	/**
	 * 保存昵称
	 */
	private void saveNickname() {
		EditText nicknameEditText = (EditText) findViewById(R.id.nicheng_edittext);
		String nickname = nicknameEditText.getText().toString();

		// 去掉空格
		nickname = nickname.replaceAll(" ", "");

		// The length is measured after only space characters are removed, so tabs and other
		// whitespace remain; for example " a b " counts as 2.
		if (nickname.length() < LoginUtils.NICHENG_MIN) {
			// 提示
			PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.public_nichengshort_tip);

			nicknameEditText.requestFocus();
		} else {
			// Shown before the request; handleMessage removes it when reply code 0 arrives.
			showDialog(progressDialogId);

			EditInfoBean editInfoBean = new EditInfoBean(EditInfoBean.EDIT_NICHENG);
			editInfoBean.setName(nickname);

			// 保存昵称
			UserInfoUtils.editInfo(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),
					editInfoBean, handler);

			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden only if the field still has focus; focus is then cleared
			// either way.
			if (nicknameEditText.hasFocus()) {
				imm.hideSoftInputFromWindow(nicknameEditText.getWindowToken(), 0);
			}
			nicknameEditText.clearFocus();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Always false, so the Handler's own handleMessage still runs afterwards.
		boolean ret = false;

		// Only code 0 is handled, and it expects msg.obj to be an EditInfoBean; other codes fall
		// to default and do nothing.
		switch (msg.what) {
		case 0:
			EditInfoBean editInfoBean = (EditInfoBean) msg.obj;

			removeDialog(progressDialogId);

			// -1 and -2 show the network and parse error tips, "5" shows the name-exists tip, and
			// "2" or any unlisted status shows the incomplete-info tip. Only "6" is success.
			if ("-1".equals(editInfoBean.getStatus())) {
				PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.public_neterror_tip);
			} else if ("-2".equals(editInfoBean.getStatus())) {
				PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.public_analyzeerror_tip);
			} else if ("2".equals(editInfoBean.getStatus())) {
				// 提示用户信息不完整
				PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.login_userinfo_infoincomplte__tip);
			} else if ("5".equals(editInfoBean.getStatus())) {
				// 提示昵称已经存在
				PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.login_modfiy_nicheng_existtip);
			} else if ("6".equals(editInfoBean.getStatus())) {
				// 成功
				int editMode = editInfoBean.getEditType();
				// A success for any other edit type only removes the dialog and leaves the screen
				// open.
				if (editMode == EditInfoBean.EDIT_NICHENG) {
					PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.login_modfiy_nicheng_suc);

					// 更新本地用户信息
					UserInfoUtils.sUserInfo.setName(editInfoBean.getName());

					// 保存用户信息
					UserInfoUtils.saveUserInfo(ModifyNiChengActivity.this);

					// The launching intent is returned unchanged as the result data.
					Intent intent = getIntent();
					ModifyNiChengActivity.this.setResult(RESULT_OK, intent);
					ModifyNiChengActivity.this.finish();
				}
			} else {
				// 提示用户信息不完整
				PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.login_userinfo_infoincomplte__tip);
			}
			break;
		default:
			break;
		}

		return ret;
	}
}
