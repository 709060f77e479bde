/*
 * Tests the info dialogs shown by InfoShowUtils in a plain activity. The card dialog must show its
 * picture, rotation and rows, the short showInfo call must show the card picture, and the dice
 * dialog must show a row picture only when one is set. detailPageOpened shows the card dialog,
 * presses its detail button and reports which page the web activity was asked to open, where null
 * means the full meaning stayed locked. The card test flips static membership and default-free
 * flags and resets them in finally.
 */
package com.galnovel.zyytarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.tarot.tarotreading.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.FortuneTestRunner;

@RunWith(FortuneTestRunner.class)
public class InfoShowUtilsTest {

	static String detailPageOpened(Activity a, InfoBean bean) {
		// A new dialog is built on each call, and ShadowDialog.getLatestDialog then returns that
		// one.
		new InfoShowUtils(a).showInfo(a, bean, false);
		ShadowDialog.getLatestDialog().findViewById(R.id.tarot_cardinfo_detail).performClick();
		// Null when the detail button started nothing.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next != null && "com.galnovel.webpage.WebAcvitity".equals(next.getComponent().getClassName())
				? next.getStringExtra("weburl_tag") : null;
	}

	@Test
	public void cardDialogShowsTheCardAndLocksTheFullMeaning() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		InfoBean bean = new InfoBean();
		bean.cardName = "TheFool";
		bean.setImageUrl("cards/Original Rider/TheFool.jpg");
		bean.setCardType("Original Rider");
		bean.setIsUp(1);
		InfoBeanItem item = new InfoBeanItem();
		item.setTitle("牌名");
		item.setContent("愚者");
		bean.getInfoItems().add(item);

		new InfoShowUtils(a).showInfo(a, bean, false);
		Dialog d = ShadowDialog.getLatestDialog();
		// With setIsUp(1) the card background is expected to be rotated 180 degrees.
		assertEquals(180f, d.findViewById(R.id.tarot_pic_bg).getRotation(), 0f);
		assertEquals(2, ((ListView) d.findViewById(R.id.tarot_info_list)).getAdapter().getCount());
		// locked: no membership, no purchase, not free
		assertEquals(null, detailPageOpened(a, bean));
		// The static flags are shared across tests in the process, so the finally block puts them
		// back even if an assertion fails.
		try {
			AdUtils.isMember = true;
			// For a member, the page opened is the asset page named after cardName.
			assertEquals("file:///android_asset/TheFool_detail.html", detailPageOpened(a, bean));
			AdUtils.isMember = false;
			PublicUtils.isDefaultFree = true;
			assertNotEquals(null, detailPageOpened(a, bean));
			PublicUtils.isDefaultFree = false;
			// With both flags off here, the recorded purchase alone must unlock the page.
			BuyUtils.updateBuy(a, 33);
			assertNotEquals(null, detailPageOpened(a, bean));
		} finally {
			AdUtils.isMember = false;
			PublicUtils.isDefaultFree = false;
		}
	}

	@Test
	public void theShortCallShowsTheCardPicture() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		InfoBean bean = new InfoBean();
		bean.cardName = "TheFool";
		bean.setImageUrl("cards/Original Rider/TheFool.jpg");
		bean.setCardType("Original Rider");
		new InfoShowUtils(a).showInfo(bean);
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tarot_pic_bg).getVisibility());
	}

	@Test
	public void diceDialogShowsItsRowsWithoutTheDetailButton() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		InfoBean bean = new InfoBean();
		// An imgRes of -1 gives a row without a picture, while a drawable gives a row with one, as
		// the asserts on rows 0 and 1 check.
		for (int img : new int[] { -1, R.drawable.tarot_type_icon }) {
			InfoBeanItem item = new InfoBeanItem();
			item.setTitle("点数");
			item.setContent("6");
			item.imgRes = img;
			bean.getInfoItems().add(item);
		}
		new InfoShowUtils(a).showTouZiInfo(a, bean);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.tarot_info_list);
		// The dice dialog hides the detail button that the card dialog uses.
		assertEquals(View.GONE, d.findViewById(R.id.tarot_cardinfo_detail).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.touzi_pic_layout).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.touzi_pic_layout).getVisibility());
	}
}
