/*
 * Exercises FortuneMainActivity: switching its five tab fragments, the entries on the gengduo tab,
 * the version prompt, and the rate and exit dialogs shown on back. It also covers a handler
 * message that arrives after the screen is destroyed, and the routes chosen by the lanchextrakey
 * bundle and by broadcasts. Screens are built through open, which wraps an optional launch bundle
 * in the intent, and shownTab reports the one visible fragment. Each started activity is taken
 * from Robolectric's queue with next. The signed-in user and the served version are reset after
 * every test because the backend state is shared.
 */
package com.galnovel.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnovel.fortune.views.GengDuoFragment;
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.controller.TouZiActivity;
import com.galnovel.login.beans.UserUpdate;
import com.galnovel.wealth.TestUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.FortuneTestRunner;
import standin.TestBackend;

/** The main screen: its five tabs, the "more" tab, the update prompt, the exit and rate dialogs, launch routes and broadcasts. */
@RunWith(FortuneTestRunner.class)
public class MainScreenTest {

	@After
	public void tearDown() {
		TestUser.signOut(RuntimeEnvironment.getApplication());
		// Version 1.0 is put back so later screens do not show the update prompt that one test
		// triggers with 99.0.
		TestBackend.state().config.put("version", "1.0");
	}

	private static FortuneMainActivity open(Bundle launch) {
		Intent intent = new Intent();
		// With no bundle the screen starts plainly. With one, the screen reads its from and
		// contentid keys to choose where to go.
		if (launch != null) {
			intent.putExtra("lanchextrakey", launch);
		}
		return Robolectric.buildActivity(FortuneMainActivity.class, intent).setup().get();
	}

	private static int shownTab(FortuneMainActivity main) {
		FragmentManager fm = main.getSupportFragmentManager();
		// The ids follow the order of the tab buttons clicked in fiveTabsAndTheMoreTab, so index i
		// plus 1 is the tab number.
		int[] ids = { R.id.fragment_xingzuo, R.id.fragment_xingli, R.id.fragment_yule, R.id.fragment_ceshi, R.id.fragment_gengduo };
		int shown = 0;
		for (int i = 0; i < ids.length; i++) {
			Fragment f = fm.findFragmentById(ids[i]);
			// Each fragment must exist, or isHidden throws.
			if (!f.isHidden()) {
				// A second visible fragment fails here. The result is therefore one tab number
				// from 1 to 5, or 0 when all are hidden.
				assertEquals(0, shown);
				shown = i + 1;
			}
		}
		return shown;
	}

	private static String next(FortuneMainActivity main) {
		// Takes the next started activity off the queue, so each call returns a new one. It fails
		// with a null pointer if none was started.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void fiveTabsAndTheMoreTab() {
		// The name is made unique with nanoTime so no user from an earlier test is reused.
		standin.server.State.User user = TestUser.signIn(RuntimeEnvironment.getApplication(), "tabs" + System.nanoTime(), 30, 120);
		FortuneMainActivity main = open(null);
		assertEquals(1, shownTab(main));
		int[] items = { R.id.item_xingzuo, R.id.item_xingli, R.id.item_yule, R.id.item_taolun, R.id.item_gengduo };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			// The main looper is idled so any work the click posted runs before the visible tab is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i + 1, shownTab(main));
		}
		// the ceping tab's web page
		String page = shadowOf((WebView) main.findViewById(R.id.fragment_xingli).getRootView()
				.findViewById(com.galnovel.fortune.R.id.webview)).getLastLoadedUrl();
		// The ceping tab's WebView is found through the root view, and it must have loaded the
		// jumper page with type 2.
		assertTrue(page, page.contains("/webpage_jumper.php?type=2&actiontype=1"));

		// the "more" tab: the user (with the day's login reward) and the entries
		assertEquals(String.valueOf(user.points), ((TextView) main.findViewById(R.id.jifen_layout).findViewById(R.id.info_textview)).getText().toString());
		// The user object is the backend's live record. Its fields are read at assertion time, so
		// they include any change made while the screen loaded, such as the login reward.
		assertEquals(String.valueOf(user.money), ((TextView) main.findViewById(R.id.xingbi_textview)).getText().toString());
		main.findViewById(R.id.gengduo_msg_item).performClick();
		assertEquals(com.galnovel.msg.MainActivity.class.getName(), next(main));
		main.findViewById(R.id.gengduo_xitongshezhi_item).performClick();
		assertEquals(SettingActivity.class.getName(), next(main));
		main.findViewById(R.id.gengduo_renwu_item).performClick();
		// The missions entry is recognised by its isorderpage extra, not by its class.
		Intent missions = shadowOf(main).getNextStartedActivity();
		assertTrue(missions.getBooleanExtra("isorderpage", false));
		main.findViewById(R.id.jifen_layout).performClick();
		assertEquals(com.galnovel.wealth.PointsActivity.class.getName(), next(main));
		main.findViewById(R.id.xingbi_layout).performClick();
		assertEquals(com.galnovel.wealth.PurchaseActivity.class.getName(), next(main));
		main.findViewById(R.id.gengduo_shangcheng_item).performClick();
		assertEquals(com.galnovel.fortunemall.MainActivity.class.getName(), next(main));
		main.findViewById(R.id.gengduo_user_name).performClick();
		assertEquals(com.galnovel.login.UserInfoActivity.class.getName(), next(main));
	}

	@Test
	public void updatePromptThenRateAndExitDialogs() {
		// A served version above the app's, together with a version text, brings up the prompt.
		// The wait checks that the dialog shows exactly that text.
		TestBackend.state().config.put("version", "99.0");
		TestBackend.state().config.put("versioninfo", "新功能");
		FortuneMainActivity main = open(null);
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.content) != null
				&& "新功能".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString()));
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().startsWith("market://"));

		// back: first the rate dialog; "don't ask again" is kept, and the app exits
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press shows the rate dialog, which carries the not_tip box.
		Dialog good = ShadowDialog.getLatestDialog();
		((CheckBox) good.findViewById(R.id.not_tip)).setChecked(true);
		good.findViewById(R.id.tuichu).performClick();
		// Leaving with not_tip checked stores tipgood_key as false, so the next back press skips
		// the rate dialog.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("tipgood_key", true));
		assertTrue(main.isFinishing());

		// the next time back asks only whether to exit
		FortuneMainActivity again = open(null);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		// The exit dialog has no not_tip box, which is how it is told apart from the rate dialog.
		assertTrue(exit.findViewById(R.id.not_tip) == null);
		exit.findViewById(R.id.tuichu).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void exitTappedTwice() {
		FortuneMainActivity main = open(null);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View exit = ShadowDialog.getLatestDialog().findViewById(R.id.tuichu);
		// The exit button is clicked twice on the same dialog. The screen must still end up
		// finishing, and the second click must not throw.
		exit.performClick();
		exit.performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theUsersUpdateAnsweredAfterTheScreenClosed() {
		// setup takes the screen to resumed, and the more fragment is kept before the screen is
		// torn down.
		ActivityController<FortuneMainActivity> screen = Robolectric.buildActivity(FortuneMainActivity.class).setup();
		GengDuoFragment more = (GengDuoFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_gengduo);
		screen.pause().stop().destroy();
		UserUpdate answer = new UserUpdate();
		answer.setStatus(UserUpdate.SUCC);
		// A successful user update reaches the fragment after its activity is destroyed. The test
		// passes if handleMessage does not throw.
		more.handleMessage(Message.obtain(null, 1, answer));
	}

	private static Bundle from(String from, int contentId) {
		Bundle b = new Bundle();
		b.putString("from", from);
		// contentid feeds the record id of the tarot route below.
		b.putInt("contentid", contentId);
		return b;
	}

	@Test
	public void launchRoutesAndBroadcasts() {
		assertEquals(com.galnovel.msg.MainActivity.class.getName(), next(open(from("msg", 0))));
		assertEquals(2, shownTab(open(from("ceping", 0))));
		// from newtarot with contentid 5 starts a screen whose className extra names
		// RecordDetailActivity and whose recordid is 5.
		Intent tarot = shadowOf(open(from("newtarot", 5))).getNextStartedActivity();
		assertEquals(RecordDetailActivity.class.getName(), tarot.getStringExtra("className"));
		assertEquals(5, tarot.getIntExtra("recordid", 0));
		Intent touzi = shadowOf(open(from("newtouzi", 6))).getNextStartedActivity();
		assertEquals(TouZiActivity.class.getName(), touzi.getStringExtra("className"));
		// newtouzi opens with pagestatus 3, not with the contentid of 6.
		assertEquals(3, touzi.getIntExtra("pagestatus", 0));
		Intent page = shadowOf(open(from("openpage", 0))).getNextStartedActivity();
		// openpage passes a fixed extra_info_tag to the page it opens.
		assertEquals("type=3&isfullscreen=0", page.getStringExtra("extra_info_tag"));

		FortuneMainActivity main = open(null);
		main.sendBroadcast(new Intent("com.galnovel.broadcasthelper").putExtra("type", "userwish").putExtra("userid", 7));
		// The broadcast is delivered on the main looper, so the looper is idled before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent wishes = shadowOf(main).getNextStartedActivity();
		// The userid extra of the userwish broadcast comes through as oneuserid.
		assertEquals(7, wishes.getIntExtra("oneuserid", 0));
		main.sendBroadcast(new Intent("com.galnovel.broadcasthelper").putExtra("type", "usermsg").putExtra("userid", 8));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(com.galnovel.msg.MsgHuiFuActivity.class.getName(), next(main));
	}
}
