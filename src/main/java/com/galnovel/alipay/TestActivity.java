/*
 * Test screen that, once the user is logged in, starts a payment of 1 through the Payer singleton
 * when the result text is tapped. Its own handleMessage mirrors Payer's handling of messages 0 and
 * 1, writing the payment result into the text view and requesting a reward without a listener.
 */
package com.galnovel.alipay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.Rewarder;

public class TestActivity extends FatherActivity implements Handler.Callback {

	public TextView resultText = null;
	public Handler handler = null;
	public final int dialogId = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_test);
		resultText = (TextView) findViewById(R.id.test_textview);
		// Utilities and user info are initialised before the login check and before any pay call
		// reads the user id.
		PublicUtils.init(this);
		UserInfoUtils.userInfoInit(this);
		// 检查是否登录
		if (!LoginUtils.checkLogined(this)) {
			// When not logged in, the click listener is never attached, so tapping does nothing.
			return;
		}

		resultText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Payer.getInstance().pay(TestActivity.this, 1);
			}
		});
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog re = null;
		switch (id) {
		// Only id 1, the value of dialogId, builds a dialog; other ids return null.
		case 1:
			re = new ProgressDialog(this);
			((ProgressDialog) re).setCanceledOnTouchOutside(false);
			((ProgressDialog) re).setMessage("请稍等...");
			break;
		}
		return re;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Removing the managed dialog lets a later request for dialogId build a new one.
			removeDialog(dialogId);
			PayOrder po = (PayOrder) msg.obj;
			if ("-1".equals(po.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if ("-2".equals(po.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if ("1".equals(po.getStatus())) {
				PayUtils.payNow(this, handler, po);
			} else {
				PublicUtils.toastInfo(this, po.getStatusInfo());
			}
			break;
		case 1:
			PayOrder message = (PayOrder) msg.obj;
			resultText.setText("支付完成了，这里是结果：" + message);
			PublicUtils.toastInfo(this, "正在充值中，请稍等...");
			// With a null listener, reward success or failure is not reported back to this screen.
			Rewarder.getInstance().reward(9, message.money, message.points,
					message.orderId, null);
			break;
		}
		return false;
	}
}
