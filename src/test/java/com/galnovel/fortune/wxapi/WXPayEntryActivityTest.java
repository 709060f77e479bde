/*
 * Checks the pay-result screen with a failed (-1) and a cancelled (-2) WeChat pay answer. Each
 * answer must show its own toast tip and finish the screen. Across both answers, the listener on
 * the shared WXPayer singleton must hear exactly one failure, with reason 2, and no success.
 */
package com.galnovel.fortune.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galnovel.wxpay.R;
import com.galnovel.wxpay.WXPayListener;
import com.galnovel.wxpay.WXPayOrder;
import com.galnovel.wxpay.WXPayer;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.FortuneTestRunner;

@RunWith(FortuneTestRunner.class)
public class WXPayEntryActivityTest {

	/**
	 * Builds the launch intent with the SDK's own extras: the pay command type and the error code.
	 * setup() then runs create, start and resume, so the activity handles the answer before this
	 * returns.
	 */
	private WXPayEntryActivity answer(int errCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
		intent.putExtra(WXAPIFactory.EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
		intent.putExtra(WXAPIFactory.EXTRA_ERRCODE, errCode);
		return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
	}

	@Test
	public void failedAndCancelledPaymentsCloseWithTheirTip() {
		final List<String> heard = new ArrayList<String>();
		// The order and listener are set on the singleton before either activity is built. Both
		// activities report to this same listener.
		WXPayer.getInstance().mWXPayOrder = new WXPayOrder(false, 2, 0);
		WXPayer.getInstance().mWXPayListener = new WXPayListener() {
			public void buySucc(int reason, int money) {
				heard.add("succ");
			}

			public void buyFail(int reason, int detailReason) {
				heard.add("fail " + reason);
			}
		};

		WXPayEntryActivity failed = answer(-1);
		assertEquals(failed.getString(R.string.wxpay_error_tip), ShadowToast.getTextOfLatestToast());
		assertTrue(failed.isFinishing());

		WXPayEntryActivity cancelled = answer(-2);
		assertEquals(cancelled.getString(R.string.wxpay_cancel_tip), ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());
		// Two answers were delivered, yet the list holds a single entry. So only one of them
		// reaches buyFail, it carries reason 2, and buySucc is never called.
		assertEquals("[fail 2]", heard.toString());
	}
}
