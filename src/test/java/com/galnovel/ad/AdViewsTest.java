/*
 * Robolectric tests of the ad views against per-page configs. setUp builds a plain activity, makes
 * the user a non-member, and registers a config for "<package>-page" allowing one banner and one
 * interstitial. tearDown resets these statics so no test leaks into the next. The first test
 * checks that each ad kind shows within its quota, the second that members see no ads, and the
 * third that the app config loaded by FortuneMainActivity gives TiBeginActivity an interstitial
 * and a banner.
 */
package com.galnovel.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.galnovel.fortune.FortuneMainActivity;
import com.galnovel.fortunepsy.TiBeginActivity;
import com.galnovel.fortunepsy.beans.TiBean;

import standin.FortuneTestRunner;
import standin.TestBackend;

@RunWith(FortuneTestRunner.class)
public class AdViewsTest {

	private Activity act;
	private AdConfigBean config;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		AdUtils.isMember = false;
		AdUtils.sItem01 = 0;
		AdUtils.sItem02 = 0;
		AdUtils.sItem03 = 100; // the ad network, not the built-in picture
		config = new AdConfigBean();
		config.maxShow = 1;
		config.instMaxShow = 1;
		// The key matches the tag that banner() gives the view.
		AdUtils.sConfigs.put(act.getPackageName() + "-page", config);
	}

	@After
	public void tearDown() {
		AdUtils.isMember = false;
		AdUtils.sItem02 = 0;
		AdUtils.sItem03 = 0;
		// Clearing sConfigs makes each test start without configs, so the last test must wait for
		// a fresh load.
		AdUtils.sConfigs.clear();
	}

	private ZyyAdView banner() {
		ZyyAdView banner = new ZyyAdView(act);
		// The banner is attached before initBanner. The looper is then idled so posted work
		// finishes before the asserts.
		act.setContentView(banner);
		banner.setTag(act.getPackageName() + "-page");
		banner.initBanner(act);
		ShadowLooper.idleMainLooper();
		return banner;
	}

	@Test
	public void adsShowWithinTheirQuota() {
		ZyyAdView first = banner();
		assertEquals(View.VISIBLE, first.getVisibility());
		// showCount lives on the shared config object; the first banner moves it from 0 to 1,
		// which reaches maxShow.
		assertEquals(1, config.showCount);
		assertEquals(0, banner().getChildCount()); // this page's quota of one is used

		ZyyInstAdView.getInstance().showInstAdView(act, "page");
		ShadowLooper.idleMainLooper();
		Dialog inst = ShadowDialog.getLatestDialog();
		assertTrue(inst.isShowing());
		// After the dismiss, a second request for the same page must not open a new dialog, since
		// instMaxShow is 1.
		inst.dismiss();
		ZyyInstAdView.getInstance().showInstAdView(act, "page");
		ShadowLooper.idleMainLooper();
		// The latest dialog is still the dismissed one, so no second interstitial was created.
		assertEquals(inst, ShadowDialog.getLatestDialog());

		FlowAdView flow = new FlowAdView(act);
		flow.initWithFlowAdBean(new FlowAdBean(act));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, flow.getVisibility());
		// Once filled, a flow ad holds exactly one child in its container.
		assertEquals(1, ((android.view.ViewGroup) flow.findViewById(R.id.container)).getChildCount());
		flow.initWithFlowAdBean(null); // a recycled row of a joke
		assertEquals(View.GONE, flow.getVisibility());

		AdUtils.sItem02 = 100; // the promo icon shows the built-in picture
		LinearLayout root = new LinearLayout(act);
		act.setContentView(root);
		ZyyAwView aw = new ZyyAwView(act);
		root.addView(aw);
		// No config is registered under "tab", yet the view shows with one child.
		aw.initAwView("tab", act);
		assertEquals(View.VISIBLE, aw.getVisibility());
		assertEquals(1, aw.getChildCount());
	}

	@Test
	public void membersSeeNoAds() {
		// Membership is set before any view is built, so every ad path sees it.
		AdUtils.isMember = true;
		assertEquals(0, banner().getChildCount());
		ZyyInstAdView.getInstance().showInstAdView(act, "page");
		ShadowLooper.idleMainLooper();
		// None of the calls in this test created a dialog.
		assertNull(ShadowDialog.getLatestDialog());
		FlowAdView flow = new FlowAdView(act);
		flow.initWithFlowAdBean(new FlowAdBean(act));
		// Even with a bean, a member's flow row is hidden, unlike only the null bean in the first
		// test.
		assertEquals(View.GONE, flow.getVisibility());

		LinearLayout root = new LinearLayout(act);
		act.setContentView(root);
		ZyyAwView aw = new ZyyAwView(act);
		root.addView(aw);
		aw.initAwView("page", act);
		// Under "page" the promo view gets no children for a member.
		assertEquals(0, aw.getChildCount());
	}

	/**
	 * Builds TiBeginActivity with an empty TiBean as its "item" extra, then idles the looper so
	 * the screen's ad setup finishes.
	 */
	private static TiBeginActivity tiBegin() {
		TiBeginActivity begin = Robolectric.buildActivity(TiBeginActivity.class, new Intent().putExtra("item", new TiBean())).setup().get();
		ShadowLooper.idleMainLooper();
		return begin;
	}

	@Test
	public void theAppConfigsScreensShowTheirInterstitialWithinItsMaximumAndTheirBanner() {
		Robolectric.buildActivity(FortuneMainActivity.class).setup(); // reads the app config
		// The config arrives asynchronously. The test blocks until a key made of the package name,
		// "-" and the class name appears.
		TestBackend.waitFor(() -> AdUtils.sConfigs.containsKey(act.getPackageName() + "-" + TiBeginActivity.class.getName()));
		TiBeginActivity begin = tiBegin();
		// The interstitial is reached through the singleton's interstitialAd field.
		Dialog inst = ZyyInstAdView.getInstance().interstitialAd.dialog;
		assertTrue(inst.isShowing());
		ViewGroup root = (ViewGroup) begin.findViewById(com.galnovel.fortunepsy.R.id.begin).getParent();
		// The banner is expected as the last child of the parent of R.id.begin, with one child in
		// its container.
		ZyyAdView banner = (ZyyAdView) root.getChildAt(root.getChildCount() - 1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(1, ((ViewGroup) banner.findViewById(R.id.container)).getChildCount());
		inst.dismiss();
		tiBegin(); // the stand-in allows a screen one interstitial
		// The latest dialog is still the first one, so the second visit showed no new
		// interstitial.
		assertEquals(inst, ShadowDialog.getLatestDialog());
	}
}
