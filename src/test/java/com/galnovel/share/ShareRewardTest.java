/*
 * Drives a share from a signed-in user through the share board to the test backend and checks the
 * reward. The first share raises money from 25 to 35 and points from 0 to 10, and shows a reward
 * dialog with +10 coins. Later shares that day change nothing. The mission list then marks only
 * the share task complete. The test then follows the mission screen's buttons to the one-time task
 * list and to the share mission page, whose URL carries the user's id. Each test signs out
 * afterwards because the app keeps its user and current screen in statics.
 */
package com.galnovel.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.mission.MissionActivity;
import com.galnovel.mission.MissionItemBean;
import com.galnovel.mission.MissionShareActivity;
import com.galnovel.wealth.MissionNewUserActivity;
import com.galnovel.publicsocial.ShareItem;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wealth.TestUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;

@RunWith(FortuneTestRunner.class)
public class ShareRewardTest {

	@After
	public void tearDown() {
		TestUser.signOut(RuntimeEnvironment.getApplication());
	}

	/**
	 * Shares one item and taps the first platform row of the board. The board is read as the
	 * latest dialog, so share must have shown it before this lookup.
	 */
	private void shareOnce(ShareFatherActivity act) {
		ShareItem item = new ShareItem(3);
		item.setContentid(7);
		item.setTitle("话题");
		act.share(item);
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView platforms = board.getListView();
		platforms.performItemClick(platforms.getChildAt(0), 0, 0);
	}

	@Test
	public void aShareIsRewardedOnceADayAndShowsInTheMissions() {
		State.User u = TestUser.signIn(RuntimeEnvironment.getApplication(), "sharer", 25, 0);
		ShareFatherActivity act = Robolectric.buildActivity(ShareFatherActivity.class).setup().get();
		PublicUtils.onResumeAction(act);

		shareOnce(act);
		// Waits on the app's cached user rather than the backend record, so the asserts run only
		// once the app has taken in the reward: 25 at sign-in plus 10 gives 35.
		TestBackend.waitFor(() -> UserInfoUtils.sUserInfo.getUserMoney() == 35);
		assertEquals(35, u.money);
		assertEquals(10, u.points);
		TextView coins = (TextView) ShadowDialog.getLatestDialog().findViewById(com.galnovel.reward.R.id.reward_jinbi_helper);
		assertEquals("+10", coins.getText().toString());

		shareOnce(act); // the same day: asked no more
		shareOnce(act);
		assertEquals(35, u.money);

		MissionActivity missions = Robolectric.buildActivity(MissionActivity.class).setup().get();
		TestBackend.waitFor(() -> missions.items.size() > 0);
		int[] order = new int[missions.items.size()];
		for (int i = 0; i < order.length; i++) {
			MissionItemBean m = missions.items.get(i);
			order[i] = m.type;
			// Only the entry of type 3 may be complete; every other mission must still be open.
			assertEquals(m.type == 3, m.complete);
		}
		// The expected order puts type 3 at index 2, which the next line relies on.
		assertEquals("[1, 4, 3, 12]", java.util.Arrays.toString(order));
		assertTrue(missions.items.get(2).money == 10 && missions.items.get(2).points == 10);

		missions.findViewById(com.galnovel.wealth.R.id.mission_newuser).performClick();
		Intent next = shadowOf(missions).getNextStartedActivity();
		MissionNewUserActivity newUser = Robolectric.buildActivity(MissionNewUserActivity.class, next).setup().get();
		TestBackend.waitFor(() -> newUser.items.size() == 6); // the one-time tasks, all on page 1
		missions.findViewById(com.galnovel.wealth.R.id.mission_share).performClick();
		next = shadowOf(missions).getNextStartedActivity();
		assertEquals(MissionShareActivity.class.getName(), next.getComponent().getClassName());
		// The mission screen builds this query with is_share=0 and the signed-in user's backend
		// id.
		assertTrue(next.getStringExtra("pageurl").contains("main_page=share_mission&is_share=0&user_id=" + u.id));
	}
}
