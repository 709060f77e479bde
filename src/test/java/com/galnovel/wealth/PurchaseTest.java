/*
 * Drives purchases from the product list through the payment dialog to orders on the test backend.
 * The open helper waits for the list to fill. The pay helper clicks a product's buy button, picks
 * a payment in the latest dialog and returns the newest order. Without a paying shadow, the Alipay
 * order ends with the cancel toast and the WeChat one starts WXPayEntryActivity. Both stay unpaid
 * and uncredited, and money stays at 0. With ShadowPaidPayTask installed, the order is marked paid
 * and the app credits it: here 300 coins and membership.
 */
package com.galnovel.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;
import standin.server.WealthApi;

@RunWith(FortuneTestRunner.class)
public class PurchaseTest {

	@After
	public void tearDown() {
		TestUser.signOut(RuntimeEnvironment.getApplication());
	}

	/** The payment service of a test alone: the user pays the last order made. */
	@Implements(PayTask.class)
	public static class ShadowPaidPayTask {
		@Implementation
		protected String pay(String orderInfo, boolean showLoading) {
			Map<Integer, WealthApi.Order> orders = WealthApi.orders(TestBackend.state());
			WealthApi.Order last = null;
			for (WealthApi.Order o : orders.values()) {
				last = o;
			}
			last.paid = true;
			return "resultStatus={9000};memo={};result={success=\"true\"}";
		}
	}

	private PurchaseActivity open(State.User u) {
		PurchaseActivity act = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
		PublicUtils.sCurrentContext = act; // the screen that opened it, in the app
		final LinearLayout list = (LinearLayout) act.findViewById(R.id.contentview);
		// the tip row and the three products the server offers (the free-amount one stays out)
		TestBackend.waitFor(() -> list.getChildCount() == 4);
		return act;
	}

	private WealthApi.Order pay(PurchaseActivity act, int row, int payButton) {
		// Counts the orders first, so the wait below ends on this click's order and not on an
		// earlier one.
		int before = WealthApi.orders(TestBackend.state()).size();
		LinearLayout list = (LinearLayout) act.findViewById(R.id.contentview);
		list.getChildAt(row).findViewById(R.id.buy).performClick();
		// The payment choice is the dialog the buy click just opened, so it is the latest one.
		ShadowDialog.getLatestDialog().findViewById(payButton).performClick();
		TestBackend.waitFor(() -> WealthApi.orders(TestBackend.state()).size() > before);
		WealthApi.Order last = null;
		for (WealthApi.Order o : WealthApi.orders(TestBackend.state()).values()) {
			last = o;
		}
		return last;
	}

	@Test
	public void ordersAreMadeButStayUnpaid() {
		State.User u = TestUser.signIn(RuntimeEnvironment.getApplication(), "payer", 0, 0);
		PurchaseActivity act = open(u);

		WealthApi.Order ali = pay(act, 1, R.id.pay_alipay);
		// The cancel toast appears once the payment attempt returns without a payment.
		TestBackend.waitFor(() -> act.getString(R.string.alipay_cancel_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ali.purchaseId);
		assertEquals("1", ali.payType);

		WealthApi.Order wx = pay(act, 2, R.id.pay_weixin);
		TestBackend.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent wxAnswer = shadowOf(act).getNextStartedActivity();
		assertEquals("com.galnovel.fortune.wxapi.WXPayEntryActivity", wxAnswer.getComponent().getClassName());
		assertEquals("7", wx.payType);

		// No order made here is paid or credited, and the coins on both the backend and the app
		// stay at 0.
		assertFalse(ali.paid || ali.credited || wx.paid || wx.credited);
		assertEquals(0, u.money);
		assertEquals(0, UserInfoUtils.sUserInfo.getUserMoney());
	}

	@Test
	@Config(shadows = ShadowPaidPayTask.class)
	public void aPaidOrderIsCreditedOnce() {
		State.User u = TestUser.signIn(RuntimeEnvironment.getApplication(), "paid", 0, 0);
		PurchaseActivity act = open(u);

		WealthApi.Order order = pay(act, 3, R.id.pay_alipay); // the membership
		// Waits on the app's money, which changes only after the credit: 0 at sign-in plus the
		// membership's 300.
		TestBackend.waitFor(() -> UserInfoUtils.sUserInfo.getUserMoney() == 300);
		assertTrue(order.paid && order.credited);
		assertEquals(300, u.money);
		assertTrue(u.member);
		// After the credit, the latest dialog is a tip that must still be showing.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
	}
}
