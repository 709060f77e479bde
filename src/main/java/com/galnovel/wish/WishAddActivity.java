/*
 * The arrays are indexed by wishType from 1 to 4, with slot 0 unused. days() and norms() read
 * duration and price from WishUtils on each call. sendWish checks login, text and balance before
 * calling WishUtils.wish, and handleMessage closes the progress dialog and acts on the Wisher
 * status.
 */
package com.galnovel.wish;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wealth.WealthUtils;

/**
 * 许愿：选择愿望类型，写下内容，付金币后发送（wish_add），成功后把新愿望作为 "wish" 返回
 */
public class WishAddActivity extends FatherActivity implements Handler.Callback {

	public Handler handler = null;
	/**
	 * Index into the arrays below, 1 to 4; starting at 1 checks the first type when the screen
	 * opens.
	 */
	public int wishType = 1;
	/**
	 * Id for showDialog and removeDialog; onCreateDialog ignores the id, since this is its only
	 * dialog.
	 */
	public final int addDialog = 1;

	public int[] typeIds = { 0, R.id.wish_add_small, R.id.wish_add_junior, R.id.wish_add_middle, R.id.wish_add_senior };
	public int[] titles = { 0, R.string.wish_small, R.string.wish_junior, R.string.wish_middle, R.string.wish_senior };

	/**
	 * Built fresh on each call, so the price used at send time is whatever WishUtils holds then.
	 */
	public static int[] days() {
		return new int[] { 0, WishUtils.sSmallDay, WishUtils.sJuniorDay, WishUtils.sMiddleDay, WishUtils.sSeniorDay };
	}

	public static int[] norms() {
		return new int[] { 0, WishUtils.sSmallMoney, WishUtils.sJuniorMoney, WishUtils.sMiddleMoney, WishUtils.sSeniorMoney };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wish_add);
		handler = new Handler(this);

		ImageButton backButton = (ImageButton) findViewById(R.id.back_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts at 1 to skip the placeholder slot; each label gets the type name, its days and
		// its price.
		for (int i = 1; i < typeIds.length; i++) {
			RadioButton button = (RadioButton) findViewById(typeIds[i]);
			button.setText(String.format(getResources().getString(R.string.wish_add_type_tip),
					getResources().getString(titles[i]), days()[i], norms()[i]));
		}
		RadioGroup group = (RadioGroup) findViewById(R.id.wish_add_types);
		group.check(typeIds[wishType]);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id matching none of the four buttons leaves wishType unchanged.
				for (int i = 1; i < typeIds.length; i++) {
					if (typeIds[i] == checkedId) {
						wishType = i;
					}
				}
			}
		});
		findViewById(R.id.wish_add_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendWish();
			}
		});
	}

	private void sendWish() {
		if (!LoginUtils.checkLogined(this)) {
			return;
		}
		String content = ((EditText) findViewById(R.id.wish_add_content)).getText().toString().trim();
		if (content.length() == 0) {
			PublicUtils.toastInfo(this, R.string.wish_add_hint);
			return;
		}
		// Example: the chosen type costs 50 and the balance is 30; since 30 < 50, the user is sent
		// to recharge for 50 and nothing is posted.
		int money = norms()[wishType];
		//金币不足时先去充值
		if (UserInfoUtils.sUserInfo.getUserMoney() < money) {
			WealthUtils.gotoPurchase(this, money);
			PublicUtils.toastInfo(this, R.string.public_nomoney);
			return;
		}
		// The dialog is shown before the request, so it is up when handleMessage removes it.
		showDialog(addDialog);
		WishUtils.wish(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), wishType,
				content, days()[wishType], money, handler);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		// A touch outside does not close it; it stays until the reply removes it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getResources().getString(R.string.wish_adding_tip));
		return dialog;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == Wisher.TAG) {
			removeDialog(addDialog);
			Wisher wisher = (Wisher) msg.obj;
			if ("-1".equals(wisher.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if ("-2".equals(wisher.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if (Wisher.SUCC.equals(wisher.getStatus())) {
				// The launching intent is reused as the result, carrying the new wish back to the
				// caller.
				Intent intent = getIntent();
				intent.putExtra("wish", wisher.wishItem);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else if (Wisher.NOMONEY.equals(wisher.getStatus())) {
				// The local check passed but the server refused for lack of coins, so recharge
				// opens without a target amount.
				WealthUtils.gotoPurchase(this);
				PublicUtils.toastInfo(this, R.string.public_nomoney);
			} else {
				// Any other status shows the server's own text.
				PublicUtils.toastInfo(this, wisher.getStatusInfo());
			}
		}
		return false;
	}
}
