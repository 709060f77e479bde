/*
 * Gathers a lamp-lighting request into one QiFuItem and submits it through QiFuUtils.qifu, then
 * returns a result to the activity that started it. The request holds a name, birthday, sex, wish
 * text, a public or private flag and one of four duration tiers. initViews builds the item with
 * defaults and wires the widgets, and each listener writes its choice straight into that shared
 * item. Tapping submit runs a login check, then validateInput, then a confirmation dialog, then
 * submitQiFu; replies come back through handleMessage on the handler. Both ways out end in
 * setResult(TAG) with is_qifu set to 0 or 1.
 */
package com.galnovel.qifu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wealth.WealthUtils;

import java.util.Calendar;
import java.util.HashMap;

public class DianDengActivity extends FatherActivity implements View.OnClickListener, Handler.Callback {
	/**
	 * Result code used by both exit paths, the successful submit and exitWithoutQiFu, so the
	 * caller can tell this screen's result apart.
	 */
	public static final int TAG = 3;
	/**
	 * Membership as it stood when the activity was built; onResume compares it with the live flag
	 * to notice a membership gained while the user was away.
	 */
	public boolean wasMember = AdUtils.isMember;
	/**
	 * Created in initViews with this activity as its callback and passed to the QiFuUtils calls,
	 * so their replies reach handleMessage.
	 */
	public Handler handler = null;
	public QiFuItem qiFuItem = null;
	private class BirthdayClickListener implements View.OnClickListener {
		private final DianDengActivity activity;
		private final TextView dateView;
		
		BirthdayClickListener(DianDengActivity activity, TextView dateView) {
			this.activity = activity;
			this.dateView = dateView;
		}
		
		@Override
		public void onClick(View v) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.userinfo_datepicker);
			dialog.setCanceledOnTouchOutside(true);
			final DatePicker picker = (DatePicker)dialog.findViewById(R.id.datepicker);
			Calendar c = Calendar.getInstance();
			// A year of 0 means no date has been picked yet, so the first opening starts the
			// picker at today; later openings resume from the stored fields.
			if (activity.getYear() == 0) {
				activity.setYear(c.get(Calendar.YEAR));
				activity.setMonth(c.get(Calendar.MONTH));
				activity.setDay(c.get(Calendar.DAY_OF_MONTH));
			}
			// The listener writes every scroll back to the activity, so a date scrolled to and
			// then cancelled is still where the picker opens next time.
			picker.init(activity.getYear(), activity.getMonth(), activity.getDay(), new DateChangedListener(this));
			Button confirm = (Button)dialog.findViewById(R.id.confirm);
			confirm.setOnClickListener(new ConfirmListener(this, picker, dialog));
			Button cancel = (Button)dialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new CancelListener(this, dialog));
			// Sets the dialog width to seven eighths of the screen, e.g. 1080 px gives 945 px; it
			// is set before show() so the first layout uses it.
			dialog.getWindow().getAttributes().width = PublicUtils.screenWidth * 7 / 8;
			dialog.show();
		}
		
		private class DateChangedListener implements DatePicker.OnDateChangedListener {
			private final BirthdayClickListener outer;
			
			DateChangedListener(BirthdayClickListener outer) {
				this.outer = outer;
			}
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				outer.activity.setYear(year);
				outer.activity.setMonth(monthOfYear);
				outer.activity.setDay(dayOfMonth);
			}
		}
		
		private class ConfirmListener implements View.OnClickListener {
			private final BirthdayClickListener outer;
			private final DatePicker picker;
			private final Dialog dialog;
			
			ConfirmListener(BirthdayClickListener outer, DatePicker picker, Dialog dialog) {
				this.outer = outer;
				this.picker = picker;
				this.dialog = dialog;
			}
			@Override
			public void onClick(View v) {
				int year = picker.getYear();
				// DatePicker months are zero-based, so the picker's 2 becomes "03"; only the month
				// is zero-padded, so day 5 stays "5".
				int month = picker.getMonth() + 1;
				int day = picker.getDayOfMonth();
				String birthday = String.format("%d年%02d月%d日", year, month, day);
				// Only this confirm path sets userBirthday, and validateInput rejects the request
				// while it is still null, so cancelling leaves the birthday unset.
				outer.activity.getQiFuItem().userBirthday = birthday;
				System.out.println("@@@--->>"+birthday);
				outer.dateView.setTextColor(outer.activity.getResources().getColor(R.color.qf_mycontent_color));
				outer.dateView.setText(outer.activity.getQiFuItem().userBirthday);
				dialog.dismiss();
			}
		}
		
		private class CancelListener implements View.OnClickListener {
			private final BirthdayClickListener outer;
			private final Dialog dialog;
			
			CancelListener(BirthdayClickListener outer, Dialog dialog) {
				this.outer = outer;
				this.dialog = dialog;
			}
			@Override
			public void onClick(View v) {
				// Cancel just closes the dialog; the scrolled date already sits in the year, month
				// and day fields.
				dialog.dismiss();
			}
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			QiFuer qifuer = (QiFuer)msg.obj;
			// The spinner from submitQiFu is closed before the status is examined, so it goes away
			// whatever the outcome.
			dismissProgress();
			// Statuses are compared as strings: "-1" network error, "-2" parse error, "5" not
			// enough money (opens purchase), "3" success; anything else just shows the server's
			// message.
			if ("-1".equals(qifuer.getStatus())) {//网络有问题
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if ("-2".equals(qifuer.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if ("5".equals(qifuer.getStatus())) {
				WealthUtils.gotoPurchase(this);
				PublicUtils.toastInfo(this, R.string.public_nomoney);
			} else if ("3".equals(qifuer.getStatus())) {
				//点灯成功
				PublicUtils.toastInfo(this, qifuer.getStatusInfo());
				// Success reuses the launching intent as the result, adding is_qifu 1 and the item
				// returned by the server, and then closes the screen.
				Intent intent = this.getIntent();
				intent.putExtra("is_qifu", 1);
				intent.putExtra("qifu", qifuer.qiFuItem);
				this.setResult(TAG, intent);
				this.finish();
			} else {
				PublicUtils.toastInfo(this, qifuer.getStatusInfo());
			}
			break;
		}
		case 11: {
			QiFuQiXian qiFuQiXian = (QiFuQiXian)msg.obj;
			if ("0".equals(qiFuQiXian.getStatus())) {
				// After a successful refresh, the current tier is shown again so the member tip
				// and tier text reflect the new state.
				selectQiXian(qiFuItem.qiXian);
			}
			break;
		}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Views registered with this listener carry an Integer tag: 1 for a tier row or button, 2
		// for the submit button.
		int tag = (Integer)v.getTag();
		if (tag == 1) {
			//选择起限
			qiFuItem.qiXian = (Integer)v.getTag(R.id.tag_one);
			selectQiXian(qiFuItem.qiXian);
		} else if (tag == 2) {
			// The && means validateInput runs only when logged in; besides checking, it copies
			// name, content, duration and price into qiFuItem.
			if (LoginUtils.checkLogined(this) && validateInput()) {
				//确定点灯
				String tipFormat = getResources().getString(R.string.qf_dianliang_final_tip);
				// Fallback text with an empty argument, used when no info exists for the chosen
				// tier.
				String tip = String.format(tipFormat, "");
				HashMap<Integer, QiFuQiXianInfo> qiFuQiXian = QiFuUtils.sItemQiXians;
				if (qiFuQiXian != null) {
					QiFuQiXianInfo qiFuQiXianInfo = qiFuQiXian.get(qiFuItem.qiXian);
					if (qiFuQiXianInfo != null) {
						tip = String.format(tipFormat, qiFuQiXianInfo.tip);
					}
				}
				QiFuUtils.infoTipDialog(this, tip, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Buttons in the QiFuUtils info dialog are tagged; only tag 1 goes on to
						// submit.
						int tag = (Integer)v.getTag();
						if (tag == 1) {
							confirmedSubmit();
						}
					}
				});
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.qf_diandeng);
		initViews();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that the check for unsaved wish text in confirmExit runs
		// instead of a plain finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// wasMember is never updated, so once membership turns on, every later resume fetches the
		// tier infos again.
		if (!wasMember && AdUtils.isMember) {
			QiFuUtils.getQiXianInfos(this, handler);
		}
	}
	/**
	 * The year, month and day fields hold the picker state; month is zero-based as DatePicker uses
	 * it, and year 0 marks "unset".
	 */
	public int year = 0;

	private int getYear(){
		return year;
	}

	/**
	 * The setters return the value they assign.
	 */
	private int setYear(int year){
		return this.year = year;
	}
	public int month = 0;

	private int getMonth(){
		return month;
	}

	private int setMonth(int month){
		return this.month = month;
	}
	public int day = 0;

	private int getDay(){
		return day;
	}

	private int setDay(int day){
		return this.day = day;
	}


	private void initViews() {
		// The handler is made first because the QiFuUtils calls later need it.
		handler = new Handler(this);
		qiFuItem = new QiFuItem();
		//默认参数
		qiFuItem.type = 1;
		qiFuItem.qiXian = 0;
		qiFuItem.userSex = 1;
		qiFuItem.qiFuStatus = 1;
		// qiXianIsMember is left as QiFuItem sets it for non-members; submitQiFu checks for 0 to
		// decide whether to check the balance.
		if (AdUtils.isMember) {
			qiFuItem.qiXianIsMember = 1;
		}
		Intent intent = this.getIntent();
		// The intent extra "type" overrides the default lamp type and falls back to 1.
		qiFuItem.type = intent.getIntExtra("type", 1);
		// Called with an empty string so the counter starts at 500.
		refreshRemainingCount("");
		// The default tier 0 is highlighted before the tier views are tagged.
		selectQiXian(qiFuItem.qiXian);
		ImageButton image = (ImageButton)findViewById(R.id.back_imagebutton);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DianDengActivity.this.confirmExit();
			}
		});
		
		//灯名字
		TextView viewTitle = (TextView) this.findViewById(R.id.qf_top_title);
		// type is one-based; an out-of-range value falls back to the default title and the generic
		// qf_name.
		int index = qiFuItem.type - 1;
		if (index >= 0 && index < QiFuUtils.sDengName.length) {
			String deng =  this.getResources().getString(QiFuUtils.sDengName[index]);
			viewTitle.setText(String.format(getResources().getString(R.string.qf_dianliang_title), deng));
			qiFuItem.dengName = deng;
		} else {
			viewTitle.setText(R.string.qf_dianliang_title_default);
			qiFuItem.dengName = getResources().getString(R.string.qf_name);
		}
		DengView dengView = (DengView)findViewById(R.id.dengview);
		dengView.init(this, qiFuItem.type);
		TextView tv = (TextView)findViewById(R.id.birthday);
		tv.setOnClickListener(new BirthdayClickListener(this, tv));

		int drawW = getResources().getDimensionPixelSize(R.dimen.public_39);
		int paddingW = getResources().getDimensionPixelSize(R.dimen.public_09);
		Drawable drawableRadio01 = DianDengActivity.this.getResources().getDrawable(
				R.drawable.qf_radiobutton);
		drawableRadio01.setBounds(0, 0, drawW, drawW);// 必须设置图片大小，否则不显示
		RadioButton nan = (RadioButton) DianDengActivity.this
				.findViewById(R.id.diandeng_nan);
		nan.setCompoundDrawablePadding(paddingW);
		nan.setCompoundDrawables(drawableRadio01, null, null, null);
		nan.setText(getResources().getString(R.string.qf_sex_nan));
		// The default is checked before the group listener is attached, so userSex keeps the value
		// 1 set above rather than being set through the listener.
		nan.setChecked(true);
		Drawable drawableRadio02 = DianDengActivity.this.getResources().getDrawable(
				R.drawable.qf_radiobutton);
		drawableRadio02.setBounds(0, 0, drawW, drawW);// 必须设置图片大小，否则不显示
		RadioButton nv = (RadioButton) DianDengActivity.this
				.findViewById(R.id.diandeng_nv);
		nv.setCompoundDrawablePadding(paddingW);
		nv.setCompoundDrawables(drawableRadio02, null, null, null);
		nv.setText(getResources().getString(R.string.qf_sex_nv));
		
		RadioGroup sexGroup = (RadioGroup)findViewById(R.id.sex_group);
		sexGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.diandeng_nan) {//男
					getQiFuItem().userSex = 1;
				} else if (checkedId == R.id.diandeng_nv) {//女
					getQiFuItem().userSex = 2;
				}
			}
		});
		EditText content = (EditText)findViewById(R.id.qifu_content);
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onContentChanged(s.toString());
			}
		});

		Drawable drawableRadio03 = DianDengActivity.this.getResources().getDrawable(
				R.drawable.qf_radiobutton);
		drawableRadio03.setBounds(0, 0, drawW, drawW);// 必须设置图片大小，否则不显示
		RadioButton gongkai = (RadioButton) DianDengActivity.this
				.findViewById(R.id.gongkai);
		gongkai.setCompoundDrawablePadding(paddingW);
		gongkai.setCompoundDrawables(drawableRadio03, null, null, null);
		gongkai.setText(getResources().getString(R.string.qf_dianliang_choosegongkai_tip));
		// Same as for sex: checked before the listener exists, matching qiFuStatus 1.
		gongkai.setChecked(true);
		Drawable drawableRadio04 = DianDengActivity.this.getResources().getDrawable(
				R.drawable.qf_radiobutton);
		drawableRadio04.setBounds(0, 0, drawW, drawW);// 必须设置图片大小，否则不显示
		RadioButton bugongkai = (RadioButton) DianDengActivity.this
				.findViewById(R.id.bugongkai);
		bugongkai.setCompoundDrawablePadding(paddingW);
		bugongkai.setCompoundDrawables(drawableRadio04, null, null, null);
		bugongkai.setText(getResources().getString(R.string.qf_dianliang_choosebugongkai_tip));
		
		RadioGroup gongkaiGroup = (RadioGroup)findViewById(R.id.gongkai_group);
		gongkaiGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.gongkai) {//公开
					getQiFuItem().qiFuStatus = 1;
				} else if (checkedId == R.id.bugongkai) {//不公开
					getQiFuItem().qiFuStatus = 2;
				}
			}
		});

		//更新 起限信息
		int[] linearLayouts = {R.id.qixian_layout01, R.id.qixian_layout02, 
				R.id.qixian_layout03, R.id.qixian_layout04};
		int[] imageButtons = {R.id.qixian_imagebutton01, R.id.qixian_imagebutton02, 
				R.id.qixian_imagebutton03, R.id.qixian_imagebutton04};
		int[] textViews = {R.id.qixian_textview01, R.id.qixian_textview02, 
				R.id.qixian_textview03, R.id.qixian_textview04};

		// Both the row and its button are clickable, and each carries tag 1 and its index so that
		// onClick routes either one to tier selection.
		for (int i = 0; i < linearLayouts.length; i++) {
			ImageButton imagebutton = (ImageButton)findViewById(imageButtons[i]);
			imagebutton.setTag(1);
			imagebutton.setTag(R.id.tag_one, i);
			imagebutton.setOnClickListener(this);

			View lineLayout = findViewById(linearLayouts[i]);
			lineLayout.setTag(1);
			lineLayout.setTag(R.id.tag_one, i);
			lineLayout.setOnClickListener(this);
		}
		//更新文本的显示
		for (int i = 0; i < textViews.length; i++) {
			TextView textView = (TextView)findViewById(textViews[i]);
			// A label is replaced only when tier info exists for that index; otherwise the
			// layout's text stays.
			if (QiFuUtils.sItemQiXians != null && QiFuUtils.sItemQiXians.containsKey(i)) {
				QiFuQiXianInfo qiFuQiXianInfo = QiFuUtils.sItemQiXians.get(i);
				textView.setText(qiFuQiXianInfo.name);
			}
		}

		TextView tvMember = (TextView)findViewById(R.id.member_tip);
		// Non-members see a tip that opens an info dialog whose confirm button leads to purchase.
		if (!AdUtils.isMember) {
			tvMember.setVisibility(View.VISIBLE);
			tvMember.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String tip = DianDengActivity.this.getResources().getString(R.string.qf_memberinfo_tip);
					QiFuUtils.infoTipDialog(DianDengActivity.this, tip, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int tag = (Integer)v.getTag();
							if (tag == 1) {
								WealthUtils.gotoPurchase(DianDengActivity.this);
							}
						}
					});
				}
			});
		} else {
			tvMember.setVisibility(View.GONE);
		}

		Button diandeng = (Button)findViewById(R.id.diandeng);
		// Tag 2 sends this button to the submit branch of onClick.
		diandeng.setTag(2);
		diandeng.setOnClickListener(this);
	}

	/**
	 * 请求点灯接口
	 */
	private void submitQiFu() {
		// The balance is checked only for a non-member tier. For example, a balance of 30 against
		// a price of 50 opens purchase with 50 and returns without sending the request.
		if (qiFuItem.qiXianIsMember == 0) {
			//检查余额是否足够
			int userNum = UserInfoUtils.sUserInfo.getUserMoney();
			if (userNum < qiFuItem.qixianMoney) {
				WealthUtils.gotoPurchase(this, qiFuItem.qixianMoney);
				PublicUtils.toastInfo(this, R.string.public_nomoney);
				return;
			}
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		EditText username = (EditText) findViewById(R.id.qifu_username);
		// Focus is cleared first; the keyboard is hidden only if the field still holds focus
		// afterwards.
		username.clearFocus();
		if (username.hasFocus()) {
			imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
		}
		EditText content = (EditText)findViewById(R.id.qifu_content);
		content.clearFocus();
		if (content.hasFocus()) {
			imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
		}
		// The spinner stays up until handleMessage gets the what 1 reply.
		showProgress(getResources().getString(R.string.qf_dianliang_ing_tip));
		QiFuUtils.qifu(UserInfoUtils.sUserInfo.getUserId(), 
				UserInfoUtils.sUserInfo.getAuthCode(), qiFuItem, handler);
	}
	/**
	 * 直接退出点灯。
	 */
	private void exitWithoutQiFu() {
		// The launching intent is returned with is_qifu 0, meaning nothing was submitted.
		Intent intent = this.getIntent();
		intent.putExtra("is_qifu", 0);
		DianDengActivity.this.setResult(TAG, intent);
		finish();
	}
	private QiFuItem getQiFuItem() {
		return qiFuItem;
	}
	private void onContentChanged(String content) {
		refreshRemainingCount(content);
	}
	private void refreshRemainingCount(String content) {
		TextView tvCount = (TextView)findViewById(R.id.numtip_textview);
		// The counter can go negative; 520 characters shows -20, and validateInput refuses
		// anything over 500.
		int remainCount = 500 - content.length();
		tvCount.setText(String.valueOf(remainCount));
	}
	private void confirmExit() {
		EditText etContent = (EditText)findViewById(R.id.qifu_content);
		String content = etContent.getText().toString();
		// Only non-empty wish text triggers the leave prompt; a typed name or a picked birthday
		// alone does not.
		if (content.length() > 0) {
			QiFuUtils.infoTipDialog(this, 
					getResources().getString(R.string.qf_contentnotnull_exit_tip), 
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int tag = (Integer)v.getTag();
							if (tag == 1) {
								confirmedExit();
							}
						}
					});
		} else {
			exitWithoutQiFu();
		}
	}

	
	/**
	 * 校验输入信息
	 * @return boolean true校验通过，false校验没通过
	 */
	private boolean validateInput() {
		// Checks run in this order: name, birthday, empty content, content over 500. The first
		// failure shows a toast and returns false, but fields copied before it, such as userName,
		// stay set on the item.
		boolean validate = false;
		EditText username = (EditText)findViewById(R.id.qifu_username);
		String userName = username.getText().toString();
		if (userName.length() == 0) {
			PublicUtils.toastInfo(this, R.string.qf_dianliang_usernamenull_tip);
			return validate;
		}
		qiFuItem.userName = userName;

		if (qiFuItem.userBirthday == null) {
			PublicUtils.toastInfo(this, R.string.qf_dianliang_birthdaynull_tip);
			return validate;
		}

		EditText content = (EditText)findViewById(R.id.qifu_content);
		String strContent = content.getText().toString();
		if (strContent.length() == 0) {
			PublicUtils.toastInfo(this, R.string.qf_dianliang_contentnull_tip);
			return validate;
		}
		if (strContent.length() > 500) {
			String tip = getResources().getString(R.string.qf_dianliang_contentlong_tip);
			PublicUtils.toastInfo(this, String.format(tip, 500));
			return validate;
		}
		qiFuItem.content = strContent;
		// Duration and price are copied from the chosen tier's info; if that info is missing, the
		// item keeps its earlier values.
		HashMap<Integer, QiFuQiXianInfo> qiFuQiXian = QiFuUtils.sItemQiXians;
		if (qiFuQiXian != null) {
			QiFuQiXianInfo qiFuQiXianInfo = qiFuQiXian.get(qiFuItem.qiXian);
			if (qiFuQiXianInfo != null) {
				qiFuItem.qixianDay = qiFuQiXianInfo.day;
				qiFuItem.qixianMoney = qiFuQiXianInfo.money;
			}
		}
		validate = true;
		return validate;
	}
	public ProgressDialog progress = null;
	private void showProgress(String msg) {
		// A new dialog is built on each call, and the field keeps only the latest one for
		// dismissProgress.
		progress = new ProgressDialog(this);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage(msg);
		progress.show();
	}
	private void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}
	/**
	 * 选择起限
	 * @param index 选中的起限下标
	 */
	private void selectQiXian(int index) {
		// Member tip visibility is refreshed here too, so a membership change shows up whenever a
		// tier is reselected.
		TextView tvMember = (TextView)findViewById(R.id.member_tip);
		if (!AdUtils.isMember) {
			tvMember.setVisibility(View.VISIBLE);
		} else {
			tvMember.setVisibility(View.GONE);
		}
		int[] imageButtons = {R.id.qixian_imagebutton01, R.id.qixian_imagebutton02, 
				R.id.qixian_imagebutton03, R.id.qixian_imagebutton04};
		for (int i = 0; i < imageButtons.length; i++) {
			ImageButton imagebutton = (ImageButton)findViewById(imageButtons[i]);
			// An index outside 0 to 3 marks all four buttons unchecked and leaves the tip text
			// unchanged.
			if (index == i) {
				imagebutton.setBackgroundResource(R.drawable.qf_checked);
				TextView tv = (TextView)findViewById(R.id.qixianinfo_tip);
				if (QiFuUtils.sItemQiXians != null && QiFuUtils.sItemQiXians.containsKey(i)) {
					QiFuQiXianInfo qiFuQiXianInfo = QiFuUtils.sItemQiXians.get(i);
					tv.setText(qiFuQiXianInfo.tip);
				}
			} else {
				imagebutton.setBackgroundResource(R.drawable.qf_notchecked);
			}
		}
	}
	/**
	 * Called from the confirm button of the submit dialog in onClick.
	 */
	private void confirmedSubmit() {
		submitQiFu();
	}
	/**
	 * Called from the confirm button of the leave prompt in confirmExit.
	 */
	private void confirmedExit() {
		exitWithoutQiFu();
	}
}
