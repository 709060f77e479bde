/*
 * Runs a purchase through TestActivity's button and its confirm dialog twice against the test
 * backend. The first time the user has too few coins: it must toast, open PurchaseActivity with
 * the price and leave the server balance at 5. The second time the user has enough: it must mark
 * item 1 bought and take the price off both the server record and the cached user info. The
 * signed-in user is shared state, so it is signed out after each test.
 */
package com.galnovel.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.wealth.PurchaseActivity;
import com.galnovel.wealth.TestUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;

@RunWith(FortuneTestRunner.class)
public class BuyerTest {

	@After
	public void tearDown() {
		// Signing out here means the next test starts with no user.
		TestUser.signOut(RuntimeEnvironment.getApplication());
	}

	/** Clicks the item, waits for its price (buy_info) and confirms. */
	private void buyOnce(TestActivity act) {
		// The old dialog is kept so the wait only passes once a new dialog with the confirm button
		// appears. A dialog left from an earlier buy does not count.
		Dialog before = ShadowDialog.getLatestDialog();
		act.testButton.performClick();
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.queding) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
	}

	@Test
	public void buyWithCoinsOrGoRecharge() {
		State.User u = TestUser.signIn(RuntimeEnvironment.getApplication(), "coins", 5, 0);
		TestActivity act = Robolectric.buildActivity(TestActivity.class).setup().get();

		// 5 coins, the item costs 10: off to recharge, nothing bought
		buyOnce(act);
		assertEquals(act.getString(R.string.buy_nomoney), ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
		// The recharge intent carries the price of 10 in its money extra. The default of 0 would
		// show the extra was missing.
		assertEquals(10, next.getIntExtra("money", 0));
		assertFalse(BuyUtils.isBuy(act, 1));
		assertEquals(5, u.money);

		// with 50 coins it is bought, and paid for on the server
		u.money = 50;
		// The cached balance is raised along with the server's, so client and server both hold 50
		// before the second buy.
		UserInfoUtils.sUserInfo.setUserMoney(50);
		buyOnce(act);
		TestBackend.waitFor(() -> BuyUtils.isBuy(act, 1));
		// 50 minus the price of 10 gives 40, which is expected both on the server and in the
		// cached info.
		assertEquals(40, u.money);
		assertEquals(40, UserInfoUtils.sUserInfo.getUserMoney());
	}
}
