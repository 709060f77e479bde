/*
 * Test screen that sets up shared utilities and the user data, then, only for a signed-in user,
 * wires a button. The button either confirms that item 1 is already bought or starts the purchase
 * through Buyer.
 */
package com.galnovel.buy;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class TestActivity extends FatherActivity {
	public final int buyItemId = 1;// 购买项目键值

	public Button testButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.buy_test);

		this.testButton = (Button) this.findViewById(R.id.test_button);
		// Initialised before any purchase code runs, since DialogUtils reads PublicUtils screen
		// sizes.
		PublicUtils.init(TestActivity.this);
		UserInfoUtils.userInfoInit(this); // 初始化用户数据
		// 未登录时不设置购买按钮事件
		if (!LoginUtils.checkLogined(TestActivity.this)) {
			// Returning early leaves the button without a listener, so tapping it does nothing
			// until the screen is recreated after sign-in.
			return;
		}

		this.testButton.setOnClickListener(new OnClickListener() {// 添加按钮事件
					@Override
					public void onClick(View view) {
						// Checks item buyItemId each time, so a completed purchase takes effect on
						// the next tap.
						if (BuyUtils.isBuy(TestActivity.this, buyItemId)) {
							System.out.println("@@@-->>成功进入购买项目!");
							testButton.setText("成功进入购买项目!"); // 当购买项目开放，显示购买成功内容
						} else {
							buy(); // 进入购买流程
						}
					}
				});
	}

	private void buy() {// 购买程序起点
		// Hands this Activity and the item id to the shared Buyer, which runs the purchase and
		// reports through the listener.
		Buyer.getInstance().prepareBuy(TestActivity.this, this.buyItemId,
				new BuyListener() {

					@Override
					public void onScuess() {

					}

					@Override
					public void onFail() {

					}
				});
	}

}
