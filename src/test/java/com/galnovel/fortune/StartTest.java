/*
 * Follows FortuneWelcomeActivity from a clean start: the consent dialog with its two document
 * links, acceptance saved under isagree, one splash ad, its countdown, and skipping to
 * FortuneMainActivity. A second start on the same day shows neither dialog nor ad and passes the
 * launch bundle on. The second test takes the daily count from the backend config through the main
 * screen and marks the last ad day as past. It then checks that the quota is refilled, one ad is
 * spent and the day updated, and that members see no ad. AdUtils statics are reset after each
 * test.
 */
package com.galnovel.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.ad.ZyySplashView;
import com.galnovel.webpage.WebAcvitity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FortuneTestRunner;
import standin.TestBackend;

/** The start: consent on first start, the splash ad within its daily quota (none for members), then the main screen. */
@RunWith(FortuneTestRunner.class)
public class StartTest {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		AdUtils.isMember = false;
		// The member flag and ad configs are static and would otherwise carry into other tests.
		AdUtils.sConfigs.clear();
	}

	private static FortuneWelcomeActivity start(Intent intent) {
		return Robolectric.buildActivity(FortuneWelcomeActivity.class, intent).setup().get();
	}

	private static ViewGroup ad(FortuneWelcomeActivity welcome) {
		return (ViewGroup) welcome.findViewById(R.id.welcomead);
	}

	@Test
	public void consentThenTheSplashWithinTheQuotaThenTheMainScreen() {
		FortuneWelcomeActivity welcome = start(new Intent());
		Dialog consent = ShadowDialog.getLatestDialog();
		// the two documents
		consent.findViewById(R.id.fuwu).performClick();
		Intent doc = shadowOf(welcome).getNextStartedActivity();
		assertEquals(WebAcvitity.class.getName(), doc.getComponent().getClassName());
		assertEquals("jumpertype=6&jumperact=12", doc.getStringExtra("extra_info_tag"));
		consent.findViewById(R.id.yinsi).performClick();
		assertEquals("jumpertype=6&jumperact=11", shadowOf(welcome).getNextStartedActivity().getStringExtra("extra_info_tag"));
		// No ad is shown while consent is still pending.
		assertEquals(0, ad(welcome).getChildCount());

		// accepted: kept, and the first start has one splash ad
		consent.findViewById(R.id.queding).performClick();
		assertEquals(1, prefs.getInt("isagree", 0));
		assertTrue(ad(welcome).getChildAt(0) instanceof ZyySplashView);
		// After the first start's ad, fullad_key holds -1. The default of 9 shows whether the key
		// was written at all.
		assertEquals(-1, prefs.getInt("fullad_key", 9));
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the countdown text reads 6.
		assertEquals("6", ((TextView) welcome.findViewById(R.id.time)).getText().toString());
		// skipping the ad opens the main screen
		welcome.findViewById(R.id.adtime_layout).performClick();
		assertEquals(FortuneMainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// Skipping also finishes the welcome screen.
		assertTrue(welcome.isFinishing());

		// the same day: no dialog, no ad left, the main screen a moment later, with the launch bundle
		Bundle launch = new Bundle();
		launch.putString("from", "ceping");
		FortuneWelcomeActivity again = start(new Intent().putExtra("lanchextrakey", launch));
		// The latest dialog is still the first consent dialog, so no new one was shown.
		assertEquals(consent, ShadowDialog.getLatestDialog());
		assertEquals(0, ad(again).getChildCount());
		// The main screen starts after a short delay, which idling for 100 ms covers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent main = shadowOf(again).getNextStartedActivity();
		assertEquals("ceping", main.getBundleExtra("lanchextrakey").getString("from"));
	}

	@Test
	public void theQuotaComesBackOnANewDayAndMembersSeeNoAd() {
		// the app config gives the splash ads a day; yesterday's are used up
		int perDay = Integer.parseInt(TestBackend.state().config.get("fulladcount"));
		Robolectric.buildActivity(FortuneMainActivity.class).setup();
		// The main screen fetches the config and stores its count in fullad_count_key. The wait
		// ends when that equals fulladcount.
		TestBackend.waitFor(() -> prefs.getInt("fullad_count_key", -1) == perDay);
		// Consent is marked given, the remaining ads set to -1 and the last ad day set to a past
		// day, so the next start sees a new day.
		prefs.edit().putInt("isagree", 1).putInt("fullad_key", -1).putString("fullad_dayhelper_key", "20200101").commit();
		FortuneWelcomeActivity welcome = start(new Intent());
		assertTrue(ad(welcome).getChildAt(0) instanceof ZyySplashView);
		// A new day refills the quota from fullad_count_key and spends one. With 3 a day that
		// leaves 2.
		assertEquals(perDay - 1, prefs.getInt("fullad_key", 9));
		welcome.findViewById(R.id.adtime_layout).performClick();
		// The day helper moves to today, in yyyyMMdd form.
		assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), prefs.getString("fullad_dayhelper_key", ""));

		prefs.edit().putBoolean(AdUtils.MEMBER_KEY, true).commit();
		FortuneWelcomeActivity member = start(new Intent());
		// With MEMBER_KEY set no ad is added, and the count stays at perDay minus 1.
		assertEquals(0, ad(member).getChildCount());
		assertEquals(perDay - 1, prefs.getInt("fullad_key", 9));
	}
}
