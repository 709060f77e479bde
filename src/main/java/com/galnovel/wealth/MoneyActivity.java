/*
 * Shows the user's coin balance, with one button that goes to recharge through
 * WealthUtils.gotoPurchase and one that opens RankActivity as the coin ranking.
 */
package com.galnovel.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

/**
 * 我的星币: the user's coins, with the way to recharge and the coin ranking.
 */
public class MoneyActivity extends FatherActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wealth_money);
		((TextView) findViewById(R.id.top_title)).setText(R.string.wealth_mymoney);
		findViewById(R.id.back_imagebutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.money_purchase).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WealthUtils.gotoPurchase(MoneyActivity.this);
			}
		});
		findViewById(R.id.money_rank).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoneyActivity.this, RankActivity.class);
				// ismoney set to 1 marks this as the coin ranking for RankActivity.
				intent.putExtra("ismoney", 1);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The balance is read from UserInfoUtils.sUserInfo on every resume, so an amount changed
		// while another screen was on top shows when the user comes back.
		PublicUtils.onResumeAction(this);
		((TextView) findViewById(R.id.money_textview)).setText(String.format(
				getResources().getString(R.string.wealth_moneytip), UserInfoUtils.sUserInfo.getUserMoney() + ""));
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
}
