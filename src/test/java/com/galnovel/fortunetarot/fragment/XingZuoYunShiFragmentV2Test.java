/*
 * Hosts XingZuoYunShiFragmentV2 in a plain FragmentActivity and checks, in order: the default
 * sign's forecast, a sign chosen from the icon dialog, the share chooser, a row's link, and a
 * reload on resume when the stored date is not today. firstRow reads the first row of the type-0
 * child page and returns "" until that page has rows, so waitFor can poll it. The date under
 * yunshidate in default preferences ties the load to the day, and the test sets it to an old date
 * to force the reload.
 */
package com.galnovel.fortunetarot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.webpage.WebAcvitity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.FortuneTestRunner;
import standin.TestBackend;

@RunWith(FortuneTestRunner.class)
public class XingZuoYunShiFragmentV2Test {

	/** The first page's first row: the server's text for the sign. */
	static String firstRow(XingZuoYunShiFragmentV2 f) {
		// A page matches only once its content layout exists and holds rows, so a half-built page
		// never yields a text.
		for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
			if (c instanceof XingZuoYunShiItemFragment && ((XingZuoYunShiItemFragment) c).type == 0
					&& ((XingZuoYunShiItemFragment) c).contentLayout != null && ((XingZuoYunShiItemFragment) c).contentLayout.getChildCount() > 0) {
				return ((TextView) ((XingZuoYunShiItemFragment) c).contentLayout.getChildAt(0).findViewById(R.id.content_content)).getText().toString();
			}
		}
		return "";
	}

	@Test
	public void signChosenSharedLinkedAndReloadedEachDay() {
		ActivityController<FragmentActivity> ctl = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity act = ctl.get();
		XingZuoYunShiFragmentV2 f = new XingZuoYunShiFragmentV2();
		// commitNow attaches the fragment at once, so its views exist before polling starts.
		act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		TestBackend.waitFor(() -> firstRow(f).startsWith("白羊座今日"));
		// After loading, the fragment stores today's date under yunshidate in the yyyy-MM-dd form
		// used here.
		String today = PublicUtils.getTimeStr("yyyy-MM-dd");
		assertEquals(today, PreferenceManager.getDefaultSharedPreferences(act).getString("yunshidate", ""));

		// choose Cancer (the 4th face): name, stored choice and the forecast follow
		f.iconView.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogitem_face4).performClick();
		assertEquals("巨蟹座", f.nameView.getText().toString());
		TestBackend.waitFor(() -> firstRow(f).startsWith("巨蟹座今日"));

		// share: the fixed text through the chooser
		f.shareView.performClick();
		Intent share = shadowOf(act).getNextStartedActivity();
		// The started intent is the chooser; the share text sits on the intent wrapped in its
		// EXTRA_INTENT.
		assertEquals(act.getString(R.string.xingzuo_yunshi_sharecontent),
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// an item with a link opens it
		XingZuoYunShiItemFragment page = null;
		// The last matching page wins; if none matches, page stays null and the click below
		// throws.
		for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
			if (c instanceof XingZuoYunShiItemFragment && ((XingZuoYunShiItemFragment) c).type == 0) {
				page = (XingZuoYunShiItemFragment) c;
			}
		}
		page.contentLayout.getChildAt(0).performClick();
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(WebAcvitity.class.getName(), web.getComponent().getClassName());
		// After the fourth face is chosen, the row's link carries xingzuoid=3.
		assertEquals("http://www.tarot.example/xingzuo.php?xingzuoid=3", web.getStringExtra("weburl_tag"));

		// the next day the tab reloads when shown again
		PreferenceManager.getDefaultSharedPreferences(act).edit().putString("yunshidate", "2000-01-01").apply();
		ctl.pause().resume();
		TestBackend.waitFor(() -> today.equals(PreferenceManager.getDefaultSharedPreferences(act).getString("yunshidate", "")));
		assertTrue(f.contentLayout.getVisibility() == View.VISIBLE);
	}
}
