/*
 * Edits the user's signature text, capped at maxLength characters. initViews fills the field from
 * sUserInfo.qianming and attaches a watcher that updates a remaining-count label and enables the
 * save button. saveQianMing rejects over-long text; otherwise it shows a progress dialog, sends an
 * EDIT_QIANMING EditInfoBean through UserInfoUtils.editInfo with this handler, and hides the
 * keyboard. handleMessage closes the dialog. On status 6 for a signature edit, it stores the
 * returned text in sUserInfo, persists it with saveUserInfo and finishes with RESULT_OK.
 */
package com.galnovel.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.beans.EditInfoBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class ModifyQianMingActivity extends FatherActivity implements
		Handler.Callback {
	/**
	 * Id of the saving progress dialog, shown in saveQianMing and removed in handleMessage.
	 */
	public final int dialogId = 1;
	public Handler handler = null;
	/**
	 * Shared by the remaining-count label and the length check in saveQianMing.
	 */
	public int maxLength = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo_qianming);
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
		top_title.setText(R.string.userinfo_qianming_title);
		Button action_button = (Button) findViewById(R.id.action_button);
		action_button.setVisibility(View.VISIBLE);
		action_button.setText(R.string.public_baocun);
		// Starts disabled, so nothing can be saved until the text has been edited at least once.
		action_button.setEnabled(false);
		action_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveQianMing();
			}
		});
		EditText text = (EditText) findViewById(R.id.qianming);
		// The field is filled before the watcher is attached, so loading the stored text neither
		// enables saving nor sets the count label.
		text.setText(UserInfoUtils.sUserInfo.qianming);
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit and receives the full current text, not just the changed
				// part.
				refreshRemainCount(s.toString());
			}
		});
	}

	private void refreshRemainCount(String s) {
		Button action_button = (Button) findViewById(R.id.action_button);
		// Enabled on any change, even one that restores the stored text, and nothing here disables
		// it again.
		action_button.setEnabled(true);
		TextView textView = (TextView) findViewById(R.id.numtip_textview);
		// The count can go negative: 30 characters show 70, and 105 show -5.
		textView.setText(String.valueOf(maxLength - s.length()));
	}

	private void saveQianMing() {
		EditText text = (EditText) findViewById(R.id.qianming);
		String s = text.getText().toString();
		// Measured in UTF-16 chars, the same measure the count label uses. Text longer than the
		// limit never reaches the server.
		if (s.length() > maxLength) {
			PublicUtils.toastInfo(this, R.string.userinfo_qianming_toolong);
			text.requestFocus();
		} else {
			// The dialog goes up before the request so it is showing when handleMessage removes
			// it.
			showDialog(dialogId);
			EditInfoBean edit_bean = new EditInfoBean(EditInfoBean.EDIT_QIANMING);
			edit_bean.qianMing = s;
			UserInfoUtils.editInfo(UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(), edit_bean, handler);
			// The keyboard is hidden only while the field holds focus, using the field's window
			// token. Focus is then cleared in either case.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (text.hasFocus()) {
				imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
			}
			text.clearFocus();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			EditInfoBean info = (EditInfoBean) msg.obj;
			// Removed before the status is examined, so every reply closes the dialog.
			removeDialog(dialogId);
			if ("-1".equals(info.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if ("-2".equals(info.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if ("2".equals(info.getStatus())) {// 信息不完整
				PublicUtils.toastInfo(this,
						R.string.login_userinfo_infoincomplte__tip);
			} else if ("6".equals(info.getStatus())) {
				// A success for another edit type shows nothing and keeps the screen open.
				if (EditInfoBean.EDIT_QIANMING == info.getEditType()) {
					PublicUtils.toastInfo(this,
							R.string.login_modfiy_nicheng_suc);
					// The text is taken from the reply bean rather than the field. saveUserInfo
					// then stores sUserInfo so the new signature outlives this screen.
					UserInfoUtils.sUserInfo.qianming = info.qianMing;
					UserInfoUtils.saveUserInfo(this);
					setResult(Activity.RESULT_OK, getIntent());
					finish();
				}
			} else {
				// Unknown statuses fall back to the incomplete-info tip; this screen has no
				// separate status 3 case.
				PublicUtils.toastInfo(this,
						R.string.login_userinfo_infoincomplte__tip);
			}
			break;
		}
		return false;
	}
}
